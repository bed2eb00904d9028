/*
 * Checks the two helpers the level and map files are read with: readLine, which reads up to each
 * LF, drops CR and gives null once the input is used up, and split, which cuts a string on a
 * separator and leaves out empty fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;

/** The reading of the level and map files: lines and fields. */
public class FileFormatTest {

    @Test
    public void readLineEndsAtLfDropsCrAndGivesNullAtTheEnd() throws IOException {
        // A CRLF ending and a bare LF both end a line, and the last line, which has no ending at
        // all, still comes back whole.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream("[header]\r\nwidth=40\n\nlast".getBytes()));
        assertEquals("[header]", SpriteBase.readLine(reader));
        assertEquals("width=40", SpriteBase.readLine(reader));
        // Two LFs in a row give an empty string, not null.
        assertEquals("", SpriteBase.readLine(reader));
        assertEquals("last", SpriteBase.readLine(reader));
        assertNull(SpriteBase.readLine(reader));
    }

    @Test
    public void splitSkipsEmptyFields() {
        // Leading, doubled and trailing separators give no fields, so only three fields come out
        // of six separators.
        assertArrayEquals(new String[] {"L1", "level1.txt", "840"}, SpriteBase.split("|L1||level1.txt|840|", "|"));
        assertArrayEquals(new String[] {"0", "1", "2"}, SpriteBase.split("0,1,,2,", ","));
        // An empty input gives an empty array, not one empty field.
        assertArrayEquals(new String[0], SpriteBase.split("", ","));
    }
}
