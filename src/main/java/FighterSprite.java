/*
 * Runs a computer-controlled fighter on a GameScreen2 stage. It loads sprite-strip images, chooses
 * an animation state on each update from random rolls and from the player's position and state,
 * and draws the cell for that state. update() reads stage.player, applies this fighter's active
 * hits to it, regenerates energy and advances a numbered state machine; draw() only renders
 * whatever state and frame update() left behind. Other code hurts the fighter through takeDamage()
 * and moves it through moveBy(). Horizontal movement is bounded by canMoveLeft and canMoveRight,
 * and vertical movement by stage.groundY.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FighterSprite
{
    /**
     * posY is compared with stage.groundY to detect ground contact, and draw() places each image a
     * fixed distance above it.
     */
    int posX, posY;
    private GameScreen2 stage;
    /**
     * Animation state code; draw() maps it to a sheet: 1 stand, 2 beat, 3 stand-up, 4 to 14 jump
     * cells and the rest as the cases in draw() show, with 11 drawing the die image.
     */
    private int state;
    private Image standImage;
    private Image beatImage;
    private Image standUpImage;
    private Image jumpImage;
    private Image dieImage;
    private Image prepareImage;
    private Image getHit1Image;
    private Image getHit2Image;
    private Image backImage;
    private Image skill1Image;
    private Image skill2Image;
    private Image advanceImage;
    /**
     * Decision flags that update() clears and rerolls on every call, so a wish lasts only for the
     * update that rolled it.
     */
    private boolean wantBeat, dying, wantSpecial, tooFar, wantRetreat, wantLeap, facingRight;
    /**
     * Copy of the player's x taken at the start of each update(), used for facing and distance
     * checks.
     */
    private int targetX;
    /**
     * Counts 8-pixel rises in state 4; after 5 rises (40 px) the jump turns into a fall.
     */
    private int stepCount;
    /**
     * Cell index within the current strip; each state has its own upper bound and reset rule.
     */
    private int frame;
    /**
     * Flips between 0 and 1 on every update in states 9 and 10, so the projectile alternates
     * between sheet columns 5 and 6.
     */
    private int phase;
    /**
     * Counts 0 to 5 and then wraps; each wrap grants energy.
     */
    private byte tick;
    /**
     * Makes states 8, 9 and 10 hold a frame for an extra update before advancing.
     */
    private byte subTick;
    int health;
    int energy;
    private int attackPower;
    /**
     * Incremented each time the fighter recovers from state 6 or 7; special moves are rolled only
     * once it reaches 5.
     */
    private int attackCount;
    private Random random;
    
    /**
     * The starting x is always 200 and the fighter starts idle, facing right, with 5000 health and
     * 450 energy.
     */
    public FighterSprite(final GameScreen2 stage, final int x, final int posY) {
        super();
        this.random = new Random();
        this.stage = stage;
        this.posX = 200;
        this.posY = posY;
        // Every sheet is loaded inside one try, so an IOException leaves that image and all later
        // ones null; later failures surface inside draw()'s catch.
        try {
            this.standImage = Image.createImage("/yamcha/stand.png");
            this.beatImage = Image.createImage("/yamcha/beat.png");
            this.standUpImage = Image.createImage("/yamcha/stand_up.png");
            this.jumpImage = Image.createImage("/yamcha/jump.png");
            this.dieImage = Image.createImage("/yamcha/die.png");
            this.prepareImage = Image.createImage("/yamcha/prepare.png");
            this.getHit1Image = Image.createImage("/yamcha/getHit1.png");
            this.getHit2Image = Image.createImage("/yamcha/getHit2.png");
            this.backImage = Image.createImage("/yamcha/back.png");
            this.skill1Image = Image.createImage("/yamcha/skill1.png");
            this.skill2Image = Image.createImage("/yamcha/skill2.png");
            this.advanceImage = Image.createImage("/yamcha/tien.png");
            Image.createImage("/yamcha/boom.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.state = 1;
        this.wantRetreat = false;
        this.tooFar = false;
        this.wantSpecial = false;
        this.dying = false;
        this.wantBeat = false;
        this.wantLeap = false;
        this.facingRight = false;
        this.health = 5000;
        this.energy = 450;
        this.attackPower = 20;
        this.facingRight = true;
    }
    
    /**
     * Drops the references to all twelve sheets so they can be collected; draw() needs them, so it
     * should not run after this.
     */
    public final void releaseImages() {
        this.prepareImage = null;
        this.dieImage = null;
        this.jumpImage = null;
        this.standUpImage = null;
        this.beatImage = null;
        this.standImage = null;
        this.advanceImage = null;
        this.skill2Image = null;
        this.skill1Image = null;
        this.backImage = null;
        this.getHit2Image = null;
        this.getHit1Image = null;
    }
    
    /**
     * Each sheet is a horizontal strip of equal cells, so the source x is frame times the cell
     * width, and anchor 0 places the region's top-left corner at the computed point.
     */
    public final void draw(final Graphics graphics, final int offsetX, final int offsetY) {
        // transform 0 draws the sprite as is, 2 mirrors it horizontally
        final int transform = this.facingRight ? 0 : 2;
        try {
            switch (this.state) {
                case 1: {
                    // Subtracting half the cell width centres the sprite on posX: a 40-wide stand
                    // cell at posX 200 with offsetX 0 starts at x 180.
                    graphics.drawRegion(this.standImage, this.frame * 40, 0, 40, 62, transform, this.posX + offsetX - 20, this.posY - 50 + offsetY, 0);
                    break;
                }
                case 2: {
                    graphics.drawRegion(this.beatImage, this.frame * 58, 0, 58, 58, transform, this.posX + offsetX - 29, this.posY - 50 + offsetY, 0);
                    break;
                }
                case 3: {
                    graphics.drawRegion(this.standUpImage, this.frame * 55, 0, 55, 40, transform, this.posX + offsetX - 27, this.posY - 50 + offsetY, 0);
                    break;
                }
                case 4: {
                    graphics.drawRegion(this.jumpImage, 0, 0, 47, 67, transform, this.posX + offsetX - 23, this.posY - 50 + offsetY, 0);
                    break;
                }
                case 5: {
                    graphics.drawRegion(this.prepareImage, this.frame * 42, 0, 42, 46, transform, this.posX + offsetX - 21, this.posY - 35 + offsetY, 0);
                    break;
                }
                case 6: {
                    graphics.drawRegion(this.getHit1Image, this.frame * 42, 0, 42, 51, transform, this.posX + offsetX - 21, this.posY - 35 + offsetY, 0);
                    break;
                }
                case 7: {
                    graphics.drawRegion(this.getHit2Image, 0, 0, 38, 39, transform, this.posX + offsetX - 19, this.posY - 35 + offsetY, 0);
                    break;
                }
                case 8: {
                    // The back strip has only two cells, so frames 0 to 5 alternate between them
                    // through frame % 2.
                    graphics.drawRegion(this.backImage, this.frame % 2 * 42, 0, 42, 50, transform, this.posX + offsetX - 21, this.posY - 40 + offsetY, 0);
                    break;
                }
                case 9: {
                    graphics.drawRegion(this.skill1Image, this.frame * 48, 0, 48, 45, transform, this.posX + offsetX - 24, this.posY - 40 + offsetY, 0);
                    // From frame 1 on, a projectile from the skill2 sheet is drawn, moving 20 px
                    // further out per frame on the side chosen by the transform.
                    if (this.frame <= 0) {
                        break;
                    }
                    if (transform == 2) {
                        // With transform 2 the projectile starts 14 px right of posX; at frame 2
                        // it is drawn at posX + 26.
                        graphics.drawRegion(this.skill2Image, (this.phase + 5) * 62, 0, 62, 62, 2, this.posX + offsetX - 14 + this.frame * 20, this.posY - 40 + offsetY, 0);
                        break;
                    }
                    graphics.drawRegion(this.skill2Image, (this.phase + 5) * 62, 0, 62, 62, 0, this.posX + offsetX - 30 - this.frame * 20, this.posY - 40 + offsetY, 0);
                    break;
                }
                case 13: {
                    // The jump sheet holds three 47-wide cells: x 0 while rising (state 4), 47
                    // while falling (13), 94 on landing (14).
                    graphics.drawRegion(this.jumpImage, 47, 0, 47, 67, transform, this.posX + offsetX - 23, this.posY - 40 + offsetY, 0);
                    break;
                }
                case 14: {
                    graphics.drawRegion(this.jumpImage, 94, 0, 47, 67, transform, this.posX + offsetX - 23, this.posY - 55 + offsetY, 0);
                    break;
                }
                case 10: {
                    graphics.drawRegion(this.skill2Image, this.frame * 62, 0, 62, 62, transform, this.posX + offsetX - 31, this.posY - 55 + offsetY, 0);
                    // The travelling projectile appears only from frame 3 of this state.
                    if (this.frame < 3) {
                        break;
                    }
                    if (transform == 2) {
                        graphics.drawRegion(this.skill2Image, (this.phase + 5) * 62, 0, 62, 62, 2, this.posX + offsetX - 14 + this.frame * 20, this.posY - 40 + offsetY, 0);
                        break;
                    }
                    graphics.drawRegion(this.skill2Image, (this.phase + 5) * 62, 0, 62, 62, 0, this.posX + offsetX - 30 - this.frame * 20, this.posY - 40 + offsetY, 0);
                    break;
                }
                case 11: {
                    try {
                        // A separate try keeps a failure on the die image from reaching the outer
                        // handler.
                        graphics.drawRegion(this.dieImage, 0, 0, 61, 33, transform, this.posX + offsetX - 30, this.posY - 17 + offsetY, 0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 12: {
                    graphics.drawRegion(this.advanceImage, 0, 0, 51, 47, transform, this.posX + offsetX - 25, this.posY - 40 + offsetY, 0);
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Allows 5 px of slack: with groundY 100, posY 95 already counts as on the ground.
     */
    private boolean isOnGround() {
        return this.posY >= this.stage.groundY - 5;
    }
    
    /**
     * Each call runs hit detection, energy regen, facing, random decisions, one state transition,
     * and finally gravity.
     */
    public final void update() {
        this.targetX = this.stage.player.posX;
        // A reach of -1 makes both range tests unsatisfiable, so nothing is dealt outside an
        // attack's active frames.
        int reachX = -1;
        int reachY = -1;
        int damage = -1;
        // Beat frames 3 to 5 hit within 40 px horizontally and 50 px vertically for attackPower.
        if (this.state == 2 && (this.frame == 3 || this.frame == 4 || this.frame == 5)) {
            reachY = 50;
            reachX = 40;
            damage = this.attackPower;
        }
        if (this.state == 9 && this.frame > 0) {
            reachX = 100;
            reachY = 30;
            damage = this.attackPower;
        }
        // Skill2 hits from frame 2 with 150 px reach and double damage, 40 with the starting
        // attackPower.
        if (this.state == 10 && this.frame >= 2) {
            reachX = 150;
            reachY = 30;
            damage = 2 * this.attackPower;
        }
        // The hit zone lies on the lower-x side when facingRight is true and on the higher-x side
        // otherwise, matching the facing rule below.
        if (this.facingRight) {
            if (this.stage.player.posX <= this.posX && this.stage.player.posX >= this.posX - reachX && Math.abs(this.posY - this.stage.player.posY) <= reachY) {
                this.stage.player.takeDamage(damage);
            }
        }
        else if (this.stage.player.posX >= this.posX && this.stage.player.posX <= this.posX + reachX && Math.abs(this.posY - this.stage.player.posY) <= reachY) {
            this.stage.player.takeDamage(damage);
        }
        // Once the player has no health left, the fighter is put back to idle frame 0 before this
        // update's decisions run.
        if (this.stage.player.health <= 0) {
            this.state = 1;
            this.frame = 0;
        }
        // Energy grows by 2 every sixth update, but only if the result stays at or under 450: at
        // 449 it stays at 449.
        if (this.tick == 5) {
            if (this.energy + 2 <= 450) {
                this.energy += 2;
            }
            this.tick = 0;
        }
        else {
            this.tick++;
        }
        // facingRight is true whenever the player's x is equal to or less than this fighter's.
        if (this.posX < this.targetX) {
            this.facingRight = false;
        }
        else {
            this.facingRight = true;
        }
        this.tooFar = false;
        this.wantBeat = false;
        // A beat is wanted only within 30 px, on a 1 in 2 roll, and not while flinching in state 6
        // or 7.
        if (Math.abs(this.posX - this.targetX) > 30) {
            this.tooFar = true;
        }
        else if (this.random.nextInt(2) == 0 && this.state != 6 && this.state != 7) {
            this.wantBeat = true;
        }
        this.wantRetreat = false;
        this.wantLeap = false;
        // A player state of 22 or more gives a 1 in 4 chance of leaping each update.
        if (this.stage.player.getState() >= 22 && this.random.nextInt(4) == 2) {
            this.wantLeap = true;
        }
        // A retreat is considered only within 20 px while the player's state is 13 to 21, on a 1
        // in 10 roll.
        if (Math.abs(this.posX - this.targetX) <= 20 && this.stage.player.getState() >= 13 && this.stage.player.getState() < 22 && this.random.nextInt(10) == 1) {
            this.wantRetreat = true;
        }
        this.wantSpecial = false;
        if (this.random.nextInt(15) == 2 && this.attackCount >= 5) {
            this.wantSpecial = true;
        }
        // The first update that sees health at or below zero starts the death count at frame 0;
        // later updates only advance frame.
        if (this.health <= 0 && !this.dying) {
            this.dying = true;
            this.frame = 0;
        }
        else if (this.dying) {
            ++this.frame;
        }
        // Leap and retreat override whatever state was current, unless dying; leap wins when both
        // are set.
        if (this.wantLeap && !this.dying) {
            this.state = 4;
            this.frame = 0;
        }
        else if (this.wantRetreat && !this.dying) {
            this.state = 8;
            this.frame = 0;
        }
        switch (this.state) {
            case 1: {
                // Idle decides only on its last cell, frame 4; if no branch fires it stays at
                // frame 4 and retries next update.
                if (this.frame == 4) {
                    if (this.wantSpecial) {
                        // A 1 in 3 roll picks skill1 for 100 energy, otherwise skill2 for 150;
                        // with too little energy the state is unchanged.
                        if (this.random.nextInt(3) == 1) {
                            if (this.energy >= 100) {
                                this.state = 9;
                                this.frame = 0;
                                this.energy -= 100;
                            }
                        }
                        else if (this.energy >= 150) {
                            this.state = 10;
                            this.frame = 0;
                            this.energy -= 150;
                        }
                    }
                    else if (this.wantBeat) {
                        this.state = 2;
                        this.frame = 0;
                    }
                    else if (this.tooFar) {
                        this.state = 12;
                    }
                }
                else if (!this.wantSpecial && !this.wantBeat) {
                    // With no wish the idle strip loops 0 to 4; any wish before frame 4 moves into
                    // the prepare stance instead.
                    this.frame = (this.frame + 1) % 5;
                }
                else {
                    this.state = 5;
                    this.frame = 0;
                }
                break;
            }
            // Prepare makes the same special, beat or advance choice as idle but on every update,
            // looping its 4 cells meanwhile.
            case 5: {
                if (this.wantSpecial) {
                    if (this.random.nextInt(3) == 1) {
                        if (this.energy >= 100) {
                            this.state = 9;
                            this.frame = 0;
                            this.energy -= 100;
                        }
                    }
                    else if (this.energy >= 150) {
                        this.state = 10;
                        this.frame = 0;
                        this.energy -= 150;
                    }
                }
                else if (this.wantBeat) {
                    this.state = 2;
                    this.frame = 0;
                }
                else if (this.tooFar) {
                    this.state = 12;
                }
                else {
                    this.frame = (this.frame + 1) % 4;
                }
                break;
            }
            case 2: {
                // The beat ends at frame 7: a 1 in 3 roll retreats if the edge check for its
                // facing passes, or else it stays at frame 7 and rolls again; the other rolls
                // return to prepare.
                if (this.frame == 7) {
                    if (this.random.nextInt(3) == 1) {
                        if ((this.facingRight && this.canMoveLeft()) || (!this.facingRight && this.canMoveRight())) {
                            this.state = 8;
                            this.frame = 0;
                        }
                    }
                    else {
                        this.state = 5;
                        this.frame = 0;
                    }
                }
                else {
                    ++this.frame;
                }
                break;
            }
            case 6: {
                // Hit stun lasts three updates (frames 0 to 2) and then counts as one more
                // recovery toward special moves.
                if (this.frame == 2) {
                    this.state = 5;
                    this.frame = 0;
                    ++this.attackCount;
                }
                else {
                    ++this.frame;
                }
                break;
            }
            case 7: {
                // The second hit reaction lasts only one update before returning to prepare.
                this.subTick = 0;
                this.state = 5;
                this.frame = 0;
                ++this.attackCount;
                break;
            }
            // Advance walks 4 px per update toward the player until a beat or special is wanted,
            // which moves it to prepare.
            case 12: {
                if (this.wantSpecial || this.wantBeat) {
                    this.state = 5;
                    this.frame = 0;
                }
                else if (this.tooFar) {
                    if (this.facingRight) {
                        this.posX -= 4;
                    }
                    else {
                        this.posX += 4;
                    }
                }
                break;
            }
            case 8: {
                // After five 4-px steps (20 px) at frame 5, subTick holds the pose for one more
                // update before going to prepare.
                if (this.frame == 5) {
                    if (this.subTick == 1) {
                        this.state = 5;
                        this.frame = 0;
                        this.subTick = 0;
                    }
                    else {
                        ++this.subTick;
                    }
                }
                else {
                    // The step goes away from the player unless that side's edge check fails, in
                    // which case it steps the other way.
                    if (this.facingRight) {
                        if (this.canMoveRight()) {
                            this.posX += 4;
                        }
                        else {
                            this.posX -= 4;
                        }
                    }
                    else if (this.canMoveLeft()) {
                        this.posX -= 4;
                    }
                    else {
                        this.posX += 4;
                    }
                    ++this.frame;
                }
                break;
            }
            // Rising drifts 4 px per update when room allows and can break into an attack mid-air;
            // otherwise it climbs 8 px per update.
            case 4: {
                if (this.facingRight) {
                    if (this.canMoveRight()) {
                        this.posX += 4;
                    }
                }
                else if (this.canMoveLeft()) {
                    this.posX -= 4;
                }
                if (this.wantSpecial) {
                    if (this.random.nextInt(3) == 1) {
                        if (this.energy >= 100) {
                            this.state = 9;
                            this.frame = 0;
                            this.energy -= 100;
                        }
                    }
                    else if (this.energy >= 150) {
                        this.state = 10;
                        this.frame = 0;
                        this.energy -= 150;
                    }
                }
                else if (this.wantBeat) {
                    this.state = 2;
                    this.frame = 0;
                }
                else if (this.stepCount == 5) {
                    this.state = 13;
                    this.stepCount = 0;
                }
                else {
                    this.posY -= 8;
                    ++this.stepCount;
                }
                break;
            }
            case 3: {
                if (this.frame == 1) {
                    this.state = 1;
                    this.frame = 0;
                }
                else {
                    ++this.frame;
                }
                break;
            }
            case 9: {
                // subTick makes each skill frame last two updates, so frames 0 to 3 take seven
                // updates before prepare.
                if (this.frame == 3) {
                    this.state = 5;
                    this.frame = 0;
                }
                else if (this.subTick == 1) {
                    ++this.frame;
                    this.phase = (this.phase + 1) % 2;
                    this.subTick = 0;
                }
                else {
                    ++this.subTick;
                    this.phase = (this.phase + 1) % 2;
                }
                break;
            }
            case 10: {
                // Skill2 returns to idle at frame 4, the frame where idle makes its next decision
                // at once.
                if (this.frame == 4) {
                    this.state = 1;
                    this.frame = 4;
                }
                else if (this.subTick == 1) {
                    ++this.frame;
                    this.phase = (this.phase + 1) % 2;
                    this.subTick = 0;
                }
                else {
                    ++this.subTick;
                    this.phase = (this.phase + 1) % 2;
                }
                break;
            }
            case 13: {
                // Falls 8 px per update until isOnGround, then spends one update in the landing
                // cell.
                if (!this.isOnGround()) {
                    this.posY += 8;
                }
                else {
                    this.state = 14;
                }
                break;
            }
            case 14: {
                // A fighter that died in the air goes to the die state only after landing.
                this.state = this.dying ? 11 : 5;
                this.frame = 0;
                break;
            }
        }
        // Any state other than rising that leaves the fighter above ground is turned into falling,
        // including attacks chosen mid-jump.
        if (this.state != 4 && !this.isOnGround()) {
            this.state = 13;
        }
    }
    
    /**
     * Blows are ignored in the hit states, prepare and both skills; in other states a 1 in 2 roll
     * may flinch, and the damage is taken either way.
     */
    public final void takeDamage(final int damage) {
        if (this.state != 6 && this.state != 7 && this.state != 5 && this.state != 9 && this.state != 10) {
            if (this.random.nextInt(2) == 1) {
                if (this.stage.player.getState() == 17 || this.stage.player.getState() == 18) {
                    // Player states 17 and 18 cause the second hit reaction; that branch leaves
                    // frame unchanged.
                    this.state = 7;
                }
                else {
                    this.state = 6;
                    this.frame = 0;
                }
            }
            this.health -= damage;
        }
        // Runs even when the blow was ignored, so a fighter already at zero health is sent to
        // state 11 on any call.
        if (this.health <= 0) {
            this.state = 11;
            this.frame = 0;
            this.dying = true;
        }
    }
    
    /**
     * Moves only if that direction's edge check passes; a dx of zero passes through the left
     * branch and changes nothing.
     */
    public final void moveBy(final int dx) {
        if (dx > 0) {
            if (this.canMoveRight()) {
                this.posX += dx;
            }
        }
        else if (this.canMoveLeft()) {
            this.posX += dx;
        }
    }
    
    private boolean canMoveLeft() {
        // Keeps x at or above 14 before a step: posX 14 may move left, posX 13 may not.
        return this.posX - 4 - 10 >= 0;
    }
    
    private boolean canMoveRight() {
        // With a 100-wide background sprite and mapWidth 400, moving right is allowed only while
        // posX + 184 < 400, so posX must be at most 215.
        return this.posX + 4 + 50 + this.stage.backgroundSprite1.getWidth() + 30 < this.stage.mapWidth;
    }
    
    public final int getPosX() {
        return this.posX;
    }
    
    public final int getPosY() {
        return this.posY;
    }
    
    public final int getState() {
        return this.state;
    }
    
    /**
     * Only the state code changes; frame keeps its old value and is used as the idle cell index.
     */
    public final void resetToIdle() {
        this.state = 1;
    }
}
