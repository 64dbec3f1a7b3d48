/*
 * Models the player character. It loads and scales a walking body strip, a sitting strip and one
 * gun image per weapon. handleKey turns key codes into flags and position jumps, and paint draws
 * the body and gun, then applies one step of animation, jump, walking and gun tilt per call.
 * Position, walk frame and facing are kept in static fields, so other classes read them without an
 * instance, and a second Player would share them. reset clears movement, aiming and sitting but
 * keeps the gun angle.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.dortavex.cityFighter.ImageRotator;

public final class Player {

    private Sprite walkSprite;
    private Sprite sitSprite;
    private Sprite[] gunSprites;
    /**
     * Width of one body frame, 28% of the screen width. It is also the distance playerX jumps when
     * the player turns.
     */
    public static int playerWidth;
    private static int spriteHeight;
    /**
     * Horizontal reference of the body. Other classes compare against it, for example to decide
     * which way a target faces.
     */
    public static int playerX;
    /**
     * Gun reference x. It differs from savedGunX only while facing left, when handleKey pushes it
     * right by 4/3 of the gun width.
     */
    private static int gunX;
    /**
     * Gun x for facing right. It moves in step with playerX so that turning right can restore gunX
     * from it.
     */
    private static int savedGunX;
    /**
     * Y of the feet. It rests at 3/4 of the screen height and rises toward half the height during
     * a jump.
     */
    private static int groundY;
    /**
     * Shared by the 4-frame walk strip and the 3-frame sit strip. Sitting resets it to 0, so a
     * walk index of 3 never reaches the sit sprite.
     */
    private static int frameIndex;
    private int frameTick;
    /**
     * Selects the weapon in the image and gun-sprite arrays. Only indices 0 to 2 are filled by the
     * constructor.
     */
    private int currentIndex;
    private boolean moving;
    public boolean sitting;
    private boolean jumping;
    private boolean aimingUp;
    private boolean aimingDown;
    private int frameCount;
    /**
     * Frame count of the sit strip. It is 0 until the first sit sets it to 3, and paint wraps the
     * sitting frame at this value.
     */
    private int walkFrames;
    /**
     * Transform for both body and gun. 0 faces right and 2, MIDP's TRANS_MIRROR, faces left.
     */
    private int transform;
    private int sitWidth;
    private int sitHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Unrotated sources for each weapon. Every tilt rotates from these, so repeated steps do not
     * compound rotation.
     */
    private Image[] walkImages;
    private Image[] sitImages;
    /**
     * Rotated copies at the current gunAngle, used as the images of the gun sprites.
     */
    private Image[] currentWalkImages;
    private Image[] currentSitImages;
    /**
     * Only index 0 is used. It holds the three-frame sit body strip.
     */
    private Image[] standImages;
    /**
     * Tilt in degrees where 180 is level. The rotation applied is gunAngle - 180, and paint keeps
     * it between 110 and 210.
     */
    private int gunAngle;
    public static boolean facingLeft;
    private boolean falling;
    /**
     * Counts consecutive presses of key -1, and the second press starts a jump. Any other key
     * resets it.
     */
    private byte keyCount;
    /**
     * Counts consecutive presses of key -2, and the second press sits. Key -1 resets it.
     */
    private byte secondKeyCount;

    public Player(final int screenWidth, final int screenHeight, final int currentIndex) {
        this.frameTick = 0;
        this.moving = false;
        this.sitting = false;
        this.frameCount = 4;
        this.transform = 0;
        this.gunAngle = 180;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.currentIndex = currentIndex;
        this.standImages = new Image[5];
        this.walkImages = new Image[5];
        this.sitImages = new Image[5];
        this.currentWalkImages = new Image[5];
        this.currentSitImages = new Image[5];
        this.gunSprites = new Sprite[5];
        try {
            final Image image = Image.createImage("/res/game/player.png");
            // For example, on a 240x320 screen a body frame is 67x54, and the strip is scaled to
            // 268x54 so four 67-pixel frames divide it exactly.
            Player.spriteHeight = screenHeight * 17 / 100;
            Player.playerWidth = screenWidth * 28 / 100;
            final Image scale = ImageRotator.scale(image, Player.playerWidth * this.frameCount, Player.spriteHeight);
            this.walkSprite = new Sprite(scale, scale.getWidth() / this.frameCount, scale.getHeight());
            this.standImages[0] = Image.createImage("/res/game/Soldier_sit.png");
            this.sitHeight = screenHeight * 11 / 100;
            this.sitWidth = screenWidth * 28 / 100;
            // Scaled to three frames of sitWidth each, matching the walkFrames value of 3 used
            // when sitting.
            this.standImages[0] = ImageRotator.scale(this.standImages[0], this.sitWidth * 3, this.sitHeight);
            // Each weapon gets its own width share (43%, 39% or 47% of the screen width) at 25%
            // height for walking and 15% for sitting. Indices 3 and 4 stay null.
            for (byte b = 0; b < 3; ++b) {
                this.walkImages[b] = Image.createImage("/res/game/Soldier_Walk_with-gun_" + (b + 1) + ".png");
                this.sitImages[b] = Image.createImage("/res/game/Soldier_sit_with-gun_" + (b + 1) + ".png");
                if (b == 0) {
                    this.walkImages[0] = ImageRotator.scale(this.walkImages[0], ImageRotator.percent(screenWidth, 43), ImageRotator.percent(screenHeight, 25));
                    this.sitImages[0] = ImageRotator.scale(this.sitImages[0], ImageRotator.percent(screenWidth, 43), ImageRotator.percent(screenHeight, 15));
                }
                else if (b == 1) {
                    this.walkImages[1] = ImageRotator.scale(this.walkImages[1], ImageRotator.percent(screenWidth, 39), ImageRotator.percent(screenHeight, 25));
                    this.sitImages[1] = ImageRotator.scale(this.sitImages[1], ImageRotator.percent(screenWidth, 39), ImageRotator.percent(screenHeight, 15));
                }
                else {
                    this.walkImages[2] = ImageRotator.scale(this.walkImages[2], ImageRotator.percent(screenWidth, 47), ImageRotator.percent(screenHeight, 25));
                    this.sitImages[2] = ImageRotator.scale(this.sitImages[2], ImageRotator.percent(screenWidth, 47), ImageRotator.percent(screenHeight, 15));
                }
                this.currentWalkImages[b] = this.walkImages[b];
                this.currentSitImages[b] = this.sitImages[b];
                // Gun sprites start as single-frame sprites of the unrotated walk image.
                this.gunSprites[b] = new Sprite(this.currentWalkImages[b]);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Ground at 3/4 of the screen height, for example 240 on a 320-high screen. Falling stops
        // back at this value.
        Player.groundY = screenHeight / 4 + screenHeight / 2;
        // All three x positions start at a quarter of the screen width.
        final int gunX = screenWidth / 4;
        Player.gunX = gunX;
        Player.savedGunX = gunX;
        Player.playerX = gunX;
    }

    public final void paint(final Graphics graphics) {
        if (!this.sitting) {
            this.walkSprite.setTransform(this.transform);
            this.gunSprites[this.currentIndex].setTransform(this.transform);
            // The body's bottom rests on groundY, and its x is half a body width left of playerX.
            this.walkSprite.setRefPixelPosition(Player.playerX - Player.playerWidth / 2, Player.groundY - this.walkSprite.getHeight());
            // The gun is drawn 2/3 of its own width (a half plus a sixth) left of gunX.
            this.gunSprites[this.currentIndex].setRefPixelPosition(Player.gunX - this.gunSprites[this.currentIndex].getWidth() / 2 - this.gunSprites[this.currentIndex].getWidth() / 6, Player.groundY - this.gunSprites[this.currentIndex].getHeight());
            this.walkSprite.setFrame(Player.frameIndex);
            this.walkSprite.paint(graphics);
            this.gunSprites[this.currentIndex].paint(graphics);
            if (this.moving) {
                ++this.frameTick;
            }
            // frameTick grows only while moving, so the walking frame moves on every 5 moving
            // paints and cycles 0 to 3.
            if (this.frameTick == 5) {
                this.frameTick = 0;
                if (++Player.frameIndex == 4) {
                    Player.frameIndex = 0;
                }
            }
        }
        else {
            this.sitSprite.setTransform(this.transform);
            this.gunSprites[this.currentIndex].setTransform(this.transform);
            this.gunSprites[this.currentIndex].setRefPixelPosition(Player.gunX - this.gunSprites[this.currentIndex].getWidth() / 2 - this.gunSprites[this.currentIndex].getWidth() / 6, Player.groundY - this.gunSprites[this.currentIndex].getHeight());
            this.sitSprite.setRefPixelPosition(Player.playerX - Player.playerWidth / 2, Player.groundY - this.sitSprite.getHeight());
            this.sitSprite.setFrame(Player.frameIndex);
            // While sitting, the gun is drawn before the body, so the body covers it. While
            // walking, the gun is drawn on top.
            this.gunSprites[this.currentIndex].paint(graphics);
            if (this.moving) {
                ++this.frameTick;
                // Sitting frames move on every 2 moving paints and wrap at walkFrames.
                if (this.frameTick >= 2) {
                    this.frameTick = 0;
                    if (++Player.frameIndex == this.walkFrames) {
                        Player.frameIndex = 0;
                    }
                }
            }
            this.sitSprite.paint(graphics);
        }
        // A jump rises 5 px per paint until groundY reaches half the screen height, then falls 5
        // px per paint back to 3/4. On a 320-high screen that is 240 to 160 in 16 paints and back
        // in 16.
        if (this.jumping) {
            if (Player.groundY > this.screenHeight / 2) {
                Player.groundY -= 5;
            }
            else {
                this.jumping = false;
                this.falling = true;
            }
        }
        if (this.falling) {
            if (Player.groundY < this.screenHeight / 4 + this.screenHeight / 2) {
                Player.groundY += 5;
            }
            else {
                this.falling = false;
            }
        }
        // With no blocking event, moving pulls the player 4 px per paint toward screenWidth/2 -
        // playerWidth/2 whatever the facing. During a blocking event the player walks the facing
        // way, kept between playerWidth and screenWidth - playerWidth.
        if (!GameScreen.blockingEvent) {
            if (this.moving && Player.playerX < this.screenWidth / 2 - Player.playerWidth / 2) {
                Player.playerX += 4;
                Player.gunX += 4;
                Player.savedGunX += 4;
            }
            if (this.moving && Player.playerX > this.screenWidth / 2 - Player.playerWidth / 2) {
                Player.playerX += -4;
                Player.gunX += -4;
                Player.savedGunX += -4;
            }
        }
        else {
            if (Player.facingLeft && this.moving && Player.playerX > Player.playerWidth) {
                Player.playerX += -4;
                Player.gunX += -4;
                Player.savedGunX += -4;
            }
            if (!Player.facingLeft && this.moving && Player.playerX < this.screenWidth - Player.playerWidth) {
                Player.playerX += 4;
                Player.gunX += 4;
                Player.savedGunX += 4;
            }
        }
        // Key -1 sets aimingUp, which tilts the gun one degree per paint down to 110, that is -70
        // degrees of rotation. Both the sit and walk images are rotated again each step.
        if (this.aimingUp && this.gunAngle > 110) {
            --this.gunAngle;
            this.currentSitImages[this.currentIndex] = ImageRotator.rotate(this.sitImages[this.currentIndex], this.gunAngle - 180);
            this.currentWalkImages[this.currentIndex] = ImageRotator.rotate(this.walkImages[this.currentIndex], this.gunAngle - 180);
            this.gunSprites[this.currentIndex].setImage(this.currentWalkImages[this.currentIndex], this.currentWalkImages[this.currentIndex].getWidth(), this.currentWalkImages[this.currentIndex].getHeight());
        }
        // Key -2 sets aimingDown, which tilts the gun the other way up to 210 (+30). The sit image
        // is shown while sitting.
        if (this.aimingDown && this.gunAngle < 210) {
            ++this.gunAngle;
            this.currentSitImages[this.currentIndex] = ImageRotator.rotate(this.sitImages[this.currentIndex], this.gunAngle - 180);
            this.currentWalkImages[this.currentIndex] = ImageRotator.rotate(this.walkImages[this.currentIndex], this.gunAngle - 180);
            if (this.sitting) {
                this.gunSprites[this.currentIndex].setImage(this.currentSitImages[this.currentIndex], this.currentSitImages[this.currentIndex].getWidth(), this.currentSitImages[this.currentIndex].getHeight());
            }
            else {
                this.gunSprites[this.currentIndex].setImage(this.currentWalkImages[this.currentIndex], this.currentWalkImages[this.currentIndex].getWidth(), this.currentWalkImages[this.currentIndex].getHeight());
            }
        }
    }

    public static int getPlayerX() {
        return Player.playerX;
    }

    public static int getGroundY() {
        return Player.groundY;
    }

    public final Sprite getSprite() {
        return this.walkSprite;
    }

    public final void handleKey(final int n) {
        // Key -4 faces right. If the player was facing left, it undoes the body-width shift made
        // by turning left and restores gunX from savedGunX.
        if (n == -4) {
            this.keyCount = 0;
            this.secondKeyCount = 0;
            this.moving = true;
            if (Player.facingLeft) {
                Player.playerX -= Player.playerWidth;
                Player.gunX = Player.savedGunX;
                this.transform = 0;
                Player.facingLeft = false;
            }
        }
        else if (n == -3) {
            this.keyCount = 0;
            this.secondKeyCount = 0;
            this.moving = true;
            // MIDP mirrors about the reference pixel, so playerX moves right by one body width to
            // keep the body over the same area. The gun is pushed right by 4/3 of its width.
            if (!Player.facingLeft) {
                this.transform = 2;
                Player.playerX += Player.playerWidth;
                Player.gunX = Player.savedGunX + this.gunSprites[this.currentIndex].getWidth() + this.gunSprites[this.currentIndex].getWidth() / 3;
                Player.facingLeft = true;
            }
        }
        else if (n == -1) {
            this.secondKeyCount = 0;
            ++this.keyCount;
            // The second press in a row starts a jump unless one is already rising or falling.
            // Every press also sets aimingUp.
            if (this.keyCount == 2) {
                this.keyCount = 0;
                if (!this.jumping && !this.falling) {
                    this.jumping = true;
                }
            }
            this.aimingUp = true;
        }
        else if (n == -2) {
            this.keyCount = 0;
            ++this.secondKeyCount;
            // The second press in a row resets frameIndex. If the player is not sitting yet, it
            // also puts the rotated sit gun image on the gun sprite and builds a fresh three-frame
            // sit sprite.
            if (this.secondKeyCount == 2) {
                this.secondKeyCount = 0;
                Player.frameIndex = 0;
                if (!this.sitting) {
                    this.walkFrames = 3;
                    this.gunSprites[this.currentIndex].setImage(this.currentSitImages[this.currentIndex], this.sitImages[this.currentIndex].getWidth(), this.sitImages[this.currentIndex].getHeight());
                    this.sitSprite = new Sprite(this.standImages[0], this.standImages[0].getWidth() / this.walkFrames, this.standImages[0].getHeight());
                    this.sitting = true;
                }
            }
            this.aimingDown = true;
        }
    }

    protected final void reset() {
        this.moving = false;
        this.aimingDown = false;
        this.aimingUp = false;
        this.sitting = false;
        // Frame size comes from the unrotated walk image, while the image set is the rotated copy.
        this.gunSprites[this.currentIndex].setImage(this.currentWalkImages[this.currentIndex], this.walkImages[this.currentIndex].getWidth(), this.walkImages[this.currentIndex].getHeight());
    }

    public static int getGunX() {
        return Player.gunX;
    }

    public final int getGunAngle() {
        return this.gunAngle;
    }

    public final void setCurrentIndex(final int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Width of the current weapon's unrotated walk image, not of the rotated copy on screen.
     */
    public final int getGunWidth() {
        return this.walkImages[this.currentIndex].getWidth();
    }

    static {
        // The static state starts at frame 0 facing right, and the constructor sets the other
        // statics.
        Player.frameIndex = 0;
        Player.facingLeft = false;
    }
}
