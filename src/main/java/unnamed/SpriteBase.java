package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * SpriteBase class for basic sprite functionality
 */
public class SpriteBase {

    // Position
    protected int x;
    /**
     * Kept apart from the Sprite's own position and copied into it when drawing.
     */
    protected int y;
    // Speed
    protected int speed;
    protected int spare;
    // The sprite object
    protected Sprite sprite;
    // Screen dimensions
    public static int screenWidth;
    /**
     * Set by the GameScreen constructor; 0 until then.
     */
    public static int screenHeight;

    /**
     * Constructor
     * @param x x position
     * @param y y position
     */
    public SpriteBase(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Set x position
     * @param x x coordinate
     */
    public final void setX(int x) {
        this.x = x;
    }

    /**
     * Set y position
     * @param y y coordinate
     */
    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Get x position
     * @return x coordinate
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Get y position
     * @return y coordinate
     */
    public final int getY() {
        return this.y;
    }

    /**
     * Get speed value
     * @return speed
     */
    public final int getSpeed() {
        return this.speed;
    }

    /**
     * Reset speed to zero
     * @param count ignored parameter
     */
    public final void resetSpeed(int count) {
        // Always sets speed to 0, whatever count is.
        this.speed = 0;
    }

    /**
     * Get the sprite
     * @return the sprite
     */
    public final Sprite getSprite() {
        return this.sprite;
    }

    /**
     * Draw the sprite
     * @param g the graphics object
     */
    public void draw(Graphics g) {
        // The position is pushed first because setX and setY do not touch the Sprite.
        this.sprite.setPosition(this.x, this.y);
        this.sprite.paint(g);
    }

    /**
     * Release the sprite
     */
    public final void releaseSprite() {
        // After this, draw throws NullPointerException and getSprite returns null.
        this.sprite = null;
    }

    /**
     * Read a line from reader
     * @param reader the reader
     * @return the line, or null at end of stream
     * @throws IOException
     */
    public static String readLine(InputStreamReader reader) throws IOException {
        // Returns null only when end of stream comes before any character. An empty line gives "",
        // and a last line without LF is still returned.
        int charRead = reader.read();
        if (charRead == -1) {
            return null;
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // LF (10) ends the line and CR (13) is dropped, so both LF and CRLF endings work.
            while (charRead != -1 && charRead != 10) {
                if (charRead != 13) {
                    // Only the low 8 bits of each char are kept. The String is then decoded with
                    // the platform default encoding, so only single-byte characters survive.
                    bytes.write(charRead);
                }
                charRead = reader.read();
            }
            return new String(bytes.toByteArray());
        }
    }

    /**
     * Split string by separators
     * @param str the string to split
     * @param separators the separators
     * @return array of strings
     */
    public static String[] split(String str, String separators) {
        // Any character of separators splits. Runs of separators collapse and empty pieces are
        // never returned, e.g. split(",a,,b,", ",") gives {"a", "b"}. An empty str gives an empty
        // array.
        StringBuffer buffer = new StringBuffer();
        Vector items = new Vector();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (separators.indexOf(chars[i]) != -1) {
                if (buffer.length() > 0) {
                    items.addElement(buffer.toString());
                    buffer.setLength(0);
                }
            } else {
                buffer.append(chars[i]);
            }
        }
        if (buffer.length() > 0) {
            items.addElement(buffer.toString());
        }
        String[] result = new String[items.size()];
        for (int j = 0; j < result.length; ++j) {
            result[j] = (String) items.elementAt(j);
        }
        return result;
    }

}
