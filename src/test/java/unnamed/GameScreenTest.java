/*
 * Plays the game through Phone and checks its behaviour by reading GameScreen's private fields by
 * reflection. Each test starts the MIDlet again and loads a level grid of six rows by 200 columns
 * that the test builds, with a code at chosen columns. Player input goes through key codes and
 * screen taps, and timing-dependent effects are awaited with Phone.waitFor instead of fixed
 * sleeps. Numeric game states are compared as plain numbers: play starts from 0, and the
 * transitions to other states are asserted as they happen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.Phone;

public class GameScreenTest {

    /**
     * Set by openGame. width and height are the game canvas size, from which the touch points are
     * computed.
     */
    private GameScreen game;
    private int width;
    private int height;

    /** Opens the game from the main menu's Play item, on its level select. */
    private void openGame() throws Exception {
        final CityFighterMidlet midlet = Phone.start();
        Phone.key(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == midlet.gameCanvas && midlet.gameCanvas.isShown();
            }
        });
        game = midlet.gameCanvas;
        width = game.getWidth();
        height = game.getHeight();
    }

    /** Starts the level with one code at each given column (code, column pairs), then plays. */
    private void play(int levelIndex, int[] cells) throws Exception {
        openGame();
        // Pair k of cells puts its code at row k mod 6 and its column, so the seventh pair wraps
        // back to row 0. For example, {9, 2, 10, 12} puts 9 at row 0, column 2 and 10 at row 1,
        // column 12. A column of 200 or more throws ArrayIndexOutOfBoundsException.
        int[][] level = new int[6][200];
        for (int i = 0; i < cells.length; i += 2) {
            level[i / 2 % 6][cells[i + 1]] = cells[i];
        }
        game.startLevel(levelIndex, level);
        // Loading the level shows its help screen, and this key leaves it for play, state 0.
        Phone.key(-6);
        assertEquals(0, game.state);
    }

    /**
     * Waits until the named field is non-null when present is true, or null when it is false.
     */
    private void waitFor(final String field, final boolean present) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return (Phone.get(game, field) != null) == present;
            }
        });
    }

    private void waitForInt(final String field, final int value) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(game, field) == value;
            }
        });
    }

    private void waitForState(final int state) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return game.state == state;
            }
        });
    }

    /**
     * Keeps the key down until the first enemy slot is filled, then lets go, so the player stops
     * where the walker appears.
     */
    private void walkToTheFirstWalker() throws Exception {
        Phone.press(-4);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return ((Object[]) Phone.get(game, "enemies"))[0] != null;
            }
        });
        Phone.release(-4);
    }

    /**
     * The life bar image's width is the value healthBarWidth holds when the bar is full, as the
     * refill check after a lost life confirms.
     */
    private int fullBar() throws Exception {
        return ((Image) Phone.get(game, "lifeBarImage")).getWidth();
    }

    private Object player() throws Exception {
        return Phone.get(game, "playerCar");
    }

    @Test
    public void keysWalkAimJumpSitFireAndChangeWeapon() throws Exception {
        play(0, new int[] {1, 3});
        walkToTheFirstWalker();
        // The walker is at column 3, and levelStep is 3 when it appears, so the level spawns a
        // code once scrolling reaches its column.
        assertEquals(3, Phone.getInt(game, "levelStep"));
        assertTrue(Phone.getInt(Phone.get(game, "scroller"), "roadX") < 0);

        // Holding this key lowers gunAngle below 170. A second press while it is still held makes
        // the player jump.
        Phone.press(-1);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(player(), "gunAngle") < 170;
            }
        });
        Phone.press(-1);
        assertTrue((Boolean) Phone.get(player(), "jumping"));
        Phone.release(-1);
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return ((Object[]) Phone.get(game, "playerBullets"))[0] != null;
            }
        });
        Object bullet = ((Object[]) Phone.get(game, "playerBullets"))[0];
        Phone.release(-5);
        // The gun points up and forward, so the shot climbs to the right.
        assertTrue(Phone.getInt(bullet, "dy") > 0 && Phone.getInt(bullet, "dx") < 0);

        // This key raises gunAngle while held, and a second press makes the player sit.
        Phone.press(-2);
        final int angle = Phone.getInt(player(), "gunAngle");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(player(), "gunAngle") > angle;
            }
        });
        Phone.press(-2);
        assertTrue((Boolean) Phone.get(player(), "sitting"));
        // Tilting on while sitting keeps the sit gun image.
        final int sitAngle = Phone.getInt(player(), "gunAngle");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(player(), "gunAngle") > sitAngle;
            }
        });
        int gun = Phone.getInt(player(), "currentIndex");
        assertEquals(((Image[]) Phone.get(player(), "sitImages"))[gun].getHeight(), ((Sprite[]) Phone.get(player(), "gunSprites"))[gun].getHeight());
        // Walking while sitting runs the sit animation, whatever count walking left.
        Phone.press(-4);
        Phone.set(player(), "frameTick", 3);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(player(), "frameTick") < 2;
            }
        });
        Phone.release(-4);
        Phone.release(-2);

        // Holding the left-direction key faces left, and one press of the right-direction key
        // faces right again.
        Phone.press(-3);
        assertTrue(Player.facingLeft);
        Phone.release(-3);
        Phone.key(-4);
        assertFalse(Player.facingLeft);

        // Three presses of key 35 give currentIndex 1, 2 and then 0, so there are three weapons,
        // cycled in order from index 0.
        int[] weapons = new int[3];
        for (int i = 0; i < 3; i++) {
            Phone.key(35);
            weapons[i] = Phone.getInt(player(), "currentIndex");
        }
        assertEquals("[1, 2, 0]", java.util.Arrays.toString(weapons));
    }

    @Test
    public void touchZonesActAsKeys() throws Exception {
        play(0, new int[] {});
        // The left and right screen edges turn the player. A tap followed by a held touch at the
        // top sixth acts as the double press for a jump, and at 72% of the height as the one for
        // sitting.
        Phone.tap(5, height / 2);
        assertTrue(Player.facingLeft);
        Phone.tap(width - 5, height / 2);
        assertFalse(Player.facingLeft);
        Phone.tap(width / 2, height / 6);
        Phone.touch(width / 2, height / 6);
        assertTrue((Boolean) Phone.get(player(), "jumping"));
        Phone.tap(width / 2, height * 72 / 100);
        Phone.touch(width / 2, height * 72 / 100);
        assertTrue((Boolean) Phone.get(player(), "sitting"));
        // The bottom-left corner switches between states 0 and 5, and the bottom-right corner
        // returns to the main menu.
        Phone.tap(1, height - 1);
        assertEquals(5, game.state);
        Phone.tap(1, height - 1);
        assertEquals(0, game.state);
        Phone.tap(width - 1, height - 1);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == CityFighterMidlet.midlet.mainCanvas;
            }
        });
    }

    @Test
    public void killingAWalkerScoresAndDropsACoin() throws Exception {
        // A walker is placed at column 2. blockingEvent is set while it fights and cleared when it
        // dies.
        play(0, new int[] {1, 2});
        walkToTheFirstWalker();
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return GameScreen.blockingEvent;
            }
        });
        // The walker comes up and shoots: its bullets shorten the health bar.
        final int full = fullBar();
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(game, "healthBarWidth") < full;
            }
        });
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return ((Object[]) Phone.get(game, "enemies"))[0] == null;
            }
        });
        Phone.release(-5);
        // The kill scores 30. Collecting the coin adds 100, so the score reaches 130.
        assertEquals(30, Phone.getInt(game, "score"));
        assertNotNull(((Object[]) Phone.get(game, "coinPickups"))[0]);
        assertFalse(GameScreen.blockingEvent);
        // The coin floats at head height: jump and walk into it.
        Phone.press(-1);
        Phone.press(-1);
        Phone.press(-4);
        waitForInt("score", 130);
        Phone.release(-4);
    }

    @Test
    public void powerUpsTrucksAndDrums() throws Exception {
        // Five codes sit at columns 2, 12, 20, 21 and 22. With the bar set 60 short, walking past
        // them restores 50 of it (full - 60 becomes full - 10) and raises lives from 3 to 4.
        play(0, new int[] {9, 2, 10, 12, 12, 20, 13, 21, 15, 22});
        int full = fullBar();
        Phone.set(game, "healthBarWidth", full - 60);
        Phone.press(-4);
        waitForInt("healthBarWidth", full - 10);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return Phone.getInt(game, "lives") == 4;
            }
        });
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return ((Object[]) Phone.get(game, "drumSprites"))[0] != null;
            }
        });
        Phone.release(-4);
        assertNotNull(Phone.get(game, "pickupTruck"));
        assertNotNull(Phone.get(game, "ambulanceTruck"));
        // Shots damage both trucks and burst the drum.
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                // Pressing inside the condition repeats the walk key on every poll while firing is
                // held. The ambulance passes either once it is gone or once its pickup has been
                // taken.
                Phone.press(-4);
                return (Boolean) Phone.get(game, "pickupTaken") && ((Object[]) Phone.get(game, "drumSprites"))[0] == null
                        && (Phone.get(game, "ambulanceTruck") == null || (Boolean) Phone.get(game, "secondPickupTaken"));
            }
        });
        Phone.release(-5);
    }

    @Test
    public void theBossBlocksTheWayAndTwentyHitsEndTheLevel() throws Exception {
        // Level index 1 with code 11 at column 2 brings the tank.
        play(1, new int[] {11, 2});
        Phone.press(-4);
        waitFor("tank", true);
        Thread.sleep(300);
        // levelStep stays the same over 300 ms while the walk key is held, so the road does not
        // scroll while the tank is there.
        int step = Phone.getInt(game, "levelStep");
        Thread.sleep(300);
        assertEquals(step, Phone.getInt(game, "levelStep"));
        Phone.release(-4);
        Phone.press(-5);
        // Firing is held until the state becomes 1. By then bossHealth is at most 0 and an
        // explosion exists.
        waitForState(1);
        Phone.release(-5);
        assertTrue(Phone.getInt(game, "bossHealth") <= 0);
        assertNotNull(Phone.get(game, "bossExplosion"));
    }

    @Test
    public void anEmptyBarCostsALifeAndNoLivesEndTheGame() throws Exception {
        play(0, new int[] {});
        // An empty bar moves to state 8 and costs one life, 3 to 2. Play then resumes with a full
        // bar.
        Phone.set(game, "healthBarWidth", 0);
        waitForState(8);
        assertEquals(2, Phone.getInt(game, "lives"));
        waitForState(0);
        assertEquals(fullBar(), Phone.getInt(game, "healthBarWidth"));
        // With no lives left an empty bar leads to state 2. The key then restarts from levelStep 0
        // with 3 lives at level 1.
        Phone.set(game, "lives", 0);
        Phone.set(game, "healthBarWidth", 0);
        waitForState(2);
        Phone.key(-6);
        assertEquals(0, game.state);
        assertEquals(0, Phone.getInt(game, "levelStep"));
        assertEquals(3, Phone.getInt(game, "lives"));
        assertEquals(1, game.level);
    }

    private void beatTheBoss() throws Exception {
        Phone.press(-4);
        waitFor("tank", true);
        Phone.release(-4);
        Phone.press(-5);
        waitForState(1);
        Phone.release(-5);
    }

    @Test
    public void backToTheMenuThenPlayAgainEndsTheNextBossFight() throws Exception {
        play(1, new int[] {11, 2});
        // The grid is kept because playing again from the menu returns to the level select (state
        // 6), and the test loads the same boss level again itself.
        int[][] bossLevel = (int[][]) Phone.get(game, "levelData");
        beatTheBoss();
        // After the win this key returns to the main menu. The second boss fight must still end in
        // state 1.
        Phone.key(-7);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == CityFighterMidlet.midlet.mainCanvas;
            }
        });
        Phone.key(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == game && game.state == 6;
            }
        });
        game.startLevel(1, bossLevel);
        Phone.key(-6);
        beatTheBoss();
    }
}
