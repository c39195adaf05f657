/*
 * Drives one player fighter as a numbered state machine. setInput stores the held keys and at most
 * one requested skill. update regenerates energy, applies the current move's damage to the game's
 * enemies and then moves to the next state and frame. draw renders one cell of the sprite strip
 * that the state and frame select, and it records frameWidth, which the right-edge test in update
 * reads, so a draw should precede movement. takeDamage lowers health and may switch to the hurt or
 * death state, and the state numbers must agree across draw, update and takeDamage.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Player sprite

public final class Fighter2 {
   
     /**
      * Shared world data read on every tick: groundY, mapWidth, cameraX, the screen size, the
      * defence and stone flags under its game member, and the enemy slots enemy1 to enemy8;
      * setInput also calls its resetKeys.
      */
     private GameScreen2 game; //current game
     /**
      * Only 1 (left) and 2 (right) are used after construction, and the constructor replaces the
      * -1 with 2. draw maps 2 to transform 0 and any other value to transform 2, the MIDP mirror,
      * so sheets are drawn unmirrored while facing right.
      */
     private byte facing = -1; // facing dir
     /**
      * Chooses both the animation in draw and the behaviour in update; values 1 to 25 occur, with
      * 22 to 25 for the four skills, 7 for dying and 8 for the victory pose.
      */
     private int state; // state
     /**
      * Recovery ticks spent in state 1 after a combo or skill ends; it is set to 2, 3 or 4, and
      * while it is positive the standing state only animates and ignores every key.
      */
     private int delay;
    
    //image sprites of moves 
     private Image powerImage; // power charge  
     private Image kick1Image; // kick attack 1 
     private Image kick2Image; //kick attack 2  
     private Image kick3Image;   //kick attack 3  
     private Image punch1Image;  //punch attack 1 
     private Image punch2Image;  // punch attack 2
     private Image beat1Image;  // beat1
     private Image beat2Image; //beat2
     private Image beat3Image;
     private Image startImage;// start
     private Image dieImage;// die
     private Image skill1Image; // skill1 
     private Image skill2Image; //skill 2
     private Image skill3Image; //skill 3
     private Image skill4Image;  ///skill 4
   
    
    
    private Image moveImage;
    private Image runImage;
    private Image standImage;
    private Image jump1Image;
    private Image jump2Image;
    private Image jump3Image;
    private Image victoryImage;
    private Image standUpImage;
    private Image stanceImage;
    private Image hitEffect1Image;
    private Image hitEffect2Image;
    private Image hitEffect3Image;
    private Image jumpEffectImage;
    private Image defenceEffectImage;

    
    /**
     * Sub-frame indexes for each skill's projectile or beam; they advance only once the body
     * animation reaches frame 5, and startPendingSkill resets the chosen one to 0.
     */
    private int skill1Frame;
    private int skill2Frame;
    private int skill3Frame;
    private int skill4Frame;
    
    /**
     * Column index into the current state's horizontal sprite strip; draw multiplies it by the
     * strip's cell width, so a kick3 frame of 4 reads source x 240 from 60-pixel cells.
     */
    private int frame; //animation frame
    /**
     * Shared by the three hit sparks and the jump dust, so switching effects continues from
     * whatever count the previous effect left behind.
     */
    private int effectFrame; //animation effect
    /**
     * Counts ok presses during states 19 and 20, capped at 3; a value of at least 2 at the end of
     * 19 continues to 20, and exactly 3 at the end of 20 continues to 21.
     */
    private int beatCombo; // beat combo counter
    /**
     * ok counter for the punch chain of states 17 and 18, capped at 2; both entries into 17 start
     * it at 1.
     */
    private int punchCombo; 
    /**
     * 0 means no request, 1 to 4 name the skill asked for by the latest setInput;
     * startPendingSkill clears it whether or not the skill could be paid for.
     */
    private int pendingAction; 
    /**
     * Cycles 0 to 9 only while the game's defence flag is 1 and selects a 60-pixel cell of the
     * overlay; otherwise it keeps its last value.
     */
    private int defenceFrame; // defence effect frame
    
     //player actions
    private boolean leftHeld;
    /**
     * The held flags copy the key state from the last setInput call and stay set until the next
     * one. update reads them as levels, not edges, so holding ok over several ticks raises the
     * combo counters on each of those ticks up to their caps.
     */
    private boolean rightHeld; 
    private boolean upHeld;
    private boolean downHeld; 
    private boolean okHeld;
    /**
     * Written by every enemy slot the attack pass checks, so after the pass it reflects the last
     * non-null enemy examined; drawEffects shows a hit spark only when it is true.
     */
    private boolean hitting;
    /**
     * Set to 1 when a jump starts from states 1, 2 or 3 and to 2 by a second upward press; state
     * 12 sends a value of 0 straight to the falling state 5.
     */
    private int jumpStep; // jump stage
    private int walkSteps; // step counter of state 3
    private int runSteps; // step counter of state 2
    /**
     * Raised on each non-final tick of state 10 and compared with 20 at that state's last frame;
     * it is cleared only when that check sends the fighter back to standing or falling.
     */
    private int hurtCount; // frames spent in the hurt state
    /**
     * Written by draw for the state just drawn and read by canMoveRight and the spark offsets in
     * drawEffects; it is 0 until the first draw call.
     */
    private int frameWidth; // width of the current frame
    /**
     * Runs 0 to 5; energy is added on the call where it equals 5, then it resets, so one gain
     * lands per six update calls.
     */
    private byte tick; // ticks until energy regenerates
    /**
     * Every damage figure in update derives from this: half for states 14, 15, 17 and 18, full for
     * 16, 19 and 20, double for 21 and 24, triple for 22 and 23, four times for 25. With 30 those
     * are 15, 30, 60, 90 and 120.
     */
    private int attackPower; // base damage
    int health; // health
    int energy; // energy
    int posX;   // position X on screen
    /**
     * Smaller values are higher on screen: rising subtracts 16 per tick, falling adds 16, and
     * isOnGround treats any posY at or below groundY as standing.
     */
    int posY ;  // position Y on screen
    private Random random; // picks a hit effect
    
    
    //create new fighter
     public Fighter2(GameScreen2 g, int x, int y) { 
        // posX always starts at 50 whatever x is passed, with 5000 health and 500 energy, and the
        // fighter faces right. A failed createImage only prints a stack trace, so that field and
        // every later field in the same try block stay null. Construction ends in state 4, the
        // entrance animation.
        this.random = new Random();
         
        this.game = g;  //set current game
        this.facing = 2;  //set face right
        this.posX = 50; // default postision
        this.posY = y;
        this.hitting = false;
        this.okHeld = false;
        this.downHeld = false;
        this.upHeld = false;
        this.rightHeld = false;
        this.leftHeld = false;
        this.pendingAction= 0;
        this.delay = 0;
        this.runSteps = 0;
        this.walkSteps = 0;
        this.jumpStep = 0;
        this.attackPower = 30;
        this.health = 5000;
        this.energy = 500;
        // Movement sheets load first; the effect and attack blocks below each have their own try,
        // so one failing block does not stop the others.
        this.loadActionImages();
        try {
            this.hitEffect1Image = Image.createImage("/effects/hit1.png");
            this.hitEffect2Image = Image.createImage("/effects/hit2.png");
            this.hitEffect3Image = Image.createImage("/effects/hit3.png");
            this.jumpEffectImage = Image.createImage("/effects/jump.png");
            this.defenceEffectImage = Image.createImage("/effects/defence.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {  // load attack and skill images
            this.kick1Image = Image.createImage("/goku/kick1.png");
            this.kick2Image = Image.createImage("/goku/kick2.png");
            this.kick3Image = Image.createImage("/goku/kick3.png");
            this.punch1Image = Image.createImage("/goku/punch1.png");
            this.punch2Image = Image.createImage("/goku/punch2.png");
            this.beat1Image = Image.createImage("/goku/beat1.png");
            this.beat2Image = Image.createImage("/goku/beat2.png");
            this.beat3Image = Image.createImage("/goku/beat3.png");
            this.startImage = Image.createImage("/goku/start.png");
            // dieImage is loaded here and again by loadActionImages, so the later load replaces
            // this one.
            this.dieImage = Image.createImage("/goku/die.png");
            this.powerImage = Image.createImage("/goku/power.png");
            this.skill1Image = Image.createImage("/goku/skill1.png");
            this.skill2Image = Image.createImage("/goku/skill2.png");
            this.skill3Image = Image.createImage("/goku/skill3.png");
            this.skill4Image = Image.createImage("/goku/skill4.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // State 4 plays the eleven-frame start strip before update moves to standing;
        // startEntrance can overwrite this starting state.
        this.state = 4;
    }
     // load movement images 
    private void loadActionImages() {
        // Runs from the constructor and again each time updatePunch2 finishes a second punch, so
        // every call creates new Image objects for all ten movement sheets; one failure skips the
        // remaining loads of that call.
        try {
            this.moveImage = Image.createImage("/goku/move.png");
            this.runImage = Image.createImage("/goku/run.png");
            this.standImage = Image.createImage("/goku/dung_yen.png");
            this.jump1Image = Image.createImage("/goku/jump1.png");
            this.jump2Image = Image.createImage("/goku/jump2.png");
            this.jump3Image = Image.createImage("/goku/jump3.png");
            this.victoryImage = Image.createImage("/goku/victory.png");
            this.dieImage = Image.createImage("/goku/die.png");
            this.standUpImage = Image.createImage("/goku/stand_up.png");
            this.stanceImage = Image.createImage("/goku/trung-don.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
       // set the input state of every key
    protected final void setInput(boolean left, boolean right, boolean up, boolean down, boolean ok, boolean skill1, boolean skill2, boolean skill3, boolean skill4) {
        // The movement flags are replaced, not merged, on each call, so a key is held only if the
        // caller passes true again.
        this.leftHeld = left;
        this.rightHeld = right;
        this.upHeld = up;
        this.downHeld = down;
        this.okHeld = ok;
        // Only one skill request survives, in priority 1, 2, 3, 4: pressing skill2 and skill4
        // together queues 2. With no skill key pressed the request is cleared, so an unconsumed
        // request lasts only until the next call.
        if (skill1) {
            this.pendingAction = 1;
        } else if (skill2) {
            this.pendingAction = 2;
        } else if (skill3) {
            this.pendingAction = 3;
        } else if (skill4) {
            this.pendingAction = 4;
        } else {
            this.pendingAction = 0;
        }
        // Runs only after every flag has been copied into this fighter.
        this.game.resetKeys();
    }
    // draw player on screen
    public final void draw(Graphics g, int offX, int offY) {
        // Each case draws one cell with drawRegion at source x frame times cell width. It shifts
        // left by about half that width so posX marks the body centre, adds offX and offY, and
        // stores the width in frameWidth. For example, a standing frame 2 reads x 56 and is drawn
        // from posX + offX - 14.
        int dir = this.facing == 2 ? 0 : 2;
        switch (this.state) {
            case 17: {
                g.drawRegion(this.punch1Image, 35 * this.frame, 0, 35, 36, dir, this.posX + offX - 18, this.posY - 18 + offY, 0);
                this.frameWidth = 35;
                // For punch1 the spark frames match the frames in which update deals damage for
                // state 17, which are every frame above 0.
                if (this.frame > 0) {
                    this.drawEffects(g, offX, offY);
                }
                break;
            }
            case 18: {
                g.drawRegion(this.punch2Image, 42 * this.frame, 0, 42, 39, dir, this.posX + offX - 21, this.posY - 20 + offY, 0);
                this.frameWidth = 42;
                if (this.frame == 4) {
                    this.drawEffects(g, offX, offY);
                }
                break;
            }
            case 16: {
                g.drawRegion(this.kick3Image, 60 * this.frame, 0, 60, 30, dir, this.posX + offX - 30, this.posY - 15 + offY, 0);
                this.frameWidth = 60;
                break;
            }
            case 1: {
                g.drawRegion(this.standImage, 28 * this.frame, 0, 28, 38, dir, this.posX + offX - 14, this.posY - 22 + offY, 20);
                this.frameWidth = 28;
                break;
            }
            case 2: {
                g.drawRegion(this.moveImage, 28 * this.frame, 0, 28, 39, dir, this.posX + offX - 14, this.posY - 23 + offY, 0);
                this.frameWidth = 28;
                break;
            }
            case 21: {
                // Wide beat sheets need a different x for each facing so the body stays put when
                // mirrored: 56 - 16 = 40, so the mirrored cell keeps the same 16-pixel body margin
                // from its other edge.
                if (this.facing == 2) {
                    g.drawRegion(this.beat3Image, 56 * this.frame, 0, 56, 63, dir, this.posX + offX - 16, this.posY - 32 + offY, 0);
                } else {
                    g.drawRegion(this.beat3Image, 56 * this.frame, 0, 56, 63, dir, this.posX + offX - 40, this.posY - 32 + offY, 0);
                }
                if (this.frame == 1 || this.frame == 2 || this.frame == 3) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 56;
                break;
            }
            case 20: {
                // Same rule with 70-pixel cells: 70 - 20 = 50 places the mirrored cell so the body
                // does not jump when the fighter turns.
                if (this.facing == 2) {
                    g.drawRegion(this.beat2Image, 70 * this.frame, 0, 70, 37, dir, this.posX + offX - 20, this.posY - 21 + offY, 0);
                } else {
                    g.drawRegion(this.beat2Image, 70 * this.frame, 0, 70, 37, dir, this.posX + offX - 50, this.posY - 21 + offY, 0);
                }
                if (this.frame == 2 || this.frame == 3) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 70;
                break;
            }
            case 19: {
                if (this.facing == 2) {
                    g.drawRegion(this.beat1Image, 70 * this.frame, 0, 70, 45, dir, this.posX + offX - 20, this.posY - 25 + offY, 0);
                } else {
                    g.drawRegion(this.beat1Image, 70 * this.frame, 0, 70, 45, dir, this.posX + offX - 50, this.posY - 25 + offY, 0);
                }
                if (this.frame == 1 || this.frame == 2 || this.frame == 3) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 70;
                break;
            }
            case 4: {
                g.drawRegion(this.startImage, 28 * this.frame, 0, 28, 42, dir, this.posX + offX - 14, this.posY - 26 + offY, 0);
                this.frameWidth = 28;
                break;
            }
            case 12: {
                g.drawRegion(this.jump2Image, 29 * this.frame, 0, 29, 43, dir, this.posX + offX - 15, this.posY - 26 + offY, 0);
                if (this.frame == 0 || this.frame == 1) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 29;
                break;
            }
            case 13: {
                // This strip uses the opposite transform, 2 - dir, and frame % 3 keeps the column
                // inside three cells even though state 13 cycles frame through 0 to 5; frame 4
                // reads column 1 at x 32.
                g.drawRegion(this.jump3Image, 32 * (this.frame % 3), 0, 32, 36, 2 - dir, this.posX + offX - 16, this.posY - 20 + offY, 0);
                this.frameWidth = 32;
                break;
            }
            case 14: {
                g.drawRegion(this.kick1Image, 39 * this.frame, 0, 39, 43, dir, this.posX + offX - 20, this.posY - 26 + offY, 0);
                if (this.frame == 1 || this.frame == 2) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 39;
                break;
            }
            case 15: {
                g.drawRegion(this.kick2Image, 42 * this.frame, 0, 42, 39, dir, this.posX + offX - 21, this.posY - 20 + offY, 0);
                if (this.frame == 1 || this.frame == 2) {
                    this.drawEffects(g, offX, offY);
                }
                this.frameWidth = 42;
                break;
            }
            case 5: {
                // Falling reuses the jump2 strip: frames 0 and 1 both show column 4 at x 116,
                // frame 2 shows column 0 and frame 3 column 1, matching the 0 to 3 cycle that
                // state 5 runs.
                if (this.frame == 1) {
                    g.drawRegion(this.jump2Image, 116, 0, 29, 43, dir, this.posX + offX - 15, this.posY - 26 + offY, 0);
                } else {
                    g.drawRegion(this.jump2Image, 29 * ((4 + this.frame) % 6), 0, 29, 43, dir, this.posX + offX - 15, this.posY - 26 + offY, 0);
                }
                this.frameWidth = 29;
                break;
            }
            case 10: {
                g.drawRegion(this.stanceImage, 38 * this.frame, 0, 38, 38, dir, this.posX + offX - 19, this.posY - 22 + offY, 0);
                this.frameWidth = 38;
                break;
            }
            case 9: {
                // Landing also reuses jump2: frames 0 and 1 show column 6 at x 174 and frame 2
                // shows column 0; update leaves state 9 at frame 2, so no other column appears.
                if (this.frame == 1) {
                    g.drawRegion(this.jump2Image, 174, 0, 29, 43, dir, this.posX + offX - 15, this.posY - 26 + offY, 0);
                } else {
                    g.drawRegion(this.jump2Image, 29 * ((6 + this.frame) % 8), 0, 29, 43, dir, this.posX + offX - 15, this.posY - 26 + offY, 0);
                }
                this.frameWidth = 29;
                break;
            }
            case 11: {
                g.drawRegion(this.jump1Image, 34 * this.frame, 0, 34, 34, dir, this.posX + offX - 17, this.posY - 17 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 3: {
                g.drawRegion(this.runImage, 34 * this.frame, 0, 34, 38, dir, this.posX + offX - 17, this.posY - 22 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 8: {
                g.drawRegion(this.victoryImage, 34 * this.frame, 0, 34, 40, dir, this.posX + offX - 17, this.posY - 20 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 6: {
                g.drawRegion(this.standUpImage, 38 * this.frame, 0, 38, 38, dir, offX + this.posX - 17, this.posY - 22 + offY, 0);
                this.frameWidth = 38;
                break;
            }
            case 7: {
                // The death strip is placed at groundY - 10 without posY or offY, and with the
                // opposite transform 2 - dir.
                g.drawRegion(this.dieImage, 38 * this.frame, 0, 38, 38, 2 - dir, offX + this.posX - 19, this.game.groundY - 10, 0);
                this.frameWidth = 38;
                break;
            }
            case 22: {
                if (this.frame >= 5) {
                    // dir 2 means facing left, so the projectile is drawn unmirrored 46 pixels
                    // left of posX, and when facing right it is mirrored 16 pixels to the right.
                    // skill1Frame << 5 picks a 32-pixel cell, so sub-frame 3 reads x 96.
                    if (dir == 2) {
                        g.drawRegion(this.skill1Image, this.skill1Frame << 5, 0, 32, 24, 0, offX + this.posX - 30 - 16, this.posY - 12 + offY, 0);
                    } else if (dir == 0) {
                        g.drawRegion(this.skill1Image, this.skill1Frame << 5, 0, 32, 24, 2, offX + this.posX + 16, this.posY - 12 + offY, 0);
                    }
                }
                g.drawRegion(this.powerImage, 34 * this.frame, 0, 34, 38, dir, offX + this.posX - 17, this.posY - 19 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 23: {
                if (this.frame >= 5) {
                    if (dir == 2) {
                        // The projectile travels 20 pixels per body frame past 5: at frame 7
                        // facing right it sits at posX + 20 + 40, that is 60 pixels ahead.
                        g.drawRegion(this.skill2Image, this.skill2Frame << 5, 0, 32, 24, 0, offX + this.posX - 50 - (this.frame - 5) * 20, this.posY - 12 + offY, 0);
                    } else {
                        g.drawRegion(this.skill2Image, this.skill2Frame << 5, 0, 32, 24, 2, offX + this.posX + 20 + (this.frame - 5) * 20, this.posY - 12 + offY, 0);
                    }
                }
                g.drawRegion(this.powerImage, 34 * this.frame, 0, 34, 38, dir, offX + this.posX - 17, this.posY - 19 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 24: {
                if (this.frame >= 5) {
                    if (dir == 2) {
                        // Cells are 48 wide here, and the offset grows by 20 per skill3Frame;
                        // updateSkill3 caps that at 4, so the farthest shift is 80 pixels.
                        g.drawRegion(this.skill3Image, this.skill3Frame * 48, 0, 48, 24, 0, offX + this.posX - 50 - this.skill3Frame * 20, this.posY - 12 + offY, 0);
                    } else {
                        g.drawRegion(this.skill3Image, this.skill3Frame * 48, 0, 48, 24, 2, offX + this.posX + this.skill3Frame * 20, this.posY - 12 + offY, 0);
                    }
                }
                g.drawRegion(this.powerImage, 34 * this.frame, 0, 34, 38, dir, offX + this.posX - 17, this.posY - 19 + offY, 0);
                this.frameWidth = 34;
                break;
            }
            case 25: {
                g.drawRegion(this.powerImage, 34 * this.frame, 0, 34, 38, dir, offX + this.posX - 17, this.posY - 19 + offY, 0);
                if (this.frame >= 5) {
                    // beam head, then body segments up to the screen edge
                    if (dir == 2) {
                        // The head cell is at x 24 and body cells at x 0, with skill4Frame picking
                        // a 24-pixel row. Facing left with offX 0 and posX 110, segmentCount is
                        // 120 / 24 = 5 and the loop draws six pieces, the last at x 110 - 64 - 120
                        // = -74, past the left screen edge.
                        int segmentCount = (offX + this.posX + 10) / 24;
                        g.drawRegion(this.skill4Image, 24, this.skill4Frame * 24, 24, 24, 0, offX + this.posX - 40, this.posY - 12 + offY, 0);
                        for (int k = 0; k < segmentCount + 1; k++) {
                            g.drawRegion(this.skill4Image, 0, this.skill4Frame * 24, 24, 24, 0, offX + this.posX - 64 - k * 24, this.posY - 12 + offY, 0);
                        }
                    } else {
                        // Facing right with screen width 240, offX 0 and posX 100, segmentCount is
                        // (240 - 100 + 55) / 24 = 8, and the pieces run from x 134 to x 302,
                        // beyond the right edge.
                        int segmentCount = (this.game.getWidth() - offX - this.posX + 55) / 24;
                        g.drawRegion(this.skill4Image, 24, this.skill4Frame * 24, 24, 24, 2, offX + this.posX + 10, this.posY - 12 + offY, 0);
                        for (int k = 0; k < segmentCount; k++) {
                            g.drawRegion(this.skill4Image, 0, this.skill4Frame * 24, 24, 24, 2, offX + this.posX + 34 + k * 24, this.posY - 12 + offY, 0);
                        }
                    }
                }
                this.frameWidth = 34;
                break;
            }
            default: {
                g.drawRegion(this.standImage, 28 * this.frame, 0, 28, 38, dir, this.posX + offX - 14, this.posY - 22 + offY, 0);
                this.frameWidth = 28;
                break;
            }
        }
        // Drawn after the body, so the overlay covers it, whenever the game's defence flag is 1
        // and in any state.
        if (this.game.game.isDefence == 1) {
            g.drawRegion(this.defenceEffectImage, this.defenceFrame * 60, 0, 60, 60, dir, offX + this.posX - 30, this.posY - 44 + offY, 0);
        }
    }
    // draw the effects of attack
    private void drawEffects(Graphics g, int offX, int offY) {
        // draw calls this only on chosen frames. Attack states get a spark only when the latest
        // update registered a hit, and nextInt(3) picks one of the three sparks on each call;
        // state 12 draws the jump dust on frames 0 and 1.
        switch (this.state) {
            case 14: 
            case 15: 
            case 17: 
            case 18: 
            case 19: 
            case 20: 
            case 21: {
                int rand = this.random.nextInt(3);
                if (this.hitting) {
                    // Sparks are offset from posX by the current cell width: with a 70-pixel beat
                    // cell a left-facing spark starts 70 pixels left of posX, and a right-facing
                    // one starts 35 pixels to its right.
                    if (this.facing == 1) {
                        if (rand == 0) {
                            this.drawHitEffect1(g, offX - this.frameWidth, offY);
                        } else if (rand == 1) {
                            this.drawHitEffect2(g, offX - this.frameWidth, offY);
                        } else {
                            this.drawHitEffect3(g, offX - this.frameWidth, offY);
                        }
                    }
                    if (this.facing == 2) {
                        if (rand == 0) {
                            this.drawHitEffect1(g, offX + this.frameWidth / 2, offY);
                        } else if (rand == 1) {
                            this.drawHitEffect2(g, offX + this.frameWidth / 2, offY);
                        } else {
                            this.drawHitEffect3(g, offX + this.frameWidth / 2, offY);
                        }
                    }
                }
                return;
            }
            case 12: {
                if (this.frame != 0 && this.frame != 1) return;
                this.drawJumpEffect(g, offX, offY);
            }
        }
    }
    
  
	
	// update animations and player
	   public final void update() {
	      // Runs once per tick in order: the overlay frame, energy, the attack pass, the state
	      // switch, then a rule that drops unprotected airborne states into falling. Damage is
	      // read from the state and frame before they advance, so the last active frame of a move
	      // still deals damage on the tick that ends it.
	      if (this.game.game.isDefence == 1) {
	         this.defenceFrame = (this.defenceFrame + 1) % 10;
	      }
	// regenerate energy every sixth tick, faster on stone
	      if (this.tick == 5) {
	         if (this.game.game.isStone == 1) {
	            // A gain that would pass 500 is skipped rather than clamped: on stone 496 stays
	            // 496, and without stone 497 rises to 499 and then stops there.
	            if (this.energy + 6 <= 500) {
	               this.energy += 6;
	            }
	         } else if (this.energy + 2 <= 500) {
	            this.energy += 2;
	         }
	         this.tick = 0;
	      } else {
	         this.tick++;
	      }
	      // With -1 the horizontal window from posX to posX - 1 is empty and no distance is at
	      // most -1, so in non-attack states the passes below hit nothing and only clear hitting.
	      int attackRangeX = -1;
	      int attackRangeY = -1;
	      int damage = 0;
	      switch (this.state) {
	         // Kick3 is active on frames 3 to 6, so an enemy that stays in range gets
	         // takeDamage(30) on four consecutive ticks.
	         case 16: {
	            if (this.frame >= 3 && this.frame <= 6) {
	               attackRangeX = 30;
	               attackRangeY = 30;
	               damage = this.attackPower;
	            }
	            break;
	         }
	         // Kick1 and kick2 hit on frames 1 and 2 only, the same frames in which takeDamage
	         // refuses to interrupt them.
	         case 14: {
	            if (this.frame != 1 && this.frame != 2) break;
	            attackRangeX = 19;
	            attackRangeY = 23;
	            damage = this.attackPower / 2;
	            break;
	         }
	         case 15: {
	            if (this.frame != 1 && this.frame != 2) break;
	            attackRangeX = 21;
	            attackRangeY = 39;
	            damage = this.attackPower / 2;
	            break;
	         }
	         
	         case 17: {
            if (this.frame > 0) {
               attackRangeX = 15;
               attackRangeY = 15;
               damage = this.attackPower / 2;
            }
            break;
         }
	         case 18: {
	            if (this.frame == 4) {
	               attackRangeX = 20;
	               attackRangeY = 15;
	               damage = this.attackPower / 2;
	            }
	            break;
	         }
	         case 19: {
	            if (this.frame > 0 && this.frame <= 3) {
	               attackRangeX = 70;
	               attackRangeY = 30;
	               damage = this.attackPower;
	            }
	            break;
	         }
	         case 20: {
	            if (this.frame != 2 && this.frame != 3) break;
	            attackRangeX = 70;
	            attackRangeY = 30;
	            damage = this.attackPower;
	            break;
	         }
	         // Beat3 is active on frames 2 to 4 for double power, 60 with the default 30.
	         case 21: {
	            if (this.frame < 2 || this.frame > 4) break;
	            attackRangeX = 60;
	            attackRangeY = 42;
	            damage = this.attackPower << 1;
	            break;
	         }
	         // Each skill is active from frame 5 through frame 9, five ticks. An enemy within 192
	         // pixels ahead gets takeDamage(90) on each of them, up to 450 in total.
	         case 22: {
	            if (this.frame < 5) break;
	            attackRangeX = 192;
	            attackRangeY = 30;
	            damage = this.attackPower * 3;
	            break;
	         }
	         case 23: {
	            if (this.frame < 5) break;
	            attackRangeX = 300;
	            attackRangeY = 30;
	            damage = this.attackPower * 3;
	            break;
	         }
	         case 24: {
	            if (this.frame < 5) break;
	            attackRangeX = 250;
	            attackRangeY = 30;
	            damage = this.attackPower << 1;
	            break;
	         }
	         case 25: {
	            if (this.frame < 5) break;
	            // The beam's reach is the whole screen width, at four times the attack power.
	            attackRangeX = this.game.getWidth();
	            attackRangeY = 30;
	            damage = this.attackPower << 2;
	            break;
	         }
	         default: {
	            attackRangeX = -1;
	            attackRangeY = -1;
	            break;
	         }
	      }
	      
   
		// attack towards right or left, check according enemies status 
	      if (this.facing == 2) {
	         if (this.game.enemy1 != null) {
	            if (this.game.enemy1.x >= this.posX && this.game.enemy1.x <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy1.y) <= attackRangeY) {
	               this.game.enemy1.takeDamage(damage);
	               this.hitting = true;
	               // Reaching zero health on any enemy puts this fighter into the victory state 8
	               // at once, and the later slots in this pass still use the range computed above.
	               if (this.game.enemy1.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy1.move(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy2 != null) {
	            if (this.game.enemy2.posX >= this.posX && this.game.enemy2.posX <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy2.posY) <= attackRangeY) {
	               this.game.enemy2.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy2.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy2.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy3 != null) {
	            if (this.game.enemy3.posX >= this.posX && this.game.enemy3.posX <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy3.posY) <= attackRangeY) {
	               this.game.enemy3.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy3.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy3.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy4 != null) {
	            if (this.game.enemy4.x >= this.posX && this.game.enemy4.x <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy4.y) <= attackRangeY) {
	               this.game.enemy4.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy4.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy5 != null) {
	            if (this.game.enemy5.getPosX() >= this.posX && this.game.enemy5.getPosX() <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy5.getPosY()) <= attackRangeY) {
	               this.game.enemy5.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy5.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy5.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy6 != null) {
	            if (this.game.enemy6.getPosX() >= this.posX && this.game.enemy6.getPosX() <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy6.getPosY()) <= attackRangeY) {
	               this.game.enemy6.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy6.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy6.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy8 != null) {
	            if (this.game.enemy8.getPosX() >= this.posX && this.game.enemy8.getPosX() <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy8.getPosY()) <= attackRangeY) {
	               this.game.enemy8.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy8.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy8.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy7 != null) {
	            if (this.game.enemy7.getPosX() >= this.posX && this.game.enemy7.getPosX() <= this.posX + attackRangeX && Math.abs(this.posY - this.game.enemy7.getPosY()) <= attackRangeY) {
	               this.game.enemy7.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy7.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy7.moveBy(4);
	            } else {
	               this.hitting = false;
	            }
	         }
	      } else {
	         // Facing left mirrors the test: the window runs from posX - range up to posX, and
	         // pushes use -4.
	         if (this.game.enemy1 != null) {
	            if (this.game.enemy1.getX() <= this.posX && this.game.enemy1.getX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy1.getY()) <= attackRangeY) {
	               this.game.enemy1.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy1.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy1.move(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy2 != null) {
	            if (this.game.enemy2.getPosX() <= this.posX && this.game.enemy2.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy2.getPosY()) <= attackRangeY) {
	               this.game.enemy2.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy2.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy2.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy3 != null) {
	            if (this.game.enemy3.getPosX() <= this.posX && this.game.enemy3.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy3.getPosY()) <= attackRangeY) {
	               this.game.enemy3.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy3.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy3.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy4 != null) {
	            if (this.game.enemy4.getX() <= this.posX && this.game.enemy4.getX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy4.getY()) <= attackRangeY) {
	               this.game.enemy4.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy4.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy5 != null) {
	            if (this.game.enemy5.getPosX() <= this.posX && this.game.enemy5.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy5.getPosY()) <= attackRangeY) {
	               this.game.enemy5.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy5.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy5.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy6 != null) {
	            if (this.game.enemy6.getPosX() <= this.posX && this.game.enemy6.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy6.getPosY()) <= attackRangeY) {
	               this.game.enemy6.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy6.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy6.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy7 != null) {
	            if (this.game.enemy7.getPosX() <= this.posX && this.game.enemy7.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy7.getPosY()) <= attackRangeY) {
	               this.game.enemy7.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy7.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy7.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	         if (this.game.enemy8 != null) {
	            if (this.game.enemy8.getPosX() <= this.posX && this.game.enemy8.getPosX() >= this.posX - attackRangeX && Math.abs(this.posY - this.game.enemy8.getPosY()) <= attackRangeY) {
	               this.game.enemy8.takeDamage(damage);
	               this.hitting = true;
	               if (this.game.enemy8.health <= 0) {
	                  this.state = 8;
	                  this.frame = 0;
	               }
	               this.game.enemy8.moveBy(-4);
	            } else {
	               this.hitting = false;
	            }
	         }
	      }
	      // Each case checks its conditions in a fixed priority and breaks after the first
	      // transition it makes, so only one transition happens per tick within the switch.
	      switch (this.state) {
	         // State 11 uses the jump1 strip. ok starts kick3 (16). Up with one direction starts
	         // walking (3), and up alone starts rising (12). Down with a direction slides 4
	         // pixels, and down alone goes to 13. A direction alone turns or steps. With no keys
	         // it drifts 4 pixels ahead until frame 4, then stands.
	         case 11: {
	            if (this.okHeld) {
	               this.state = 16;
	               this.frame = 0;
	               break;
	            }
	            if (this.upHeld && !this.downHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	                  break;
	               }
	               this.state = 12;
	               this.frame = 0;
	               break;
	            }
	            if (this.downHeld && !this.upHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                     // Turning around restarts the strip at frame 0; continuing the same way
	                     // advances the five-frame cycle, and nothing changes when the wall test
	                     // blocks the step.
	                     if (this.facing == 1) {
	                        this.frame = (this.frame + 1) % 5;
	                     }
	                     else {
	                        this.facing = 1;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                     if (this.facing == 2) {
	                        this.frame = (this.frame + 1) % 5;
	                     }
	                     else {
	                        this.facing = 2;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               this.state = 13;
	               this.frame = 0;
	               break;
	            }
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.facing == 1) {
	                  this.facing = 2;
	                  this.state = 3;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 5;
	               }
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.facing == 2) {
	                  this.facing = 1;
	                  this.state = 3;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 5;
	               }
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               break;
	            }
	            if (this.frame == 4) {
	               this.state = 1;
	               this.frame = 0;
	               break;
	            }
	            this.frame = (this.frame + 1) % 5;
	            if (this.facing == 1 && this.canMoveLeft()) {
	               this.posX -= 4;
	            }
	            if (this.facing == 2 && this.canMoveRight()) {
	               this.posX += 4;
	            }
	            break;
	         }
	         // State 13 uses the jump3 strip with a six-frame cycle. ok starts beat3 (21) instead
	         // of kick3, down alone falls into 5, and with no keys it keeps drifting 4 pixels a
	         // tick in the facing direction without ending on its own.
	         case 13: {
	            if (this.okHeld) {
	               this.state = 21;
	               this.frame = 0;
	               break;
	            }
	            if (this.upHeld && !this.downHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	                  break;
	               }
	               this.state = 12;
	               this.frame = 0;
	               break;
	            }
	            if (this.downHeld && !this.upHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                     if (this.facing == 1) {
	                        this.frame = (this.frame + 1) % 6;
	                     }
	                     else {
	                        this.facing = 1;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                     if (this.facing == 2) {
	                        this.frame = (this.frame + 1) % 6;
	                     }
	                     else {
	                        this.facing = 2;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.facing == 1) {
	                  this.facing = 2;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 6;
	               }
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.facing == 2) {
	                  this.facing = 1;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 6;
	               }
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 6;
	            if (this.facing == 1 && this.canMoveLeft()) {
	               this.posX -= 4;
	            }
	            if (this.facing == 2 && this.canMoveRight()) {
	               this.posX += 4;
	            }
	            break;
	         }
	         // State 12 rises. A pending skill comes first, then ok starts beat3. Up with jumpStep
	         // 1 makes a second 16-pixel rise and sets jumpStep to 2, while jumpStep 0 switches to
	         // falling. Otherwise it climbs 16 per tick until frame 3 and then falls.
	         case 12: {
	            if (this.pendingAction != 0) {
	               this.startPendingSkill();
	               break;
	            }
	            if (this.okHeld) {
	               this.state = 21;
	               this.frame = 0;
	               break;
	            }
	            if (this.upHeld && !this.downHeld) {
	               if (this.jumpStep == 1) {
	                  this.jumpStep = 2;
	                  // Rising clamps at the top: posY 10 becomes 0 rather than -6.
	                  if (this.posY >= 16) {
	                     this.posY -= 16;
	                  }
	                  else {
	                     this.posY = 0;
	                  }
	                  this.frame = 0;
	               } else if (this.jumpStep == 0) {
	                  this.jumpStep = 1;
	                  if (this.posY >= 16) {
	                     this.posY -= 16;
	                  } else {
	                     this.posY = 0;
	                  }
	                  this.state = 5;
	                  this.frame = 0;
	               } else if (this.frame == 3) {
	                  this.state = 5;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	                  if (this.posY >= 16) {
	                     this.posY -= 16;
	                  } else {
	                     this.posY = 0;
	                  }
	               }
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	               }
	               break;
	            }
	            // A direction without up still climbs until frame 3, then lands into 9 if already
	            // at groundY or falls into 5 otherwise.
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               this.facing = 2;
	               if (this.frame == 3) {
	                  if (this.isOnGround()) {
	                     this.state = 9;
	                     this.frame = 0;
	                  } else {
	                     this.state = 5;
	                     this.frame = 0;
	                  }
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	                  if (this.posY >= 16) {
	                     this.posY -= 16;
	                  } else {
	                     this.posY = 0;
	                  }
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               this.facing = 1;
	               if (this.frame == 3) {
	                  if (this.isOnGround()) {
	                     this.state = 9;
	                     this.frame = 0;
	                  } else {
	                     this.state = 5;
	                     this.frame = 0;
	                  }
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	                  if (this.posY >= 16) {
	                     this.posY -= 16;
	                  } else {
	                     this.posY = 0;
	                  }
	               }
	               break;
	            }
	            if (this.frame == 3) {
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            this.frame = (this.frame + 1) % 4;
	            if (this.posY >= 16) {
	               this.posY -= 16;
	               break;
	            }
	            this.posY = 0;
	            break;
	         }
	         // State 1 stands. While delay is positive it only animates. Then it checks, in order:
	         // airborne falls, a pending skill starts, ok opens the beat chain with beatCombo 1,
	         // up jumps, and one direction starts walking in state 3; otherwise it cycles five
	         // idle frames.
	         case 1: {
	            if (this.delay > 0) {
	               --this.delay;
	               this.frame = (this.frame + 1) % 5;
	               break;
	            }
	            if (!this.isOnGround()) {
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            if (this.pendingAction != 0) {
	               this.startPendingSkill();
	               break;
	            }
	            if (this.okHeld) {
	               this.state = 19;
	               this.frame = 0;
	               this.beatCombo = 1;
	               break;
	            }
	            // Up first sets the rising state and lifts posY by 16, but up with left then
	            // switches to state 14 and up with right to state 2 in the same tick.
	            if (this.upHeld && !this.downHeld) {
	               this.state = 12;
	               this.jumpStep = 1;
	               this.frame = 0;
	               if (this.posY >= 16) {
	                  this.posY -= 16;
	               } else {
	                  this.posY = 0;
	               }
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	                  this.state = 14;
	                  this.frame = 0;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	                  this.state = 2;
	                  this.frame = 0;
	                  this.runSteps = 1;
	               }
	               break;
	            }
	            if (this.rightHeld && !this.leftHeld) {
	               this.state = 3;
	               this.frame = 0;
	               this.walkSteps = 1;
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               this.facing = 2;
	               break;
	            }
	            if (!this.rightHeld && this.leftHeld) {
	               this.state = 3;
	               this.frame = 0;
	               this.walkSteps = 1;
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               this.facing = 1;
	               break;
	            }
	            this.frame = (this.frame + 1) % 5;
	            break;
	         }
	         // State 2 is handled by updateMove.
	         case 2: {
	            this.updateMove();
	            break;
	         }
	         // State 3 uses the run strip. ok starts punch1 with punchCombo 1. Down with the
	         // facing direction slides into 13, and down otherwise stands. Holding the facing
	         // direction advances the eight-frame cycle, walkSteps and 4 pixels. Releasing or
	         // reversing direction returns to standing.
	         case 3: {
	            if (!this.isOnGround()) {
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            if (this.pendingAction != 0) {
	               this.startPendingSkill();
	               break;
	            }
	            else if (this.okHeld) {
	               this.state = 17;
	               this.frame = 0;
	               this.punchCombo = 1;
	               break;
	            }
	            if (this.upHeld && !this.downHeld) {
	               this.state = 12;
	               this.jumpStep = 1;
	               this.frame = 0;
	               if (this.posY >= 16) {
	                  this.posY -= 16;
	               } else {
	                  this.posY = 0;
	               }
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	               }
	               break;
	            }
	            if (this.downHeld && !this.upHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.facing == 1) {
	                     if (this.canMoveLeft()) {
	                        this.posX -= 4;
	                     }
	                     this.state = 13;
	                     this.frame = 0;
	                  } else {
	                     this.state = 1;
	                     this.frame = 0;
	                  }
	               } else if (!this.leftHeld && this.rightHeld) {
	                  if (this.facing == 2) {
	                     if (this.canMoveRight()) {
	                        this.posX += 4;
	                     }
	                     this.state = 13;
	                     this.frame = 0;
	                  } else {
	                     this.state = 1;
	                     this.frame = 0;
	                  }
	               } else {
	                  this.state = 1;
	                  this.frame = 0;
	               }
	               break;
	            }
	            // When right is held while facing left, this branch does not break and falls
	            // through to standing; the left branch below behaves the same when facing right.
	            if (this.rightHeld && !this.leftHeld) {
	               if (this.facing != 1) {
	                  this.frame = (this.frame + 1) % 8;
	                  ++this.walkSteps;
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  break;
	               }
	            } else if (!this.rightHeld && this.leftHeld && this.facing != 2) {
	               this.frame = (this.frame + 1) % 8;
	               ++this.walkSteps;
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               break;
	            }
	            this.state = 1;
	            this.frame = 0;
	            break;
	         }
	         // The entrance plays frames 0 to 10, eleven ticks, before standing; no key is read.
	         case 4: {
	            if (this.frame == 10) {
	               this.state = 1;
	               this.frame = 0;
	               break;
	            }
	            ++this.frame;
	            break;
	         }
	         // State 15 uses the kick2 strip. Up jumps or walks, down slides or falls, and
	         // pressing the direction opposite to the facing switches to beat3 (21). With no keys
	         // it drifts 4 pixels a tick and ends at frame 3 by standing or falling.
	         case 15: {
	            if (this.upHeld && !this.downHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	                  break;
	               }
	               this.state = 12;
	               this.frame = 0;
	               break;
	            }
	            if (this.downHeld && !this.upHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                     if (this.facing == 1) {
	                        this.frame = (this.frame + 1) % 4;
	                     }
	                     else {
	                        this.facing = 1;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                     if (this.facing == 2) {
	                        this.frame = (this.frame + 1) % 4;
	                     }
	                     else {
	                        this.facing = 2;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.facing == 1) {
	                  this.facing = 2;
	                  this.state = 21;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	               }
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.facing == 2) {
	                  this.facing = 1;
	                  this.state = 21;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	               }
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               break;
	            }
	            if (this.frame == 3) {
	               if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               } else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 4;
	            if (this.facing == 1 && this.canMoveLeft()) {
	               this.posX -= 4;
	            }
	            if (this.facing == 2 && this.canMoveRight()) {
	               this.posX += 4;
	            }
	            break;
	         }
	         case 18: {
	            this.updatePunch2();
	            break;
	         }
	         // ok raises punchCombo to at most 2. At frame 4 a positive punchCombo continues into
	         // punch2 (18), and otherwise the fighter stands or falls.
	         case 17: {
	            if (this.okHeld && this.punchCombo < 2) {
	               ++this.punchCombo;
	            }
	            if (this.frame == 4) {
	               if (this.punchCombo > 0) {
	                  this.state = 18;
	                  this.frame = 0;
	               } else if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               } else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               break;
	            }
	            ++this.frame;
	            break;
	         }
	         // State 5 falls. A pending skill comes first. ok starts kick3 when grounded or beat3
	         // with beatCombo 3 in the air. Touching ground lands into 9. Otherwise each branch
	         // adds 16 to posY.
	         case 5: {
	            if (this.pendingAction != 0) {
	               this.startPendingSkill();
	               break;
	            }
	            if (this.okHeld) {
	               if (this.isOnGround()) {
	                  this.state = 16;
	                  this.frame = 0;
	               } else {
	                  this.state = 21;
	                  this.frame = 0;
	                  this.beatCombo = 3;
	               }
	               break;
	            }
	            if (this.upHeld && !this.downHeld) {
	               if (this.jumpStep == 1) {
	                  this.state = 12;
	                  this.jumpStep = 2;
	                  this.frame = 0;
	                  // When posY + 16 would pass the screen height, posY is set to height - 50:
	                  // with height 320 and posY 310 it becomes 270. The no-key branch below adds
	                  // 16 without this check.
	                  if (this.posY + 16 <= this.game.getHeight()) {
	                     this.posY += 16;
	                  } else {
	                     this.posY = this.game.getHeight() - 50;
	                  }
	               } else if (this.isOnGround()) {
	                  this.state = 9;
	                  this.frame = 0;
	               } else {
	                  if (this.posY + 16 <= this.game.getHeight()) {
	                     this.posY += 16;
	                  } else {
	                     this.posY = this.game.getHeight() - 50;
	                  }
	                  this.frame = (this.frame + 1) % 4;
	               }
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	               }
	               break;
	            }
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               this.facing = 2;
	               if (this.isOnGround()) {
	                  this.state = 9;
	                  this.frame = 0;
	               } else {
	                  if (this.posY + 16 <= this.game.getHeight()) {
	                     this.posY += 16;
	                  } else {
	                     this.posY = this.game.getHeight() - 50;
	                  }
	                  this.frame = (this.frame + 1) % 4;
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               this.facing = 1;
	               if (this.isOnGround()) {
	                  this.state = 9;
	                  this.frame = 0;
	               } else {
	                  if (this.posY + 16 <= this.game.getHeight()) {
	                     this.posY += 16;
	                  } else {
	                     this.posY = this.game.getHeight() - 50;
	                  }
	                  this.frame = (this.frame + 1) % 4;
	               }
	               break;
	            }
	            if (this.isOnGround()) {
	               this.state = 9;
	               this.frame = 0;
	            } else {
	               this.posY += 16;
	               this.frame = (this.frame + 1) % 4;
	            }
	            break;
	         }
	         // Victory has no exit here; it only advances to its last frame.
	         case 8: {
	            advanceVictoryFrame();
	            break;
	         }
	         // Kick3 runs frames 0 to 10, stepping 4 pixels a tick in the facing direction, and
	         // ends by standing or falling.
	         case 16: {
	            if (this.frame == 10) {
	               if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               } else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 11;
	            if (this.facing == 1 && this.canMoveLeft()) {
	               this.posX -= 4;
	            }
	            if (this.facing == 2 && this.canMoveRight()) {
	               this.posX += 4;
	            }
	            break;
	         }
	         // Standing up plays three frames, then returns to state 1.
	         case 6: {
	            if (this.frame == 2) {
	               this.state = 1;
	               this.frame = 0;
	               break;
	            }
	            this.frame = (this.frame + 1) % 3;
	            break;
	         }
	         // State 14 uses the kick1 strip and mirrors 15, except that pressing the direction
	         // opposite to the facing switches to state 11 instead of beat3.
	         case 14: {
	            if (this.upHeld && !this.downHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                  }
	                  this.facing = 1;
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  this.state = 3;
	                  this.frame = 0;
	                  this.walkSteps = 1;
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                  }
	                  this.facing = 2;
	                  break;
	               }
	               this.state = 12;
	               this.frame = 0;
	               break;
	            }
	            if (this.downHeld && !this.upHeld) {
	               if (this.leftHeld && !this.rightHeld) {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                     if (this.facing == 1) {
	                        this.frame = (this.frame + 1) % 4;
	                     }
	                     else {
	                        this.facing = 1;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               if (!this.leftHeld && this.rightHeld) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                     if (this.facing == 2) {
	                        this.frame = (this.frame + 1) % 4;
	                     }
	                     else {
	                        this.facing = 2;
	                        this.frame = 0;
	                     }
	                  }
	                  break;
	               }
	               this.state = 5;
	               this.frame = 0;
	               break;
	            }
	            if (!this.leftHeld && this.rightHeld) {
	               if (this.facing == 1) {
	                  this.facing = 2;
	                  this.state = 11;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	               }
	               if (this.canMoveRight()) {
	                  this.posX += 4;
	               }
	               break;
	            }
	            if (this.leftHeld && !this.rightHeld) {
	               if (this.facing == 2) {
	                  this.facing = 1;
	                  this.state = 11;
	                  this.frame = 0;
	               } else {
	                  this.frame = (this.frame + 1) % 4;
	               }
	               if (this.canMoveLeft()) {
	                  this.posX -= 4;
	               }
	               break;
	            }
	            if (this.frame == 3) {
	               if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               } else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 4;
	            if (this.facing == 1 && this.canMoveLeft()) {
	               this.posX -= 4;
	            }
	            if (this.facing == 2 && this.canMoveRight()) {
	               this.posX += 4;
	            }
	            break;
	         }
	         case 7: {
	            advanceDeathFrame();
	            break;
	         }
	         // Landing shows frames 0, 1 and 2, then stands; the % 8 never wraps because the state
	         // is left at frame 2.
	         case 9: {
	            if (this.frame == 2) {
	               this.state = 1;
	               this.frame = 0;
	               break;
	            }
	            this.frame = (this.frame + 1) % 8;
	            break;
	         }
	         // Hurt uses the stance strip for frames 0 to 3 and is never interrupted by
	         // takeDamage; at frame 3 hurtCount decides between recovering and dying.
	         case 10: {
	            if (this.frame == 3) {
	               if (this.hurtCount < 20) {
	                  this.hurtCount = 0;
	                  if (this.isOnGround()) {
	                     this.state = 1;
	                     this.frame = 0;
	                  }
	                  else {
	                     this.state = 5;
	                     this.frame = 0;
	                  }
	               }
	               else {
	                  this.state = 7;
	                  this.frame = 0;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 4;
	            ++this.hurtCount;
	            break;
	         }
	         case 22: {
	            updateSkill1();
	            break;
	         }
	         // Skill 2 runs frames 0 to 9; from frame 5 the projectile cell toggles between 0 and
	         // 1 on each tick. It ends by standing or falling with a recovery delay of 4.
	         case 23: {
	            if (this.frame == 9) {
	               if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               }
	               else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               this.delay = 4;
	               break;
	            }
	            this.frame = (this.frame + 1) % 10;
	            if (this.frame >= 5) {
	               this.skill2Frame = (this.skill2Frame + 1) % 2;
	               break;
	            }
	            break;
	         }
	         case 24: {
	            updateSkill3();
	            break;
	         }
	         case 25: {
	            updateSkill4();
	            break;
	         }
	         // Beat1 is six frames and steps 4 pixels forward on frame 3. At frame 5, two or more
	         // counted presses continue into beat2 (20). Example: entering with beatCombo 1, one
	         // tick with ok held makes 2.
	         case 19: {
	            if (this.okHeld && this.beatCombo < 3) {
	               ++this.beatCombo;
	            }
	            if (this.frame == 5) {
	               if (this.beatCombo >= 2) {
	                  this.state = 20;
	                  this.frame = 0;
	               }
	               else if (this.isOnGround()) {
	                  this.state = 1;
	                  this.frame = 0;
	               }
	               else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 6;
	            if (this.frame == 3) {
	               if (this.facing == 2) {
	                  if (this.canMoveRight()) {
	                     this.posX += 4;
	                     break;
	                  }
	                  break;
	               }
	               else {
	                  if (this.canMoveLeft()) {
	                     this.posX -= 4;
	                     break;
	                  }
	                  break;
	               }
	            }
	            else {
	               break;
	            }
	         }
	         // Beat2 advances to beat3 at frame 3 only if beatCombo has reached 3. Otherwise it
	         // sets a recovery delay of 2 and stands or falls.
	         case 20: {
	            if (this.okHeld && this.beatCombo < 3) {
	               ++this.beatCombo;
	            }
	            if (this.frame == 3) {
	               if (this.beatCombo == 3) {
	                  this.state = 21;
	                  this.frame = 0;
	               }
	               else {
	                  this.delay = 2;
	                  if (this.isOnGround()) {
	                     this.state = 1;
	                     this.frame = 0;
	                  }
	                  else {
	                     this.state = 5;
	                     this.frame = 0;
	                  }
	               }
	               break;
	            }
	            this.frame = (this.frame + 1) % 4;
	            break;
	         }
	         // Beat3 runs frames 0 to 5 and sinks 16 pixels per tick while airborne. At frame 5 on
	         // the ground, a held ok chains into punch1, and every exit sets delay 3.
	         case 21: {
	            if (this.frame == 5) {
	               if (this.isOnGround()) {
	                  if (this.okHeld) {
	                     this.state = 17;
	                     this.frame = 0;
	                     this.punchCombo = 1;
	                  }
	                  else {
	                     this.state = 1;
	                     this.frame = 0;
	                  }
	               }
	               else {
	                  this.state = 5;
	                  this.frame = 0;
	               }
	               this.delay = 3;
	               break;
	            }
	            this.frame = (this.frame + 1) % 6;
	            if (!this.isOnGround()) {
	               this.posY += 16;
	               break;
	            }
	            break;
	         }
	      }
	      // Any state except 12, 21, 7, 8 and the skills that finds posY above groundY becomes
	      // falling, even if the switch just chose it. Example: with groundY 200, standing with up
	      // and left lifts posY to 184 and picks 14, and this rule then turns it into 5.
	      if (this.state != 12 && !this.isOnGround() && this.state != 21 && this.state != 7 && this.state != 8 && this.state < 22) {
	         this.state = 5;
	         this.frame = 0;
	      }
	   }

    /**
     * Holds at frame 4 for good.
     */
    private void advanceVictoryFrame() {
        if (this.frame < 4) {
            ++this.frame;
        }
    }

    /**
     * After five frames, a fighter whose health is still positive gets up through state 6;
     * otherwise it stays on the last frame, and takeDamage ignores hits in state 7.
     */
    private void advanceDeathFrame() {
        if (this.frame == 4) {
            if (this.health > 0) {
                this.state = 6;
                this.frame = 0;
            } else {
                this.frame = 4;
            }
        } else {
            ++this.frame;
        }
    }

    /**
     * The state < 22 guard keeps a running skill from restarting. Costs are 100, 100, 50 and 150
     * energy, and the request is cleared even when the fighter cannot pay: with 120 energy, skill
     * 4 does nothing and is dropped.
     */
    private void startPendingSkill() {
    	
        if (this.state < 22) {
            switch (this.pendingAction) {
                case 1: {
                    if (this.energy >= 100) {
                        this.state = 22;
                        this.skill1Frame = 0;
                        this.frame = 0;
                        this.energy -= 100;
                    }
                    break;
                }
                case 2: {
                    if (this.energy >= 100) {
                        this.state = 23;
                        this.skill2Frame = 0;
                        this.frame = 0;
                        this.energy -= 100;
                    }
                    break;
                }
                case 3: {
                    if (this.energy >= 50) {
                        this.state = 24;
                        this.skill3Frame = 0;
                        this.frame = 0;
                        this.energy -= 50;
                    }
                    break;
                }
                case 4: {
                    if (this.energy >= 150) {
                        this.state = 25;
                        this.skill4Frame = 0;
                        this.frame = 0;
                        this.energy -= 150;
                    }
                    break;
                }
            }
            this.pendingAction = 0;
        }
    }

    /**
     * Same key handling as state 3, except that ok jumps straight to punch2 with punchCombo 2,
     * skipping punch1, and steps count into runSteps.
     */
    private void updateMove() {
        if (!this.isOnGround()) {
            this.state = 5;
            this.frame = 0;
        } else {
            if (this.okHeld) {
                this.state = 18;
                this.frame = 0;
                this.punchCombo = 2;
                return;
            }
            if (this.upHeld && !this.downHeld) {
                this.state = 12;
                this.jumpStep = 1;
                this.frame = 0;
                if (this.posY >= 16) {
                    this.posY -= 16;
                } else {
                    this.posY = 0;
                }
                if (this.leftHeld && !this.rightHeld) {
                    if (this.canMoveLeft()) {
                        this.posX -= 4;
                    }
                    this.facing = 1;
                }
                if (!this.leftHeld && this.rightHeld) {
                    if (this.canMoveRight()) {
                        this.posX += 4;
                    }
                    this.facing = 2;
                }
                return;
            } else if (this.downHeld && !this.upHeld) {
                if (this.leftHeld && !this.rightHeld) {
                    if (this.facing == 1) {
                        if (this.canMoveLeft()) {
                            this.posX -= 4;
                        }
                        this.state = 13;
                        this.frame = 0;
                    } else {
                        this.state = 1;
                        this.frame = 0;
                    }
                } else if (!this.leftHeld && this.rightHeld) {
                    if (this.facing == 2) {
                        if (this.canMoveRight()) {
                            this.posX += 4;
                        }
                        this.state = 13;
                        this.frame = 0;
                    } else {
                        this.state = 1;
                        this.frame = 0;
                    }
                } else {
                    this.state = 1;
                    this.frame = 0;
                }
                return;
            } else if (this.rightHeld && !this.leftHeld) {
                if (this.facing != 1) {
                    this.frame = (this.frame + 1) % 8;
                    ++this.runSteps;
                    if (this.canMoveRight()) {
                        this.posX += 4;
                    }
                    return;
                }
            } else if (!this.rightHeld && this.leftHeld && this.facing != 2) {
                this.frame = (this.frame + 1) % 8;
                ++this.runSteps;
                if (this.canMoveLeft()) {
                    this.posX -= 4;
                }
                return;
            }
            this.state = 1;
            this.frame = 0;
        }
    }

    /**
     * Punch2 plays frames 0 to 4. At frame 4 a held ok continues into kick1 on the ground or kick2
     * in the air, otherwise the fighter stands or falls. Every exit sets delay 3 and reloads the
     * movement sheets.
     */
    private void updatePunch2() {
        if (this.frame == 4) {
            if (this.okHeld) {
                if (this.isOnGround()) {
                    this.state = 14;
                    this.frame = 0;
                } else {
                    this.state = 15;
                    this.frame = 0;
                }
            } else if (this.isOnGround()) {
                this.state = 1;
                this.frame = 0;
            } else {
                this.state = 5;
                this.frame = 0;
            }
            this.delay = 3;
            this.loadActionImages();
        } else {
            ++this.frame;
        }
    }

    /**
     * Frames 0 to 9. From frame 5, skill1Frame climbs by one per tick to its cap of 5, so frame 9
     * shows cell 5 at source x 160.
     */
    private void updateSkill1() {
        if (this.frame == 9) {
            if (this.isOnGround()) {
                this.state = 1;
                this.frame = 0;
            } else {
                this.state = 5;
                this.frame = 0;
            }
            this.delay = 4;
        } else {
            this.frame = (this.frame + 1) % 10;
            if (this.frame >= 5 && this.skill1Frame < 5) {
                ++this.skill1Frame;
            }
        }
    }

    /**
     * Same timing as skill 1, but skill3Frame stops at 4, reached at frame 8, and a grounded
     * finish goes into kick1 (14) instead of standing.
     */
    private void updateSkill3() {
        if (this.frame == 9) {
            if (this.isOnGround()) {
                this.state = 14;
                this.frame = 0;
            } else {
                this.state = 5;
                this.frame = 0;
            }
            this.delay = 4;
        } else {
            this.frame = (this.frame + 1) % 10;
            if (this.frame >= 5 && this.skill3Frame < 4) {
                ++this.skill3Frame;
            }
        }
    }

    /**
     * The beam row cycles 0, 1, 2 from frame 5 on. The recovery delay of 4 is set only when the
     * skill ends on the ground.
     */
    private void updateSkill4() {
        if (this.frame == 9) {
            if (this.isOnGround()) {
                this.state = 1;
                this.frame = 0;
                this.delay = 4;
            } else {
                this.state = 5;
                this.frame = 0;
            }
        } else {
            this.frame = (this.frame + 1) % 10;
            if (this.frame >= 5) {
                this.skill4Frame = (this.skill4Frame + 1) % 3;
            }
        }
    }

    /**
     * Draws the four 28-pixel cells on four calls, then spends one call drawing nothing while it
     * resets, so the spark repeats every five calls.
     */
    private void drawHitEffect1(Graphics g, int offX, int offY) {
        if (this.effectFrame < 4) {
            g.drawRegion(this.hitEffect1Image, this.effectFrame * 28, 0, 28, 28, 0, offX + this.posX, this.posY - 12 + offY, 0);
            ++this.effectFrame;
        } else {
            this.effectFrame = 0;
        }
    }

    private void drawHitEffect2(Graphics g, int offX, int offY) {
        if (this.effectFrame < 4) {
            g.drawRegion(this.hitEffect2Image, this.effectFrame * 38, 0, 38, 38, 0, offX + this.posX, this.posY - 22 + offY, 0);
            ++this.effectFrame;
        } else {
            this.effectFrame = 0;
        }
    }

    private void drawHitEffect3(Graphics g, int offX, int offY) {
        if (this.effectFrame < 4) {
            g.drawRegion(this.hitEffect3Image, this.effectFrame * 42, 0, 42, 35, 0, offX + this.posX, this.posY - 19 + offY, 0);
            ++this.effectFrame;
        } else {
            this.effectFrame = 0;
        }
    }

    /**
     * Only cell 0 is drawn when effectFrame is 0; the next call resets it, so the dust appears on
     * every other call, anchored at groundY + 5.
     */
    private void drawJumpEffect(Graphics g, int offX, int offY) {
        if (this.effectFrame <= 0) {
            g.drawRegion(this.jumpEffectImage, 23 * this.effectFrame, 0, 23, 19, 0, offX + this.posX - 15, this.game.groundY + 5, 0);
            ++this.effectFrame;
        } else {
            this.effectFrame = 0;
        }
    }

    /**
     * Requires posX of at least 25: at 25 the test gives 1 > 0 and the step reaches 21, then 21 -
     * 24 = -3 blocks further steps.
     */
    private boolean canMoveLeft() {
        return this.posX - 4 - 20 > 0;
    }

    /**
     * Adds the camera offset so the test works in map coordinates and includes the current cell
     * width: posX 200, width 28 and cameraX 300 give 532, which still allows a step when mapWidth
     * is 532.
     */
    private boolean canMoveRight() {
        return this.posX + 4 + this.frameWidth + this.game.cameraX <= this.game.mapWidth;
    }

    private boolean isOnGround() {
        return this.posY >= this.game.groundY;
    }

    /**
     * Hits are ignored while dying. A hit interrupts into state 10 only outside a move's damaging
     * frames, which are the same frames update uses, for example kick1 at frames 0 and 3 only.
     * States 2, 8, 10 and 22 to 25 are never interrupted, yet health still drops in every case.
     */
    public final void takeDamage(int damage) {
        if (this.state != 7) {
            boolean interruptible = false;
            switch (this.state) {
                case 1: 
                case 3: 
                case 4: 
                case 5: 
                case 6: 
                case 9: 
                case 11: 
                case 12: 
                case 13: {
                    interruptible = true;
                    break;
                }
                case 14: {
                    if (this.frame != 0 && this.frame != 3) break;
                    interruptible = true;
                    break;
                }
                case 15: {
                    if (this.frame != 0 && this.frame != 3) break;
                    interruptible = true;
                    break;
                }
                case 16: {
                    if (this.frame >= 3 && this.frame <= 6) break;
                    interruptible = true;
                    break;
                }
                case 17: {
                    if (this.frame != 0) break;
                    interruptible = true;
                    break;
                }
                case 18: {
                    if (this.frame >= 4) break;
                    interruptible = true;
                    break;
                }
                case 19: {
                    if (this.frame != 0 && this.frame != 4 && this.frame != 5) break;
                    interruptible = true;
                    break;
                }
                case 20: {
                    if (this.frame != 0 && this.frame != 1) break;
                    interruptible = true;
                    break;
                }
                case 21: {
                    if (this.frame != 0 && this.frame != 1 && this.frame != 5) break;
                    interruptible = true;
                }
            }
            if (interruptible) {
                this.state = 10;
                this.frame = 0;
            }
            // With defence on, damage is halved with integer division, so 45 costs 22. Reaching
            // zero health then overrides any hurt switch with death.
            if (this.game.game.isDefence == 1) {
                this.health -= damage / 2;
            } else {
                this.health -= damage;
            }
            if (this.health <= 0) {
                this.state = 7;
                this.frame = 0;
            }
        }
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Sets the state without touching frame, so the new state starts from whatever frame is
     * current.
     */
    public final void startEntrance(int state) {
        this.state = state;
    }
}
