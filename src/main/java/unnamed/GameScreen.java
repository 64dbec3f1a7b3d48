/*
 * Runs a side-scrolling shooter on one full-screen canvas. The constructor loads and scales its
 * images, builds the level picker and the scroller, and schedules a GameTickTask every 30 ms. For
 * active play, paint both draws and advances the game: it spawns from the level grid, paces enemy
 * and player fire, and frees sprites that have left the screen. The byte field state chooses what
 * paint shows and how input is handled, with 0 meaning play. Screen changes pass through
 * stateTransition, after which onAdCallback either copies nextState into state or, for -11, resets
 * everything and returns to the main canvas. Touches are turned into the same negative key codes
 * keyPressed handles, so both kinds of input share one state machine.
 */
package unnamed;

import com.dortavex.cityFighter.AppText;
import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.Explosion;
import com.dortavex.cityFighter.ImageRotator;
import com.dortavex.cityFighter.LevelLoader;
import com.dortavex.cityFighter.LevelSelect;
import com.dortavex.cityFighter.MainCanvas;
import com.dortavex.cityFighter.ScrollText;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdOverlay;

/**
 * Implements the game, command and overlay listener roles on one object. The constructor publishes
 * it in the static field instance, and pointerPressed calls keyPressed through that field.
 */
public final class GameScreen extends Canvas implements GameListener, CommandListener, AdListener {

    /**
     * Read once in the constructor and shared statically. Every layout value in this class is
     * derived from these two numbers, and nothing here reads them again, so a later change of
     * canvas size is not picked up.
     */
    public static int screenWidth;
    public static int screenHeight;
    private RoadMap roadMap;
    /**
     * The level grid is mapWidth columns by mapRows rows. resetLevel passes both sizes to
     * LevelLoader, and paint reads levelData[row][levelStep] for rows 0 to 5.
     */
    private int mapWidth = 200;
    private int mapRows = 6;

    public byte modeFlag = 0;
    /**
     * Codes 1 to 8 for state; active play is 0 and has no named field. statePause paints the
     * scrolling help text with an OK button, while stateConfirm paints the pause picture with a
     * resume button.
     */
    private byte stateLevelUp = 1;
    private byte stateGameOver = 2;
    private byte stateTransition = 3;
    private byte statePause = 4;
    private byte stateConfirm = 5;
    private byte stateLevelSelect = 6;
    private byte stateGameComplete = 7;
    private byte stateLifeLost = 8;

    /**
     * The game opens on the level picker. startLevel later switches to statePause, so each level
     * begins on the help text.
     */
    public byte state = stateLevelSelect;
    public byte level;
    /**
     * keyPressed sets this to statePause when a soft-key press returns to play. The following
     * pointerReleased then skips releasing input for that touch and sets the field back to 0.
     */
    private byte lastPointerState = 0;

    private ScrollingBackground scroller;

    public AdOverlay menuBar;
    private Player playerCar;
    private Timer gameTimer;
    public static GameScreen instance;
    
    private Image levelUpImage;
    private Image gameOverImage;
    private Image lifeLostImage;
    private Image gameCompleteImage;
    private Image pauseImage;
    private Image screenBackground;
    private Image blankImage;
    private Image bonusImage;
    private Image coinImage;
    /**
     * Slots 0 and 1 build the first truck kind and slots 2 and 3 the firing truck. Slot 4 replaces
     * the firing truck's second image once it is shot.
     */
    private Image truckImages[] = new Image[5];
    private Image okImage;
    private Image tryAgainImage;
    private Image backImage;
    private Image nextLevelImage;
    private Image pauseButtonImage;
    private Image resumeImage;
    private Image startImage;
    private Image lifeBarImage;
    /**
     * Cell codes for the loaded level, indexed [row][column]. The code list is in paint where
     * columns are read.
     */
    private int[][] levelData;
    /**
     * Cycles 0, 1, 2 on the weapon key and is handed to playerCar.setCurrentIndex.
     */
    private byte weaponIndex;

    /**
     * Screen to enter when the transition ends. -1 means nothing is pending, and -11 means reset
     * all progress and leave for the main canvas.
     */
    private int nextState = -1;
    /**
     * Sizes enemies, enemyHealth and debris. Java runs field initializers in textual order, so
     * enemyHealth and debris below get length 3 only because this field is declared first; moving
     * it after them would size both at 0.
     */
    private int enemyCount = 3;
    /**
     * Player health, stored as the pixel width of the red bar; full health equals lifeBarImage's
     * width. Each enemy bullet removes 5 and each grenade 10.
     */
    private int healthBarWidth;
    /**
     * Lives in reserve. onPlayerHit ends the game only when the bar empties while this is already
     * 0.
     */
    private int lives = 3;
    private int score;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private LevelSelect levelSelect;
    private Command backCommand;
    private Bus[] enemies;
    private Image[] enemyWalkImages;
    private ScrollText scrollText;
    private boolean leftKeyHeld;
    private boolean rightKeyHeld;
    /**
     * True while a tank or a walker is on screen. While it is set, moving right or left does not
     * advance the level, the idle start prompt stays hidden and updateScroll shifts nothing.
     */
    public static boolean blockingEvent;
    /**
     * Set once a type 2 power-up passes mid-screen; while it is true, updateScroll no longer
     * shifts sprites left. Only resetLevel and the full reset in onAdCallback clear it.
     */
    public static boolean stopSpawning;
    private Image[] itemImages = new Image[4];
    private Image[] explosionImages = new Image[5];
    /**
     * Hit points for each walker slot, parallel to enemies. spawnEnemy sets them and each player
     * bullet subtracts 5.
     */
    private int[] enemyHealth = new int[enemyCount];
    /**
     * Tank hit points. Each player bullet takes 5, so 20 hits destroy it.
     */
    private int bossHealth = 100;
    private Coin[] coinPickups;
    private ScrollingLayer pickupTruck;
    private Pedestrian ambulanceTruck;
    public Vehicle tank;
    /**
     * Grenades dropped by the tank. As with the other pools in this class, a null slot is free and
     * new objects take the first null slot, so when the pool is full a new shot is dropped.
     */
    private Smoke[] fireballs = new Smoke[20];
    private Missile[] playerBullets = new Missile[20];
    private BobbingSprite powerUp;
    private WalkingSprite[] enemyBullets = new WalkingSprite[20];
    private DelayedSpriteAnimation blast;
    private Image dishImage;
    private Image[] blastImages;
    private Image[] touchButtons;
    private Image[] tankImages;
    private Image[] enemyImages;
    private Image drumImage;
    private Image leftImage;
    private Image rightImage;
    private Image upImage;
    private Image downImage;
    private Image[] bulletImages;
    private Image[] playerBulletFrames;
    private Image[] enemyBulletImages;
    private Image[] enemyBulletAltImages;
    private Image grenadeImage;
    private SpriteAnimation bombEffect;
    private Cloud[] flyingEnemies = new Cloud[5];
    private DrumSprite[] drumSprites = new DrumSprite[5];
    private TargetSprite[] debris = new TargetSprite[enemyCount];
    private LevelLoader levelLoader;
    /**
     * Indexed by level - 1, so levels 1 to 10 use entries 0 to 9.
     */
    private String[] levelPaths = {
        "/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt"
    };

    private int startImageX;
    private Explosion bossExplosion;
    private SlidingSprite bonusItem;
    private int levelStep;
    /**
     * Paints spent moving since the last column step. paint compares it with roadMap.getPosition()
     * to decide when levelStep moves.
     */
    private int scrollCounter;
    /**
     * Play paints without the right key held. At 50 the start prompt appears.
     */
    private int idleCounter;
    /**
     * Runs 1 to 5 and then 0 on each play paint, so held fire shoots on one paint in six.
     */
    private int frameCounter;
    /**
     * Paints spent on the life-lost screen; at 15 play resumes.
     */
    private int stateCounter;
    private int bulletSpeed = 6;
    private int bulletVelX;
    private int bulletVelY;
    /**
     * Counts the paints that show the direction arrows. Nothing in this class resets it, so the
     * arrows appear only during the first 200 play paints after construction.
     */
    private int hintTimer;
    private byte shakeDirection = 0;
    private byte shakeTick;
    /**
     * Paces tank fire. It goes up once per play paint while a tank exists and is reset when a shot
     * is fired.
     */
    private byte shootTimer;
    private byte fireTimer;
    private byte truckFireTimer;
    private byte debrisTimer;
    /**
     * Whether the current pickupTruck has been shot. It blocks a second hit and is cleared when
     * that truck leaves the screen; secondPickupTaken does the same for ambulanceTruck.
     */
    private boolean pickupTaken;
    private boolean secondPickupTaken;
    private int bossX;
    private int bossY;
    private boolean fireHeld;
    /**
     * Y of the last press. pointerDragged compares the current Y with it to choose the scroll
     * direction, so direction is measured from where the touch began.
     */
    private int pointerY = 0;
    private int dragCount = 0;
    private int selectedButton = -1;

