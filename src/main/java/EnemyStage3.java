import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Stage 3 enemy: Krillin
public final class EnemyStage3 {
    private GameScreen2 stage;
    private int state; // 1 walk, 2 punch, 3 kick, 4 hit, 5 jump, 6 fall, 7 special, 8 die, 9 stand
    private byte facing; // 1 when Goku is to the left, 2 when he is to the right
    private int flipOffset;
    private int frame;
    private byte tick; // ticks until energy regenerates
    private Random random;
    int posX;
    int posY;
    int health;
    int energy;
    private Image moveImage;
    private Image punchImage;
    private Image kickImage;
    private Image hitImage;
    private Image jumpImage;
    private Image specialImage;
    private Image beamImage;
    private Image dieImage;

    public EnemyStage3(GameScreen2 gameScreen, int x, int y) {
        this.random = new Random();
        this.stage = gameScreen;
        this.posX = x;
        this.posY = y;
        this.health = 5000;
        this.energy = 500;
        this.state = 1;
        try {
            this.moveImage = Image.createImage("/krilin/move.png");
            this.punchImage = Image.createImage("/krilin/punch.png");
            this.kickImage = Image.createImage("/krilin/kick.png");
            this.hitImage = Image.createImage("/krilin/hit.png");
            this.jumpImage = Image.createImage("/krilin/jump.png");
            this.specialImage = Image.createImage("/krilin/special.png");
            this.beamImage = Image.createImage("/krilin/beam.png");
            this.dieImage = Image.createImage("/krilin/die.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        this.moveImage = null;
        this.punchImage = null;
        this.kickImage = null;
        this.hitImage = null;
        this.jumpImage = null;
        this.specialImage = null;
        this.beamImage = null;
        this.dieImage = null;
        Runtime.getRuntime().gc();
    }

    public final void draw(Graphics graphics, int x, int y) {
        if (facing == 2) {
            flipOffset = 0;
        } else {
            flipOffset = 2;
        }
        switch (state) {
            case 1:
            case 9:
                graphics.drawRegion(moveImage, frame * 40, 0, 40, 50, flipOffset, posX - 20 + x, posY - 34 + y, 0);
                break;
            case 2:
                graphics.drawRegion(punchImage, frame * 50, 0, 50, 50, flipOffset, posX - 25 + x, posY - 34 + y, 0);
                break;
            case 3:
                graphics.drawRegion(kickImage, frame * 56, 0, 56, 52, flipOffset, posX - 28 + x, posY - 36 + y, 0);
                break;
            case 4:
                graphics.drawRegion(hitImage, frame * 44, 0, 44, 48, flipOffset, posX - 22 + x, posY - 32 + y, 0);
                break;
            case 5:
            case 6:
                graphics.drawRegion(jumpImage, (state - 5) * 44, 0, 44, 56, flipOffset, posX - 22 + x, posY - 40 + y, 0);
                break;
            case 7:
                graphics.drawRegion(specialImage, frame * 52, 0, 52, 50, flipOffset, posX - 26 + x, posY - 34 + y, 0);
                // the beam flies out in front of him
                if (frame >= 3) {
                    if (facing == 2) {
                        graphics.drawRegion(beamImage, frame % 2 * 48, 0, 48, 24, 0, posX + 20 + (frame - 3) * 20 + x, posY - 20 + y, 0);
                    } else {
                        graphics.drawRegion(beamImage, frame % 2 * 48, 0, 48, 24, 2, posX - 68 - (frame - 3) * 20 + x, posY - 20 + y, 0);
                    }
                }
                break;
            case 8:
                graphics.drawRegion(dieImage, frame * 60, 0, 60, 36, flipOffset, posX - 30 + x, posY - 20 + y, 0);
                break;
        }
    }

    public final void update() {
        // reach, vertical tolerance and damage of the current attack frame (-1: no hit)
        int reach = -1;
        int heightRange = -1;
        int damage = -1;
        if (state == 2 && (frame == 2 || frame == 3)) {
            reach = 40;
            heightRange = 40;
            damage = 25;
        } else if (state == 3 && (frame == 2 || frame == 3)) {
            reach = 45;
            heightRange = 50;
            damage = 30;
        } else if (state == 7 && frame >= 3) {
            reach = 150;
            heightRange = 30;
            damage = 40;
        }
        if (facing == 1) {
            if (stage.player.posX <= posX && stage.player.posX >= posX - reach && Math.abs(posY - stage.player.posY) <= heightRange) {
                stage.player.takeDamage(damage);
            }
        } else if (stage.player.posX >= posX && stage.player.posX <= posX + reach && Math.abs(posY - stage.player.posY) <= heightRange) {
            stage.player.takeDamage(damage);
        }
        if (stage.player.health <= 0 && state != 8) {
            state = 9;
            frame = 0;
        }
        if (tick == 5) {
            if (energy + 2 <= 500) {
                energy += 2;
            }
            tick = 0;
        } else {
            tick++;
        }
        // he jumps away from Goku's skills
        if (stage.player.getState() >= 22 && state == 1 && random.nextInt(3) == 1) {
            state = 5;
            frame = 0;
        }
        switch (state) {
            case 1:
                facing = posX > stage.player.posX ? (byte) 1 : (byte) 2;
                if (Math.abs(posX - stage.player.posX) <= 35) {
                    state = random.nextInt(2) == 1 ? 2 : 3;
                    frame = 0;
                    break;
                }
                if (energy >= 100 && random.nextInt(20) == 1) {
                    state = 7;
                    frame = 0;
                    energy -= 100;
                    break;
                }
                frame = (frame + 1) % 4;
                if (facing == 1) {
                    posX -= 5;
                } else {
                    posX += 5;
                }
                break;
            case 2:
            case 3:
                if (frame == 4) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 4:
                if (frame == 1) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 5:
                if (frame == 4) {
                    state = 6;
                    frame = 0;
                } else {
                    frame++;
                    posY -= 8;
                }
                break;
            case 6:
                if (posY >= stage.groundY - 5) {
                    posY = stage.groundY - 5;
                    state = 1;
                    frame = 0;
                } else {
                    posY += 8;
                }
                break;
            case 7:
                if (frame == 5) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 8:
                if (frame < 3) {
                    frame++;
                }
                break;
        }
    }

    public final void takeDamage(int amount) {
        if (state == 8) {
            return;
        }
        health -= amount;
        if (state != 5 && state != 6) {
            state = 4;
            frame = 0;
        }
        if (health <= 0) {
            state = 8;
            frame = 0;
        }
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final void moveBy(int dx) {
        if (dx > 0) {
            if (posX + 50 + 5 > stage.mapWidth) {
                return;
            }
        } else if (posX - 5 - 15 < 0) {
            return;
        }
        posX += dx;
    }

    public final void reset() {
        state = 1;
        frame = 0;
    }
}
