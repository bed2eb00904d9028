package unnamed;

import javax.microedition.lcdui.Image;

/**
 * FrameToggleSprite class for sprites that toggle between two frames at a level
 */
public final class FrameToggleSprite extends AnimatedSprite {

    private int maxLevel;
    private int level;
    private int framesPerLevel;
    private boolean secondFrame = false;

    /**
     * Constructor
     * @param image the image for the sprite
     * @param x unused
     * @param y unused
     * @param frameWidth width of each frame
     * @param frameHeight height of each frame
     * @param startX unused
     * @param startY unused
     * @param endX unused
     * @param maxLevel maximum level
     */
    public FrameToggleSprite(Image image, int x, int y, int frameWidth, int frameHeight, int startX, int startY, int endX, int maxLevel) {
        // Two frames per level: level n uses frames 2n-2 and 2n-1, so maxLevel 3 needs 6 frames.
        // The sprite starts at (0, 0).
        super(image, 0, 0, 2 * maxLevel, frameWidth, frameHeight, 0);
        this.level = 1;
        this.maxLevel = maxLevel;
        this.framesPerLevel = 2;
        this.frameIndex = 0;
    }

    /**
     * Set to first frame of current level
     */
    public final void selectFirstFrame() {
        // First frame of the level, e.g. level 3 gives 2*3-2 = 4.
        this.frameIndex = this.framesPerLevel * this.level - this.framesPerLevel;
        this.secondFrame = false;
    }

    /**
     * Set to second frame of current level
     */
    public final void selectSecondFrame() {
        // Second frame of the level, e.g. level 3 gives 5.
        this.frameIndex = this.framesPerLevel * this.level - this.framesPerLevel + 1;
        this.secondFrame = true;
    }

    /**
     * Set level
     * @param level the level to set
     */
    public final void setLevel(int level) {
        // Levels above maxLevel are ignored and the current level and frame stay. The flag read by
        // isSecondFrame is left as it was.
        if (level <= this.maxLevel) {
            this.level = level;
            this.frameIndex = this.framesPerLevel * this.level - this.framesPerLevel;
        }
    }

    /**
     * Check if at second frame
     * @return true if second frame
     */
    public final boolean isSecondFrame() {
        // Reflects the last select call, not the current frameIndex.
        return this.secondFrame;
    }

    /**
     * Reset toggle
     * @param val ignored parameter
     */
    public final void resetToggle(boolean val) {
        this.secondFrame = false;
    }

    /**
     * Get current level
     * @return level
     */
    public final int getLevel() {
        return this.level;
    }

}
