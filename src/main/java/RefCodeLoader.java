/*
 * Resolves the reference code into the static refCode. It uses the refcode application property if
 * set, otherwise the value on the first line of /resource.dat. The result is stored with a leading
 * space.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class RefCodeLoader {

    static String refCode;

        public RefCodeLoader(DragonBall ball) {
        refCode = ball.getAppProperty("refcode");

        if (refCode == null) {
            try {
                refCode = readValue("/resource.dat");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Refrences Code : " + refCode);
        refCode = new StringBuffer().append(" ").append(refCode).toString();
    }

    /**
     * Reads up to the first newline (10) and returns the second ':'-separated piece trimmed, e.g.
     * "code: 123 " gives "123".
     */
    private String readValue(String path) throws IOException {
        InputStream is = getClass().getResourceAsStream(path);
        Reader reader = new InputStreamReader(is);
        int next = -1;
        StringBuffer sb = new StringBuffer("");

        while ((next = reader.read()) != -1) {
            if (next == 10) {
                break;
            }
            sb.append((char) next);
        }
        return (BitmapFont.splitString(sb.toString(), ':'))[1].trim();

    }
}
