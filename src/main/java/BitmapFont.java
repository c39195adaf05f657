/*
 * Renders text with a bitmap font stored as a one-byte-per-pixel atlas resource, copying each
 * glyph through a pixel buffer into Graphics.drawRGB. encodeText first turns a string into bytes,
 * each a charTable index minus 127, with 127 itself meaning a line break; that index selects
 * entries from the parallel tables glyphWidths, glyphHeights and glyphRows. drawGlyphs is the one
 * draw loop, and passing it a null Graphics makes it only measure, which is how drawCentered and
 * drawWrapped size text before placing it. The atlas is loaded into static fontData on first use,
 * and the two scratch buffers are also static, so every call shares them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {

    /**
     * Atlas bytes, one per pixel, filled by loadFontData; null until the first draw or measure.
     */
    private static byte[] fontData = null;//fonts data

    /**
     * A character's index in this table is its glyph number; encodeText stores it minus 127, so
     * 'a' at index 0 becomes byte -127 and the last index, 233, becomes 106.
     */
    private final static char[] charTable =
            {
                    'a', 'Ấ', 'ể', 'l', 'ơ', 'Ú', '2',
                    ':', 'ữ', 'á', 'Ầ', 'Ê', 'L', 'ớ',
                    'Ù', '3', ';', 'Ữ', 'à', 'Ậ', 'Ế',
                    'm', 'ờ', 'Ụ', '4', '{', 'õ', 'ạ',
                    'Ẩ', 'Ề', 'M', 'ợ', 'Ủ', '5', '}',
                    'Õ', 'ả', 'b', 'Ệ', 'n', 'ở', 'ư',
                    '6', '[', 'ỗ', 'A', 'B', 'Ể', 'N',
                    'Ơ', 'ứ', '7', ']', 'Ỗ', 'Á', 'c',
                    'f', 'o', 'Ớ', 'ừ', '8', '<', 'ỡ',
                    'À', 'C', 'F', 'ó', 'Ờ', 'ự', '9',
                    '>', 'Ỡ', 'Ạ', 'd', 'g', 'ò', 'Ợ',
                    'ử', '!', ',', 'ĩ', 'Ả', 'D', 'G',
                    'ọ', 'Ở', 'Ư', '@', '.', 'Ĩ', 'ă',
                    'đ', 'h', 'ỏ', 'p', 'Ứ', '#', '|',
                    'ỵ', 'ắ', 'Đ', 'H', 'O', 'P', 'Ừ',
                    '$', '\\', 'ý', 'ằ', 'e', 'i', 'Ó',
                    'q', 'Ự', '%', '`', 'ỳ', 'ặ', 'é',
                    'í', 'Ò', 'Q', 'Ử', '^', '~', 'ỷ',
                    'ẳ', 'è', 'ì', 'Ọ', 'r', 'v', '&',
                    'ã', 'ỹ', 'Ă', 'ẹ', 'ị', 'Ỏ', 'R',
                    'V', '*', 'Ã', 'Ỵ', 'Ắ', 'ẻ', 'ỉ',
                    'ô', 's', 'w', '(', 'ă', 'Ý', 'Ằ',
                    'E', 'I', 'ố', 'S', 'W', ')', 'Ẵ',
                    'Ỳ', 'Ặ', 'É', 'Í', 'ồ', 't', 'x',
                    '-', 'ẫ', 'Ỷ', 'Ẳ', 'È', 'Ì', 'ộ',
                    'T', 'X', '_', 'Ẫ', 'Ỹ', 'â', 'Ẹ',
                    'Ị', 'ổ', 'u', 'y', '+', 'ẽ', 'È',
                    'ấ', 'Ẻ', 'Ỉ', 'Ô', 'ú', 'Y', '=',
                    'Ẽ', 'È', 'ầ', 'ê', 'j', 'Ố', 'ù',
                    'z', '\'', 'ễ', 'È', 'ậ', 'ế', 'J',
                    'Ồ', 'ụ', 'Z', '\"', 'Ễ', 'È', 'ẩ',
                    'ề', 'k', 'Ộ', 'ủ', '0', '?', 'ũ', 'È', 'Â', 'ệ', 'K', 'Ổ', 'U', '1', '/', 'Ũ', 'È'
            };

    /**
     * Per glyph, the first pixel row read from its 17-row atlas cell, which is also how far below
     * destY the glyph is drawn.
     */
    private final static int[] glyphRows =
            {
                    7, 2, 2, 5, 6, 2, 5, 6, 4, 4, 2, 2, 5, 4, 2, 5, 6, 2, 4, 2, 2, 7, 4, 5, 5, 3, 4,
                    7, 0, 2, 5, 6, 1, 5, 3, 2, 3, 5, 2, 7, 3, 6, 5, 4, 2, 5, 5, 0, 5, 4, 4, 5, 4, 0, 2, 7, 5, 7, 2, 4, 5, 6, 4,
                    2, 5, 5, 4, 2, 6, 5, 6, 2, 5, 5, 7, 4, 4, 3, 5, 12, 4, 1, 5, 5, 7, 1, 4, 16, 11, 2, 4, 4, 5, 3, 7, 2, 3, 3,
                    7, 2, 5, 5, 5, 5, 2, 4, 3, 4, 2, 7, 5, 2, 7, 4, 3, 3, 4, 4, 4, 4, 2, 4, 1, 7, 9, 3, 2, 4, 4, 5, 7, 7, 2, 4,
                    4, 2, 7, 5, 1, 5, 5, 7, 2, 5, 0, 3, 3, 4, 7, 7, 5, 2, 2, 0, 5, 5, 4, 5, 5, 5, 0, 2, 2, 2, 2, 4, 5, 7, 10, 2,
                    1, 0, 2, 2, 4, 5, 5, 12, 0, 2, 4, 5, 5, 2, 7, 7, 7, 4, 100, 4, 1, 1, 2, 4, 5, 6, 2, 100, 4, 4, 5, 2, 4, 7,
                    0, 2, 100, 4, 4, 5, 2, 7, 5, 0, 0, 100, 2, 4, 5, 2, 3, 5, 5, 4, 100, 2, 4, 5, 0, 5, 5, 3, 2, 100
            };

    /**
     * Colour codes for the 16x16 '@' icon; unlike the atlas, code 1 here takes unselectedColor and
     * code 2 takes selectedColor.
     */
    private final static int[] colorMap =
            {
                    // 0: transparent
                    // 1: unselectedColor
                    // 2: selectedColor

                    0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0,
                    0, 0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 2, 2, 1, 0, 0,
                    0, 0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 2, 1, 0,
                    0, 1, 2, 1, 0, 1, 1, 2, 2, 2, 1, 2, 1, 2, 2, 1,
                    0, 1, 2, 1, 1, 2, 2, 1, 1, 1, 2, 2, 1, 1, 2, 1,
                    1, 2, 1, 0, 1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 2, 1,
                    1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 0, 1, 2, 1,
                    1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 0, 1, 2, 1,
                    1, 2, 1, 1, 2, 1, 0, 0, 0, 1, 2, 1, 1, 2, 1, 0,
                    1, 2, 1, 0, 1, 2, 1, 1, 1, 2, 2, 1, 1, 2, 1, 0,
                    0, 1, 2, 1, 0, 1, 2, 2, 2, 1, 2, 2, 2, 1, 1, 0,
                    0, 1, 2, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 2, 1,
                    0, 0, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 0,
                    0, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0,
                    0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0
            };

    /**
     * Scratch ARGB pixels for the 16x16 '@' icon, refilled on each draw.
     */
    private static int[] cellBuffer = new int[256];

    /**
     * Number of pixel rows each glyph spans, counted from its glyphRows offset.
     */
    private final static int[] glyphHeights =
            {
                    8, 13, 13, 10, 9, 13, 10, 10, 11, 11, 13, 13, 10, 11, 13, 10, 11, 13, 11, 15, 13, 8,
                    11, 12, 10, 14, 11, 10, 15, 13, 10, 11, 14, 10, 14, 13, 12, 10, 15, 8, 12, 9, 10, 13, 13, 10, 10, 15, 10,
                    11, 11, 10, 13, 15, 13, 8, 10, 8, 13, 11, 10, 7, 11, 13, 10, 10, 11, 13, 11, 10, 7, 13, 12, 10, 10, 11, 13,
                    12, 10, 5, 11, 14, 10, 10, 10, 14, 11, -99, 4, 13, 11, 11, 10, 12, 10, 13, 13, 14, 10, 13, 10, 10, 10, 10,
                    13, 12, 12, 13, 13, 8, 10, 13, 10, 13, 12, 4, 13, 13, 11, 11, 13, 11, 14, 8, 4, 14, 13, 11, 11, 12, 8, 8,
                    13, 11, 13, 13, 10, 12, 14, 10, 10, 7, 13, 12, 15, 12, 12, 11, 8, 8, 11, 13, 13, 15, 10, 10, 11, 10, 10, 11,
                    15, 13, 15, 13, 13, 11, 10, 8, 3, 13, 14, 15, 13, 13, 13, 10, 10, 3, 15, 13, 11, 12, 12, 13, 8, 10, 7, 11,
                    -99, 11, 14, 14, 13, 11, 10, 7, 13, -99, 11, 11, 12, 13, 11, 8, 5, 13, -99, 13, 11, 10, 13, 10, 10, 5, 15,
                    -99, 13, 11, 10, 15, 12, 10, 10, 11, -99, 13, 13, 10, 15, 10, 10, 12, 13, -99
            };

    /**
     * Drawn width and horizontal advance of each glyph in pixels; entry 87 is 16, matching the '@'
     * icon width.
     */
    private final static int[] glyphWidths =
            {
                    7, 8, 8, 4, 8, 8, 7, 3, 9, 7, 8, 7, 7, 8, 8, 7, 3, 9, 7, 8, 8, 10, 8, 8, 8, 5, 8, 7,
                    8, 7, 11, 8, 8, 7, 5, 8, 7, 8, 7, 8, 8, 9, 7, 4, 8, 8, 8, 8, 9, 8, 9, 7, 4, 8, 8, 6, 6, 8, 8, 9, 7, 8, 8, 8,
                    8, 7, 8, 8, 9, 7, 8, 8, 8, 8, 8, 8, 8, 9, 4, 4, 6, 8, 8, 8, 8, 8, 9, 16, 4, 6, 7, 9, 8, 8, 8, 9, 10, 3, 8,
                    7, 9, 8, 8, 8, 9, 7, 7, 7, 7, 7, 4, 8, 8, 9, 11, 4, 7, 7, 7, 4, 8, 8, 9, 7, 10, 7, 7, 7, 4, 8, 6, 7, 11, 7,
                    7, 8, 7, 4, 8, 8, 8, 7, 8, 8, 8, 7, 4, 8, 6, 10, 5, 8, 8, 8, 7, 4, 8, 8, 10, 5, 8, 8, 8, 7, 4, 8, 5, 7, 7,
                    7, 8, 8, 7, 4, 8, 8, 8, 8, 8, 8, 7, 7, 4, 8, 8, 7, 7, 7, 1, 8, 7, 4, 8, 8, 8, 8, 7, 1, 7, 7, 5, 8, 8, 7, 3,
                    7, 1, 7, 8, 6, 8, 8, 9, 5, 7, 1, 8, 7, 7, 8, 8, 7, 6, 8, 1, 8, 7, 8, 8, 8, 6, 7, 8, 1
            };

    // Characters not found in charTable (including space) encode to this index
    private final static int charCount = charTable.length;

    /**
     * One atlas cell as ARGB, 11 pixels wide by 17 rows, so row y starts at y * 11.
     */
    private static int[] pixelBuffer = new int[187];

    /**
     * Class used to find the font resource, resolved once on first load.
     */
    private static Class ownerClass;

    /**
     * Reads the whole fonts.pipo resource into fontData, sizing the array by what the stream
     * reports as available. If reading fails after the array is made, the exception is only
     * printed and fontData stays non-null, so later calls do not load again.
     */
    private final static void loadFontData() {

        InputStream is = (ownerClass == null ? (ownerClass = loadClass("BitmapFont")) : ownerClass).getResourceAsStream("fonts.pipo");

        try {
            fontData = new byte[is.available()];
            new DataInputStream(is).readFully(fontData);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Runs the draw loop with no Graphics, so nothing is drawn and only the returned x advance,
     * the width of the last line, is computed.
     */
    private static int measureWidth(byte[] src, int selectedColor, int unselectedColor, int startLine, int len) {
        return drawGlyphs(null, 0, 0, src, selectedColor, unselectedColor, startLine, len);
    }

    /**
     * Walks len bytes from startLine, placing each glyph at destX plus the running x. It returns
     * the x advance reached on the last line, because a line break resets it.
     */
    private static int drawGlyphs(Graphics g, int destX, int destY,
                                  byte[] src, int selectedColor, int unselectedColor, int startLine, int len) {
        int xcur = 0;
        int p_w = 0;
        int p_h = 0;
        int p_x = 0;
        int p_y = 0;

        // Exclusive end index of the byte range.
        int len_ = startLine + len;

        // The atlas is loaded on first use, whether drawing or only measuring.
        if (fontData == null) loadFontData();

        int i = startLine;

        for (; i < len_; ) {
            // Byte 127 is a line break; every other byte is a table index minus 127.
            if (src[i] != 127) {
                int codeGlyph = src[i];
                codeGlyph += 127;
                // Index charCount is what encodeText gives any character missing from charTable,
                // including space; it draws nothing and advances 3 pixels.
                if (codeGlyph == charCount) {
                    i++;
                    xcur += 3;
                    continue;
                }
                p_w = glyphWidths[codeGlyph];
                p_h = glyphHeights[codeGlyph] + glyphRows[codeGlyph];
                // The atlas is 99 bytes wide, holding 9 cells of 11 pixels, and each cell row is
                // 17 pixel rows tall, which is 9 * 187 = 1683 bytes. For glyph 10, p_x = 1 * 11 =
                // 11 and p_y = 1 * 1683 + glyphRows[10] * 99 = 1683 + 198 = 1881.
                p_x = codeGlyph % 9 * 11;
                p_y = codeGlyph / 9 * 9 * 187;
                p_y += glyphRows[codeGlyph] * 9 * 11;

                // Index 87 is '@' in charTable; it is not read from the atlas but built from
                // colorMap.
                if (codeGlyph == 87) {

                    if (g != null) {
                        for (int y = 0; y < 16; y++) {
                            for (int x = 0; x < 16; x++) {
                                switch (colorMap[y * 16 + x]) {
                                    case 0:
                                        cellBuffer[(y << 4) + x] = 0;
                                        break;

                                    case 1:
                                        cellBuffer[(y << 4) + x] = unselectedColor;
                                        break;

                                    case 2:
                                        cellBuffer[(y << 4) + x] = selectedColor;
                                        break;
                                }
                            }
                        }

                        // '@' is drawn as a 16x16 two-colour icon
                        g.drawRGB(cellBuffer, 0,//offset
                                16,//scanlen
                                destX + xcur, destY, 16, 16,
                                true);
                    }


                    // A fully transparent selectedColor makes each glyph advance one pixel less,
                    // so '@' advances 15 instead of 16.
                    if ((selectedColor & 0xff000000) == 0) {
                        xcur += glyphWidths[codeGlyph] - 1;
                    } else {
                        xcur += glyphWidths[codeGlyph];
                    }

                    i++;

                    continue;
                }

                if (g != null) {
                    // Copies rows glyphRows through p_h - 1 into the same rows of pixelBuffer; the
                    // rows above are not rewritten, and the drawRGB offset below skips them.
                    for (int y0 = glyphRows[codeGlyph], y = y0; y < p_h; y++) {
                        for (int x = 0; x < p_w; x++) {
                            // Atlas code 1 takes selectedColor and code 2 takes unselectedColor;
                            // any other code becomes 0, which is fully transparent because drawRGB
                            // processes alpha.
                            switch (fontData[p_y + x + p_x]) {
                                case 0:
                                    pixelBuffer[y * 11 + x] = 0;
                                    break;

                                case 1:
                                    pixelBuffer[y * 11 + x] = selectedColor;
                                    break;

                                case 2:
                                    pixelBuffer[y * 11 + x] = unselectedColor;
                                    break;

                                default:
                                    pixelBuffer[y * 11 + x] = 0;
                                    break;
                            }
                        }
                        // Moves the atlas index down one 99-byte pixel row.
                        p_y += 99;
                    }
                }

                // Both the buffer offset and the destination y skip the glyphRows rows above the
                // glyph, so exactly glyphHeights rows are drawn.
                if (g != null)
                    g.drawRGB(pixelBuffer,
                            glyphRows[codeGlyph] * 11,//offset
                            11,//scanlen
                            destX + xcur, destY + glyphRows[codeGlyph], p_w, p_h - glyphRows[codeGlyph],
                            true);

                if ((selectedColor & 0xff000000) == 0) {
                    xcur += glyphWidths[codeGlyph] - 1;
                } else {
                    xcur += glyphWidths[codeGlyph];
                }
                i++;
            } else {
                // A line break restarts x at 0 and moves later glyphs down 17 pixels, one cell
                // height.
                xcur = 0;
                destY += 17;
                i++;
            }
        }
        return xcur;
    }

    public final static int drawWrapped(Graphics g, int destX, int destY,
                                        byte[] src, int selectedColor, int unselectedColor, int startLine, int len, int maxWidth) {

        // spaceIndex is the last byte already consumed; starting one before startLine makes the
        // first segment begin at startLine.
        int spaceIndex = startLine - 1;
        int xcur = 0;
        int firstChar = startLine;
        int lastChar = startLine + len;

        if (fontData == null) loadFontData();

        int i = firstChar;
        int y0 = destY;
        for (; i < lastChar; i++) {
            if (src[i] == (charCount - 127) || src[i] == 127) {
                int l_start = spaceIndex + 1;
                int l_end = i - 1;
                // Only the segment's last byte is marked consumed, so the separator at i becomes
                // the first byte of the next segment and its 3-pixel gap counts in that segment's
                // width.
                spaceIndex = l_end;
                int l_width = measureWidth(src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
                if (l_width + xcur > maxWidth) {
                    y0 += 17;
                    // Dropping the segment's first byte keeps a wrapped line from starting with
                    // the separating space, but xcur is still set to the width measured with that
                    // byte.
                    l_start++;

                    drawGlyphs(g, destX, y0, src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
                    xcur = l_width;
                } else {
                    drawGlyphs(g, destX + xcur, y0, src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
                    if (src[i] == (charCount - 127)) xcur += l_width;
                    else {
                        // A line break that fits starts the next segment on a new line, and
                        // spaceIndex++ moves past the 127 byte so it is not drawn.
                        xcur = 0;
                        y0 += 17;
                        spaceIndex++;
                    }
                }
            }
        }
        // Draws the bytes after the last separator; if the range ended with a space byte,
        // spaceIndex is already lastChar - 2 and this is skipped. For "hi yo" from 0 with len 5,
        // the space at 2 draws "hi" and sets spaceIndex to 1; since 1 != 3, bytes 2 to 4, " yo",
        // are measured and drawn here.
        if (spaceIndex != lastChar - 2) {
            int l_start = spaceIndex + 1;
            int l_end = lastChar - 1;
            int l_width = measureWidth(src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
            if (l_width + xcur > maxWidth) {
                y0 += 17;
                l_start++;
                drawGlyphs(g, destX, y0, src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
                xcur = l_width;
            } else {
                drawGlyphs(g, destX + xcur, y0, src, selectedColor, unselectedColor, l_start, l_end - l_start + 1);
                xcur += l_width;
            }
        }
        return xcur;
    }

    /**
     * Maps each char to its charTable index minus 127 by linear search, giving one byte per char.
     * '\n' becomes 127, and any char not in the table leaves the search at charCount, giving byte
     * charCount - 127, which is drawn as a 3-pixel gap.
     */
    public final static byte[] encodeText(String src) {
        int i = 0;
        int len = src.length();
        byte[] dest = new byte[len];
        for (; i < len; i++) {
            if (src.charAt(i) != '\n') {
                char ch = src.charAt(i);
                int j = 0;
                for (; j < charCount; j++) {
                    if (ch == charTable[j]) {
                        break;
                    }
                }
                dest[i] = (byte) (j - 127);
            } else dest[i] = 127;
        }
        return dest;
    }

    /**
     * Starts the text left of x by half its measured width, so width 40 at x = 100 starts at 80;
     * with line breaks, only the last line is measured. Returns the x advance from that start.
     */
    public final static int drawCentered(Graphics g, int x,
                                         int y, byte[] utf8, int selectedColor, int unselectedColor, int offset, int nBytes) {
        return drawGlyphs(g, x - measureWidth(utf8, selectedColor, unselectedColor, offset, nBytes) / 2, y, utf8, selectedColor, unselectedColor, offset, nBytes);
    }

    /**
     * Splits on sep and drops empty tokens before the first separator and between separators, but
     * the last character always adds the current token. So "a,,b" gives [a, b], "a," gives [a,
     * ""], and an empty string gives an empty array.
     */
    public static String[] splitString(String str, char sep) {
        Vector v = new Vector();
        String token = "";
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != sep) {
                token += str.charAt(i);
            } else if (token.length() > 0) {
                v.addElement(token);
                token = "";
            }

            if (i == str.length() - 1) {
                v.addElement(token);
                token = "";
            }
        }
        String[] result = new String[v.size()];
        for (int j = 0; j < result.length; j++) result[j] = (String) v.elementAt(j);
        return result;
    }

    /**
     * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no
     * catch.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
