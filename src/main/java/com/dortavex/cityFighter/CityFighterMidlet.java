package com.dortavex.cityFighter;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet: shows ScreenSize first, then switches between the main menu and the game screen.
 */
public final class CityFighterMidlet extends MIDlet {

    /**
     * Set only on the first startApp, and used by other classes to reach the MIDlet.
     */
    public static CityFighterMidlet midlet;
    public static Display display;
    /**
     * Which canvas takes the ad callbacks: 1 the main menu, 2 the game screen.
     */
    public static int callBackJuggar;
    public static boolean isRFWP = false;
    public MainCanvas mainCanvas;
    public GameScreen gameCanvas;

    protected final void startApp() {
        // Only the first start builds the screens; a resume keeps the current one.
        if (midlet == null) {
            midlet = this;
            display = Display.getDisplay(this);
            display.setCurrent(new ScreenSize());
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * True only when the platform property starts with "Nokia501"; a missing property gives false.
     */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }

    /**
     * Built once and then reused, so the menu keeps its state between visits.
     */
    public final void callMainCanvas() {
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
        }
        display.setCurrent(mainCanvas);
    }

    public final void callGameCanvas() {
        if (gameCanvas == null) {
            gameCanvas = new GameScreen();
        }
        gameCanvas.refreshMenu();
        // A return to the menu leaves the game in play state with no level, so it opens on the
        // level select each time (state 6).
        gameCanvas.state = 6;
        display.setCurrent(gameCanvas);
    }

    /**
     * A request the platform refuses is only printed; the caller gets no sign of it.
     */
    public final void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyApp runs first because notifyDestroyed does not call it.
     */
    public final void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }
}
