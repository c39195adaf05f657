import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberCodecTest {

    @Test
    public void decodesTheSmsNumberWithItsSign() {
        assertEquals(6011, NumberCodec.decodeNumber("ZBBAGAI"));
        // Only the first letter differs, and it flips the sign.
        assertEquals(-6011, NumberCodec.decodeNumber("YBBAGAI"));
    }

    @Test
    public void decodesTheSmsTexts() {
        assertEquals("BL DRAGON REG", NumberCodec.decodeText("EO#GUDJRQ#UHJAIHB"));
        assertEquals("BL DRAGON ITEM", NumberCodec.decodeText("EO#GUDJRQ#LWHPAJFC"));
    }

    @Test(expected = NullPointerException.class)
    public void aNumberWhoseCheckDigitsDoNotMatchCrashes() {
        // Changing only the last letter breaks the check.
        NumberCodec.decodeNumber("ZBBAGAJ");
    }

    @Test(expected = NullPointerException.class)
    public void aTextWhoseChecksumDoesNotMatchCrashes() {
        NumberCodec.decodeText("EO#GUDJRQ#UHJAIHC");
    }
}
