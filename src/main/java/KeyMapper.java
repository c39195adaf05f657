// Turns the phone's key codes into the action codes the screens switch on
public final class KeyMapper {
    private static KeyMapper mapper;

    public static KeyMapper instance() {
        if (mapper == null) {
            mapper = new KeyMapper();
        }
        return mapper;
    }

    public final int map(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return 200 + keyCode - 48; // number keys 0..9
        }
        switch (keyCode) {
            case -1:
                return 221; // up
            case -2:
                return 222; // down
            case -3:
                return 223; // left
            case -4:
                return 224; // right
            case -5:
                return 225; // fire
            case -6:
                return -201; // left soft key
            case -7:
                return -202; // right soft key
            default:
                return 0;
        }
    }
}
