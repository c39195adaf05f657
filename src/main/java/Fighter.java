/*
 * Drives one computer-controlled opponent. update runs a per-tick state machine over walking, hit,
 * knockdown, stand-up, jump, fall, landing, kick, punch and air-punch states, and draw picks the
 * sprite strip and frame for the current state. Each update first tests whether the current attack
 * frame reaches stage.player and calls its takeDamage. It then re-aims at the player and advances
 * the state. takeDamage can interrupt the machine with the hit or die states. The sprite sheets
 * are loaded in the constructor and must stay set until releaseImages, because draw reads them on
 * every frame.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fighter {
    private GameScreen2 stage;
    /**
     * Selects both the sprite strip in draw and the branch in update. 12 is a frozen idle pose set
     * once the player's health is gone, and it has no branch in update's switch.
     */
    private int state;
    /**
     * 1 when the player is to the left (posX greater), 2 otherwise. Its initial 0 is drawn
     * mirrored like 1 and hit-tested like 2.
     */
    private byte facing;
    private int flipOffset;
    int posX;
    int posY;
    private boolean isNear;
    private boolean isFar;
    int health;
    int energy;
    /**
     * Counts hit-reaction frames across hits and is reset only on knockdown. Three accrue per hit,
     * so the fifth full hit reaction ends in state 2.
     */
    private int hitTicks;
    private int targetX;
    private Random random;
    /**
     * Extra ticks spent on the last stand-up frame. It counts 0, 1, 2, so frame 9 shows for three
     * ticks before walking resumes.
     */
    private byte recoverCount;
    private int frame;
    /**
     * Frame counter used only by state 9; it is reset each time that state is entered.
     */
    private int standUpFrame;
    private boolean shouldJump;
    private boolean shouldAirPunch;
    private Image moveImage;
    private Image dieImage;
    private Image hitImage;
    private Image jumpImage;
    private Image kick1Image;
    private Image kick2Image;
    private Image punchImage;
    private Image punchAirImage;
    private Image standUpImage;

    public Fighter(GameScreen2 gameScreen, int x, int startY) {
        this.random = new Random();
        this.stage = gameScreen;
        this.posX = 200;
        this.posY = startY;
        this.health = 4500;
        this.energy = 600;
        this.state = 1;

        // A failed load is only printed, and the images after the failing one stay null.
        try {
            this.moveImage = Image.createImage("/nam/move.png");
            this.dieImage = Image.createImage("/nam/die.png");
            this.jumpImage = Image.createImage("/nam/jump.png");
            this.hitImage = Image.createImage("/nam/hit.png");
            this.kick1Image = Image.createImage("/nam/kick1.png");
            this.kick2Image = Image.createImage("/nam/kick2.png");
            this.punchImage = Image.createImage("/nam/punch.png");
            this.punchAirImage = Image.createImage("/nam/punch-air.png");
            this.standUpImage = Image.createImage("/nam/stand-up.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops every sprite sheet and requests collection. draw reads these fields, so it must not
     * run after this.
     */
    public final void releaseImages() {
        this.kick2Image = null;
        this.kick1Image = null;
        this.hitImage = null;
        this.jumpImage = null;
        this.dieImage = null;
        this.moveImage = null;
        this.standUpImage = null;
        this.punchAirImage = null;
        this.punchImage = null;
        Runtime.getRuntime().gc();
    }

    public final void draw(Graphics graphics, int x, int y) {
      // Transform 0 is the unmirrored mode and 2 the mirror, so the sheets are drawn as stored
      // only when the player is to the right (facing 2).
      if(facing == 2){
          flipOffset = 0;
      } 
      else{
          flipOffset = 2;
      }
        // src x region: section of image
        switch(state) {
            
            case 1:
              
                graphics.drawRegion(moveImage, frame * 42, 0, 42, 44, flipOffset,this.posX - 21 + x, this.posY - 28 + y, 0);
            break;

            case 2:
                graphics.drawRegion(dieImage, frame * 50, 0, 50, 31, flipOffset,this.posX - 25 + x, this.posY - 15 + y, 0);
                
            break;

            case 3:
                graphics.drawRegion(hitImage, frame * 45, 0, 45, 47, flipOffset,this.posX - 22 + x, this.posY - 31 + y, 0);
               
            break;

            case 4:
                graphics.drawRegion(jumpImage, frame * 54, 0, 54, 63, flipOffset,this.posX - 27 + x, this.posY - 47 + y, 0);
              
            break;

            // Falling reuses frames 4 and 5 of the jump strip, and landing (case 6) uses frames 6
            // to 8.
            case 5:
                graphics.drawRegion(jumpImage, (frame + 4) * 54, 0, 54, 63, flipOffset,this.posX - 27 + x, this.posY - 47 + y, 0);
              
            break;
            
            case 6:
                graphics.drawRegion(jumpImage, (frame + 6) * 54, 0, 54, 63, flipOffset,this.posX - 27 + x, this.posY - 47 + y, 0);
              
            break;

            case 7:              
                graphics.drawRegion(kick1Image, frame * 55, 0, 55, 55, flipOffset,this.posX - 27 + x, this.posY - 39 + y, 0);
              
            break;

            case 8:
                
                graphics.drawRegion(kick2Image, frame * 47, 0, 47, 61, flipOffset,this.posX - 24 + x, this.posY - 45 + y, 0);
            break;

            case 9:
                graphics.drawRegion(standUpImage, this.standUpFrame*58, 0, 58, 53, flipOffset, this.posX - 29 + x, this.posY - 37 + y, 0);
            
            break;

            case 10:
                graphics.drawRegion(punchImage, frame * 53, 0, 53, 43, flipOffset,this.posX - 27 + x, this.posY - 27 + y, 0);
                
            break;

            case 11:
                graphics.drawRegion(punchAirImage, frame * 50, 0, 50, 55, flipOffset,this.posX - 25 + x, this.posY - 39 + y, 0);
               
            break;

            case 12:
                // Always the first walking frame, used once the player is down.
                graphics.drawRegion(moveImage, 0, 0, 42, 44, flipOffset,this.posX - 21 + x, this.posY - 28 + y, 0);
        }

    }

    public final void update() {
        // Snapshot of the player's x used for this tick's near/far decision.
        targetX = stage.player.posX;

        // reach, vertical tolerance and damage of the current attack frame (-1: no hit)
        int reach = -1;
        int heightRange = -1;
        int damage = -1;
        switch (state) {
            case 7:
                if (frame == 2 || frame == 3) {
                    reach = 40;
                    heightRange = 55;
                    damage = 30;
                }
                break;
            case 8:
                if (frame == 3 || frame == 4 || frame == 5) {
                    reach = 40;
                    heightRange = 61;
                    damage = 30;
                }
                break;
            case 10:
                if (frame == 3 || frame == 4 || frame == 5) {
                    reach = 50;
                    heightRange = 40;
                    damage = 30;
                }
                break;
            case 11:
                if (frame == 3 || frame == 4 || frame == 5) {
                    reach = 40;
                    heightRange = 40;
                    damage = 30;
                }
                break;
            default:
                break;
        }
        // Uses the previous tick's facing and the frame before this tick advances it. With reach
        // -1 the range is empty (posX+1 to posX), so no damage is dealt. For example, punch frames
        // 3 to 5 hit a player 0 to 50 px ahead and within 40 px vertically, once per tick.
        if (facing == 1) {
            if (stage.player.posX <= posX && stage.player.posX >= posX - reach
                    && Math.abs(posY - stage.player.posY) <= heightRange) {
                stage.player.takeDamage(damage);
            }
        } else {
            if (stage.player.posX >= posX && stage.player.posX <= posX + reach
                    && Math.abs(posY - stage.player.posY) <= heightRange) {
                stage.player.takeDamage(damage);
            }
        }
        // Once the player has no health, the fighter switches to the idle pose instead of
        // attacking.
        if (stage.player.health <= 0) {
            state = 12;
        }

        facing = posX > stage.player.posX ? (byte) 1 : (byte) 2;
        shouldAirPunch = false;
        shouldJump = false;
        isNear = false;
        isFar = false;
        // Near means within 35 px horizontally; exactly one of isNear and isFar holds after this.
        if (Math.abs(posX - targetX) <= 35) {
            isNear = true;
        } else {
            isFar = true;
        }
        // Only decided while rising; it is read when the rise ends at frame 3.
        if (state == 4 && !isFar) {
            shouldAirPunch = true;
        }
        // While the player's state is 22 or above, a grounded fighter that is not knocked down has
        // a 1 in 3 chance per tick to start a jump. This overrides whatever state was running.
        if (stage.player.getState() >= 22 && state != 2 && isOnGround() && random.nextInt(3) == 1) {
            shouldJump = true;
        }
        if (shouldJump) {
            state = 4;
            frame = 0;
        }

        switch (state) {
            case 1:
                // Walking only happens on the ground; otherwise the fighter falls first.
                if (!isOnGround()) {
                    state = 5;
                    frame = 0;
                    break;
                }
                // When close, it punches on a 1 in 3 roll and otherwise starts the two-part kick
                // (7 then 8).
                if (isNear) {
                    if (random.nextInt(3) == 1) {
                        state = 10;
                        frame = 0;
                        break;
                    }
                    state = 7;
                    frame = 0;
                    break;
                }
                // isFar must hold here. The walk cycles 4 frames and moves 5 px per tick toward
                // the player.
                frame = (frame + 1) % 4;
                if (isFar) {
                    if (facing == 1) {
                        posX -= 5;
                    } else {
                        posX += 5;
                    }
                }
                break;
            case 2:
                // Holds on the last die frame. It stands up only if health is left, so a fighter
                // with no health stays down.
                if (frame == 6) {
                    if (health > 0) {
                        state = 9;
                        standUpFrame = 0;
                    }
                } else {
                    frame++;
                }
                break;
            case 3:
                // Frames 0 to 3 add 3 to hitTicks per hit. Once 15 have accrued, which is after
                // the fifth hit, the fighter is knocked down instead of walking again.
                if (frame == 3) {
                    if (hitTicks >= 15) {
                        state = 2;
                        frame = 0;
                        hitTicks = 0;
                    } else {
                        state = 1;
                        frame = 0;
                    }
                } else {
                    frame++;
                    hitTicks++;
                }
                break;
            case 4:
                // Rises 6 px on each of three ticks (18 px in all), then air-punches if the player
                // was near and otherwise falls.
                if (frame == 3) {
                    if (shouldAirPunch) {
                        state = 11;
                        frame = 0;
                    } else {
                        state = 5;
                        frame = 0;
                    }
                } else {
                    frame++;
                    posY -= 6;
                }
                break;
            case 5:
                // Falls 6 px per tick until posY reaches groundY+8, and the last step can
                // overshoot. For example, ground 100 gives a threshold of 108, and a fall from 105
                // ends at 111.
                if (isOnGround()) {
                    state = 6;
                    frame = 0;
                } else {
                    posY += 6;
                    frame = (frame + 1) % 2;
                }
                break;
            case 6:
                if (frame == 2) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 7:
                // The six-frame first kick (frames 0 to 5) chains straight into the nine-frame
                // second kick.
                if (frame == 5) {
                    state = 8;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 8:
                if (frame == 8) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 9:
                if (standUpFrame == 9) {
                    if (recoverCount == 2) {
                        state = 1;
                        frame = 0;
                        recoverCount = 0;
                    } else {
                        recoverCount++;
                    }
                } else {
                    standUpFrame++;
                }
                break;
            case 10:
                if (frame == 6) {
                    state = 1;
                    frame = 0;
                } else {
                    frame++;
                }
                break;
            case 11:
                if (frame == 6) {
                    state = 5;
                    frame = 0;
                } else {
                    // Drifts 5 px toward the player only while far, then falls once frame 6 is
                    // reached.
                    if (isFar) {
                        if (facing == 1) {
                            posX -= 5;
                        } else {
                            posX += 5;
                        }
                    }
                    frame++;
                }
                break;
            default:
                break;
        }
    }

    private boolean isOnGround() {
        // Ground level is 8 px below stage.groundY; larger y is lower on screen.
        return posY >= stage.groundY + 8;
    }

    public final void takeDamage(int size) {
        // Only a 1 in 3 roll lands a hit, and never during a hit reaction; a failed roll costs no
        // health.
        if (state != 3 && random.nextInt(3) == 1) {
            state = 3;
            frame = 0;
            health -= size;
            
        }
        // Checked whether or not the roll landed, so the die state is forced whenever health is
        // gone.
        if (health <= 0) {
            state = 2;
            frame = 0;
        }
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * The bounds test a fixed 5 px step whatever the direction value. Moving right stops once
     * posX+45 would pass half of stage.mapWidth, and moving left stops once posX-20 would drop
     * below 0. Zero takes the left test.
     */
    public final void moveBy(int direction) {
        if (direction > 0) {
            if (posX + 40 + 5 > stage.mapWidth / 2) {
                return;
            }
        } else if (posX - 5 - 15 < 0) {
            return;
        }

        posX += direction;
    }

    public final void stand() {
        // Only the state changes; frame keeps its current value.
        state = 1;
    }
}
