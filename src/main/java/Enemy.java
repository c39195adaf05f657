import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Stage 1 enemy: the bear
public final class Enemy {
    private GameScreen2 game;
    private int state; // 1 walk, 2 attack, 3 hit, 4 fall, 5 stand
    private byte facing; // 1 when Goku is to the left, 2 when he is to the right
    private int flipOffset;
    private int frame;
    int x;
    int y;
    int health;
    private Image moveImage;
    private Image attackImage;
    private Image hitImage;
    private Image dieImage;

    public Enemy(GameScreen2 gameScreen, int startX, int startY) {
        this.game = gameScreen;
        this.x = startX;
        this.y = startY;
        this.health = 4000;
        this.state = 1;
        try {
            this.moveImage = Image.createImage("/bear/move.png");
            this.attackImage = Image.createImage("/bear/attack.png");
            this.hitImage = Image.createImage("/bear/hit.png");
            this.dieImage = Image.createImage("/bear/die.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        this.moveImage = null;
        this.attackImage = null;
        this.hitImage = null;
        this.dieImage = null;
        Runtime.getRuntime().gc();
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        if (facing == 2) {
            flipOffset = 0;
        } else {
            flipOffset = 2;
        }
        switch (state) {
            case 1:
            case 5: // standing: the first frame of the walk
                graphics.drawRegion(moveImage, frame * 56, 0, 56, 48, flipOffset, x - 28 + offsetX, y - 32 + offsetY, 0);
                break;
            case 2:
                graphics.drawRegion(attackImage, frame * 64, 0, 64, 52, flipOffset, x - 32 + offsetX, y - 36 + offsetY, 0);
                break;
            case 3:
                graphics.drawRegion(hitImage, frame * 56, 0, 56, 48, flipOffset, x - 28 + offsetX, y - 32 + offsetY, 0);
                break;
            case 4:
                graphics.drawRegion(dieImage, frame * 64, 0, 64, 40, flipOffset, x - 32 + offsetX, y - 24 + offsetY, 0);
                break;
        }
    }

    public final void update() {
        // the claws hurt Goku on frames 2 and 3 of the attack
        if (state == 2 && (frame == 2 || frame == 3)) {
            if (facing == 1) {
                if (game.player.posX <= x && game.player.posX >= x - 45 && Math.abs(y - game.player.posY) <= 50) {
                    game.player.takeDamage(25);
                }
            } else if (game.player.posX >= x && game.player.posX <= x + 45 && Math.abs(y - game.player.posY) <= 50) {
                game.player.takeDamage(25);
            }
        }
        if (game.player.health <= 0 && state != 4) {
            state = 5;
            frame = 0;
        }
        switch (state) {
            case 1:
                facing = x > game.player.posX ? (byte) 1 : (byte) 2;
                if (Math.abs(x - game.player.posX) <= 35) {
                    state = 2;
                    frame = 0;
                    break;
                }
                frame = (frame + 1) % 4;
                if (facing == 1) {
                    x -= 4;
                } else {
                    x += 4;
                }
                break;
            case 2:
                if (frame == 4) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 3:
                if (frame == 1) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 4:
                if (frame < 3) {
                    frame++;
                }
                break;
        }
    }

    public final void takeDamage(int size) {
        if (state == 4) {
            return;
        }
        health -= size;
        state = 3;
        frame = 0;
        if (health <= 0) {
            state = 4;
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void move(int direction) {
        if (direction > 0) {
            if (x + 40 + 5 > game.mapWidth) {
                return;
            }
        } else if (x - 5 - 15 < 0) {
            return;
        }
        x += direction;
    }

    public final void startMoving() {
        state = 1;
        frame = 0;
    }
}
