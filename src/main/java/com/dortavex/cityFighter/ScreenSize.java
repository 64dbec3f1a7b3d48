package com.dortavex.cityFighter;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * First full-screen canvas. Once it is shown, the full-screen size is known and the main menu is
 * opened. baseWidth and baseHeight are the screen size the art is made for.
 */
public final class ScreenSize extends Canvas {

    public static int baseWidth = 240;
    public static int baseHeight = 320;
    private Timer timer;

    public ScreenSize() {
        // Set before the canvas is shown, so the size read once it is shown is the full-screen
        // size.
        setFullScreenMode(true);
        timer = new Timer();
        timer.schedule(new RefreshTask(this), 100L, 100L);
    }

    protected final void paint(Graphics g) {
        g.setColor(0x141808);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    final void update() {
        // Nothing happens until the canvas is on screen. The timer is cancelled so the menu opens
        // only once.
        if (isShown()) {
            timer.cancel();
            CityFighterMidlet.midlet.callMainCanvas();
        }
    }
}
