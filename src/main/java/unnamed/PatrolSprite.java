package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * PatrolSprite class for moving, animated sprites that patrol between points
 */
public final class PatrolSprite extends AnimatedSprite {

    /**
     * Counts calls to move. x only changes on calls where tick is a multiple of period.
     */
    private int tick = 0;
    private int minX;
    private int maxX;
    /**
     * 0 moves left and 1 moves right; it starts at 0. Any other value keeps the sprite still but
     * still animated.
     */
    public int direction;
    private int period = 2;

    /**
     * Constructor
     * @param image the image for the sprite
     * @param frameWidth width of each frame
     * @param frameHeight height of each frame
     * @param frameCount number of frames
     * @param minX minimum x position
     * @param startY starting y position
     * @param maxX maximum x position
     */
    public PatrolSprite(Image image, int frameWidth, int frameHeight, int frameCount, int minX, int startY, int maxX) {
        super(image, minX, startY, frameCount, frameWidth, frameHeight, 0);
        this.minX = minX;
        this.maxX = maxX;
    }

    /**
     * Move the sprite
     * @param speed the speed
     */
    public final void move(int speed) {
        switch (this.direction) {
            case 0: // Moving left
                // One step may carry x past minX by up to speed - 1, e.g. minX 10, x 12, speed 5
                // gives 7. The check below then turns it around.
                if (this.tick % this.period == 0 && this.x >= this.minX) {
                    this.x -= speed;
                }
                if (this.x <= this.minX) {
                    // Untransformed frames face right; the sprite is mirrored while it walks left.
                    this.sprite.setTransform(Sprite.TRANS_NONE);
                    this.direction = 1;
                }
                this.sprite.setPosition(this.x, this.y);
                break;
            case 1: // Moving right
                if (this.tick % this.period == 0 && this.x <= this.maxX) {
                    this.x += speed;
                }
                if (this.x >= this.maxX) {
                    this.sprite.setTransform(Sprite.TRANS_MIRROR);
                    this.direction = 0;
                }
                this.sprite.setPosition(this.x, this.y);
                break;
            default:
                break;
        }
        // The animation advances on every call, even when x does not move.
        if (this.frameIndex < this.frameCount - 1) {
            ++this.frameIndex;
        } else {
            this.frameIndex = 0;
        }
        this.sprite.setFrame(this.frameIndex);
        ++this.tick;
        // Keeps the counter small instead of letting it grow without bound.
        if (this.tick > 1000) {
            this.tick = 0;
        }
    }

    /**
     * Check collision
     * @param other the other sprite
     * @return true if collided
     */
    public final boolean collides(Sprite other) {
        // True requests pixel-level collision using the current frame and position.
        return this.sprite.collidesWith(other, true);
    }

}
