/*
 * Drives a computer-controlled fighter as a tick-based state machine whose integer state picks
 * both the behaviour and the animation sheet. Each tick, update reads the player held by the
 * shared GameScreen2, applies any hit its current attack frame lands, refills energy, rolls random
 * decisions, then advances the frame or switches state, loading the sheets that state needs after
 * clearing the rest. draw renders the current state's frame mirrored to face the player, and
 * takeDamage lets the player's hits interrupt or end it. Horizontal steps are bounded by
 * canMoveLeft and canMoveRight against the stage's map width.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PicoloFighter {
   private GameScreen2 stage;
   /**
    * Horizontal position in stage coordinates; draw adds offsetX to get the screen x, and sprites
    * are centred on it.
    */
   int posX;
   /**
    * Vertical reference point; y grows downward, so rising subtracts 8 per tick and falling adds
    * 8.
    */
   int posY;
   /**
    * Copies of the player's position taken at the start of each update; only the jump-attack and
    * block tests read them.
    */
   private int opponentX;
   private int opponentY;

   /**
    * Starts at 7000; takeDamage subtracts hits and switches to state 22 at zero or below.
    */
   int health;
   /**
    * Starts at its cap of 700; update adds 5 every sixth tick, and state 10 spends 100 or 150 to
    * start a beam.
    */
   int energy;
   
   /**
    * Scratch loop counters for the beam tiles in draw; no value is carried between calls.
    */
   private int tileIndex;
   private int tileCount;
   /**
    * Transform passed to drawRegion: 0 draws the sheet as stored, 2 mirrors it horizontally
    * (Sprite.TRANS_MIRROR); draw recomputes it from facing every call.
    */
   private int flipMode;
   /**
    * 1 when the player is to the left (posX greater than the player's), 2 otherwise; update
    * refreshes it after the hit test, so that test uses the previous tick's value.
    */
   private byte facing;
   private Random random = new Random();
   
   /**
    * Sprite sheets holding a row of equal-width frames; each is loaded by the state that shows it,
    * cleared by releaseImages, and draw skips a state whose sheet is null.
    */
   private Image cuttingImage;
   private Image backImage;
   private Image afterBackImage;
   private Image hit1Image;
   private Image hit2Image;
   private Image kick1Image;
   private Image kick2Image;
   private Image kick3Image;
   private Image kickAirImage;
   private Image kickAir2Image;
   private Image dieImage;
   private Image jumpImage;
   private Image skillImage;
   private Image powerImage;
   private Image reserveImage;
   private Image reserveImage2;
   private Image moveImage;
   private Image standUpImage;
   private Image victoryImage;
   private Image punch1Image;
   private Image punch2Image;
   private Image punchAirImage;
   
   
   /**
    * Per-tick decisions, cleared and rerolled in each update before the state switch reads them.
    */
   private boolean tooFar;
   private boolean shouldAttack;
   private boolean canJumpAttack;
   private boolean shouldBlock;
   private boolean shouldJump;
   private boolean powerReady;
   /**
    * Counts ticks from 0 to 5 for energy refill; reaching 5 adds energy and restarts the count.
    */
   private byte recoverTimer;
   /**
    * Counts successful 1-in-10 rolls; once it has reached 5, the next success sets powerReady and
    * resets it, so a beam needs six successes.
    */
   private byte attackCooldown;
   
   /**
    * Column of the current frame in the state's sheet; most state switches reset it to 0.
    */
   private int frame;
   /**
    * Behaviour selector: 10 walks and chooses the next action, 1 steps back, 2, 5 to 9 and 11 to
    * 15 attack, 3 and 4 follow a hit taken, 16 recovers from 4, 18 is entered when the player's
    * health runs out, 22 when this fighter's does, 19 to 21 rise, fall and land.
    */
   private int state;
   /**
    * Row of the beam tiles in the skill sheet; reset to 0 when a beam starts and raised once per
    * tick from frame 16.
    */
   private int powerFrame;

   /**
    * Places the fighter at posX 200 on stageFloorY in the walk state 10, with 7000 health and full
    * energy.
    */
   public PicoloFighter(GameScreen2 gameScreen, int x, int stageFloorY) {
      this.stage = gameScreen;
      this.posX = 200;
      this.posY = stageFloorY;
      this.shouldJump = false;
      this.shouldBlock = false;
      this.powerReady = false;
      this.shouldAttack = false;
      this.tooFar = false;
      this.health = 7000;
      this.energy = 700;
      this.attackCooldown = 0;
      this.recoverTimer = 0;
      this.state = 10;
   }

   /**
    * Drops every sprite sheet reference so only what the current state reloads stays in memory;
    * any state that calls this must reload every sheet draw needs, including those for the states
    * it chains into without loading.
    */
   public final void releaseImages() {
      this.standUpImage = null;
      this.kick3Image = null;
      this.kick2Image = null;
      this.kick1Image = null;
      this.hit2Image = null;
      this.hit1Image = null;
      this.cuttingImage = null;
      this.afterBackImage = null;
      this.backImage = null;
      this.punch1Image = null;
      this.reserveImage2 = null;
      this.reserveImage = null;
      this.moveImage = null;
      this.skillImage = null;
      this.moveImage = null;
      this.kickAir2Image = null;
      this.kickAirImage = null;
      this.dieImage = null;
      this.victoryImage = null;
      this.jumpImage = null;
      this.punch2Image = null;
      this.punchAirImage = null;
      this.powerImage = null;
      // Runs on most ticks, since most states call releaseImages before their reload.
      Runtime.getRuntime().gc();
   }

   /**
    * Places most sheets centred on posX with their bottom edge 16 px below posY, e.g. cutting is
    * 70 high and drawn from posY - 54. The source x is frame times the frame width, so frame must
    * stay inside the sheet.
    */
   public final void draw(Graphics g, int offsetX, int offsetY) {
      // Sheets face right as stored; a player on the left (facing 1) gets the mirrored transform
      // 2.
      if (this.facing == 2) {
         this.flipMode = 0;
      } else {
         this.flipMode = 2;
      }
      switch(this.state) {
         case 1:
            if (this.backImage != null) {
               // Frames 0 to 3 come from the 64-wide back sheet (frame << 6 is frame * 64); frames
               // 4 to 9 come from the 66-wide after_back sheet, re-indexed from 0.
               if (this.frame <= 3) {
                  g.drawRegion(this.backImage, this.frame << 6, 0, 64, 68, this.flipMode, offsetX + this.posX - 32, this.posY - 52 + offsetY, 0);
               } else {
                  g.drawRegion(this.afterBackImage, (this.frame - 4) * 66, 0, 66, 57, this.flipMode, offsetX + this.posX - 33, this.posY - 41 + offsetY, 0);
               }
            }
            break;
         case 2:
            if (this.cuttingImage != null) {
               g.drawRegion(this.cuttingImage, this.frame * 80, 0, 80, 70, this.flipMode, offsetX + this.posX - 40, this.posY - 54 + offsetY, 0);
            }
            break;
         case 3:
            if (this.hit1Image != null) {
               g.drawRegion(this.hit1Image, this.frame * 72, 0, 72, 82, this.flipMode, offsetX + this.posX - 36, this.posY - 66 + offsetY, 0);
            }
            break;
         case 4:
            if (this.hit2Image != null) {
               g.drawRegion(this.hit2Image, this.frame * 86, 0, 86, 71, this.flipMode, offsetX + this.posX - 43, this.posY - 45 + offsetY, 0);
            }
            break;
         case 5:
            if (this.kick1Image != null) {
               g.drawRegion(this.kick1Image, this.frame * 90, 0, 90, 79, this.flipMode, offsetX + this.posX - 45, this.posY - 63 + offsetY, 0);
            }
            break;
         case 6:
            if (this.kick2Image != null) {
               g.drawRegion(this.kick2Image, this.frame * 75, 0, 75, 96, this.flipMode, offsetX + this.posX - 38, this.posY - 80 + offsetY, 0);
            }
            break;
         case 7:
            if (this.kick3Image != null) {
               g.drawRegion(this.kick3Image, this.frame * 80, 0, 80, 56, this.flipMode, offsetX + this.posX - 40, this.posY - 40 + offsetY, 0);
            }
            break;
         case 8:
            if (this.kickAirImage != null) {
               g.drawRegion(this.kickAirImage, this.frame * 72, 0, 72, 87, this.flipMode, offsetX + this.posX - 36, this.posY - 71 + offsetY, 0);
            }
            break;
         case 9:
            if (this.kickAir2Image != null) {
               g.drawRegion(this.kickAir2Image, this.frame * 90, 0, 90, 77, this.flipMode, offsetX + this.posX - 45, this.posY - 61 + offsetY, 0);
            }
            break;
         case 10:
            if (this.moveImage != null) {
               g.drawRegion(this.moveImage, this.frame * 60, 0, 60, 58, this.flipMode, offsetX + this.posX - 30, this.posY - 42 + offsetY, 0);
            }
            break;
         case 11:
         case 12:
            // Both beam states share this drawing; the look depends on whether update loaded
            // skill1 and power1 or skill2 and power2. Frames 0 to 15 show only the charging body,
            // and frame 16 adds the whole 90-wide first skill tile in front of it.
            if (this.skillImage != null && this.powerImage != null) {
               g.drawRegion(this.powerImage, this.frame * 82, 0, 82, 82, this.flipMode, offsetX + this.posX - 41, this.posY - 66 + offsetY, 0);
               if (this.frame == 16) {
                  if (this.flipMode == 0) {
                     g.drawRegion(this.skillImage, 0, 0, 90, 40, this.flipMode, offsetX + this.posX + 41, this.posY - 30 + offsetY, 0);
                  } else {
                     g.drawRegion(this.skillImage, 0, 0, 90, 40, this.flipMode, offsetX + this.posX - 82, this.posY - 30 + offsetY, 0);
                  }
               } else if (this.frame > 16) {
                  // the beam is drawn as a start tile, repeated middle tiles up to the screen edge, and an end tile
                  if (this.flipMode == 0) {
                     // Worked example facing right: screen x (offsetX + posX) 100 and width 240
                     // give tileCount = (240 - 111) / 30 = 4, middles at 161, 191, 221 and 251 and
                     // the end tile at 281, so the row runs past the edge.
                     g.drawRegion(this.skillImage, 0, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX + 31, this.posY - 30 + offsetY, 0);

                     this.tileCount = (this.stage.getWidth() - (offsetX + this.posX + 11)) / 30;

                     for(this.tileIndex = 0; this.tileIndex < this.tileCount; ++this.tileIndex) {
                        g.drawRegion(this.skillImage, 30, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX + 61 + this.tileIndex * 30, this.posY - 30 + offsetY, 0);
                     }

                     // The end tile follows the last middle; with tileCount 0 it sits directly
                     // after the start tile.
                     g.drawRegion(this.skillImage, 60, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX + 61 + this.tileCount * 30, this.posY - 30 + offsetY, 0);
                  } else {
                     // Facing left the pieces are mirrored and laid leftward; screen x 200 gives a
                     // start at 138, tileCount = 138 / 30 = 4, middles at 108, 78, 48 and 18 and
                     // the end at -12.
                     g.drawRegion(this.skillImage, 0, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX - 62, this.posY - 30 + offsetY, 0);
                     // When screen x is below 92 the division gives zero or less, so no middle
                     // tiles are drawn.
                     this.tileCount = (offsetX + this.posX - 62) / 30;

                     for(this.tileIndex = 0; this.tileIndex < this.tileCount; ++this.tileIndex) {
                        g.drawRegion(this.skillImage, 30, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX - 92 - this.tileIndex * 30, this.posY - 30 + offsetY, 0);
                     }

                     g.drawRegion(this.skillImage, 60, this.powerFrame * 40, 30, 40, this.flipMode, offsetX + this.posX - 92 - this.tileCount * 30, this.posY - 30 + offsetY, 0);
                  }
               }
            }
            break;
         // States without a drawing case, such as 17, draw nothing; the cases placed after default
         // are still matched by value.
         default:
            break;
         case 13:
            if (this.punch1Image != null) {
               g.drawRegion(this.punch1Image, this.frame * 85, 0, 85, 64, this.flipMode, offsetX + this.posX - 42, this.posY - 48 + offsetY, 0);
            }
            break;
         case 14:
            if (this.punch2Image != null) {
               g.drawRegion(this.punch2Image, this.frame * 74, 0, 74, 66, this.flipMode, offsetX + this.posX - 37, this.posY - 50 + offsetY, 0);
            }
            break;
         case 15:
            if (this.punchAirImage != null) {
               g.drawRegion(this.punchAirImage, this.frame * 72, 0, 72, 96, this.flipMode, offsetX + this.posX - 36, this.posY - 80 + offsetY, 0);
            }
            break;
         case 16:
            if (this.standUpImage != null) {
               g.drawRegion(this.standUpImage, this.frame * 88, 0, 88, 53, this.flipMode, offsetX + this.posX - 43, this.posY - 37 + offsetY, 0);
            }
            break;
         case 18:
            if (this.victoryImage != null) {
               g.drawRegion(this.victoryImage, this.frame * 58, 0, 58, 90, this.flipMode, offsetX + this.posX - 29, this.posY - 74 + offsetY, 0);
            }
            break;
         case 19:
            if (this.jumpImage != null) {
               g.drawRegion(this.jumpImage, this.frame * 76, 0, 76, 101, this.flipMode, offsetX + this.posX - 38, this.posY - 85 + offsetY, 0);
            }
            break;
         case 20:
            if (this.jumpImage != null) {
               // All three jump states share one sheet: state 19 uses columns 0 to 2, the fall
               // state 20 columns 4 and 5, and the landing state 21 columns 6 to 9.
               g.drawRegion(this.jumpImage, (this.frame + 4) * 76, 0, 76, 101, this.flipMode, offsetX + this.posX - 38, this.posY - 85 + offsetY, 0);
            }
            break;
         case 21:
            if (this.jumpImage != null) {
               g.drawRegion(this.jumpImage, (this.frame + 6) * 76, 0, 76, 101, this.flipMode, offsetX + this.posX - 38, this.posY - 85 + offsetY, 0);
            }
            break;
         case 22:
            if (this.dieImage != null) {
               g.drawRegion(this.dieImage, this.frame * 94, 0, 94, 60, this.flipMode, offsetX + this.posX - 47, this.posY - 38 + offsetY, 0);
            }
      }

   }

   /**
    * Runs one game tick. The hit test reads the state and frame left by the previous tick before
    * they advance, and the decision flags are rerolled before the state switch reads them.
    */
   public final void update() {
      Fighter2 player = this.stage.player;
      this.opponentX = player.posX;
      this.opponentY = player.posY;

      // reach, vertical reach and damage of the current attack frame; -1 means no hit
      int hitRange = -1;
      int hitHeight = -1;
      int hitDamage = -1;
      // A hit is tested on every tick the frame is in its window, so an attack can land once per
      // window frame; cutting (state 2) is live on frames 3, 4 and 5 and can call takeDamage three
      // times for 45 each. For the kicks and beams the vertical reach equals the sheet height,
      // e.g. 79 for kick1.
      switch(this.state) {
         case 2:
            if (this.frame == 3 || this.frame == 4 || this.frame == 5) {
               hitRange = 60;
               hitHeight = 50;
               hitDamage = 45;
            }
            break;
         case 5:
            if (this.frame == 4 || this.frame == 5) {
               hitRange = 50;
               hitHeight = 79;
               hitDamage = 45;
            }
            break;
         case 6:
            if (this.frame == 5 || this.frame == 6) {
               hitRange = 40;
               hitHeight = 96;
               hitDamage = 45;
            }
            break;
         case 7:
            if (this.frame == 5 || this.frame == 6 || this.frame == 4) {
               hitRange = 40;
               hitHeight = 56;
               hitDamage = 45;
            }
            break;
         case 8:
            if (this.frame == 5 || this.frame == 6 || this.frame == 4) {
               hitRange = 40;
               hitHeight = 87;
               hitDamage = 45;
            }
            break;
         case 9:
            if (this.frame == 5 || this.frame == 6 || this.frame == 4) {
               hitRange = 50;
               hitHeight = 77;
               hitDamage = 45;
            }
            break;
         case 10:
         default:
            break;
         case 11:
            // Beams reach the whole screen width on the facing side and are live on frames 16 to
            // 20, five ticks.
            if (this.frame >= 16) {
               hitRange = this.stage.getWidth();
               hitHeight = 82;
               hitDamage = 45;
            }
            break;
         case 12:
            if (this.frame >= 16) {
               hitRange = this.stage.getWidth();
               hitHeight = 82;
               hitDamage = 90;
            }
            break;
         case 13:
            if (this.frame == 1 || this.frame == 2) {
               hitRange = 60;
               hitHeight = 35;
               hitDamage = 45;
            }
            break;
         case 14:
            if (this.frame == 3 || this.frame == 4 || this.frame == 5) {
               hitRange = 50;
               hitHeight = 40;
               hitDamage = 45;
            }
            break;
         case 15:
            if (this.frame == 3 || this.frame == 4 || this.frame == 5) {
               hitRange = 60;
               hitHeight = 60;
               hitDamage = 45;
            }
      }

      // The hit zone runs from posX by hitRange toward the side faced, within hitHeight
      // vertically. With no active attack both are -1: facing 1 would need the player at or left
      // of posX and at or right of posX + 1 at once, and |dy| <= -1 fails, so nothing is hit.
      if (this.facing == 1) {
         if (this.stage.player.posX <= this.posX && this.stage.player.posX >= this.posX - hitRange && Math.abs(this.posY - this.stage.player.posY) <= hitHeight) {
            this.stage.player.takeDamage(hitDamage);
         }
      } else if (this.stage.player.posX >= this.posX && this.stage.player.posX <= this.posX + hitRange && Math.abs(this.posY - this.stage.player.posY) <= hitHeight) {
         this.stage.player.takeDamage(hitDamage);
      }

      // A defeated player switches this fighter to state 18 once; the state test keeps the frame
      // from restarting on later ticks.
      if (this.stage.player.health <= 0 && this.state != 18) {
         this.state = 18;
         this.frame = 0;
      }

      // Energy rises 5 on every sixth tick, but only when the sum stays within 700, so 698 stays
      // 698 rather than rising to the cap.
      if (this.recoverTimer == 5) {
         if (this.energy + 5 <= 700) {
            this.energy += 5;
         }

         this.recoverTimer = 0;
      } else {
         ++this.recoverTimer;
      }

      this.facing = (byte)(this.posX > this.stage.player.posX ? 1 : 2);
      this.shouldAttack = false;
      this.tooFar = false;
      this.canJumpAttack = false;
      this.shouldJump = false;
      this.shouldBlock = false;
      // Within 45 px the fighter wants to attack on half the ticks unless reacting to a hit;
      // farther away tooFar makes state 10 walk toward the player.
      if (Math.abs(this.posX - this.stage.player.posX) <= 45) {
         if (this.random.nextInt(2) == 1 && this.state != 3 && this.state != 4) {
            this.shouldAttack = true;
         }
      } else {
         this.tooFar = true;
      }

      // Holds when the fighter is at least 20 px higher on screen than the player and close to
      // them; state 19 reads it at the top of its jump to choose an air attack.
      if (this.posY + 20 <= this.opponentY && !this.tooFar) {
         this.canJumpAttack = true;
      }

      // Both tests need the player within 20 px and in a state from 13 to 21; their two
      // independent 1-in-4 rolls give a chance of 1 - (3/4)^2 = 7/16 per tick.
      if (Math.abs(this.posX - this.opponentX) <= 20 && this.stage.player.getState() >= 13 && this.stage.player.getState() < 22 && this.random.nextInt(4) == 1) {
         this.shouldBlock = true;
      }

      if (Math.abs(this.posX - this.opponentX) <= 20 && this.stage.player.getState() >= 13 && this.stage.player.getState() < 22 && this.random.nextInt(4) == 1) {
         this.shouldBlock = true;
      }

      // While the player is in state 22 or above, a 1-in-3 roll requests a jump.
      if (this.stage.player.getState() >= 22 && this.random.nextInt(3) == 1) {
         this.shouldJump = true;
      }

      // powerReady lasts this tick only, and only state 10 on the ground acts on it; on any other
      // tick the chance is lost.
      this.powerReady = false;
      if (this.random.nextInt(10) == 4) {
         if (this.attackCooldown >= 5) {
            this.powerReady = true;
            this.attackCooldown = 0;
         } else {
            ++this.attackCooldown;
         }
      }

      // Jumping takes priority over backing off, and either one cuts into any state except the hit
      // reactions 3 and 4 and state 22, restarting at frame 0; because the flags are rerolled each
      // tick, a running attack can be cut short.
      boolean downOrHit = this.state == 3 || this.state == 4 || this.state == 22;
      if (this.shouldJump && !downOrHit) {
         this.state = 19;
         this.frame = 0;
      } else if (this.shouldBlock && !downOrHit) {
         this.state = 1;
         this.frame = 0;
      }

      // Each state advances frame until its last index, then moves to the next state with frame 0.
      switch(this.state) {
         case 1:
            // Steps 6 px away from the player on frames 0 to 3 when the bounds allow, up to 24 px,
            // then returns to walking after frame 9.
            this.releaseImages();

            try {
               this.backImage = Image.createImage("/picolo/back.png");
               this.afterBackImage = Image.createImage("/picolo/after_back.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            if (this.frame == 9) {
               this.state = 10;
               this.frame = 0;
            } else {
               if (this.frame <= 3) {
                  if (this.facing == 1) {
                     if (this.canMoveRight()) {
                        this.posX += 6;
                     }
                  } else if (this.canMoveLeft()) {
                     this.posX -= 6;
                  }
               }

               ++this.frame;
            }
            break;
         case 2:
            this.releaseImages();

            try {
               this.cuttingImage = Image.createImage("/picolo/cutting.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            if (this.frame == 6) {
               this.state = 10;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 3:
            this.releaseImages();

            try {
               this.hit1Image = Image.createImage("/picolo/hit1.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            if (this.frame == 5) {
               this.state = 10;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 4:
            this.releaseImages();

            try {
               this.hit2Image = Image.createImage("/picolo/hit2.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // The heavier reaction ends in the stand-up state 16 rather than returning straight to
            // walking.
            if (this.frame == 3) {
               this.state = 16;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 5:
            // Kick chain 5 then 6 then 7 then 1: all three kick sheets load here because states 6
            // and 7 neither release nor load, and draw needs kick2 and kick3 from this load.
            this.releaseImages();

            try {
               this.kick1Image = Image.createImage("/picolo/kick1.png");
               this.kick2Image = Image.createImage("/picolo/kick2.png");
               this.kick3Image = Image.createImage("/picolo/kick3.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            if (this.frame == 8) {
               this.state = 6;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 6:
            if (this.frame == 11) {
               this.state = 7;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 7:
            if (this.frame == 8) {
               this.state = 1;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 8:
            // Air kick chain 8 then 9; the release and loads share the try, so if a load throws
            // the frame does not advance that tick.
            try {
               this.releaseImages();
               this.kickAirImage = Image.createImage("/picolo/kick-air.png");
               this.kickAir2Image = Image.createImage("/picolo/kick-air2.png");
               if (this.frame == 8) {
                  this.state = 9;
                  this.frame = 0;
               } else {
                  ++this.frame;
               }
            } catch (IOException ex) {
               ex.printStackTrace();
            }
            break;
         // Descends 8 px per frame while airborne; at frame 7 it recovers through state 1 if
         // grounded, otherwise keeps falling in state 20.
         case 9:
            if (this.frame == 7) {
               if (this.isOnGround()) {
                  this.state = 1;
                  this.frame = 0;
               } else {
                  this.state = 20;
                  this.frame = 0;
               }
            } else {
               ++this.frame;
               if (!this.isOnGround()) {
                  this.posY += 8;
               }
            }
            break;
         case 10:
            // The walk state does not release first, so moveImage joins whatever the previous
            // state left loaded until the next release.
            try {
               this.moveImage = Image.createImage("/picolo/move.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // Choice order is fall if airborne, then a beam if powerReady, then an attack if
            // shouldAttack, else walk. A beam roll without enough energy leaves state and frame
            // unchanged for this tick.
            if (!this.isOnGround()) {
               this.state = 20;
               this.frame = 0;
            } else if (this.powerReady) {
               if (this.random.nextInt(2) == 1) {
                  if (this.energy >= 100) {
                     this.state = 11;
                     this.powerFrame = 0;
                     this.frame = 0;
                     this.energy -= 100;
                  }
               } else if (this.energy >= 150) {
                  this.state = 12;
                  this.powerFrame = 0;
                  this.frame = 0;
                  this.energy -= 150;
               }
            } else if (this.shouldAttack) {
               // Attack odds: kick chain 1/4, cutting 3/4 × 1/3 = 1/4, punch chain the remaining
               // 1/2.
               if (this.random.nextInt(4) == 1) {
                  this.state = 5;
                  this.frame = 0;
               } else if (this.random.nextInt(3) == 2) {
                  this.state = 2;
                  this.frame = 0;
               } else {
                  this.state = 13;
                  this.frame = 0;
               }
            } else {
               // Walking cycles frames 0 to 3 and, when more than 45 px away, steps 6 px toward
               // the player.
               this.frame = (this.frame + 1) % 4;
               if (this.tooFar) {
                  if (this.facing == 1) {
                     this.posX -= 6;
                  } else {
                     this.posX += 6;
                  }
               }
            }
            break;
         case 11:
            this.releaseImages();

            try {
               this.skillImage = Image.createImage("/picolo/skill1.png");
               this.powerImage = Image.createImage("/picolo/power1.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // powerFrame first rises when frame becomes 16 and reaches 5 when frame becomes 20, so
            // after the update that sets frame 17 the beam row is 2, and after frame 20 it is 5.
            if (this.frame == 20) {
               this.state = 10;
               this.frame = 0;
            } else {
               ++this.frame;
               if (this.frame >= 16 && this.powerFrame < 8) {
                  ++this.powerFrame;
               }
            }
            break;
         case 12:
            this.releaseImages();

            try {
               this.skillImage = Image.createImage("/picolo/skill2.png");
               this.powerImage = Image.createImage("/picolo/power2.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            if (this.frame == 20) {
               this.state = 10;
               this.frame = 0;
            } else {
               ++this.frame;
               if (this.frame >= 16 && this.powerFrame < 8) {
                  ++this.powerFrame;
               }
            }
            break;
         // Punch chain 13 then 14 then 1: punch2 loads here because state 14 neither releases nor
         // loads; as in state 8, a failed load keeps the frame from advancing.
         case 13:
            try {
               this.releaseImages();
               this.punch1Image = Image.createImage("/picolo/punch1.png");
               this.punch2Image = Image.createImage("/picolo/punch2.png");
               if (this.frame == 4) {
                  this.state = 14;
                  this.frame = 0;
               } else {
                  ++this.frame;
               }
            } catch (IOException ex) {
               ex.printStackTrace();
            }
            break;
         case 14:
            if (this.frame == 9) {
               this.state = 1;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 15:
            this.releaseImages();

            try {
               this.punchAirImage = Image.createImage("/picolo/punch-air.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // Like the air kick, it sinks 8 px per frame while airborne and at frame 8 lands
            // through state 1 or keeps falling.
            if (this.frame == 8) {
               if (this.isOnGround()) {
                  this.state = 1;
                  this.frame = 0;
               } else {
                  this.state = 20;
                  this.frame = 0;
               }
            } else {
               ++this.frame;
               if (!this.isOnGround()) {
                  this.posY += 8;
               }
            }
            break;
         case 16:
            this.releaseImages();

            try {
               this.standUpImage = Image.createImage("/picolo/stand_up.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // After frame 4 the fighter is back in the walk state.
            if (this.frame == 4) {
               this.state = 10;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 17:
         default:
            break;
         case 18:
            this.releaseImages();

            try {
               this.victoryImage = Image.createImage("/picolo/victory.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // Holds on frame 11 with no exit of its own; only the jump and back-off overrides
            // earlier in update move it on.
            if (this.frame < 11) {
               ++this.frame;
            }
            break;
         case 19:
            this.releaseImages();

            try {
               this.jumpImage = Image.createImage("/picolo/jump.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // Frames 0 and 1 rise 8 px each (16 px in all) and drift 6 px away from the player
            // within bounds; at frame 2 canJumpAttack picks the air punch or air kick at even
            // odds, otherwise the fall begins.
            if (this.frame == 2) {
               if (this.canJumpAttack) {
                  if (this.random.nextInt(2) == 1) {
                     this.state = 15;
                     this.frame = 0;
                  } else {
                     this.state = 8;
                     this.frame = 0;
                  }
               } else {
                  this.state = 20;
                  this.frame = 0;
               }
            } else {
               this.posY -= 8;
               ++this.frame;
               if (this.facing == 1) {
                  if (this.canMoveRight()) {
                     this.posX += 6;
                  }
               } else if (this.canMoveLeft()) {
                  this.posX -= 6;
               }
            }
            break;
         case 20:
            this.releaseImages();

            try {
               this.jumpImage = Image.createImage("/picolo/jump.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // Falls 8 px per tick until isOnGround; posY is not set back, so it can stop up to 7
            // px past groundY + 8.
            if (this.isOnGround()) {
               this.state = 21;
               this.frame = 0;
            } else {
               this.posY += 8;
               this.frame = (this.frame + 1) % 2;
            }
            break;
         case 21:
            this.releaseImages();

            try {
               this.jumpImage = Image.createImage("/picolo/jump.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // After landing frames 0 to 3 the fighter steps back through state 1.
            if (this.frame == 3) {
               this.state = 1;
               this.frame = 0;
            } else {
               ++this.frame;
            }
            break;
         case 22:
            this.releaseImages();

            try {
               this.dieImage = Image.createImage("/picolo/die.png");
            } catch (IOException ex) {
               ex.printStackTrace();
            }

            // update never leaves this state on its own; it holds on frame 3.
            if (this.frame < 3) {
               ++this.frame;
            }
      }

   }

   /**
    * Hits are ignored while in 3 or 4 or firing a beam (11, 12). Otherwise a 1-in-4 roll
    * interrupts, and a second 1-in-4 roll picks the heavier reaction 4: 1/16 of hits give state 4,
    * 3/16 give state 3, and damage is taken either way.
    */
   public final void takeDamage(int dmg) {
      if (this.state != 3 && this.state != 4 && this.state != 11 && this.state != 12) {
         if (this.random.nextInt(4) == 1) {
            if (this.random.nextInt(4) == 1) {
               this.state = 4;
               this.frame = 0;
            } else {
               this.state = 3;
               this.frame = 0;
            }
         }

         this.health -= dmg;
      }

      // This runs even for an ignored hit, so any call with health at or below zero restarts state
      // 22 at frame 0.
      if (this.health <= 0) {
         this.state = 22;
         this.frame = 0;
      }

   }

   /**
    * Grounded once posY is at least 8 below groundY; the jump and fall states move in 8 px steps
    * toward that line.
    */
   private boolean isOnGround() {
      if (this.posY >= this.stage.groundY + 8) {
         return true;
      }

      return false;
   }
  public final int getPosX() {
      return this.posX;
  }
  
  public final int getPosY() {
      return this.posY;
  }
  
  /**
   * Positive dx is tested against the right bound, zero or negative against the left; both tests
   * use a 6 px step margin whatever dx is.
   */
  public final void moveBy(int dx) {
      if (dx > 0) {
          if (this.canMoveRight()) {
              this.posX += dx;
          }
      } else {
          if (this.canMoveLeft()) {
              this.posX += dx;
          }
      }
  }
  /**
   * Allows a 6 px step right while the 70 px extent stays within half the map width; mapWidth 640
   * gives a limit of 320, so steps are allowed up to posX 244.
   */
  private boolean canMoveRight() {
      int mapRightLimit = this.stage.mapWidth / 2;
      int characterWidth = 70;

      return this.posX + characterWidth + 6 <= mapRightLimit;
  }
  /**
   * Allows a 6 px step left while posX - 21 stays at or above 0, i.e. from posX 21 upward.
   */
  private boolean canMoveLeft() {
      int mapLeftLimit = 0; // Map boundary starts from 0
      int characterWidth = 15;

      return this.posX - 6 - characterWidth >= mapLeftLimit;
  }
  
  /**
   * frame is kept; a following walking tick wraps it with modulo 4, e.g. 6 becomes 3.
   */
  public final void resetToIdle() {
      this.state = 10;
  }

}
