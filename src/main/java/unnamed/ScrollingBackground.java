/*
 * Draws a full-screen background and a road strip, each as three identical copies side by side,
 * and scrolls them left. The background moves 2 px and the road 4 px per scroll call. setState
 * arms scrolling from key codes, and scroll moves the copies only while armed and while neither
 * game flag blocks it. paint wraps the copies back into place and draws them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dortavex.cityFighter.ImageRotator;

public final class ScrollingBackground {

    private Image backgroundImage;
    private Image roadImage;
    private int backgroundX;
    private int roadY;
    private int backgroundX2;
    private int backgroundX3;
    private int roadX;
    private int roadX2;
    private int roadX3;
    /**
     * Used as the state value 1 that turns scrolling on, not as a pixel distance.
     */
    private int scrollStep;
    private int stateRunning;
    private int stateNone;
    private int state;

    public ScrollingBackground(final int width, final int height) {
        stateRunning = 2;
        stateNone = 0;
        state = 0;
        scrollStep = 1;
        // The road's top is set 2% of the height above the 3/4 line, where the player's feet rest.
        roadY = height / 2 + height / 4 - ImageRotator.percent(height, 2);
        try {
            this.backgroundImage = Image.createImage("/res/game/background.png");
            this.backgroundImage = ImageRotator.scale(this.backgroundImage, width, height);
            this.roadImage = Image.createImage("/res/game/road.png");
            this.roadImage = ImageRotator.scale(this.roadImage, width, ImageRotator.percent(height, 16));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void paint(final Graphics graphics) {
        // Before any scroll, all copies sit at 0 and this test does not fire. Once the right-hand
        // copy passes x=0, the copies snap back to -W, 0 and W, which looks the same because they
        // are identical. For example, with W=240 this happens after 121 calls of 2 px.
        if (this.backgroundX2 < 0 || this.backgroundX3 > 0) {
            this.backgroundX = 0;
            this.backgroundX2 = this.backgroundImage.getWidth();
            this.backgroundX3 = -this.backgroundImage.getWidth();
        }
        // The road wraps the same way but moves twice as fast, so with a 240-wide road it resets
        // after 61 calls.
        if (this.roadX2 < 0 || this.roadX3 > 0) {
            this.roadX = 0;
            this.roadX2 = this.roadImage.getWidth();
            this.roadX3 = -this.roadImage.getWidth();
        }
        graphics.drawImage(this.backgroundImage, this.backgroundX, 0, 0);
        graphics.drawImage(this.backgroundImage, this.backgroundX2, 0, 0);
        graphics.drawImage(this.backgroundImage, this.backgroundX3, 0, 0);
        graphics.drawImage(this.roadImage, this.roadX, this.roadY, 0);
        graphics.drawImage(this.roadImage, this.roadX2, this.roadY, 0);
        graphics.drawImage(this.roadImage, this.roadX3, this.roadY, 0);
    }

    final void setState(final int n) {
        // -4 arms scrolling. -3 sets stateRunning, which scroll ignores. Other codes leave state
        // unchanged.
        switch (n) {
            case -4: {
                this.state = this.scrollStep;
                return;
            }
            case -3: {
                this.state = this.stateRunning;
                break;
            }
            default:
                break;
        }
    }

    final void reset() {
        // Leaves the copies where they are, so scrolling resumes from the same offsets.
        this.state = this.stateNone;
    }

    protected final void scroll() {
        // Movement also stops while spawning is stopped or a blocking event runs.
        if (!GameScreen.stopSpawning && !GameScreen.blockingEvent && this.state == this.scrollStep) {
            this.backgroundX -= 2;
            this.backgroundX2 -= 2;
            this.backgroundX3 -= 2;
            this.roadX -= 4;
            this.roadX2 -= 4;
            this.roadX3 -= 4;
        }
    }

    public final int getState() {
        return this.state;
    }
}
