import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMapperTest {

    @Test
    public void mapsMicroEmulatorKeyCodesToActions() {
        KeyMapper mapper = KeyMapper.instance();
        for (int digit = 0; digit <= 9; digit++) {
            // 48 + digit is the character code of that digit.
            assertEquals(200 + digit, mapper.map(48 + digit));
        }
        assertEquals(221, mapper.map(-1));
        assertEquals(222, mapper.map(-2));
        assertEquals(223, mapper.map(-3));
        assertEquals(224, mapper.map(-4));
        assertEquals(225, mapper.map(-5));
        assertEquals(-201, mapper.map(-6));
        assertEquals(-202, mapper.map(-7));
    }
}
