/*
 * Runs the game's menu side on a full-screen canvas: a main menu, help text, a share list, a score
 * table and an about page, chosen by the code in currentScreen and drawn by paint over a scaled
 * background with ad banners. Touches on list rows and the back button are turned into key
 * presses, so keyPressed holds most of the actions. Opening help, share or about first stores
 * pendingScreen and switches to screen 7, where paint shows a full-screen ad; onAdCallback then
 * moves to the pending screen. Leaving the menu goes through rateOrExit, which may show a rating
 * prompt first.
 */
package com.dortavex.cityFighter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdvertisementManager;
import smapps.AdvertisementsListener;
import unnamed.AppInfo;
import unnamed.RatingAlert;

public final class MainCanvas extends Canvas implements CommandListener, AdvertisementsListener {

    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    public static boolean adShown = false;
    /**
     * Sized for five rows; the constructor swaps in a four-slot array when the device check in
     * CityFighterMidlet is true, leaving out the exit row, whose role the BACK command takes.
     */
    private Image[] menuIcons = new Image[5];
    private Image[] shareIcons = new Image[5];
    private Image selectedBar;
    private Image unselectedBar;
    private Image background;
    private Image privacyImage;
    private Image privacyImageSelected;
    private static Image backButton;
    /**
     * Y of the first row, shared by the main menu and the share list for drawing and for touch hit
     * tests.
     */
    private int menuTop = 0;
    private int screenWidth;
    private int screenHeight;
    private int itemGap = 5;
    private AdvertisementManager adManager;
    private int adTopHeight;
    private int adBottomHeight;
    private ScrollText scrollText;
    private boolean privacySelected = false;
    /**
     * Index of the highlighted row, shared by both lists, so it keeps its value when moving
     * between them.
     */
    private int selectedItem = 0;
    /**
     * Screen to show once the full-screen ad is done; -1 when nothing is waiting.
     */
    private int pendingScreen = -1;
    /**
     * Screen code read by paint and the input handlers: 1 menu, 2 help, 3 share list, 4 score
     * table, 5 about, 7 full-screen ad.
     */
    private int currentScreen = 1;
    /**
     * Parallel arrays of five score rows read by drawLeaderboard; resetHighScores fills them with
     * placeholders.
     */
    private String[] highScoreNames = new String[5];
    private String[] highScoreTexts = new String[5];
    private long[] highScores = new long[5];
    /**
     * Top of the privacy image as last drawn by drawAbout; pointerPressed tests against it, so the
     * hit area matches only after the about page has been painted.
     */
    private int privacyButtonY = 0;
    private Command backCommand;
    private SmsSender smsSender;

