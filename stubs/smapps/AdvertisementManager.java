/*
 * Stand-in for the ad SDK's advertisement manager: the real SDK is not available, and this
 * stand-in shows no ads. There is no banner (heights 0), no full-screen ad to draw and no ad to
 * select, so the menu keys act on the menu.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdvertisementManager {

    public static int noAdResult = 0;

    public static AdvertisementManager getInstance(MIDlet midlet, int width, int height, AdvertisementsListener listener, Canvas canvas, boolean flag) {
        return new AdvertisementManager();
    }

    public final void setBackgroundColor(int color) {
    }

    public final int getTopAdHeight() {
        return 0;
    }

    public final int getBottomAdHeight() {
        return 0;
    }

    public final void setActive(boolean active) {
    }

    public final void setFullScreen(boolean fullScreen) {
    }

    public final boolean drawFullScreenAd(Graphics g) {
        return false;
    }

    public final void drawAds(Graphics g, int x, int y) {
    }

    public final int getSelectedAd() {
        return -1;
    }

    public final void selectAd(boolean up, boolean down) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
