package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * AnimatedSprite class for sprites with animation frames
 */
public class AnimatedSprite extends SpriteBase {

    /**
     * Number of frames in the cycle. nextFrame wraps frameIndex back to 0 after frameCount - 1.
     */
    protected int frameCount;
    private int frameWidth;
    private int frameHeight;
    protected int frameIndex;

    /**
     * Constructor
     * @param image the image for the sprite
     * @param x x position
     * @param y y position
     * @param frameCount number of frames
     * @param frameWidth width of each frame
     * @param frameHeight height of each frame
     * @param startFrame starting frame index
     */
    public AnimatedSprite(Image image, int x, int y, int frameCount, int frameWidth, int frameHeight, int startFrame) {
        super(x, y);
        this.frameCount = frameCount;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameIndex = startFrame;
        // Sprite slices the image into frameWidth x frameHeight frames. MIDP requires the image
        // size to be a whole multiple of the frame size.
        this.sprite = new Sprite(image, this.frameWidth, this.frameHeight);
        this.sprite.setPosition(x, y);
    }

    /**
     * Draw the animated sprite
     * @param g the graphics object
     */
    public void draw(Graphics g) {
        // The frame is applied at every draw, so changes subclasses make to frameIndex show here.
        // An index outside the frame sequence makes setFrame throw.
        this.sprite.setFrame(this.frameIndex);
        this.sprite.setPosition(this.x, this.y);
        this.sprite.paint(g);
    }

    /**
     * Get the width of the sprite
     * @return width
     */
    public final int getWidth() {
        // Sprite reports the size of one frame, not of the whole image.
        return this.sprite.getWidth();
    }

    /**
     * Get the height of the sprite
     * @return height
     */
    public final int getHeight() {
        return this.sprite.getHeight();
    }

    /**
     * Advance to the next frame
     */
    public final void nextFrame() {
        // Cycles the frames, e.g. with frameCount 4 the index goes 0, 1, 2, 3, 0. With frameCount
        // 1 or less it stays at 0.
        if (this.frameIndex < this.frameCount - 1) {
            this.frameIndex++;
        } else {
            this.frameIndex = 0;
        }
    }

}