    /**
     * Builds all layout once from the screen size: loads and scales images, reads the banner
     * heights from the ad manager, then places the help box and the list between the banners, so
     * the manager must exist before any layout is computed.
     */
    public MainCanvas() {
        this.setFullScreenMode(true);

        this.screenWidth = getWidth();
        this.screenHeight = getHeight();

        adManager = AdvertisementManager.getInstance(CityFighterMidlet.midlet, screenWidth, screenHeight, this, this, CityFighterMidlet.isRFWP);
        adManager.setBackgroundColor(0xff141808);

        smsSender = new SmsSender(CityFighterMidlet.midlet);

        scrollText = new ScrollText();

        int selectedBarHeight = ImageRotator.percent(screenHeight, 10);
        int iconHeight = ImageRotator.percent(screenHeight, 9);

        // On that device a BACK command replaces the on-screen back button and the exit row;
        // commandAction handles it.
        if (CityFighterMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        try {
            if (CityFighterMidlet.isNokiaAsha501()) {
                menuIcons = new Image[4];
            }
            
            menuIcons[0] = Image.createImage("/res/menu/play.png");
            menuIcons[1] = Image.createImage("/res/menu/Help.png");
            menuIcons[2] = Image.createImage("/res/menu/Disclamer.png");
            menuIcons[3] = Image.createImage("/res/menu/About.png");
            if (!CityFighterMidlet.isNokiaAsha501()) {
                menuIcons[4] = Image.createImage("/res/menu/Exit.png");
            }
            shareIcons[0] = Image.createImage("/res/menu/shareFb.png");
            shareIcons[1] = Image.createImage("/res/menu/sharetwt.png");
            shareIcons[2] = Image.createImage("/res/menu/mail us.png");
            shareIcons[3] = Image.createImage("/res/menu/shareSms.png");
            shareIcons[4] = Image.createImage("/res/menu/RateRevi.png");

           
            selectedBar = Image.createImage("/res/menu/slct.png");
            selectedBar = ImageRotator.scaleImage(selectedBar, ImageRotator.percent(screenWidth, 80), selectedBarHeight);

            background = Image.createImage("/res/game/screen.png");
            background = ImageRotator.scaleImage(background, screenWidth, screenHeight);

            unselectedBar = Image.createImage("/res/menu/unslct.png");
            unselectedBar = ImageRotator.scaleImage(unselectedBar, ImageRotator.percent(screenWidth, 80), selectedBarHeight);

            backButton = Image.createImage("/res/game/back.png");
            backButton = ImageRotator.scaleImage(backButton, ImageRotator.percent(screenWidth, 25), ImageRotator.percent(screenHeight, 8));
            privacyImage = Image.createImage("/res/menu/privacyPolicy.png");
            privacyImageSelected = Image.createImage("/res/menu/privacyPolicy_sel.png");

            // Every row image is stretched to the same size, so the draw methods can centre each
            // icon on its bar at one point.
            for (int i = 0; i < menuIcons.length; i++) {
                menuIcons[i] = ImageRotator.scaleImage(menuIcons[i], ImageRotator.percent(screenWidth, 80), iconHeight);
                shareIcons[i] = ImageRotator.scaleImage(shareIcons[i], ImageRotator.percent(screenWidth, 80), iconHeight);
            }
            for (int i = 0; i < shareIcons.length; i++) {
                shareIcons[i] = ImageRotator.scaleImage(shareIcons[i], ImageRotator.percent(screenWidth, 80), iconHeight);
            }
            if (screenHeight != ScreenSize.baseHeight || screenWidth != ScreenSize.baseWidth) {
                privacyImage = ImageRotator.scaleImage(privacyImage, ImageRotator.percent(screenWidth, 62), ImageRotator.percent(screenHeight, 8));
                privacyImageSelected = ImageRotator.scaleImage(privacyImageSelected, ImageRotator.percent(screenWidth, 62), ImageRotator.percent(screenHeight, 8));
            }
            
        } catch (Exception e) {
        }

        this.adTopHeight = adManager.getTopAdHeight();
        this.adBottomHeight = adManager.getBottomAdHeight();
        itemGap = ImageRotator.percent(screenHeight, 2);
        int availableHeight = screenHeight - (adTopHeight + adBottomHeight);

        // The help box fills the space between the banners with a small margin; ScrollText.setText
        // later wraps to this width, so setSize must come first.
        scrollText.setSize(ImageRotator.percent(screenWidth, 96), availableHeight - 10);
        scrollText.setPosition(ImageRotator.percent(screenWidth, 2), adTopHeight + 6);

        // Height of the whole list with one gap per row. Example: bars of 32 and a gap of 6 over
        // five rows give 190; with 50-pixel banners on a 320-high screen 220 is free, so menuTop =
        // 50 + (220 - 190) / 2 = 65. When the list does not fit, it starts right under the top
        // banner.
        int totalHeight = (selectedBarHeight + itemGap) * menuIcons.length;

        if (availableHeight > totalHeight) {
            menuTop = (availableHeight - totalHeight) / 2;
            menuTop = adTopHeight + menuTop;
        } else {
            menuTop = adTopHeight;
        }
        resetHighScores();
    }

    /**
     * Every row shows "***" and a score of 0; the bound 5 matches the length of all three arrays.
     */
    private void resetHighScores() {
        for (int i = 0; i < 5; i++) {
            highScoreNames[i] = "***";
            highScoreTexts[i] = "***";
            highScores[i] = 0;
        }
    }

    @Override
    protected final void paint(Graphics g) {
        // Marks the menu canvas as owner of ad callbacks: onAdCallback forwards to the game canvas
        // only when this value is 2, and commandAction acts only when it is 1.
        CityFighterMidlet.callBackJuggar = 1;
        adManager.setActive(true);
        g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        if (currentScreen == 1) {
            drawMenu(g);
        } else if (currentScreen == 2) {
            drawHelp(g);
        } else if (currentScreen == 3) {
            drawShare(g);
        } else if (currentScreen == 4) {
            drawLeaderboard(g);
        } else if (currentScreen == 5) {
            drawAbout(g);
        } else if (currentScreen == 7) {
            // full screen ad shown before switching to the pending screen
            adManager.setFullScreen(true);
            // When drawFullScreenAd reports false, the no-ad result goes straight to onAdCallback,
            // which opens the pending screen and repaints.
            boolean advertisementShown = adManager.drawFullScreenAd(g);

            if (!advertisementShown) {
                onAdCallback(AdvertisementManager.noAdResult);
            }
        }
        
        // Banners are drawn after the screen content so they sit on top, and full-screen mode is
        // switched off on every screen but 7.
        if (currentScreen != 7) {
            adManager.setFullScreen(false);
            adManager.drawAds(g, 0, 0);
        }
        
        if (currentScreen != 1 && currentScreen != 7 && !CityFighterMidlet.isNokiaAsha501()) {
            g.drawImage(backButton, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Rows step down from menuTop by bar height plus itemGap, the same stride pointerPressed uses
     * for hit tests, so the two must change together.
     */
    private void drawMenu(Graphics g) {
        int yPosition = menuTop;
        for (int i = 0; i < menuIcons.length; i++) {
            if (i == selectedItem) {
                g.drawImage(selectedBar, screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(unselectedBar, screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            }

            g.drawImage(menuIcons[i], screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            yPosition = yPosition + selectedBar.getHeight() + itemGap;
        }
    }

    /**
     * ScrollText leaves the clip at its own view size, so the clip is widened back to the full
     * screen before banners and the back button are drawn.
     */
    private void drawHelp(Graphics g) {
        scrollText.paint(g);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Same layout as drawMenu over shareIcons, so one menuTop and selectedItem serve both lists.
     */
    private void drawShare(Graphics g) {
        int yPosition = menuTop;
        for (int i = 0; i < shareIcons.length; i++) {
            if (i == selectedItem) {
                g.drawImage(selectedBar, screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(unselectedBar, screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            }

            g.drawImage(shareIcons[i], screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
            yPosition = yPosition + selectedBar.getHeight() + itemGap;
        }

    }

    /**
     * Draws a header, then one row per score with the name at the left edge and the score
     * right-aligned, each row a font height plus itemGap below the last.
     */
    private void drawLeaderboard(Graphics g) {
        int startY = adTopHeight + 10;

        g.setFont(smallFont);
        g.setColor(0x00ffffff);
        g.drawString("Name", 5, startY, 0);
        g.drawString("Score", screenWidth - 5, startY, Graphics.RIGHT | Graphics.TOP);


        startY = startY + smallFont.getHeight() + 10;


        for (int i = 0; i < highScores.length; i++) {
            String name;
            // Names of 15 or more characters are cut to their first 12 plus "...", so a
            // 20-character name shows as 15 characters.
            if (highScoreNames[i].length() >= 15) {
                name = highScoreNames[i].substring(0, 12).concat("...");
            } else {
                name = highScoreNames[i];
            }

            if (highScoreTexts[i].length() >= 15) {
                highScoreNames[i].substring(0, 12).concat("...");
            }
            g.drawString(name, 5, startY, 0);
            g.drawString("" + highScores[i], screenWidth - 5, startY, Graphics.RIGHT | Graphics.TOP);
            startY = startY + smallFont.getHeight() + itemGap;
        }
    }

    /**
     * Stacks four text lines and the privacy image, each a font height plus 5 apart, starting
     * above the middle by two font heights plus the image height. Example: a 12-pixel font and a
     * 20-pixel image on a 320-high screen give y = 160 - 44 = 116, and the image top lands at 116
     * + 4 * 17 = 184.
     */
    private void drawAbout(Graphics g) {
        g.setColor(0x00ffffff);
        if (privacyImage != null) {
            int y = screenHeight / 2 - (smallFont.getHeight() * 2 + privacyImage.getHeight());
            g.drawString(AppInfo.appName, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.appVersion, screenWidth / 2, y + smallFont.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Developed By", screenWidth / 2, y + 2 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.developerName, screenWidth / 2, y + 3 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            privacyButtonY = y + 4 * (smallFont.getHeight() + 5);
            if (privacySelected) {
                g.drawImage(privacyImageSelected, screenWidth / 2, y + 4 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(privacyImage, screenWidth / 2, y + 4 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            }
        } else {

            // Without the image only the four text lines are placed, starting two font heights
            // above the middle.
            int y = screenHeight / 2 - smallFont.getHeight() * 2;
            g.drawString(AppInfo.appName, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.appVersion, screenWidth / 2, y + smallFont.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Developed By", screenWidth / 2, y + 2 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.developerName, screenWidth / 2, y + 3 * (smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Touch handlers also call this with -5 and -7 to reuse the same actions; whatever the code,
     * the ad manager sees the key too and the canvas repaints.
     */
    @Override
    protected final void keyPressed(int i) {
        switch (i) {
            // back to the main menu
            case -7:
                // Every sub-screen returns straight to the main menu; the highlighted row is kept.
                if (currentScreen != 1) {
                    currentScreen = 1;
                }
                break;
            // select
            case -5:
                if (currentScreen == 1) {
                    // Select acts on the list only while getSelectedAd() returns -1; any other
                    // value leaves the key to adManager.keyPressed below.
                    if (adManager.getSelectedAd() == -1) {
                        if (selectedItem == 0) {
                            CityFighterMidlet.midlet.callGameCanvas();
                        } else if (selectedItem == 1) {
                            // The help text is wrapped before the ad page appears, so it is ready
                            // when onAdCallback opens screen 2.
                            this.scrollText.setText(AppText.helpText);
                            this.pendingScreen = 2;
                            this.currentScreen = 7;
                        } else if (selectedItem == 2) {
                            this.pendingScreen = 3;
                            this.currentScreen = 7;
                        } else if (selectedItem == 3) {
                            this.privacySelected = false;
                            this.pendingScreen = 5;
                            this.currentScreen = 7;
                        } else if (selectedItem == 4) {
                            rateOrExit();
                        }
                    }
                } else if (currentScreen == 5) {
                    // On the about page, select opens the policy address only while the image has
                    // keyboard focus.
                    if (privacySelected) {
                        CityFighterMidlet.midlet.iOpenUrl(AppText.privacyPolicyUrl);
                    }
                }
                // Not chained to the checks above, but a select on the menu never leaves
                // currentScreen at 3, so these actions run only for a select made on the share
                // list.
                if (currentScreen == 3) {
                    if (adManager.getSelectedAd() == -1) {
                        if (selectedItem == 0) {
                            System.out.println("share fb");
                            CityFighterMidlet.midlet.iOpenUrl("https://www.facebook.com/sharer/sharer.php?u=http://ms.java.apps.opera.com/en_us/catalog.php?vendor_id=VENDOR_ID");

                        }
                        if (selectedItem == 1) {
                            System.out.println("share twitter");
                            CityFighterMidlet.midlet.iOpenUrl("https://twitter.com/intent/tweet?source=webclient&text=Northwind%20Studio%20apps%20are%20excellent%20you%20can%20download%20from%20http://ms.java.apps.opera.com/en_us/catalog.php?vendor_id=VENDOR_ID");

                        }
                        if (selectedItem == 2) {
                            CityFighterMidlet.midlet.iOpenUrl("http://northwindstudio.example/website/contactus.php");
                        }
                        if (selectedItem == 3) {
                            // Every SmsSender field is assigned just before send(), with the
                            // message taken from the freshly built buffer.
                            smsSender.display = CityFighterMidlet.display;
                            smsSender.destination = "10021";
                            smsSender.messageBuffer = new StringBuffer();
                            smsSender.messageBuffer.append("Northwind Studio appps are excellent you can also download from http://ms.java.apps.opera.com/en_us/catalog.php?vendor_id=VENDOR_ID");
                            smsSender.message = smsSender.messageBuffer.toString();
                            smsSender.send();

                        }
                        if (selectedItem == 4) {
                            // From the share list the rating prompt gets forceShow false, while
                            // the exit path in rateOrExit passes true.
                            showRateAd(false);
                        }
                    }

                }
                break;
            // down
            case -2:
                // Screens 1 and 3 move the highlight, help scrolls 25 pixels, and about toggles
                // privacySelected. selectAd gets (false, true) when down runs past the list or
                // leaves the privacy image, and on every help scroll, and (false, false) while
                // focus stays inside.
                if (currentScreen != 1 && currentScreen != 3) {
                    if (currentScreen != 2 && currentScreen != 3) {
                        if (currentScreen == 4) {
                            adManager.selectAd(false, true);
                        } else if (currentScreen == 5) {
                            if (privacySelected) {
                                privacySelected = false;
                                adManager.selectAd(false, true);
                            } else {
                                privacySelected = true;
                                adManager.selectAd(false, false);
                            }
                        }
                    } else {
                        scrollText.scrollDown();
                        adManager.selectAd(false, true);
                    }
                } else if (selectedItem < menuIcons.length - 1) {
                    selectedItem++;
                    adManager.selectAd(false, false);
                } else {
                    adManager.selectAd(false, true);
                }
                break;
            // up
            case -1:
                // Mirror of the down case: the highlight stops at row 0, and selectAd gets (true,
                // false) past the top of the list, on every help scroll, and when about leaves the
                // privacy image.
                if (currentScreen != 1 && currentScreen != 3) {
                    if (currentScreen != 2 && currentScreen != 3) {
                        if (currentScreen == 4) {
                            adManager.selectAd(true, false);
                        } else if (currentScreen == 5) {
                            if (privacySelected) {
                                privacySelected = false;
                                adManager.selectAd(true, false);
                            } else {
                                privacySelected = true;
                                adManager.selectAd(false, false);
                            }
                        }
                    } else {
                        scrollText.scrollUp();
                        adManager.selectAd(true, false);
                    }
                } else if (selectedItem > 0) {
                    selectedItem--;
                    adManager.selectAd(false, false);
                } else {
                    adManager.selectAd(true, false);
                }


                break;
            default:
                break;
        }
        adManager.keyPressed(i);
        repaint();
    }

    /**
     * Quits at once when "Rated" equals "Yes" in any letter case. Otherwise "RatedTime" counts
     * exits: empty stores 1 and shows the prompt; a stored 1 or 2 is incremented and quits, while
     * a stored 3 becomes 4 and shows the prompt, which returns at 6, 9 and so on. The prompt paths
     * do not call midpStop.
     */
    private void rateOrExit() {
        String rated = SettingsStore.getValue("Rated");
        if (rated.equalsIgnoreCase("Yes")) {
            CityFighterMidlet.midlet.midpStop();
        } else {
            String ratedTime = SettingsStore.getValue("RatedTime");
            if (ratedTime.length() == 0) {
                SettingsStore.setValue("RatedTime", "1");
                showRateAd(true);
            } else {
                try {
                    int time = Integer.parseInt(ratedTime);
                    // every third exit asks for a rating first
                    if (time % 3 == 0) {
                        time++;
                        SettingsStore.setValue("RatedTime", time + "");
                        showRateAd(true);
                    } else {
                        time++;
                        SettingsStore.setValue("RatedTime", time + "");
                        CityFighterMidlet.midlet.midpStop();
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Builds a new RatingAlert on each call with the midlet and app name, passing forceShow
     * through unchanged.
     */
    private void showRateAd(boolean forceShow) {
    	System.out.println("presseing rate buttttttttttttonnnnnnnnnnnnnnnnnnnnnnnn");
    	System.out.println("value of screeen in catllrate appppppppppppp"+currentScreen);
        RatingAlert rt = new RatingAlert(CityFighterMidlet.midlet, AppInfo.appName);
        rt.show(forceShow);
    }

    /**
     * On the two lists each row is tested against the bar width centred on the screen and its own
     * y band, with the same stride as the draw methods; a hit selects the row and simulates
     * select. Bounds are strict, so a tap exactly on an edge misses.
     */
    @Override
    protected final void pointerPressed(int x, int y) {
        if (currentScreen == 1) {
            int yPosition = menuTop;
            for (int i = 0; i < menuIcons.length; i++) {
                if (x > screenWidth / 2 - selectedBar.getWidth() / 2 && x < screenWidth / 2 + selectedBar.getWidth() / 2) {
                    if (y > yPosition && y < yPosition + selectedBar.getHeight()) {
                        selectedItem = i;
                        System.out.println("clicking on rhe butoonnnnnnnnnnnnnnnnn");
                        keyPressed(-5);
                    }
                }
                yPosition = yPosition + itemGap + selectedBar.getHeight();
            }
            repaint();
        }
        if (currentScreen == 3) {
            int yPosition = menuTop;
            for (int i = 0; i < shareIcons.length; i++) {
                if (x > screenWidth / 2 - selectedBar.getWidth() / 2 && x < screenWidth / 2 + selectedBar.getWidth() / 2) {
                    if (y > yPosition && y < yPosition + selectedBar.getHeight()) {
                        selectedItem = i;
                        System.out.println("clicking on rhe butoonnnnnnnnnnnnnnnnn");
                        keyPressed(-5);
                    }
                }
                yPosition = yPosition + itemGap + selectedBar.getHeight();
            }
            repaint();
        }

        // The bottom-right corner the size of backButton acts as back on every sub-screen where
        // the on-screen button is drawn, and returns early so the ad manager does not also get
        // this tap.
        if (currentScreen != 1 && x > screenWidth - backButton.getWidth() && y > screenHeight - backButton.getHeight() && !CityFighterMidlet.isNokiaAsha501()) {
            System.out.println(" Touch On Back Button ");
            keyPressed(-7);
            repaint();
            return;
        } else if (currentScreen == 5) {
            // A tap inside the privacy image opens the policy whether or not it had keyboard
            // focus; the box is centred horizontally and starts at privacyButtonY.
            if (privacyImage != null && x > screenWidth / 2 - privacyImage.getWidth() / 2 && x < screenWidth / 2 + privacyImage.getWidth() / 2 && y > privacyButtonY && y < privacyButtonY + privacyImage.getHeight()) {
                CityFighterMidlet.midlet.iOpenUrl(AppText.privacyPolicyUrl);
            }
        }
        // Every tap not taken by the back button reaches the ad manager, list selections included.
        adManager.pointerPressed(x, y);
    }

    /**
     * Listener callback, also called from paint when no full-screen ad is drawn. While
     * callBackJuggar is 2 the result is forwarded to the game canvas; otherwise the pending screen
     * becomes current and pendingScreen returns to -1, without reading the result code.
     */
    @Override
    public final void onAdCallback(int i) {
         System.out.println("Call advertisementsCallBack MainCanvas");
        if (CityFighterMidlet.callBackJuggar == 2) {
            CityFighterMidlet.midlet.gameCanvas.onAdCallback(i);
        } else {
            currentScreen = pendingScreen;
            pendingScreen = -1;
            repaint();
        }
    }

    /**
     * Listener hook that lets the ad manager ask this canvas to repaint.
     */
    @Override
    public final void refresh() {
        repaint();
    }

    /**
     * Only the BACK command is handled, and only while callBackJuggar is 1: on the menu it takes
     * the exit path of rateOrExit, elsewhere it acts like the back key.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand && CityFighterMidlet.callBackJuggar == 1) {
            if (currentScreen == 1) {
                rateOrExit();
            } else {
                keyPressed(-7);
            }

        }
    }
}
