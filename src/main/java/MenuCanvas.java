import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    private DragonBall game;
    private int choice; // 0 new game, 1 continue, 2 exit
    private String[] items = {"Chơi mới", "Tiếp tục", "Thoát"};
    private Image menuBar;

    public MenuCanvas(DragonBall game) {
        this.setFullScreenMode(true);
        this.game = game;
        try {
            menuBar = Image.createImage("/menu/menu-giua.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < items.length; i++) {
            int y = getHeight() / 2 - 40 + i * 30;
            g.drawImage(menuBar, (getWidth() - 58) / 2, y, 0);
            if (i == choice) {
                g.setColor(19, 179, 207);
                g.drawRect((getWidth() - 58) / 2 - 2, y - 2, 61, 27);
            }
            BitmapFont.drawCentered(g, getWidth() / 2, y + 3, BitmapFont.encodeText(items[i]), -65536, -1, 0, items[i].length());
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (KeyMapper.instance().map(keyCode)) {
            case 202:
            case 221:
                choice = (choice + items.length - 1) % items.length;
                break;
            case 208:
            case 222:
                choice = (choice + 1) % items.length;
                break;
            case -201:
            case 205:
            case 225:
                if (choice == 2) {
                    game.notifyDestroyed();
                    return;
                }
                // the stage opens with its intro text
                game.isIntroduce = true;
                game.game = new GameScreen2(game, choice == 0 ? 1 : game.savedStage);
                game.display.setCurrent(game.game);
                return;
        }
        repaint();
    }
}
