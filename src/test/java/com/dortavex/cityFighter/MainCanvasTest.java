/*
 * Drives the main menu through the Phone test helper: it starts the MIDlet, sends key codes, taps
 * and command presses, and reads canvas fields by name and the platform requests it records. The
 * shown screen is read from currentScreen, where the tests expect 1 for the menu, 2 for help, 3
 * for share and 5 for about. Settings written through SettingsStore outlast a new Phone.start,
 * which the rating tests need in order to count exits across runs.
 */
package com.dortavex.cityFighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameScreen;

public class MainCanvasTest {

    private CityFighterMidlet midlet;

    private int screen() throws Exception {
        return Phone.getInt(midlet.mainCanvas, "currentScreen");
    }

    private void waitForScreen(final int screen) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return screen() == screen;
            }
        });
    }

    /** Moves the menu choice to the item and selects it. */
    private void open(int item) throws Exception {
        // Five presses of -1 bring the choice to item 0 from any item, since the choice stops at
        // 0. Then item presses of -2 step down to the wanted item, and -5 selects it.
        for (int i = 0; i < 5; i++) {
            Phone.key(-1);
        }
        for (int i = 0; i < item; i++) {
            Phone.key(-2);
        }
        Phone.key(-5);
    }

    private void tapItem(int item) throws Exception {
        int barHeight = ((Image) Phone.get(midlet.mainCanvas, "selectedBar")).getHeight();
        int step = barHeight + Phone.getInt(midlet.mainCanvas, "itemGap");
        // The tap lands in the middle of the bar. Items sit bar height plus gap apart from
        // menuTop, so with a 30-pixel bar, a 10-pixel gap and menuTop 100, item 3 is tapped at y =
        // 100 + 3 * 40 + 15 = 235.
        Phone.tap(midlet.mainCanvas.getWidth() / 2, Phone.getInt(midlet.mainCanvas, "menuTop") + item * step + barHeight / 2);
    }

    @Test
    public void startShowsTheMainMenu() throws Exception {
        midlet = Phone.start();
        assertTrue(Phone.current() instanceof MainCanvas);
        assertNull(midlet.gameCanvas);
        assertEquals(5, ((Image[]) Phone.get(midlet.mainCanvas, "menuIcons")).length);
    }

    @Test
    public void menuKeysMoveTheChoiceAndTapsOpenItems() throws Exception {
        midlet = Phone.start();
        Phone.key(-2);
        Phone.key(-2);
        assertEquals(2, Phone.getInt(midlet.mainCanvas, "selectedItem"));
        Phone.key(-1);
        assertEquals(1, Phone.getInt(midlet.mainCanvas, "selectedItem"));
        Phone.key(-1);
        Phone.key(-1);
        // Going from item 1 to 0 takes one press; the second -1 shows that the choice stops at 0
        // instead of wrapping.
        assertEquals(0, Phone.getInt(midlet.mainCanvas, "selectedItem"));
        tapItem(3);
        waitForScreen(5);
        // -7 leaves about for the menu. Tapping item 0 then opens the game screen, which is waited
        // for because it is built on first use.
        Phone.key(-7);
        tapItem(0);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.gameCanvas != null && Phone.current() == midlet.gameCanvas;
            }
        });
    }

    @Test
    public void helpOpensAndBackReturnsToTheMenu() throws Exception {
        midlet = Phone.start();
        open(1);
        waitForScreen(2);
        assertTrue(Phone.paint().strings.size() > 3);
        Phone.key(-7);
        assertEquals(1, screen());
        open(1);
        waitForScreen(2);
        Phone.tap(midlet.mainCanvas.getWidth() - 1, midlet.mainCanvas.getHeight() - 1);
        assertEquals(1, screen());
    }

    @Test
    public void aboutShowsTheAppAndOpensThePrivacyPolicy() throws Exception {
        midlet = Phone.start();
        open(3);
        waitForScreen(5);
        assertTrue(Phone.paint().strings.containsAll(java.util.Arrays.asList("City Fighter", "1.0.0", "Northwind Studio")));
        Image selected = (Image) Phone.get(midlet.mainCanvas, "privacyImageSelected");
        // The highlighted privacy button is drawn only after -2 has moved the focus onto it. -5
        // then requests the privacy policy address, and a tap on the middle of the button does the
        // same.
        assertFalse(Phone.paint().sources.contains(selected));
        Phone.requests.clear();
        Phone.key(-2);
        assertTrue(Phone.paint().sources.contains(selected));
        Phone.key(-5);
        assertEquals(AppText.privacyPolicyUrl, Phone.request("http"));
        Phone.requests.clear();
        Image privacy = (Image) Phone.get(midlet.mainCanvas, "privacyImage");
        Phone.tap(midlet.mainCanvas.getWidth() / 2, Phone.getInt(midlet.mainCanvas, "privacyButtonY") + privacy.getHeight() / 2);
        assertEquals(AppText.privacyPolicyUrl, Phone.request("http"));
    }

    @Test
    public void shareItemsOpenTheirAddresses() throws Exception {
        midlet = Phone.start();
        open(2);
        waitForScreen(3);
        open(0);
        // The four share items, in menu order, each request an address with the matching prefix;
        // -2 moves on to the next item after each check.
        String[] prefixes = {"https://www.facebook.com/sharer/", "https://twitter.com/intent/tweet", "http://northwindstudio.example/website/contactus.php", "sms:10021?body="};
        for (int item = 0; item < prefixes.length; item++) {
            Phone.requests.clear();
            Phone.key(-5);
            assertTrue(prefixes[item], Phone.request(prefixes[item]) != null);
            Phone.key(-2);
        }
        assertTrue(Phone.request("sms:").endsWith("vendor_id=VENDOR_ID"));
        // After the loop the choice is on the fifth item. It shows an alert with Rate and Back,
        // and Back returns to the menu.
        Phone.key(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() instanceof Alert;
            }
        });
        assertEquals("Rate,Back", Phone.labels());
        Phone.command("Back");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == midlet.mainCanvas;
            }
        });
    }

    @Test
    public void firstExitAsksForARatingAndRatedUsersLeaveAtOnce() throws Exception {
        midlet = Phone.start();
        // Clearing both rating settings makes the next exit the first: it counts as 1 and asks
        // with Rate and Exit. Once Rated is Yes, a new run exits at once and the count stays at 1.
        SettingsStore.setValue("Rated", "");
        SettingsStore.setValue("RatedTime", "");
        open(4);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() instanceof Alert;
            }
        });
        assertEquals("Rate,Exit", Phone.labels());
        assertEquals("1", SettingsStore.getValue("RatedTime"));
        Phone.command("Exit");
        assertTrue(Phone.ended());

        midlet = Phone.start();
        SettingsStore.setValue("Rated", "Yes");
        open(4);
        assertTrue(Phone.ended());
        assertEquals("1", SettingsStore.getValue("RatedTime"));
    }

    @Test
    public void everyThirdExitAsksAgainAndRateIsRemembered() throws Exception {
        Phone.start();
        SettingsStore.setValue("Rated", "");
        SettingsStore.setValue("RatedTime", "1");
        // With the count already at 1, exits 2 and 3 end the app without asking, and exit 4 asks
        // again.
        for (int exit = 2; exit <= 3; exit++) {
            midlet = Phone.start();
            open(4);
            assertTrue(Phone.ended());
            assertEquals(String.valueOf(exit), SettingsStore.getValue("RatedTime"));
        }
        midlet = Phone.start();
        open(4);
        assertFalse(Phone.ended());
        assertEquals("4", SettingsStore.getValue("RatedTime"));
        assertEquals("Rate,Exit", Phone.labels());
        Phone.requests.clear();
        Phone.command("Rate");
        assertTrue(Phone.request("http://store.") != null);
        assertEquals("Yes", SettingsStore.getValue("Rated"));
    }

    @Test
    public void nokiaAsha501HasABackCommandAndNoExitItem() throws Exception {
        String platform = System.getProperty("microedition.platform");
        // Sets a platform string that the MIDlet's platform check matches, so the menu drops to
        // four items and shows a BACK command. The original property is put back in finally.
        System.setProperty("microedition.platform", "Nokia501/14.0.4/java_runtime_version=Nokia_Asha_1_0");
        try {
            midlet = Phone.start();
            assertEquals(4, ((Image[]) Phone.get(midlet.mainCanvas, "menuIcons")).length);
            assertEquals("BACK", Phone.labels());
            open(1);
            waitForScreen(2);
            // Each recorded image carries its anchor at index 2, and none drawn on help may be
            // anchored bottom-right under this platform.
            for (int[] image : Phone.paint().images) {
                assertFalse(image[2] == (Graphics.BOTTOM | Graphics.RIGHT));
            }
            Phone.command("BACK");
            assertEquals(1, screen());
            SettingsStore.setValue("Rated", "Yes");
            Phone.command("BACK");
            assertTrue(Phone.ended());
        } finally {
            System.setProperty("microedition.platform", platform);
        }
    }
}
