/*
 * A TimerTask whose run calls update() on the ScreenSize passed to its constructor.
 */
package com.dortavex.cityFighter;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    private ScreenSize target;

    public RefreshTask(ScreenSize target) {
        this.target = target;
    }

    public final void run() {
        target.update();
    }
}
