/*
 * Runs the game's MIDlet inside MicroEmulator's headless runner so that tests can drive it as a
 * phone user would. The first call to start boots the emulator, and later calls restart the MIDlet
 * in the same JVM after clearing the statics the game keeps. Keys, pointer events and commands go
 * to the display's DisplayAccess, and sync then waits for a callSerially marker so that the events
 * have been handled before the test reads any state. Every wait goes through waitFor, which polls
 * a Condition. Private fields are read and written by reflection, and Drawing records what a
 * screen paints.
 */
package com.dortavex.cityFighter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.GameScreen;
import unnamed.Player;

/**
 * Runs the real MIDlet in MicroEmulator's headless runner and acts on it as the phone does: keys,
 * taps and commands go through the emulator's display, and platform requests are recorded.
 */
public final class Phone {

    /**
     * Holds the text of each message that MicroEmulator reports through its Message listener, in
     * arrival order. It is never cleared, so messages from earlier tests stay in it, which is why
     * request searches from the newest end.
     */
    public static final Vector<String> requests = new Vector<String>();
    /**
     * Only read and written inside the synchronized start. It tells the first boot of the emulator
     * apart from later restarts.
     */
    private static boolean started;

    /**
     * Polled by waitFor. An exception thrown from met is not caught and fails the wait at once.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Starts the MIDlet anew (the first time in a new headless emulator) and waits for the main
     * menu. The record store outlasts a restart, as on the phone.
     */
    public static synchronized CityFighterMidlet start() throws Exception {
        if (!started) {
            started = true;
            // The listener is registered before Headless.main, so messages sent while the MIDlet
            // starts up are recorded as well.
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    requests.addElement(text);
                }
            });
            // With --usesystemclassloader the MIDlet is loaded by the test's class loader, so the
            // statics reset below are the same ones the game reads.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "com.dortavex.cityFighter.CityFighterMidlet"});
        } else {
            // An exit goes on to start MicroEmulator's launcher, which would take the place of a
            // MIDlet started before it is done.
            waitFor(new Condition() {
                public boolean met() {
                    // Scans every live thread's stack. The old MIDlet counts as gone once no
                    // thread is inside notifyDestroyed.
                    for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
                        for (StackTraceElement frame : frames) {
                            if (frame.getMethodName().equals("notifyDestroyed")) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            });
            // A restarted MIDlet gets fresh statics on the phone; here the classes are shared.
            CityFighterMidlet.midlet = null;
            GameScreen.blockingEvent = false;
            GameScreen.stopSpawning = false;
            Player.facingLeft = false;
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // Checking isShown as well as the current displayable waits until the main canvas is
        // actually on screen, not just set as current.
        waitFor(new Condition() {
            public boolean met() {
                return CityFighterMidlet.midlet != null && CityFighterMidlet.midlet.mainCanvas != null && current() == CityFighterMidlet.midlet.mainCanvas
                        && current().isShown();
            }
        });
        return CityFighterMidlet.midlet;
    }

    /**
     * Polls up to 3000 times, 10 ms apart, so about 30 s plus the time the checks take. The final
     * check lets a condition that became true during the last sleep still pass. A timeout throws
     * AssertionError, which fails the test.
     */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.met(); i++) {
            Thread.sleep(10);
        }
        if (!condition.met()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Looks up the access object for the MIDlet that CityFighterMidlet.midlet holds. Events given
     * to it reach whatever displayable that MIDlet currently shows.
     */
    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(CityFighterMidlet.midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return CityFighterMidlet.display.getCurrent();
    }

    /**
     * Waits until the display has handled the events sent before.
     */
    public static void sync() throws Exception {
        // A one-element array lets the anonymous Runnable set the flag. callSerially queues the
        // runnable behind the events already sent, so by the time it runs they have been handled.
        // ended() is part of the condition because a MIDlet that exits may never run the runnable.
        final boolean[] done = new boolean[1];
        CityFighterMidlet.display.callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return done[0] || ended();
            }
        });
    }

    public static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        sync();
    }

    public static void release(int keyCode) throws Exception {
        display().keyReleased(keyCode);
        sync();
    }

    /**
     * The release is skipped when the press ended the MIDlet, because display() would then look up
     * a MIDlet that is no longer current.
     */
    public static void key(int keyCode) throws Exception {
        press(keyCode);
        if (!ended()) {
            release(keyCode);
        }
    }

    /**
     * Presses without releasing, so the pointer stays down. The tests send tap then touch to get a
     * second press that is still held.
     */
    public static void touch(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        sync();
    }

    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sync();
    }

    /**
     * Chooses the current screen's command with this label, as its soft key does.
     */
    public static void command(String label) throws Exception {
        Displayable shown = current();
        // getCommands is looked up by reflection on the emulator's Displayable and gives the added
        // commands in order. The first one whose label matches exactly is chosen.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector<?> commands = (Vector<?>) getCommands.invoke(shown);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                display().commandAction(command, shown);
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /**
     * Joins the current screen's command labels with commas: commands labelled A and B give "A,B".
     * A screen with no commands gives the empty string.
     */
    public static String labels() throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector<?> commands = (Vector<?>) getCommands.invoke(current());
        String labels = "";
        for (int i = 0; i < commands.size(); i++) {
            labels += (i > 0 ? "," : "") + ((Command) commands.elementAt(i)).getLabel();
        }
        return labels;
    }

    /**
     * The address of the last platform request that starts with the prefix, or null.
     */
    public static String request(final String prefix) throws Exception {
        // Messages are searched newest first for this marker followed by the prefix, and the
        // returned text starts at the prefix and runs to the end of the message. The search is
        // retried 100 times, 10 ms apart, which gives about 1 s for a request to arrive.
        final String marker = "following URL: ";
        for (int i = 0; i < 100; i++) {
            for (int j = requests.size() - 1; j >= 0; j--) {
                String text = requests.elementAt(j);
                int at = text.indexOf(marker + prefix);
                if (at != -1) {
                    return text.substring(at + marker.length());
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * True once the MIDlet current in MicroEmulator is no longer the instance held in
     * CityFighterMidlet.midlet.
     */
    public static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != CityFighterMidlet.midlet;
    }

    /**
     * Paints the current screen and returns what it drew.
     */
    public static Drawing paint() {
        // The display paints its current displayable into the recorder, which keeps only strings
        // and images.
        Drawing drawing = new Drawing();
        display().paint(drawing);
        return drawing;
    }

    public static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    public static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    /**
     * A Class target gives access to a static field: Field.get and set ignore the object argument
     * for statics. getDeclaredField finds only fields declared on that exact class, not inherited
     * ones.
     */
    private static Field field(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Records the strings and images a screen draws.
     */
    public static final class Drawing extends Graphics {
        /**
         * Strings in the order they are painted.
         */
        public final Vector<String> strings = new Vector<String>();
        /**
         * Parallel to sources: entry i holds x, y, anchor, width and height of the image at
         * sources index i. drawRegion calls are not recorded.
         */
        public final Vector<int[]> images = new Vector<int[]>();
        public final Vector<Image> sources = new Vector<Image>();

        public void drawString(String text, int x, int y, int anchor) {
            strings.addElement(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.addElement(new int[] {x, y, anchor, image.getWidth(), image.getHeight()});
            sources.addElement(image);
        }

        public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        }

        public void setColor(int color) {
        }

        public void setFont(Font font) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }
    }
}
