/*
 * Draws the level grid and turns keys and taps into a level start. Level i + 1 is button i, in
 * column i % 2 and row i / 2, below a top margin of an eighth of the height. The unlocked level is
 * cached when the select is built and changes only through saveUnlockedLevel. startLevel checks it
 * before loading the level file and handing the grid to the game screen.
 */
package com.dortavex.cityFighter;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;

/**
 * The level select: numbered buttons in two columns, the levels past the unlocked one locked.
 * Arrows move the choice, Enter or a tap starts an unlocked level.
 */
public final class LevelSelect {

    private static final String unlockedKey = "UnlockedLevel";
    private static final int buttonColumns = 2;
    private int width;
    private int height;
    private int rows;
    private int columns;
    private int levelCount;
    private int selected = 0;
    /**
     * The unlocked level, read from the store once and kept here, so painting reads no store.
     */
    private int unlocked;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public LevelSelect(int width, int height, int rows, int columns, int levelCount) {
        this.width = width;
        this.height = height;
        this.rows = rows;
        this.columns = columns;
        this.levelCount = levelCount;
        this.unlocked = getUnlockedLevel();
    }

    /**
     * A stored value that is missing or not a number makes parseInt throw, which gives 1. A stored
     * 0 or less is raised to 1, so the first level is always open.
     */
    public static int getUnlockedLevel() {
        try {
            return Math.max(1, Integer.parseInt(SettingsStore.getValue(unlockedKey)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Stores whatever level it is given, a lower one too. The cache is set first, so draw and
     * startLevel see the new level without reading the store.
     */
    public final void saveUnlockedLevel(int level) {
        unlocked = level;
        SettingsStore.setValue(unlockedKey, String.valueOf(level));
    }

    private int buttonTop() {
        return height / 8;
    }

    /**
     * The row count is rounded up: 10 levels make 5 rows, and with height 320 each row is (320 - 2
     * * 40) / 5 = 48 pixels. levelCount must be at least 1, or the division fails.
     */
    private int buttonHeight() {
        int buttonRows = (levelCount + buttonColumns - 1) / buttonColumns;
        return (height - 2 * buttonTop()) / buttonRows;
    }

    public final void draw(Graphics g) {
        int buttonWidth = width / buttonColumns;
        g.setColor(0x141808);
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString("Select Level", width / 2, buttonTop() / 2, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < levelCount; i++) {
            int x = (i % buttonColumns) * buttonWidth + 4;
            int y = buttonTop() + (i / buttonColumns) * buttonHeight() + 2;
            // Locked levels are grey, open ones green, and the chosen one has a white frame.
            g.setColor(i < unlocked ? 0x2E8B3A : 0x555555);
            g.fillRect(x, y, buttonWidth - 8, buttonHeight() - 4);
            if (i == selected) {
                g.setColor(0xFFFFFF);
                g.drawRect(x - 2, y - 2, buttonWidth - 5, buttonHeight() - 1);
            }
            g.setColor(i < unlocked ? 0xFFFFFF : 0x999999);
            g.drawString(String.valueOf(i + 1), x + (buttonWidth - 8) / 2, y + (buttonHeight() - 4 - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void handleKey(int keyCode) {
        // The up and down codes step a whole row of two buttons, and the side codes step one
        // button, running on across row ends. Arrows may land on locked levels, which startLevel
        // then refuses.
        if (keyCode == -1 && selected >= buttonColumns) {
            selected -= buttonColumns;
        } else if (keyCode == -2 && selected + buttonColumns < levelCount) {
            selected += buttonColumns;
        } else if (keyCode == -3 && selected > 0) {
            selected--;
        } else if (keyCode == -4 && selected < levelCount - 1) {
            selected++;
        } else if (keyCode == -5) {
            startLevel(selected + 1);
        }
    }

    public final void handlePointer(int x, int y) {
        if (x < 0 || x >= width || y < buttonTop()) {
            return;
        }
        // With width 240 and height 320 for 10 levels, a tap at (180, 100) gives (100 - 40) / 48 *
        // 2 + 180 / 120 = 3, which is level 4. Taps in the bottom margin give an index of 10 or
        // more and are ignored.
        int index = (y - buttonTop()) / buttonHeight() * buttonColumns + x / (width / buttonColumns);
        if (index < levelCount && index < unlocked) {
            selected = index;
            startLevel(index + 1);
        }
    }

    private void startLevel(int level) {
        if (level <= unlocked) {
            GameScreen.instance.startLevel(level - 1, new LevelLoader().load("/res/level/level_" + level + ".txt", columns, rows));
        }
    }
}