    /**
     * Everything is built inside one try block, so a missing resource prints a stack trace and
     * leaves every later field unset. The timer is scheduled after the block and starts even then.
     */
    public GameScreen() {
        try {
            // Full-screen mode is set before getWidth and getHeight are read, so the stored size
            // covers the whole display.
            setFullScreenMode(true);
            instance = this;
            screenWidth = getWidth();
            // The idle prompt is drawn with a top-right anchor, so an x equal to the screen width
            // puts it flush with the right edge. paint then shakes it 4 pixels either way from
            // there.
            startImageX = screenWidth;
            screenHeight = getHeight();

            scrollText = new ScrollText();
            // weaponIndex is still 0 here, so the player starts on the first weapon.
            playerCar = new Player(screenWidth, screenHeight, weaponIndex);
            enemies = new Bus[enemyCount];
            enemyWalkImages = new Image[5];
            coinPickups = new Coin[5];
            enemyImages = new Image[5];
            tankImages = new Image[5];
            bulletImages = new Image[5];
            playerBulletFrames = new Image[5];
            enemyBulletImages = new Image[5];
            enemyBulletAltImages = new Image[5];
            blastImages = new Image[3];
            touchButtons = new Image[2];
            levelLoader = new LevelLoader();

            // On the device this check matches, no back image is drawn. A BACK command is added
            // instead, and commandAction turns it into the same -7 code that tapping the image
            // sends.
            if (CityFighterMidlet.isNokiaAsha501()) {
                backCommand = new Command("BACK", Command.BACK, 1);
                addCommand(backCommand);
                setCommandListener(this);
            }

            // The overlay is painted over every screen at the end of paint. Its top height places
            // the health bar, the labels and the up arrow.
            menuBar = AdOverlay.getInstance(
                    CityFighterMidlet.midlet,
                    screenWidth,
                    screenHeight,
                    this,
                    this,
                    CityFighterMidlet.isRFWP
            );
            menuBar.setBannerVisible(false);
            menuBar.setBackgroundColor(0xFF141808);

            // Sizes the help text box and places it a third of the way down the screen, drawn in
            // black.
            scrollText.setSize(ImageRotator.scale(screenWidth, 96), screenHeight);
            scrollText.setPosition(ImageRotator.scale(screenWidth, 5), screenHeight / 3);
            scrollText.textColor = 0;

            truckImages[0] = Image.createImage("/res/game/truck2.png");
            truckImages[1] = Image.createImage("/res/game/truck0.png");
            truckImages[2] = Image.createImage("/res/game/etruck1.png");
            truckImages[3] = Image.createImage("/res/game/etruck2.png");
            truckImages[4] = Image.createImage("/res/game/carDamege.png");

            levelUpImage = Image.createImage("/res/game/levelUp.png");
            gameOverImage = Image.createImage("/res/game/gameOver.png");
            gameCompleteImage = Image.createImage("/res/game/gameCome.png");
            lifeLostImage = Image.createImage("/res/game/life-dwn.png");
            okImage = Image.createImage("/res/game/ok.png");
            pauseButtonImage = Image.createImage("/res/game/pause.png");
            resumeImage = Image.createImage("/res/game/resum.png");
            backImage = Image.createImage("/res/game/back.png");
            nextLevelImage = Image.createImage("/res/game/nextLevel.png");
            tryAgainImage = Image.createImage("/res/game/tryAgain.png");
            pauseImage = Image.createImage("/res/game/pauseImg.png");
            screenBackground = Image.createImage("/res/game/screen.png");
            blankImage = Image.createImage("/res/game/blank.png");
            bonusImage = Image.createImage("/res/game/h2.png");
            // Width is 29 percent of the screen times four, from the shift by 2. At 240 pixels
            // wide that is 240 * 29 / 100 = 69, so 276 pixels; height is 17 percent of the screen.
            bonusImage = ImageRotator.scaleImage(
                    bonusImage,
                    (screenWidth * 29 / 100) << 2,
                    screenHeight * 17 / 100
            );

            startImage = Image.createImage("/res/game/start.png");
            startImage = ImageRotator.scaleImage(startImage, ImageRotator.scale(screenWidth, 28), ImageRotator.scale(screenHeight, 7));
            
            lifeBarImage = Image.createImage("/res/game/life_bar.png");
            lifeBarImage = ImageRotator.scaleImage(
                    lifeBarImage,
                    ImageRotator.scale(screenWidth, 87),
                    ImageRotator.scale(screenHeight, 5)
            );

            leftImage = Image.createImage("/res/game/left.png");
            leftImage = ImageRotator.scaleImage(
                    leftImage,
                    ImageRotator.scale(screenWidth, 13),
                    ImageRotator.scale(screenHeight, 8)
            );

            rightImage = Image.createImage("/res/game/right.png");
            rightImage = ImageRotator.scaleImage(
                    rightImage,
                    ImageRotator.scale(screenWidth, 13),
                    ImageRotator.scale(screenHeight, 8)
            );

            upImage = Image.createImage("/res/game/up.png");
            upImage = ImageRotator.scaleImage(
                    upImage,
                    ImageRotator.scale(screenWidth, 13),
                    ImageRotator.scale(screenHeight, 8)
            );

            downImage = Image.createImage("/res/game/down.png");
            downImage = ImageRotator.scaleImage(
                    downImage,
                    ImageRotator.scale(screenWidth, 13),
                    ImageRotator.scale(screenHeight, 8)
            );

            // Full health is the scaled bar width, so the health total depends on screen width
            // while hit damage stays a fixed number of pixels.
            healthBarWidth = lifeBarImage.getWidth();
            touchButtons[0] = Image.createImage("/res/game/1.png");
            touchButtons[0] = ImageRotator.scaleImage(
                    touchButtons[0],
                    ImageRotator.scale(screenWidth, 15),
                    ImageRotator.scale(screenHeight, 8)
            );
            touchButtons[1] = Image.createImage("/res/game/2.png");
            touchButtons[1] = ImageRotator.scaleImage(
                    touchButtons[1],
                    ImageRotator.scale(screenWidth, 15),
                    ImageRotator.scale(screenHeight, 8)
            );

            // Only indices 0 to 2 of these five-slot arrays are filled. That matches the three
            // weapons the KEY_POUND key cycles through and enemy bullet types 0 to 2.
            for (byte bulletIndex = 0; bulletIndex < 3; bulletIndex++) {
                bulletImages[bulletIndex] = Image.createImage("/res/game/bullet_" + bulletIndex + ".png");
                playerBulletFrames[bulletIndex] = Image.createImage("/res/game/bullet_2" + bulletIndex + ".png");
                bulletImages[bulletIndex] = ImageRotator.scaleImage(
                        bulletImages[bulletIndex],
                        ImageRotator.scale(screenWidth, 50),
                        ImageRotator.scale(screenHeight, 15)
                );
                playerBulletFrames[bulletIndex] = ImageRotator.scaleImage(
                        playerBulletFrames[bulletIndex],
                        ImageRotator.scale(screenWidth, 50),
                        ImageRotator.scale(screenHeight, 15)
                );
                enemyBulletImages[bulletIndex] = Image.createImage("/res/game/ene_bullet/bullet_" + bulletIndex + ".png");
                enemyBulletAltImages[bulletIndex] = Image.createImage("/res/game/ene_bullet/bullet_2" + bulletIndex + ".png");
                enemyBulletImages[bulletIndex] = ImageRotator.scaleImage(
                        enemyBulletImages[bulletIndex],
                        ImageRotator.scale(screenWidth, 13),
                        ImageRotator.scale(screenHeight, 8)
                );
                enemyBulletAltImages[bulletIndex] = ImageRotator.scaleImage(
                        enemyBulletAltImages[bulletIndex],
                        ImageRotator.scale(screenWidth, 13),
                        ImageRotator.scale(screenHeight, 8)
                );
            }

            // Loop index 1 loads image 2 into slot 0, and index 2 loads the same file into slot 1;
            // indices 3 and 4 load images 3 and 4 into slots 2 and 3. Slots 0 and 1 are then
            // scaled alike, and slots 2 and 3 to their own sizes.
            for (byte enemyIndex = 1; enemyIndex < 5; enemyIndex++) {
                if (enemyIndex == 1) {
                    enemyImages[0] = Image.createImage("/res/game/" + 2 + "-fs8.png");
                } else {
                    enemyImages[enemyIndex - 1] = Image.createImage("/res/game/" + enemyIndex + "-fs8.png");
                }

                if (enemyIndex == 1 || enemyIndex == 2) {
                    enemyImages[enemyIndex - 1] = ImageRotator.scaleImage(
                            enemyImages[enemyIndex - 1],
                            ImageRotator.scale(screenWidth, 85),
                            ImageRotator.scale(screenHeight, 37)
                    );
                } else if (enemyIndex == 3) {
                    enemyImages[2] = ImageRotator.scaleImage(
                            enemyImages[2],
                            ImageRotator.scale(screenWidth, 51),
                            ImageRotator.scale(screenHeight, 33)
                    );
                } else {
                    enemyImages[3] = ImageRotator.scaleImage(
                            enemyImages[3],
                            ImageRotator.scale(screenWidth, 100),
                            ImageRotator.scale(screenHeight, 30)
                    );
                }
            }

            // Four walk strips and four explosion images fill indices 0 to 3. These are the walker
            // types spawnEnemy accepts and the debris images paint picks by type.
            for (byte walkIndex = 0; walkIndex < 4; walkIndex++) {
                enemyWalkImages[walkIndex] = Image.createImage("/res/game/Ene_walk_" + walkIndex + ".png");
                enemyWalkImages[walkIndex] = ImageRotator.scaleImage(
                        enemyWalkImages[walkIndex],
                        (screenWidth * 22 / 100) << 2,
                        screenHeight * 15 / 100
                );
                explosionImages[walkIndex] = Image.createImage("/res/game/ED" + walkIndex + ".png");
                explosionImages[walkIndex] = ImageRotator.scaleImage(
                        explosionImages[walkIndex],
                        ImageRotator.scale(screenWidth, 25),
                        ImageRotator.scale(screenHeight, 12)
                );
            }

            // Width is (13 percent of the screen) * 2 and height (h << 3) / 100. At 240 by 320
            // that gives 31 << 1 = 62 by 2560 / 100 = 25.
            grenadeImage = Image.createImage("/res/game/granade-power.png");
            grenadeImage = ImageRotator.scaleImage(
                    grenadeImage,
                    (screenWidth * 13 / 100) << 1,
                    (screenHeight << 3) / 100
            );
            coinImage = Image.createImage("/res/game/coin.png");
            // At 240 by 320 the coin becomes ((240 << 3) / 100) << 3 = 19 * 8 = 152 pixels wide
            // and (320 << 2) / 100 = 12 pixels high.
            coinImage = ImageRotator.scaleImage(
                    coinImage,
                    ((screenWidth << 3) / 100) << 3,
                    (screenHeight << 2) / 100
            );
            // Only slots 0 and 1 are loaded. They are the power-up types spawnPowerUp receives
            // from level codes 9 and 10.
            itemImages[0] = Image.createImage("/res/game/life_power.png");
            itemImages[0] = ImageRotator.scaleImage(
                    itemImages[0],
                    (screenWidth * 12 / 100) << 1,
                    screenHeight * 7 / 100
            );
            itemImages[1] = Image.createImage("/res/game/player-power.png");
            itemImages[1] = ImageRotator.scaleImage(
                    itemImages[1],
                    (screenWidth * 12 / 100) << 1,
                    screenHeight * 10 / 100
            );
            dishImage = Image.createImage("/res/game/Dishum.png");
            blastImages[0] = Image.createImage("/res/game/blast.png");
            tankImages[0] = Image.createImage("/res/game/animi_1.png");
            tankImages[1] = Image.createImage("/res/game/animi_tank2.png");
            tankImages[2] = Image.createImage("/res/game/animi_3.png");
            tankImages[3] = Image.createImage("/res/game/animi_2.png");
            tankImages[4] = Image.createImage("/res/game/animi_tank.png");
            dishImage = ImageRotator.scaleImage(
                    dishImage,
                    (screenWidth * 25 / 100) * 3,
                    screenHeight * 13 / 100
            );
            drumImage = Image.createImage("/res/game/drum.png");

            // All five truck images share one size, so swapping a truck's image after a hit keeps
            // its bounds.
            for (byte truckIndex = 0; truckIndex < 5; truckIndex++) {
                truckImages[truckIndex] = ImageRotator.scaleImage(
                        truckImages[truckIndex],
                        ImageRotator.scale(screenWidth, 53),
                        ImageRotator.scale(screenHeight, 16)
                );
            }

            // Tank slots are indexed by level - 1 or level - 6, and each slot gets its own size
            // here.
            tankImages[1] = ImageRotator.scaleImage(
                    tankImages[1],
                    ImageRotator.scale(screenWidth, 82),
                    ImageRotator.scale(screenHeight, 13)
            );
            tankImages[2] = ImageRotator.scaleImage(
                    tankImages[2],
                    ImageRotator.scale(screenWidth, 41),
                    ImageRotator.scale(screenHeight, 15)
            );
            tankImages[0] = ImageRotator.scaleImage(
                    tankImages[0],
                    ImageRotator.scale(screenWidth, 41),
                    ImageRotator.scale(screenHeight, 8)
            );
            tankImages[3] = ImageRotator.scaleImage(
                    tankImages[3],
                    ImageRotator.scale(screenWidth, 41),
                    ImageRotator.scale(screenHeight, 10)
            );
            tankImages[4] = ImageRotator.scaleImage(
                    tankImages[4],
                    ImageRotator.scale(screenWidth, 41),
                    ImageRotator.scale(screenHeight, 13)
            );
            drumImage = ImageRotator.scaleImage(
                    drumImage,
                    ImageRotator.scale(screenWidth, 29),
                    ImageRotator.scale(screenHeight, 17)
            );
            blastImages[0] = ImageRotator.scaleImage(
                    blastImages[0],
                    (screenWidth * 62 / 100) * 3,
                    screenHeight * 37 / 100
            );
            // spawnBlast index 1, used where a grenade ends or hits, is a smaller blast than index
            // 0, which is used for the tank, trucks and drums.
            blastImages[1] = ImageRotator.scaleImage(
                    blastImages[0],
                    (screenWidth * 20 / 100) * 3,
                    screenHeight * 12 / 100
            );
            levelUpImage = ImageRotator.scaleImage(
                    levelUpImage,
                    ImageRotator.scale(screenWidth, 100),
                    ImageRotator.scale(screenHeight, 25)
            );
            gameOverImage = ImageRotator.scaleImage(
                    gameOverImage,
                    ImageRotator.scale(screenWidth, 100),
                    ImageRotator.scale(screenHeight, 25)
            );
            gameCompleteImage = ImageRotator.scaleImage(
                    gameCompleteImage,
                    ImageRotator.scale(screenWidth, 100),
                    ImageRotator.scale(screenHeight, 25)
            );
            lifeLostImage = ImageRotator.scaleImage(
                    lifeLostImage,
                    ImageRotator.scale(screenWidth, 100),
                    ImageRotator.scale(screenHeight, 25)
            );
            pauseImage = ImageRotator.scaleImage(
                    pauseImage,
                    ImageRotator.scale(screenWidth, 100),
                    ImageRotator.scale(screenHeight, 25)
            );
            okImage = ImageRotator.scaleImage(
                    okImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            pauseButtonImage = ImageRotator.scaleImage(
                    pauseButtonImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            resumeImage = ImageRotator.scaleImage(
                    resumeImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            nextLevelImage = ImageRotator.scaleImage(
                    nextLevelImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            tryAgainImage = ImageRotator.scaleImage(
                    tryAgainImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            backImage = ImageRotator.scaleImage(
                    backImage,
                    ImageRotator.scale(screenWidth, 25),
                    ImageRotator.scale(screenHeight, 8)
            );
            // Stretched to the full screen and drawn centred behind every screen except play.
            screenBackground = ImageRotator.scaleImage(
                    screenBackground,
                    screenWidth,
                    screenHeight
            );
            // Receives the same 6 by 200 grid sizes that resetLevel passes to LevelLoader.
            levelSelect = new LevelSelect(screenWidth, screenHeight, mapRows, mapWidth, 10);
            scroller = new ScrollingBackground(screenWidth, screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // gameTimer is always null on a new object, so each screen creates one Timer. It runs
        // GameTickTask with no delay and then every 30 ms.
        if (gameTimer == null) {
            gameTimer = new Timer();
            gameTimer.schedule(new GameTickTask(this), 0L, 30L);
        }
    }

    /**
     * Loads the help text that statePause scrolls.
     */
    public final void refreshMenu() {
        scrollText.setText(AppText.helpText);
    }

    /**
     * For active play, paint is also the game step. Besides drawing, it spawns from the level
     * data, fires shots and frees sprites that have left the screen, so game speed follows the
     * repaint rate. Any exception is printed and ends the frame early, which also skips the
     * overlay paint at the end.
     */
    protected final void paint(Graphics graphics) {
        try {
            // commandAction acts only when this is 2, and onAdCallback forwards to the main canvas
            // when it is 1. Every paint of this screen sets it back to 2.
            CityFighterMidlet.callBackJuggar = 2;
            menuBar.setBannerVisible(false);
            graphics.setFont(font);

            // Play is drawn back to front: background, road, flying enemies, drums and pickups,
            // grenades and tank, debris, shots and walkers, the player, hit effects, coins, and
            // enemy bullets on top.
            if (state == 0) {
                scroller.paint(graphics);
                roadMap.paint(graphics);

                for (int idx = 0; idx < 5; idx++) {
                    if (flyingEnemies[idx] != null) {
                        flyingEnemies[idx].paint(graphics);
                        // A slot is freed after painting once its sprite is wholly off either
                        // side. The left limit is minus its width so it can slide fully out before
                        // it vanishes.
                        if (flyingEnemies[idx].getX() > screenWidth
                                || flyingEnemies[idx].getX() < -flyingEnemies[idx].getImage().getWidth()) {
                            flyingEnemies[idx] = null;
                        }
                    }
                }

                for (int idx = 0; idx < 5; idx++) {
                    if (drumSprites[idx] != null) {
                        drumSprites[idx].paint(graphics);
                        if (drumSprites[idx].getX() > screenWidth
                                || drumSprites[idx].getX() < -drumSprites[idx].getSprite().getWidth()) {
                            drumSprites[idx] = null;
                        }
                    }
                }

                if (powerUp != null) {
                    powerUp.paint(graphics);
                    // A type 2 power-up left of the middle sets stopSpawning and is not freed,
                    // because the first branch keeps matching. Other types are freed once their x
                    // goes below 0.
                    if (powerUp.getX() < screenWidth / 2 && powerUp.getType() == 2) {
                        stopSpawning = true;
                    } else if (powerUp.getX() < 0) {
                        powerUp = null;
                    }
                }

                if (pickupTruck != null) {
                    pickupTruck.paint(graphics);
                    // Leaving by more than its own width on either side frees the slot and clears
                    // pickupTaken, so the next truck of this kind can be hit again.
                    if (pickupTruck.getStartX() < -pickupTruck.getSprite().getWidth()
                            || pickupTruck.getStartX() > screenWidth + pickupTruck.getSprite().getWidth()) {
                        pickupTruck = null;
                        pickupTaken = false;
                    }
                }

                if (bonusItem != null) {
                    bonusItem.paint(graphics);
                    if (bonusItem.getX() < -bonusItem.getSprite().getWidth()
                            || bonusItem.getX() > screenWidth + bonusItem.getSprite().getWidth()) {
                        bonusItem = null;
                    }
                }

                if (ambulanceTruck != null) {
                    ambulanceTruck.paint(graphics);
                    // The firing truck shoots a type 3 bullet from its left edge at mid-height
                    // every 5 paints. It stops once it has been shot, and secondPickupTaken is
                    // cleared when it leaves the screen.
                    truckFireTimer++;
                    if (truckFireTimer >= 5 && !secondPickupTaken) {
                        truckFireTimer = 0;
                        fireEnemyBullet(ambulanceTruck.getX(),
                                ambulanceTruck.getY() + ambulanceTruck.getSprite().getHeight() / 2, 1, 3);
                    }
                    if (ambulanceTruck.getX() < -ambulanceTruck.getSprite().getWidth()
                            || ambulanceTruck.getX() > screenWidth + ambulanceTruck.getSprite().getWidth()) {
                        ambulanceTruck = null;
                        secondPickupTaken = false;
                    }
                }

                for (int idx = 0; idx < 20; idx++) {
                    if (fireballs[idx] != null) {
                        fireballs[idx].paint(graphics);
                        // A grenade ends when it leaves either side or its bottom passes
                        // scale(screenHeight, 73). Each ending spawns the small blast at the
                        // grenade's position, unless a blast is already showing.
                        if (fireballs[idx].getX() > screenWidth
                                || fireballs[idx].getX() < -fireballs[idx].getSprite().getWidth()
                                || fireballs[idx].getY() + fireballs[idx].getSprite().getHeight() > ImageRotator.scale(screenHeight, 73)) {
                            spawnBlast(
                                    fireballs[idx].getX(),
                                    fireballs[idx].getY(),
                                    1
                            );
                            fireballs[idx] = null;
                        }
                    }
                }

                if (tank != null) {
                    // A live tank holds blockingEvent every paint, so the map cannot advance until
                    // the tank is destroyed.
                    blockingEvent = true;
                    tank.paint(graphics);
                    shootTimer++;

                    // Fire depends on the level. Levels 1, 4, 6 and 9 drop a grenade every 30
                    // paints, and 4 and 9 also fire type 2 bullets. Levels 2 and 7 fire type 1
                    // every 5 paints, but only while the tank shows frame 1. Levels 3, 5, 8 and 10
                    // fire type 2 every 5 paints.
                    if (level == 1
                            || level == 4
                            || level == 6
                            || level == 9) {
                        if (shootTimer == 30) {
                            shootTimer = 0;
                            // Centres the grenade on the tank horizontally and starts it at the
                            // tank's top. If all 20 grenade slots are full, no grenade is dropped.
                            int fx = tank.getCenterX() - grenadeImage.getWidth() / 2;
                            int fy = tank.getY();

                            for (int idx = 0; idx < 20; idx++) {
                                if (fireballs[idx] == null) {
                                    fireballs[idx] = new Smoke(fx, fy, grenadeImage);
                                    break;
                                }
                            }
                        }

                        // This check runs after the 30-paint reset, so the counter reads 0 there.
                        // The bullet therefore fires on paints 15 and 30 of each cycle, once every
                        // 15 paints.
                        if ((level == 4 || level == 9)
                                && shootTimer % 15 == 0) {
                            fireEnemyBullet(
                                    tank.getCenterX() - tank.getSprite().getWidth() / 3,
                                    tank.getY() + tank.getSprite().getHeight(),
                                    0,
                                    2
                            );
                        }
                    } else if ((level == 2 || level == 7)
                            && tank.getFrame() == 1
                            && shootTimer >= 5) {
                        shootTimer = 0;
                        fireEnemyBullet(
                                tank.getCenterX() - tank.getSprite().getWidth() / 3,
                                tank.getY() + tank.getSprite().getHeight() / 2 + 5,
                                0,
                                1
                        );
                    } else if ((level == 3
                            || level == 5
                            || level == 8
                            || level == 10)
                            && shootTimer >= 5) {
                        shootTimer = 0;
                        fireEnemyBullet(
                                tank.getCenterX() - tank.getSprite().getWidth() / 3,
                                tank.getY() + tank.getSprite().getHeight() / 2 + 5,
                                0,
                                2
                        );
                    }
                }

                // debrisTimer is one counter for all debris slots. A lone piece lasts 51 paints,
                // but with two pieces showing the counter rises twice per paint, so each lasts
                // about half as long.
                for (byte idx = 0; idx < enemyCount; idx++) {
                    if (debris[idx] != null) {
                        debris[idx].paint(graphics);
                        debrisTimer++;
                        if (debrisTimer > 50) {
                            debrisTimer = 0;
                            debris[idx] = null;
                        }
                    }
                }

                for (int idx = 0; idx < 20; idx++) {
                    if (playerBullets[idx] != null) {
                        playerBullets[idx].paint(graphics);
                        // A shot is freed once it is more than one bullet image, in width or
                        // height, past any edge. The margin uses the player's current weapon
                        // image.
                        if (playerBullets[idx].getX() > screenWidth + bulletImages[playerCar.getCurrentIndex()].getWidth()
                                || playerBullets[idx].getX() < -bulletImages[playerCar.getCurrentIndex()].getWidth()
                                || playerBullets[idx].getY() > screenHeight + bulletImages[playerCar.getCurrentIndex()].getHeight()
                                || playerBullets[idx].getY() < -bulletImages[playerCar.getCurrentIndex()].getHeight()) {
                            playerBullets[idx] = null;
                        }
                    }
                }

                for (int idx = 0; idx < enemyCount; idx++) {
                    if (enemies[idx] != null) {
                        enemies[idx].paint(graphics);
                        blockingEvent = true;
                        // fireTimer is shared by all walkers, so together they shoot about once
                        // every 15 ticks, not each one at that rate.
                        fireTimer++;
                        if (fireTimer == 15) {
                            fireTimer = 0;
                            // Shots leave from the side of the walker that faces the player: its
                            // left side, inset by 5 pixels, when the player is to the left, and
                            // otherwise its right side.
                            if (enemies[idx].getX() > Player.playerX) {
                                fireEnemyBullet(
                                        enemies[idx].getX() - enemies[idx].getSprite().getWidth() + 5,
                                        Bus.groundY + enemies[idx].getSprite().getHeight() / 2 - 5,
                                        idx,
                                        0
                                );
                            } else {
                                fireEnemyBullet(
                                        enemies[idx].getX() + enemies[idx].getSprite().getWidth() - 5,
                                        Bus.groundY + enemies[idx].getSprite().getHeight() / 2 - 5,
                                        idx,
                                        0
                                );
                            }
                        }

                        // Death is checked after drawing. Types 0 to 3 score 30, 50, 100 or 200,
                        // and a coin drops at the walker's x, half its height above Bus.groundY,
                        // into the first free of 5 coin slots, or not at all if none is free.
                        if (enemyHealth[idx] <= 0) {
                            int enemyX = enemies[idx].getX();
                            byte enemyType = enemies[idx].getType();
                            if (enemyType == 0) {
                                score += 30;
                            } else if (enemyType == 1) {
                                score += 50;
                            } else if (enemyType == 2) {
                                score += 100;
                            } else if (enemyType == 3) {
                                score += 200;
                            }

                            int coinY = Bus.groundY - enemies[idx].getSprite().getHeight() / 2;

                            for (int slot = 0; slot < 5; slot++) {
                                if (coinPickups[slot] == null) {
                                    coinPickups[slot] = new Coin(enemyX, coinY, coinImage);
                                    break;
                                }
                            }

                            enemies[idx] = null;
                            // Cleared when any walker dies; the next paint sets it again while a
                            // tank or another walker is still present.
                            blockingEvent = false;
                            int debrisY = screenHeight - screenHeight / 4;

                            for (byte slot = 0; slot < enemyCount; slot++) {
                                if (debris[slot] == null) {
                                    // Debris uses explosionImages[type], so walker types must stay
                                    // within 0 to 3, the images loaded.
                                    debris[slot] = new TargetSprite(explosionImages[enemyType], enemyX, debrisY);
                                    break;
                                }
                            }
                        }
                    }
                }

                playerCar.paint(graphics);

                if (bombEffect != null) {
                    bombEffect.paint(graphics);
                    if (bombEffect.getFrame() == 2) {
                        bombEffect = null;
                    }
                }

                if (blast != null) {
                    blast.paint(graphics);
                    if (blast.getFrame() == 2) {
                        blast = null;
                    }
                }

                if (bossExplosion != null) {
                    bossExplosion.paint(graphics, bossX, bossY, 0);
                }

                for (int idx = 0; idx < 5; idx++) {
                    if (coinPickups[idx] != null) {
                        coinPickups[idx].paint(graphics);
                        if (coinPickups[idx].getX() < 0) {
                            coinPickups[idx] = null;
                        }
                    }
                }

                for (int idx = 0; idx < 20; idx++) {
                    if (enemyBullets[idx] != null) {
                        enemyBullets[idx].paint(graphics);
                        // On levels 4 and 9, while the tank is present, the bullets drop.
                        if ((level == 4 || level == 9)
                                && tank != null
                                && enemyBullets[idx].getY() < Player.getGroundY()) {
                            // Moves the bullet down 4 pixels a frame until its Y reaches the
                            // ground line.
                            enemyBullets[idx].setY(enemyBullets[idx].getY() + 4);
                        }
                        if (enemyBullets[idx].getX() > screenWidth + bulletImages[playerCar.getCurrentIndex()].getWidth()
                                || enemyBullets[idx].getX() < -bulletImages[playerCar.getCurrentIndex()].getWidth()
                                || enemyBullets[idx].getY() > ImageRotator.scale(screenHeight, 73)
                                || enemyBullets[idx].getY() < -bulletImages[playerCar.getCurrentIndex()].getHeight()) {
                            enemyBullets[idx] = null;
                        }
                    }
                }

                // Moving right while nothing blocks advances the level. scrollCounter counts these
                // paints; when it equals roadMap.getPosition() it restarts at 0 and levelStep
                // moves one column, whose cells in all 6 rows are then read and acted on.
                if (rightKeyHeld && !blockingEvent) {
                    if (idleCounter != 0) {
                        idleCounter = 0;
                    }

                    if (scrollCounter == roadMap.getPosition()) {
                        scrollCounter = 0;
                        levelStep++;
                        // Level cells: 1-8 walkers, 9-10 power-ups, 11 boss, 12-13 trucks, 14 bonus, 15 drum
                        for (int idx = 0; idx < mapRows; idx++) {
                            if (levelData[idx][levelStep] == 1) {
                                // Codes 1 to 4 spawn walker types 0 to 3 with lane 0, and codes 5
                                // to 8 spawn the same types with lane 1.
                                spawnEnemy(0, 0);
                            } else if (levelData[idx][levelStep] == 2) {
                                spawnEnemy(1, 0);
                            } else if (levelData[idx][levelStep] == 3) {
                                spawnEnemy(2, 0);
                            } else if (levelData[idx][levelStep] == 4) {
                                spawnEnemy(3, 0);
                            } else if (levelData[idx][levelStep] == 5) {
                                spawnEnemy(0, 1);
                            } else if (levelData[idx][levelStep] == 6) {
                                spawnEnemy(1, 1);
                            } else if (levelData[idx][levelStep] == 7) {
                                spawnEnemy(2, 1);
                            } else if (levelData[idx][levelStep] == 8) {
                                spawnEnemy(3, 1);
                            } else if (levelData[idx][levelStep] == 9) {
                                spawnPowerUp(0);
                            } else if (levelData[idx][levelStep] == 10) {
                                spawnPowerUp(1);
                            } else if (levelData[idx][levelStep] == 11) {
                                // Only one tank exists at a time; a code 11 read while one is
                                // alive is ignored. Image and type are level - 1 for levels 1 to 5
                                // and level - 6 for levels 6 to 10, so level 7 reuses tank slot 1.
                                // The tank starts at the right edge, three quarters of the way
                                // down.
                                if (tank == null) {
                                    tank = new Vehicle(
                                            screenWidth,
                                            screenHeight / 2 + screenHeight / 4,
                                            level <= 5 ? tankImages[level - 1] : tankImages[level - 6],
                                            level <= 5 ? level - 1 : level - 6
                                    );
                                }
                            } else if (levelData[idx][levelStep] == 12) {
                                // Like the tank, each truck kind and the bonus item exist once at
                                // most, so a code read while one is on screen adds nothing.
                                if (pickupTruck == null) {
                                    pickupTruck = new ScrollingLayer(
                                            screenWidth,
                                            screenHeight / 2 + screenHeight / 4,
                                            truckImages[1],
                                            truckImages[0]
                                    );
                                }
                            } else if (levelData[idx][levelStep] == 13) {
                                if (ambulanceTruck == null) {
                                    // Starts one truck width beyond the right edge, so it enters
                                    // from off screen.
                                    ambulanceTruck = new Pedestrian(
                                            screenWidth + truckImages[3].getWidth(),
                                            screenHeight / 2 + screenHeight / 4,
                                            truckImages[2],
                                            truckImages[3],
                                            ImageRotator.randomInt(0, 2)
                                    );
                                }
                            } else if (levelData[idx][levelStep] == 14) {
                                if (bonusItem == null) {
                                    bonusItem = new SlidingSprite(
                                            screenWidth,
                                            screenHeight / 2 + screenHeight / 4,
                                            bonusImage,
                                            ImageRotator.randomInt(0, 2)
                                    );
                                }
                            } else if (levelData[idx][levelStep] == 15) {
                                // Drums fill the first free of 5 slots; a sixth one is dropped.
                                for (int slot = 0; slot < 5; slot++) {
                                    if (drumSprites[slot] == null) {
                                        drumSprites[slot] = new DrumSprite(drumImage);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    scrollCounter++;
                } else {
                    idleCounter++;
                }

                // Moving left steps levelStep back on the same counter but spawns nothing.
                if (leftKeyHeld && !blockingEvent) {
                    if (idleCounter != 0) {
                        idleCounter = 0;
                    }

                    if (scrollCounter == roadMap.getPosition()) {
                        scrollCounter = 0;
                        levelStep--;
                    }

                    scrollCounter--;
                }

                // After 50 paints without moving right, the start prompt appears. It moves 4
                // pixels left, then back right, taking one step every 3 paints.
                if (idleCounter >= 50 && !blockingEvent) {
                    graphics.drawImage(startImage, startImageX, screenHeight / 2, 24);
                    shakeTick++;
                    if (shakeTick == 3) {
                        shakeTick = 0;
                        if (shakeDirection == 0) {
                            startImageX -= 4;
                            shakeDirection = 1;
                        } else {
                            startImageX += 4;
                            shakeDirection = 0;
                        }
                    }
                }

                // The bar is drawn in three layers: a white track the full width, a red fill
                // healthBarWidth wide from the same left edge, then the frame image centred on
                // top. For example, a full 200 pixels after one grenade and two bullets leaves 180
                // pixels of red.
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(
                        screenWidth / 2 - lifeBarImage.getWidth() / 2 + 2,
                        menuBar.getTopHeight() + 4,
                        lifeBarImage.getWidth(),
                        lifeBarImage.getHeight() - 5
                );
                graphics.setColor(0xFF3333);
                graphics.fillRect(
                        screenWidth / 2 - lifeBarImage.getWidth() / 2 + 2,
                        menuBar.getTopHeight() + 4,
                        healthBarWidth,
                        lifeBarImage.getHeight() - 5
                );
                graphics.drawImage(lifeBarImage, screenWidth / 2, menuBar.getTopHeight() + 2, 17);
                graphics.setColor(0);
                // Below 240 pixels wide the labels are shortened. Level is anchored top-left (20),
                // lives top-right (24) and score top-centre (17), all just under the bar.
                if (screenWidth < 240) {
                    graphics.drawString(
                            "L :" + level,
                            0,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            20
                    );
                    graphics.drawString(
                            "L :" + lives,
                            screenWidth,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            24
                    );
                    graphics.drawString(
                            "S :" + score,
                            screenWidth / 2,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            17
                    );
                } else {
                    graphics.drawString(
                            "Level :" + level,
                            0,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            20
                    );
                    graphics.drawString(
                            "Life :" + lives,
                            screenWidth,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            24
                    );
                    graphics.drawString(
                            "Score :" + score,
                            screenWidth / 2,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            17
                    );
                }

                // Anchor 36 is bottom-left for the pause button and 40 is bottom-right for the
                // back image; pointerPressed tests these same corners.
                graphics.drawImage(pauseButtonImage, 0, screenHeight, 36);
                if (!CityFighterMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backImage, screenWidth, screenHeight, 40);
                }

                // Anchors 6 and 10 pin the left and right arrows to the screen edges at
                // mid-height. The up arrow hangs under the bar and the down arrow sits above the
                // lower band.
                if (hintTimer < 200) {
                    hintTimer++;
                    graphics.drawImage(leftImage, 0, screenHeight / 2, 6);
                    graphics.drawImage(rightImage, screenWidth, screenHeight / 2, 10);
                    graphics.drawImage(
                            upImage,
                            screenWidth / 2,
                            menuBar.getTopHeight() + lifeBarImage.getHeight(),
                            17
                    );
                    graphics.drawImage(
                            downImage,
                            screenWidth / 2,
                            screenHeight - ImageRotator.scale(screenHeight, 17),
                            33
                    );
                }

                // The two on-screen buttons are drawn only while MainCanvas.adShown is true; the
                // hit test in pointerPressed does not check this flag.
                if (MainCanvas.adShown) {
                    drawTouchButtons(graphics);
                }

                frameCounter++;
                if (frameCounter > 5) {
                    frameCounter = 0;
                }

                // Held fire shoots on one paint in six from the gun. The shot starts 21 percent of
                // the screen height above Player.getGroundY() when standing and 15 percent when
                // sitting.
                if (fireHeld && frameCounter == 5) {
                    if (!playerCar.sitting) {
                        fireBullet(
                                Player.getGunX() - playerCar.getGunWidth() / 2 - playerCar.getGunWidth() / 6,
                                Player.getGroundY() - screenHeight * 21 / 100
                        );
                    } else {
                        fireBullet(
                                Player.getGunX() - playerCar.getGunWidth() / 2 - playerCar.getGunWidth() / 6,
                                Player.getGroundY() - screenHeight * 15 / 100
                        );
                    }
                }
            } else if (state == stateLevelUp) {
                // Result screens draw the background and a picture, both centred (anchor 3), with
                // the action button bottom-left. The soft-key handling in keyPressed decides what
                // that button does.
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(nextLevelImage, 0, screenHeight, 36);
                if (!CityFighterMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backImage, screenWidth, screenHeight, 40);
                }
            } else if (state == stateGameOver) {
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(tryAgainImage, 0, screenHeight, 36);
                if (!CityFighterMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backImage, screenWidth, screenHeight, 40);
                }
            } else if (state == stateGameComplete) {
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2, 3);
                if (!CityFighterMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backImage, screenWidth, screenHeight, 40);
                }
            } else if (state == statePause) {
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);

                // The clip is restored to the full screen after the help text, so a clip left by
                // scrollText.paint cannot cut off the OK button or the overlay.
                graphics.setColor(0xFFFFFF);
                scrollText.paint(graphics);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(okImage, 0, screenHeight, 36);
            } else if (state == stateConfirm) {
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(pauseImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(resumeImage, 0, screenHeight, 36);
            } else if (state == stateLifeLost) {
                graphics.drawImage(screenBackground, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(lifeLostImage, screenWidth / 2, screenHeight / 2, 3);
                // Shows the life-lost picture for 15 paints, then returns to play on the same
                // level with its sprites left as they were.
                stateCounter++;
                if (stateCounter >= 15) {
                    stateCounter = 0;
                    state = 0;
                }
            } else if (state == stateLevelSelect) {
                levelSelect.draw(graphics);
                if (!CityFighterMidlet.isNokiaAsha501()) {
                    graphics.drawImage(backImage, screenWidth, screenHeight, 40);
                }
            } else if (state == stateTransition) {
                // The overlay's transition is painted every frame until paintTransition returns
                // false. onAdCallback then applies nextState.
                menuBar.setTransitionMode(true);
                boolean animating = menuBar.paintTransition(graphics);
                if (!animating) {
                    onAdCallback(AdOverlay.resultCode);
                }
            }

            // Every state except the transition ends with the overlay painted at the origin, with
            // transition mode switched back off.
            if (state != stateTransition) {
                menuBar.setTransitionMode(false);
                menuBar.paint(graphics, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buttons start scale(screenWidth, 15) from the left and scale(screenHeight, 20) above the
     * bottom, with the second moved right by half the screen. pointerPressed repeats this layout
     * for its hit test, so both must change together.
     */
    private void drawTouchButtons(Graphics g) {
        int startX = ImageRotator.scale(screenWidth, 15);
        int startY = screenHeight - ImageRotator.scale(screenHeight, 20);

        for (int i = 0; i < 2; i++) {
            g.drawImage(touchButtons[i], startX, startY, 0);
            startX += screenWidth / 2;
        }
    }

    /**
     * Acts only once the bar is at 0 or below. With lives at 0 it heads for game over and restores
     * 3 lives for the next try; otherwise it spends a life and shows the life-lost screen. Either
     * way the bar refills, so starting from 3 lives the fourth empty bar ends the game.
     */
    public final void onPlayerHit() {
        if (healthBarWidth <= 0) {
            if (lives == 0) {
                state = stateTransition;
                nextState = stateGameOver;
                lives = 3;
            } else {
                lives--;
                state = stateTransition;
                nextState = stateLifeLost;
            }
            healthBarWidth = lifeBarImage.getWidth();
        }
    }

    /**
     * Only one hit effect plays at a time; a hit while one is showing adds none. paint frees it
     * when it reaches frame 2.
     */
    private void spawnBomb(int x, int y) {
        if (bombEffect == null) {
            bombEffect = new SpriteAnimation(x, y, dishImage);
        }

    }

    /**
     * Index 0 is the large blast and 1 the small one. As with spawnBomb, a blast requested while
     * another is showing is skipped.
     */
    private void spawnBlast(int x, int y, int index) {
        if (blast == null) {
            blast = new DelayedSpriteAnimation(x, y, blastImages[index]);
        }
    }

    /**
     * A single power-up at most, entering at the right edge three quarters of the way down. Its
     * type picks the image and what collectPowerUp grants.
     */
    private void spawnPowerUp(int type) {
        if (powerUp == null) {
            powerUp = new BobbingSprite(screenWidth, screenHeight - screenHeight / 4, itemImages[type], type);
        }
    }

    /**
     * Fills the first free walker slot and gives it 10, 20, 30 or 40 health for types 0 to 3, so a
     * type 3 walker takes 8 bullets. When all enemyCount slots are taken, the spawn is dropped.
     */
    private void spawnEnemy(int type, int lane) {
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i] == null) {
                enemies[i] = new Bus(screenWidth, screenWidth, screenHeight / 2 + screenHeight / 4, enemyWalkImages[type], type, lane);
                if (type == 0) {
                    enemyHealth[i] = 10;
                } else if (type == 1) {
                    enemyHealth[i] = 20;
                } else if (type == 2) {
                    enemyHealth[i] = 30;
                } else if (type == 3) {
                    enemyHealth[i] = 40;
                }
                break;
            }
        }
    }

    /**
     * The gun angle in degrees is split into parts of bulletSpeed, each truncated. At 30 degrees y
     * = (int)(6 * 0.5) = 3 and x = (int)(6 * 0.866) = 5, which becomes -5 when facing left; the
     * left case also passes direction 2 instead of 0. With no free slot among the 20, nothing
     * fires.
     */
    private void fireBullet(int x, int y) {
        for (int i = 0; i < 20; i++) {
            if (playerBullets[i] == null) {
                bulletVelY = (int) (bulletSpeed * Math.sin(Math.toRadians(playerCar.getGunAngle())));

                if (playerCar.facingLeft) {
                    bulletVelX = (int) (-bulletSpeed * Math.cos(Math.toRadians(playerCar.getGunAngle())));
                    playerBullets[i] = new Missile(x, y, playerCar.getGunAngle(), bulletImages[playerCar.getCurrentIndex()], 2, bulletVelX, bulletVelY, playerBulletFrames[playerCar.getCurrentIndex()]);
                    return;
                }

                bulletVelX = (int) (bulletSpeed * Math.cos(Math.toRadians(playerCar.getGunAngle())));
                playerBullets[i] = new Missile(x, y, playerCar.getGunAngle(), bulletImages[playerCar.getCurrentIndex()], 0, bulletVelX, bulletVelY, playerBulletFrames[playerCar.getCurrentIndex()]);
                return;
            }
        }
    }

    /**
     * Direction 2 is used when the shooter is right of the player and 0 otherwise. Type 0 measures
     * from enemies[index], types 1 and 2 from the tank and type 3 from the firing truck, so the
     * caller must pass a type whose shooter exists. Type 3 reuses the type 1 images. A full pool
     * drops the shot.
     */
    private void fireEnemyBullet(int x, int y, int index, int type) {
        for (int i = 0; i < 20; i++) {
            if (enemyBullets[i] == null) {
                if (type == 0) {
                    if (enemies[index].getX() > playerCar.playerX) {
                        enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type], enemyBulletAltImages[type], 2, type);
                        return;
                    }

                    enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type], enemyBulletAltImages[type], 0, type);
                    return;
                }

                if (type == 1 || type == 2) {
                    if (tank.getCenterX() > playerCar.playerX) {
                        enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type], enemyBulletAltImages[type], 2, type);
                        return;
                    }

                    enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type], enemyBulletAltImages[type], 0, type);
                    return;
                }

                if (type == 3) {
                    if (ambulanceTruck.getX() > playerCar.playerX) {
                        enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type - 2], enemyBulletAltImages[type - 2], 2, type);
                        return;
                    }

                    enemyBullets[i] = new WalkingSprite(x, y, enemyBulletImages[type - 2], enemyBulletAltImages[type - 2], 0, type);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Adds one flying enemy with a randomly chosen picture to the first free of 5 slots; if none
     * is free, nothing is added.
     */
    public final void spawnFlyingEnemy() {
        for (int i = 0; i < 5; i++) {
            if (flyingEnemies[i] == null) {
                flyingEnemies[i] = new Cloud(enemyImages[ImageRotator.randomInt(0, 4)]);
                break;
            }
        }
    }

    public final void checkCollisions() {
        // Sprites are tested by their rectangles here and in collectCoins and collectPowerUp:
        // MicroEmulator's pixel-level collidesWith reads outside the image for a strip's frames
        // after the first and for mirrored sprites, and throws.

        byte idx;
        // Each walker takes at most one bullet per call. A hit removes the bullet, costs 5 health
        // and places a hit effect at the walker's x when it is left of the player, or a third of
        // the effect's width further left otherwise.
        for (idx = 0; idx < enemyCount; idx++) {
            for (byte bulletIdx = 0; bulletIdx < 20; bulletIdx++) {
                if (enemies[idx] != null
                        && playerBullets[bulletIdx] != null
                        && playerBullets[bulletIdx].getSprite().collidesWith(enemies[idx].getSprite(), false)) {
                    enemyHealth[idx] -= 5;
                    playerBullets[bulletIdx] = null;
                    if (enemies[idx].getX() < Player.getPlayerX()) {
                        spawnBomb(enemies[idx].getX(), Bus.groundY);
                    } else {
                        spawnBomb(enemies[idx].getX() - dishImage.getWidth() / 3, Bus.groundY);
                    }
                    break;
                }
            }
        }

        // The break after a tank hit, a player hit or a grenade hit leaves the whole loop, so at
        // most one of these is handled per call and the rest wait for the next call. Truck hits do
        // not break.
        for (idx = 0; idx < 20; idx++) {
            if (tank != null
                    && playerBullets[idx] != null
                    && playerBullets[idx].getSprite().collidesWith(tank.getSprite(), false)) {
                bossHealth -= 5;
                playerBullets[idx] = null;
                // On the boss's death, a large blast and an Explosion of the tank's image are
                // started at its last centre, and the position is kept in bossX and bossY so paint
                // can keep drawing there after tank is nulled. Clearing blockingEvent lets the map
                // scroll again.
                if (bossHealth <= 0) {
                    spawnBlast(tank.getCenterX(), tank.getY(), 0);
                    bossX = tank.getCenterX();
                    bossY = tank.getY();
                    if (bossExplosion == null) {
                        if (level <= 5) {
                            bossExplosion = new Explosion(tankImages[level - 1], 7, 6, 6);
                        } else {
                            bossExplosion = new Explosion(tankImages[level - 6], 7, 6, 6);
                        }
                        bossExplosion.start(2000L);
                    }
                    tank = null;
                    blockingEvent = false;
                }
                break;
            }
            if (playerCar != null
                    && enemyBullets[idx] != null
                    && enemyBullets[idx].getSprite().collidesWith(playerCar.getSprite(), false)) {
                // Bullet damage only lowers the bar; onPlayerHit decides whether a life is lost.
                healthBarWidth -= 5;
                enemyBullets[idx] = null;
                break;
            }

            if (playerCar != null
                    && fireballs[idx] != null
                    && fireballs[idx].getSprite().collidesWith(playerCar.getSprite(), false)) {
                healthBarWidth -= 10;
                spawnBlast(fireballs[idx].getX(), fireballs[idx].getY(), 1);
                fireballs[idx] = null;
                break;
            }

            // A truck counts as hit only once its left edge is more than a quarter of its width
            // inside the right edge, and only once per truck. The hit swaps its image and plays a
            // large blast.
            if (pickupTruck != null
                    && playerBullets[idx] != null
                    && !pickupTaken
                    && pickupTruck.getStartX() < screenWidth - pickupTruck.getSprite().getWidth() / 4
                    && playerBullets[idx].getSprite().collidesWith(pickupTruck.getSprite(), false)) {
                playerBullets[idx] = null;
                spawnBlast(pickupTruck.getStartX(), pickupTruck.getY(), 0);
                pickupTruck.setImage(truckImages[1]);
                pickupTaken = true;
            }
        }
        // Drums are tested against every bullet, and only while on screen. A hit removes the drum
        // and the bullet and plays a large blast.
        for (byte drumIdx = 0; drumIdx < 5; drumIdx++) {
            for (byte bulletIdx = 0; bulletIdx < 20; bulletIdx++) {
                if (drumSprites[drumIdx] != null
                        && playerBullets[bulletIdx] != null
                        && playerBullets[bulletIdx].getSprite().collidesWith(drumSprites[drumIdx].getSprite(), false)
                        && drumSprites[drumIdx].getX() < screenWidth) {
                    playerBullets[bulletIdx] = null;
                    spawnBlast(drumSprites[drumIdx].getX(), drumSprites[drumIdx].getY(), 0);
                    drumSprites[drumIdx] = null;
                }
            }
        }

        for (idx = 0; idx < 20; idx++) {
            // The firing truck follows the same rules as pickupTruck, but its second image changes
            // to the damaged truck, and secondPickupTaken also stops its fire in paint.
            if (ambulanceTruck != null
                    && playerBullets[idx] != null
                    && !secondPickupTaken
                    && ambulanceTruck.getX() < screenWidth - ambulanceTruck.getSprite().getWidth() / 4
                    && playerBullets[idx].getSprite().collidesWith(ambulanceTruck.getSprite(), false)) {
                playerBullets[idx] = null;
                spawnBlast(ambulanceTruck.getX(), ambulanceTruck.getY(), 0);
                ambulanceTruck.setImage2(truckImages[4]);
                secondPickupTaken = true;
            }
        }
    }

    /**
     * Each coin touched adds 100 points and frees its slot. Coins not collected are freed by paint
     * once they go past the left edge.
     */
    public final void collectCoins() {
        for (byte index = 0; index < 5; index++) {
            if (coinPickups[index] != null
                    && playerCar.getSprite().collidesWith(coinPickups[index].getSprite(), false)) {
                score += 100;
                coinPickups[index] = null;
            }
        }
    }

    public final void checkLevelEnd() {
        // Fires every tick while the boss is dead and its explosion is still running, so the
        // transition is set once the boss falls rather than after the explosion ends.
        // bossExplosion is non-null here because it is created in the same step that drops
        // bossHealth to zero or below.
        if (bossHealth <= 0 && !bossExplosion.finished) {
            // Below level 10 the next screen is level up; at level 10 it is game complete, so
            // keyPressed never loads an eleventh level file.
            state = stateTransition;
            if (level < 10) {
                nextState = stateLevelUp;
            } else {
                nextState = stateGameComplete;
            }
        }

    }

    /**
     * Type 0 adds 50 health, capped at full. With a 200-pixel bar, 100 becomes 150, while 180 gets
     * only the 20 missing. Type 1 adds a life, and type 2 is removed with no effect.
     */
    public final void collectPowerUp() {
        if (powerUp != null
                && playerCar != null
                && playerCar.getSprite().collidesWith(powerUp.getSprite(), false)) {
            if (powerUp.getType() == 0) {
                if (healthBarWidth < lifeBarImage.getWidth() - 50) {
                    healthBarWidth += 50;
                } else {
                    healthBarWidth += lifeBarImage.getWidth() - healthBarWidth;
                }
                powerUp = null;
            } else if (powerUp.getType() == 1) {
                ++lives;
                powerUp = null;
            } else if (powerUp.getType() == 2) {
                powerUp = null;
            }

        }
    }

    public final void onAdCallback(int newState) {
        // When the main canvas owns the callback, the result goes to it and nextState is left
        // untouched.
        if (CityFighterMidlet.callBackJuggar == 1) {
            CityFighterMidlet.midlet.mainCanvas.onAdCallback(newState);
            return;
        }
        // -11 is set only by the -7 key. It restores a new game at level 1 with no score and full
        // lives, clears every pool, and hands the display back through callMainCanvas.
        if (nextState == -11) {
            state = 0;
            level = 1;
            lives = 3;
            score = 0;
            levelStep = 0;
            scrollCounter = 0;
            idleCounter = 0;
            stateCounter = 0;
            bossHealth = 100;
            // Clears held movement and fire so no key state carries into the next game.
            keyReleased(0);
            stopSpawning = false;
            blockingEvent = false;
            healthBarWidth = lifeBarImage.getWidth();

            for (byte i = 0; i < enemyCount; i++) {
                enemies[i] = null;
                debris[i] = null;
            }

            for (byte i = 0; i < 5; i++) {
                coinPickups[i] = null;
                flyingEnemies[i] = null;
            }

            for (byte i = 0; i < 20; i++) {
                playerBullets[i] = null;
                enemyBullets[i] = null;
                fireballs[i] = null;
            }

            tank = null;
            pickupTruck = null;
            ambulanceTruck = null;
            powerUp = null;
            bombEffect = null;
            bossExplosion = null;
            CityFighterMidlet.midlet.callMainCanvas();
        } else {
            // The narrowing cast is exact, because every state code fits in a byte.
            state = (byte) nextState;
        }

        // -1 marks that no transition is pending.
        nextState = -1;
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Codes handled: -7 quits, -6 works the bottom-left button by state, -5 fires, -4 and -3 move
     * right and left, -2 and -1 scroll the help text and hide or show the top bar, and KEY_POUND
     * changes weapon. Touches reach here with the same codes.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // From the picker, play, level up, game over or game complete, quitting runs the
            // transition with -11, so onAdCallback performs the full reset.
            case -7:
                if (state == stateLevelSelect || state == 0 || state == stateLevelUp || state == stateGameOver || state == stateGameComplete) {
                    state = stateTransition;
                    nextState = -11;
                }
                break;

            case -6:
                if (state != stateGameOver && state != statePause) {
                    // Confirming "next level" loads the next stage, up to level 10, and records
                    // it as unlocked.
                    if (state == stateLevelUp) {
                        // resetLevel runs before state is set because startLevel inside it leaves
                        // state at statePause. The assignment to 0 that follows then skips the
                        // help screen.
                        level++;
                        resetLevel();
                        if (level <= 10) {
                            int unlockedLevel = LevelSelect.getUnlockedLevel();
                            if (level > unlockedLevel) {
                                levelSelect.saveUnlockedLevel(level);
                            }
                            state = 0;
                            break;
                        }
                        state = stateGameComplete;
                        break;
                    }

                    // In play, this button opens the pause picture, stateConfirm.
                    if (state == 0) {
                        state = stateConfirm;
                        break;
                    }

                    // Resuming also sets lastPointerState, so the release of the resume touch does
                    // not clear input.
                    if (state == stateConfirm) {
                        lastPointerState = statePause;
                        state = 0;
                    }
                    break;
                }

                // Game over retries the same level from scratch; score and lives are kept. For the
                // help screen the code only returns to play.
                if (state == stateGameOver) {
                    resetLevel();
                }

                state = 0;
                lastPointerState = statePause;
                break;

            case -5:
                // Only sets the flag; paint fires while it stays true, until any key is released.
                fireHeld = true;
                break;

            case -4:
                if (state == 0) {
                    rightKeyHeld = true;
                }

                menuBar.setTopBarShown(false, false);
                break;

            case -3:
                if (state == 0) {
                    leftKeyHeld = true;
                }

                menuBar.setTopBarShown(false, false);
                break;

            case -2:
                if (state == statePause) {
                    scrollText.scrollDown();
                }

                menuBar.setTopBarShown(false, false);
                break;

            case -1:
                if (state == statePause) {
                    scrollText.scrollUp();
                }

                if (!MainCanvas.adShown) {
                    menuBar.setTopBarShown(true, false);
                }
                break;

            // Cycles the weapon during play: 0 becomes 1, 1 becomes 2, and 2 wraps back to 0.
            case KEY_POUND:
                if (state == 0) {
                    if (weaponIndex < 2) {
                        playerCar.setCurrentIndex(++weaponIndex);
                    } else {
                        weaponIndex = 0;
                        playerCar.setCurrentIndex(weaponIndex);
                    }
                }
                break;
        }

        // The picker gets every key while it is shown; in play, the scroller and player also see
        // the code after the switch above.
        if (state == stateLevelSelect) {
            levelSelect.handleKey(keyCode);
        } else if (state == 0) {
            scroller.setState(keyCode);
            playerCar.handleKey(keyCode);
        }

        // Every key also reaches the overlay and then updateScroll, which repaints.
        menuBar.keyPressed(keyCode);
        updateScroll();
    }

    /**
     * Ignores keyCode: any release clears movement and fire, so releasing one of two held keys
     * stops both.
     */
    protected final void keyReleased(int keyCode) {
        scroller.reset();
        rightKeyHeld = false;
        leftKeyHeld = false;
        fireHeld = false;
        playerCar.reset();
    }

    /**
     * Clears per-level counters and the object pools, then reloads the current level's file and
     * restarts it through startLevel, which leaves state at statePause. Score and lives are kept.
     */
    private void resetLevel() {
        levelStep = 0;
        scrollCounter = 0;
        idleCounter = 0;
        stateCounter = 0;
        bossHealth = 100;
        keyReleased(0);
        stopSpawning = false;
        blockingEvent = false;
        healthBarWidth = lifeBarImage.getWidth();

        for (byte i = 0; i < enemyCount; i++) {
            enemies[i] = null;
            debris[i] = null;
        }

        for (byte i = 0; i < 5; i++) {
            coinPickups[i] = null;
            flyingEnemies[i] = null;
        }

        for (byte i = 0; i < 20; i++) {
            playerBullets[i] = null;
            enemyBullets[i] = null;
            fireballs[i] = null;
        }

        tank = null;
        pickupTruck = null;
        ambulanceTruck = null;
        powerUp = null;
        bombEffect = null;
        bossExplosion = null;
        // Reads levelPaths[level - 1], so level must be from 1 to 10 here.
        levelData = levelLoader.load(levelPaths[level - 1], mapWidth, mapRows);
        startLevel(level - 1, levelData);
    }

    /**
     * Called on each key press. When the scroller reports state 1 and nothing blocks or stops
     * spawning, world objects move 4 pixels left, except flying enemies, which move 2. It always
     * ends with a repaint.
     */
    final void updateScroll() {
        if (state == 0) {
            scroller.scroll();
            if (!stopSpawning && !blockingEvent && scroller.getState() == 1) {
                if (powerUp != null) {
                    powerUp.setX(powerUp.getX() - 4);
                }

                for (byte i = 0; i < enemyCount; i++) {
                    if (debris[i] != null) {
                        debris[i].setX(debris[i].getX() - 4);
                    }
                }

                for (byte i = 0; i < 5; i++) {
                    if (coinPickups[i] != null) {
                        coinPickups[i].setX(coinPickups[i].getX() - 4);
                    }

                    if (flyingEnemies[i] != null) {
                        flyingEnemies[i].setX(flyingEnemies[i].getX() - 2);
                    }

                    if (drumSprites[i] != null) {
                        drumSprites[i].setX(drumSprites[i].getX() - 4);
                    }
                }

                if (pickupTruck != null) {
                    pickupTruck.setStartX(pickupTruck.getStartX() - 4);
                }

                if (ambulanceTruck != null) {
                    ambulanceTruck.setX(ambulanceTruck.getX() - 4);
                }
            }
        }

        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        // A release during play clears held input, unless the touch that just returned to play
        // from a soft-key screen is being lifted.
        if (state == 0 && lastPointerState != statePause) {
            keyReleased(-3);
            scroller.reset();
            playerCar.reset();
        }

        lastPointerState = 0;
    }

    /**
     * On the help screen, every fourth drag event scrolls one step: up when the finger is above
     * the press point, down otherwise.
     */
    protected final void pointerDragged(int x, int y) {
        if (state == statePause) {
            dragCount++;
            if (dragCount % 4 == 0) {
                if (pointerY > y) {
                    keyPressed(-1);
                } else {
                    keyPressed(-2);
                }
            }
        }

    }

    /**
     * Checks run in order: the two fire and weapon buttons, then the left, right, top and lower
     * bands during play, then the level picker's back corner. After that come the bottom corners,
     * which apply in any state unless an earlier check returned.
     */
    protected final void pointerPressed(int x, int y) {
        pointerY = y;
        dragCount = 0;
        if (state == 0) {
            int startX = ImageRotator.scale(screenWidth, 15);
            int startY = screenHeight - ImageRotator.scale(screenHeight, 20);

            // Starts from selectedButton and takes the index of the first button whose box
            // contains the touch.
            int touchedButton = selectedButton;
            for (int buttonIndex = 0; buttonIndex < 2; buttonIndex++) {
                // The hit boxes match drawTouchButtons, with a margin of 2% of the height and 4%
                // of the width. Button 0 fires and button 1 changes weapon.
                if (y > startY - ImageRotator.scale(screenHeight, 2)
                        && y < startY + touchButtons[buttonIndex].getHeight() + ImageRotator.scale(screenHeight, 2)
                        && x > startX - ImageRotator.scale(screenWidth, 4)
                        && x < startX + touchButtons[buttonIndex].getWidth() + ImageRotator.scale(screenWidth, 4)) {
                    touchedButton = buttonIndex;
                    break;
                }

                startX += screenWidth / 2;
            }

            if (touchedButton == 0) {
                instance.keyPressed(-5);
                return;
            }

            if (touchedButton == 1) {
                instance.keyPressed(KEY_POUND);
                return;
            }

            // The left and right thirds, within two arrow heights of mid-screen, move left or
            // right. The band from the overlay's top height to a third of the screen maps to -1,
            // and the band from scale(screenHeight, 68) to scale(screenHeight, 19) above the
            // bottom maps to -2.
            if (x > 0 && x < screenWidth / 3
                    && y > screenHeight / 2 - 2 * leftImage.getHeight()
                    && y < screenHeight / 2 + 2 * leftImage.getHeight()) {
                keyPressed(-3);
                scroller.setState(-3);
            } else if (x > screenWidth - screenWidth / 3
                    && x < screenWidth
                    && y > screenHeight / 2 - 2 * rightImage.getHeight()
                    && y < screenHeight / 2 + 2 * rightImage.getHeight()) {
                keyPressed(-4);
                scroller.setState(-4);
            } else if (x > 0 && x < screenWidth
                    && y > menuBar.getTopHeight()
                    && y < screenHeight / 3) {
                keyPressed(-1);
            } else if (x > 0 && x < screenWidth
                    && y > ImageRotator.scale(screenHeight, 68)
                    && y < screenHeight - ImageRotator.scale(screenHeight, 19)) {
                keyPressed(-2);
            }
        } else if (state == stateLevelSelect) {
            // On the picker, the bottom-right corner quits before the picker sees the touch; every
            // other touch goes to levelSelect.handlePointer.
            if (x > screenWidth - backImage.getWidth()
                    && y > screenHeight - backImage.getHeight()
                    && !CityFighterMidlet.isNokiaAsha501()) {
                System.out.println(" Touch On Back Button ");
                keyPressed(-7);
                repaint();
                return;
            }

            levelSelect.handlePointer(x, y);
        }

        // The bottom-left corner sends -6, so it pauses, resumes, advances or retries depending on
        // state.
        if (x < backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
            System.out.println(" Touch On Back Button ");
            keyPressed(-6);
            repaint();
            return;
        }

        // The bottom-right corner quits except on the device that uses the BACK command; touches
        // outside both corners go to the overlay.
        if (x > screenWidth - backImage.getWidth()
                && y > screenHeight - backImage.getHeight()
                && !CityFighterMidlet.isNokiaAsha501()) {
            System.out.println(" Touch On Back Button ");
            keyPressed(-7);
            repaint();
        } else {
            menuBar.pointerPressed(x, y);
        }
    }

    /**
     * Builds a new RoadMap for the given grid and makes levelIndex + 1 the current level. For
     * example, resetLevel on level 3 passes index 2 and the third file's grid, so level stays 3.
     * The state is left on the help screen.
     */
    public final void startLevel(int levelIndex, int[][] levelData) {
        this.levelData = levelData;
        roadMap = new RoadMap(getWidth(), getHeight(), mapWidth, mapRows, 6, this, blankImage, 16);
        roadMap.setDefaultTile(RoadMap.defaultTile);
        roadMap.setScrolling(true);
        roadMap.setLevel(levelData);
        level = (byte) (levelIndex + 1);
        state = statePause;
    }

    /**
     * The BACK command quits only while this screen is the one painting, that is while
     * callBackJuggar is 2.
     */
    public final void commandAction(Command cmd, Displayable display) {
        if (cmd == backCommand && CityFighterMidlet.callBackJuggar == 2) {
            keyPressed(-7);
        }

    }
}
