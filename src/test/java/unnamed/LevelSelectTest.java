/*
 * Checks the level select screen of GameScreen, which opens in state 6 after Play on the main
 * menu. Each test first writes the UnlockedLevel setting, then chooses levels with keys or taps on
 * a two-column grid. It asserts the resulting state, the chosen level and the stored unlock
 * progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.LevelSelect;
import com.dortavex.cityFighter.Phone;
import com.dortavex.cityFighter.SettingsStore;

public class LevelSelectTest {

    private GameScreen game;

    /** Plays from the main menu to the level select, with the given level unlocked. */
    private void openLevelSelect(String unlocked) throws Exception {
        final CityFighterMidlet midlet = Phone.start();
        // The setting is written before the menu opens the game, so the level select reads it. An
        // empty value counts as level 1 unlocked.
        SettingsStore.setValue("UnlockedLevel", unlocked);
        Phone.key(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() == midlet.gameCanvas && midlet.gameCanvas.isShown();
            }
        });
        game = midlet.gameCanvas;
        assertEquals(6, game.state);
    }

    /** Taps the button of the level (1 to 10): two columns of five rows under a title. */
    private void tapLevel(int level) throws Exception {
        // Rows span the height minus a top and bottom margin of height/8 each. Level n sits in
        // column (n-1)%2 and row (n-1)/2, and the tap hits the button's centre. For example, with
        // a height of 200, top is 25 and buttonHeight is 30, so level 9 is tapped at x = width/4,
        // y = 25 + 120 + 15 = 160.
        int top = game.getHeight() / 8;
        int buttonHeight = (game.getHeight() - 2 * top) / 5;
        Phone.tap((level - 1) % 2 * game.getWidth() / 2 + game.getWidth() / 4, top + (level - 1) / 2 * buttonHeight + buttonHeight / 2);
    }

    @Test
    public void onlyUnlockedLevelsStart() throws Exception {
        openLevelSelect("");
        assertEquals(1, LevelSelect.getUnlockedLevel());
        // With only level 1 unlocked, these keys and the tap on level 2 leave the screen in state
        // 6. Moving back and confirming opens level 1's help, state 4.
        Phone.key(-4);
        Phone.key(-5);
        assertEquals(6, game.state);
        tapLevel(2);
        assertEquals(6, game.state);
        Phone.key(-2);
        Phone.key(-1);
        Phone.key(-3);
        Phone.key(-5);
        assertEquals(4, game.state);
        assertEquals(1, game.level);

        openLevelSelect("");
        tapLevel(1);
        assertEquals(4, game.state);
    }

    @Test
    public void aLevelOpensOnItsHelpAndOkStartsPlay() throws Exception {
        openLevelSelect("1");
        Phone.key(-5);
        assertEquals(4, game.state);
        assertTrue(Phone.paint().strings.get(0).startsWith("Touch on left side"));
        Phone.key(-6);
        assertEquals(0, game.state);
        // The 176-pixel headless screen shows the short labels: level, lives, score.
        assertEquals("[L :1, L :3, S :0]", Phone.paint().strings.toString());
        int[][] data = (int[][]) Phone.get(game, "levelData");
        assertEquals(6, data.length);
        assertEquals(200, data[0].length);
    }

    @Test
    public void passingALevelUnlocksTheNextUpToLevelTen() throws Exception {
        openLevelSelect("1");
        Phone.key(-5);
        Phone.key(-6);
        // The boss test reaches this screen; here it is set as the boss's death sets it.
        game.state = 1;
        Phone.key(-6);
        assertEquals(0, game.state);
        assertEquals(2, game.level);
        assertEquals(2, LevelSelect.getUnlockedLevel());

        openLevelSelect("2");
        tapLevel(2);
        assertEquals(4, game.state);
        assertEquals(2, game.level);

        openLevelSelect("9");
        tapLevel(9);
        assertEquals(9, game.level);
        Phone.key(-6);
        game.state = 1;
        Phone.key(-6);
        assertEquals(0, game.state);
        assertEquals(10, game.level);
        assertEquals(10, LevelSelect.getUnlockedLevel());
    }
}
