/*
 * Shows text wrapped to a box, with a vertical scroll offset and a thumb bar at the right edge.
 * setSize fixes the box and the text width left inside border, padding and scrollbar; setText
 * wraps to that width and sizes the thumb, so it must follow setSize. Scrolling moves the offset
 * 25 pixels within the content, and paint restores the caller's Graphics origin.
 */
package com.dortavex.cityFighter;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
    private int scrollbarWidth;
    private int thumbHeight;
    private int thumbY;
    private int scrollbarColor;
    private int borderWidth;
    private Font font;
    public int textColor;
    private int padding;
    private int lineSpacing;
    private int viewWidth;
    private int viewHeight;
    private int textWidth;
    private int textAreaHeight;
    private int scrollOffset;
    private int contentHeight;
    private String[] lines;
    private int originX;
    private int originY;

    public ScrollText() {
        this.scrollbarWidth = 4;
        this.thumbHeight = 0;
        this.thumbY = 0;
        this.scrollbarColor = 16777215;
        this.borderWidth = 1;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.textColor = 16777215;
        this.padding = 1;
        this.lineSpacing = 2;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.textWidth = 0;
        this.textAreaHeight = 0;
        this.scrollOffset = 0;
        this.contentHeight = 0;
        this.lines = null;
    }
    
    /**
     * Example: a width of 200 leaves 200 - 2 - 2 - 4 = 192 for text, and a height of 100 leaves 96
     * for lines.
     */
    public final void setSize(final int width, final int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.textWidth = width - 2 * this.borderWidth - 2 * this.padding - this.scrollbarWidth;
        this.textAreaHeight = height - 2 * this.borderWidth - 2 * this.padding;
    }
    
    public final void setPosition(final int originX, final int originY) {
        this.originX = originX;
        this.originY = originY;
    }
    
    /**
     * Lines sit one font height plus lineSpacing apart, shifted up by scrollOffset and clipped to
     * the text area; the clip is then widened to the view for the thumb and left there, so callers
     * reset it afterward.
     */
    public final void paint(final Graphics graphics) {
        graphics.translate(this.originX, this.originY);
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        graphics.translate(this.borderWidth + this.padding, this.borderWidth + this.padding);
        graphics.setClip(0, 0, this.textWidth, this.textAreaHeight);
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                graphics.setColor(this.textColor);
                graphics.drawString(this.lines[i], 0, i * (this.font.getHeight() + this.lineSpacing) - this.scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        // The thumb is skipped when it is within 15 pixels of the view height or taller.
        if (this.thumbHeight < this.viewHeight - 15) {
            graphics.setColor(this.scrollbarColor);
            graphics.fillRect(this.textWidth, this.thumbY, this.scrollbarWidth, this.thumbHeight);
        }
        // Both translations are undone in reverse order, so the caller's origin is back where it
        // started.
        graphics.translate(-(this.borderWidth + this.padding), -(this.borderWidth + this.padding));
        graphics.translate(-this.originX, -this.originY);
    }
    
    public final void scrollDown() {
        this.scrollBy(25);
    }
    
    public final void scrollUp() {
        this.scrollBy(-25);
    }
    
    // Moves the text and keeps the offset within the content, then updates the thumb.
    private void scrollBy(final int delta) {
        this.scrollOffset += delta;
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        else if (this.scrollOffset > this.contentHeight - this.textAreaHeight) {
            // Example: 300 pixels of content in a 100-pixel area stop at an offset of 200; content
            // shorter than the area pins the offset at 0.
            this.scrollOffset = Math.max(0, this.contentHeight - this.textAreaHeight);
        }
        // The thumb moves in proportion: offset 200 of 300 content gives thumbY = 100 * 200 / 300
        // = 66 in integer division.
        this.thumbY = this.textAreaHeight * this.scrollOffset / Math.max(1, this.contentHeight);
    }
    
    public final void setText(final String text) {
        // Wraps to textWidth, so setSize has to run first; the line height matches the spacing
        // paint uses.
        this.lines = wrapText(text, this.font, this.textWidth);
        this.contentHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
        // Thumb height is area squared over content height, capped at the area. Text that wraps to
        // no lines makes contentHeight 0, which counts as 1 so that the thumb fills the area.
        this.thumbHeight = Math.min(this.textAreaHeight, this.textAreaHeight * this.textAreaHeight / Math.max(1, this.contentHeight));
        this.scrollOffset = (this.thumbY = 0);
    }
    
    // Splits the text into lines that fit maxWidth; a "!" right after a space ends the line.
    private static String[] wrapText(final String text, final Font font, final int maxWidth) {
        String nextChar = "";
        final String lineBreakMark = "!";
        final Vector<String> vector = new Vector<String>();
        final StringBuffer sb = new StringBuffer();
        int start = 0;
        // Each pass takes the word from start to the next space, or to the end of the text when no
        // space follows.
        int index = text.indexOf(' ');
        if (index == -1) {
            index = text.length();
        }
        int lineWidth = 0;
        final int spaceWidth = font.stringWidth(" ");
        while (index != -1) {
            final String word = text.substring(start, index);
            // nextChar is the character after the space, or empty at the end of the text.
            nextChar = "";
            if (index < text.length() - 1) {
                nextChar = text.substring(index + 1, index + 2);
            }
            final int wordWidth = font.stringWidth(word);
            lineWidth += wordWidth;
            if (sb.length() > 0) {
                lineWidth += spaceWidth;
            }
            // A line closes when a non-empty line would overflow or when a mark follows; a first
            // word wider than maxWidth still stays alone on its line, since overflow needs a
            // non-empty line.
            if ((sb.length() > 0 && lineWidth > maxWidth) || lineBreakMark.equalsIgnoreCase(nextChar)) {
                // Before a mark the word ends the current line; on overflow it opens the next line
                // instead, with lineWidth restarted at its width.
                if (lineBreakMark.equalsIgnoreCase(nextChar)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(word);
                }
                vector.addElement(sb.toString());
                sb.setLength(0);
                lineWidth = 0;
                if (!lineBreakMark.equalsIgnoreCase(nextChar)) {
                    sb.append(word);
                    lineWidth = wordWidth;
                }
            }
            else {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word);
            }
            // The loop ends only here, after the word that runs to the end of the text.
            if (index == text.length()) {
                break;
            }
            // Skipping two characters drops both the space and the mark. Example: "one !two" gives
            // the lines "one" and "two".
            if (lineBreakMark.equalsIgnoreCase(nextChar)) {
                start = index + 2;
            }
            else {
                start = index + 1;
            }
            index = text.indexOf(' ', start);
            if (index == -1) {
                index = text.length();
            }
        }
        // Empty text yields no lines, so the returned array can have length 0.
        if (sb.length() > 0) {
            vector.addElement(sb.toString());
        }
        final String[] destination = new String[vector.size()];
        vector.copyInto(destination);
        return destination;
    }
}
