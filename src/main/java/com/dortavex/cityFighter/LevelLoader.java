/*
 * Turns a comma-separated text resource into a fixed-size int grid for a level. Digits build a
 * number, a comma stores it and moves one column right, and a newline stores it and starts the
 * next row. Every other character, such as a space or a carriage return, is skipped. For example
 * "3,12\n7" read into two columns gives row 0 = {3, 12} and row 1 = {7, 0}.
 */
package com.dortavex.cityFighter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file from the suite: one line a row, each of comma-separated numbers, one a
 * column.
 */
public final class LevelLoader {

    /**
     * The level indexed [row][column]; cells missing from the file stay 0.
     */
    public final int[][] load(String path, int columns, int rows) {
        int[][] level = new int[rows][columns];
        InputStream in = getClass().getResourceAsStream(path);
        // A missing resource gives the all-zero grid rather than an error.
        if (in == null) {
            return level;
        }
        try {
            int row = 0;
            int column = 0;
            int value = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                } else if (c == ',' || c == '\n') {
                    // Values past the given columns or rows are read but dropped, so a wider or
                    // longer file is cut to the grid.
                    if (row < rows && column < columns) {
                        level[row][column] = value;
                    }
                    value = 0;
                    if (c == ',') {
                        column++;
                    } else {
                        row++;
                        column = 0;
                    }
                }
            }
            if (row < rows && column < columns) {
                level[row][column] = value;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return level;
    }
}
