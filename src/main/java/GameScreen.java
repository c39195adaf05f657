/*
 * Story screen shown between fights. The constructor picks one of nine texts by index and encodes
 * it with BitmapFont, and a thread started in showNotify redraws it roughly every 30 ms. A fire
 * action sets firing, and the loop consumes it on its next pass. Indexes 0 to 7 then tear down the
 * current GameScreen2 on the shared DragonBall and start the fight for index+1. Index 8 advances
 * and saves savedStage, then returns to a new menu. hideNotify stops the loop by clearing
 * gameThread.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
    private DragonBall game;
    private int screenIndex;
    private int screenWidth;
    private int screenHeight;
    private int keyAction;
    private boolean firing;
    private Thread gameThread;
    private String description;
    private byte[] banner;

    public GameScreen(DragonBall gameInstance, int index) {
        // false leaves key events delivered to keyPressed instead of suppressing them.
        super(false);
        this.setFullScreenMode(true);
        this.game = gameInstance;
        this.screenIndex = index;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.firing = false;
        // An index above 8 leaves description and banner null, and run draws nothing for it.
        switch (this.screenIndex) {
            case 0:
                this.description = ("Songoku là một người Saiyan được phái xuống Trái Đất để thực hiện âm mưu xâm lấn Trái Đất của người Saiyan. Khi xuống Trái Đất, cậu gặp một tai nạn và bị mất trí nhớ; cậu đã quên đi tất cả những gì ở Sayda..Ở Trái Đất, cậu bé được học võ ở nhà quy lão Kamê và tham dự đại hội võ thuật- nơi quy tụ anh tài võ thuật khắp thế giới và ẩn chứa nhiều âm mưu đen tối….");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 1:
                this.description = ("Yamcha trước đây vốn là trùm cướp bóc kiêm chuyên gia nhát gái. Hãy cẩn thận vì Yamcha có khả năng bắn tên lửa cực mạnh và sự trợ giúp đắc lực của anh bạn mèo với chiêu thả đạn bất thình lình !");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 2:
                this.description = ("Anh bạn sư cọ đầu trọc với khả năng di chuyển và những ngón đòn tương tự từ sư phụ Ka mê . Hãy cố gắng hết sức để vượt qua Krilin và tham gia đại hội võ thuật toàn thế giới.");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 3:
                this.description = ("Đừng để rồng béo ục ịch là chướng ngại vật trên con đường đến chức vô địch của Sôn-gô-ku");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 4:
                this.description = ("Nhân vật bí hiểm có tốc độ di chuyển cực nhanh cùng đòn đánh điển hình là phi thân với tốc độ như đạn bắn.");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 5:
                this.description = ("Chú ý những tuyệt chiêu của nhân vật 3 mắt : đá cao, nhất dương chỉ,.. này nhé ! chiến thắng để có cơ hội chạm trán những đối thủ đáng gườm khác.");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 6:
                this.description = ("Nhân vật nguy hiểm với những chiêu thức khôn ngoan. Hãy sử dụng khéo léo những gì học được từ sư phụ Ka-mê để giành chiến thắng.");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 7:
                this.description = ("Đại ma vương Picolo gian ác, nham hiểm. Đánh thắng Picolo và cứu thế giới khỏi nguy cơ diệt vong. Nhưng hãy cẩn thận vì Picolo có khả năng tàng hình");
                this.banner = BitmapFont.encodeText(this.description);
                break;
            case 8:
                this.description = ("Songoku đã trở thành nhà vô địch của đại hội võ lâm toàn thế giới. Hẹn gặp lại  chú khỉ con tốt bụng trong những hành trình tiếp theo !!!");
                this.banner = BitmapFont.encodeText(this.description);
        }

    }

    public final void showNotify() {
        // Each show starts a new thread; run keeps looping only while it is the thread stored
        // here.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public final void hideNotify() {
        // Clearing the field ends the running loop after its current pass.
        this.gameThread = null;
    }

    public final void run() {
        Graphics g = this.getGraphics();
        long time1 = System.currentTimeMillis();

        while (this.gameThread == Thread.currentThread()) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            switch (this.screenIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (this.screenIndex == 0) {
                        // The text goes in a 160 px wide column centred horizontally. Index 0
                        // starts 40 px higher than the others, and the unencoded string's length
                        // is passed as the count.
                        BitmapFont.drawWrapped(g, this.screenWidth / 2 - 80, this.screenHeight / 2 - 120, this.banner, -65536, -256, 0, this.description.length(), 160);
                    } else {
                        BitmapFont.drawWrapped(g, this.screenWidth / 2 - 80, this.screenHeight / 2 - 80, this.banner, -65536, -256, 0, this.description.length(), 160);
                    }
            }

            if (this.firing) {
                // Cleared before acting so that one key press advances only once.
                this.firing = false;
                Runtime.getRuntime().gc();
                switch (this.screenIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The old fight is disposed and stopped before its reference is replaced,
                        // then the fight for screenIndex+1 is built and made current.
                        this.game.game.removeBackground();
                        this.game.game.disposeEnemies();
                        this.game.game.running = false;
                        this.game.game = null;
                        this.game.game = new GameScreen2(this.game, this.screenIndex + 1);
                        this.game.display.setCurrent(this.game.game);
                        break;
                    case 8:
                        this.game.game.running = false;
                        this.game.game = null;
                        // Incremented before saveData so the saved progress includes the finished
                        // game.
                        ++this.game.savedStage;
                        this.game.saveData();
                        this.game.menuCanvas = new MenuCanvas(this.game);
                        this.game.display.setCurrent(this.game.menuCanvas);
                }
            }

            Runtime.getRuntime().gc();
            long time2 = System.currentTimeMillis();

            try {
                // Sleeps what is left of a 30 ms budget measured from the previous flush, and
                // never a negative time. For example, a 12 ms pass sleeps 18 ms.
                Thread.sleep(Math.max(0L, time1 + 30L - time2));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The frame appears only after the sleep, then timing restarts.
            this.flushGraphics();
            time1 = System.currentTimeMillis();
        }

    }

    protected final void keyPressed(int keycode) {
        // Raw key codes are mapped to actions first. Any of the five listed actions requests the
        // advance, and 223 cancels a pending one.
        this.keyAction = KeyMapper.instance().map(keycode);
        switch (this.keyAction) {
            case -205:
            case -202:
            case -201:
            case 205:
            case 225:
                this.firing = true;
                return;
            case 223:
                this.firing = false;

            // 223 falls through into this empty branch.
            default:
        }
    }
}
