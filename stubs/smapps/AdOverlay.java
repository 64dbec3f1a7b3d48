/*
 * Stand-in for the ad SDK's overlay: the real SDK is not available, and this stand-in shows no
 * ads. There is no top bar (height 0) and no transition animation.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdOverlay {

    public static int resultCode = 0;

    public static AdOverlay getInstance(MIDlet midlet, int width, int height, AdListener listener, Canvas canvas, boolean flag) {
        return new AdOverlay();
    }

    public final void setBannerVisible(boolean visible) {
    }

    public final void setBackgroundColor(int color) {
    }

    public final int getTopHeight() {
        return 0;
    }

    public final void setTransitionMode(boolean transition) {
    }

    public final boolean paintTransition(Graphics g) {
        return false;
    }

    public final void paint(Graphics g, int x, int y) {
    }

    public final void setTopBarShown(boolean shown, boolean animate) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
