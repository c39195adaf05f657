import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class BitmapFontTest {

    // the position and width of every glyph drawn
    private final Vector glyphs = new Vector();
    /**
     * Records only the position and width of each glyph; nothing is painted.
     */
    private final Graphics g = new Graphics() {
        public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean alpha) {
            glyphs.addElement(new int[] {x, y, width});
        }
    };

    private int[] glyph(int i) {
        return (int[]) glyphs.elementAt(i);
    }

    @Test
    public void encodesLettersOfTheTableByIndexOthersAsSpace() {
        // 'a', 'ể' and 'l' stand at 0, 2 and 3 in the table; ' ' and '€' are not in it
        assertArrayEquals(new byte[] {-127, -125, 107, -124, 127, 107}, BitmapFont.encodeText("aể l\n€"));
    }

    @Test
    public void wrapsPast160PixelsAndAtNewLines() {
        String fits = "aaaa aaaa aaaa aaaa aaaa"; // 5 words of 28 px: 152 px
        BitmapFont.drawWrapped(g, 40, 100, BitmapFont.encodeText(fits), -65536, -1, 0, fits.length(), 160);
        // 4 glyphs x 5 words. Spaces call no drawRGB.
        assertEquals(20, glyphs.size());
        assertEquals(glyph(0)[1], glyph(19)[1]);

        glyphs.removeAllElements();
        String past = fits + " aaaa"; // the sixth word would end at 183 px
        BitmapFont.drawWrapped(g, 40, 100, BitmapFont.encodeText(past), -65536, -1, 0, past.length(), 160);
        // Glyph 20 is the sixth word's first 'a'. It moves down one line and starts at destX,
        // because its leading space is dropped.
        assertEquals(glyph(0)[1] + 17, glyph(20)[1]);
        assertEquals(40, glyph(20)[0]);

        glyphs.removeAllElements();
        String lines = "aaaa\naaaa";
        BitmapFont.drawWrapped(g, 40, 100, BitmapFont.encodeText(lines), -65536, -1, 0, lines.length(), 160);
        // Glyph 4 opens the second line.
        assertEquals(glyph(0)[1] + 17, glyph(4)[1]);
        assertEquals(40, glyph(4)[0]);
    }

    @Test
    public void centresAnOptionOnItsPoint() {
        BitmapFont.drawCentered(g, 120, 300, BitmapFont.encodeText("aaaa"), -65536, -1, 0, 4);
        // Half of 28 px on each side.
        assertEquals(120 - 14, glyph(0)[0]);
        assertEquals(120 + 14, glyph(3)[0] + glyph(3)[2]);
    }

    @Test
    public void splitsOnTheSeparatorAsRefCodeLoaderReadsIt() {
        // The leading space after the colon is kept.
        assertArrayEquals(new String[] {"refcode", " DB2026"}, BitmapFont.splitString("refcode: DB2026", ':'));
        // The empty token between the two colons is dropped.
        assertArrayEquals(new String[] {"a", "b"}, BitmapFont.splitString("a::b", ':'));
    }
}
