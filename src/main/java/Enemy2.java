/*
 * Drives one computer-controlled fighter as a numbered state machine. Each tick, update reads the
 * player from the shared stage and applies any hit from the current attack frame. It then rolls
 * random choices to walk, attack, slide back, jump or spend stamina on a skill, and finally
 * advances the current state's frame and chains states together. draw picks the sprite strip and
 * cell for the same state and mirrors it by facing, so it relies on state and frame as update left
 * them. takeDamage is called from outside, lowers health and may force a hit or knockdown state.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy2
{
    int posX;
    
    private GameScreen2 stage;
    
    int posY;
    
    /**
     * Behaviour number shared by draw and update: 1 slide back, 2 down, 3 and 4 hit reactions, 7
     * getting up, 8-10 kick chain, 11 walk, 12 ready, 13-15 punch chain, 16-17 air attack, 18
     * skill, 19 rise, 20 fall, 21 land.
     */
    private int state;
   
    /**
     * This flag and the other decision flags (dashing, approaching, playerDown, guarding,
     * attacking) are rerolled at the start of every update and only steer that tick's transitions.
     */
    private boolean jumpAway;
    
    private boolean dashing;
    
    private boolean approaching;
    
    private boolean playerDown;
    
    private Random random = new Random();

   
    private boolean guarding;
    
    int health;
    int stamina;
    
    private boolean attacking;
    
    /**
     * 1 when the player is at or left of posX, 2 when to the right; the default 0 before the first
     * update is drawn like 1.
     */
    private byte facing;
    
    /**
     * Counts 0..5 so stamina regenerates by 5 once every sixth update.
     */
    private byte animTick;
    
    /**
     * In state 3 it makes the final hit frame run twice before recovering.
     */
    private byte attackStep;
   
    private Image standUpImage;
    private Image backImage;
    private Image hitImage1;
    private Image hitImage2;
    private Image kickImage1;
    private Image kickImage2;
    private Image kickImage3;
    private Image dieImage;
    private Image jumpImage;
    private Image skillImage;
    private Image moveImage;
    private Image prepareImage;
    private Image punchImage1;
    private Image punchImage2;
    private Image punchImage3;
    private Image punchImage4;
    private Image punchImage5;

    private int targetX;
    private int targetY;
    /**
     * Cell index into the current sprite strip; each state wraps or ends it at its own limit.
     */
    private int frame;
    /**
     * Frame counter used only by the skill state, running 0..10.
     */
    private int skillTick;
    /**
     * Counts hit-reaction endings since the last knockdown; once it has reached 10, the next
     * ending knocks the fighter down.
     */
    private int hitCount;
    /**
     * Transform passed to drawRegion: 0 is Sprite.TRANS_NONE, 2 is Sprite.TRANS_MIRROR.
     */
    private int drawOffset;

    public Enemy2(GameScreen2 stage, int x, int y)
    {
        this.stage = stage;
        posX = x;
        posY = y;
        jumpAway = false;
        dashing = false;
        guarding = false;
        attacking = false;
        playerDown = false;
        approaching = false;
        health = 6000;
        // 600 is also the cap the regeneration step keeps.
        stamina = 600;
        attackStep = animTick = 0;
        state = 11;
        // Each createImage throws IOException on a missing resource; the first failure skips every
        // later load in this block, leaving those fields null.
        try
        {
            backImage = Image.createImage("/then xin hang/back.png");
            standUpImage = Image.createImage("/then xin hang/stand-up.png");
            hitImage1 = Image.createImage("/then xin hang/get-hit1.png");
            hitImage2 = Image.createImage("/then xin hang/get-hit2.png");
            kickImage1 = Image.createImage("/then xin hang/kick1.png");
            kickImage2 = Image.createImage("/then xin hang/kick2.png");
            kickImage3 = Image.createImage("/then xin hang/kick3.png");
            skillImage = Image.createImage("/then xin hang/skill.png");
            punchImage1 = Image.createImage("/then xin hang/punch1.png");
            punchImage2 = Image.createImage("/then xin hang/punch2.png");
            punchImage3 = Image.createImage("/then xin hang/punch3.png");
            punchImage4 = Image.createImage("/then xin hang/punch4.png");
            punchImage5 = Image.createImage("/then xin hang/punch5.png");
            moveImage = Image.createImage("/then xin hang/move.png");
            prepareImage = Image.createImage("/then xin hang/prepare.png");
            dieImage = Image.createImage("/then xin hang/die.png");
            jumpImage = Image.createImage("/then xin hang/jump.png");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Drops the sprite references and hints the VM to collect; jumpImage is kept, so afterwards
     * only the rise, fall and land states still have a sprite to draw.
     */
    public final void releaseImages()
    {
        dieImage = null;
        kickImage3 = null;
        kickImage2 = null;
        kickImage1 = null;
        hitImage2 = null;
        hitImage1 = null;
        backImage =null;
        standUpImage=null;
        punchImage5=null;
        punchImage4=null;
        punchImage3=null;
        punchImage2=null;
        punchImage1=null;
        prepareImage=null;
        moveImage=null;
        skillImage=null;
      
        Runtime.getRuntime().gc();
    }
    /**
     * Each state cuts one cell of width w from a horizontal strip at x = frame * w and centres it
     * on posX by subtracting half of w; the y offsets align each pose to posY. Anchor 0 means
     * top-left. Example: state 11, frame 3 draws moveImage from x 126 at cameraX + posX - 21.
     */
    public final void draw(Graphics graphics, int cameraX, int cameraY)
    {
        if (facing == 2)
            drawOffset = 0;
        else
            drawOffset = 2;
        switch (state)
        {
        case 1:
            // The slide lasts nine frames (0..8) over a three-cell strip, so frame % 3 loops it
            // three times.
            graphics.drawRegion(backImage, frame % 3 * 42, 0, 42, 46, drawOffset, cameraX + posX - 21, posY - 30 + cameraY, 0);

            break;

        case 2:
            graphics.drawRegion(dieImage, frame * 50, 0, 50, 40, drawOffset, cameraX + posX - 25, posY - 35 + cameraY, 0);

            break;

        case 3:
            graphics.drawRegion(hitImage1, frame * 50, 0, 50, 50, drawOffset, cameraX + posX - 25, posY - 37 + cameraY, 0);

            break;

        case 4:
            graphics.drawRegion(hitImage2, frame * 50, 0, 50, 64, drawOffset, cameraX + posX - 25, posY - 30 + cameraY, 0);

            break;

        case 7:
            graphics.drawRegion(standUpImage, frame * 46, 0, 46, 51, drawOffset, cameraX + posX - 23, posY - 35 + cameraY, 0);

            break;

        case 8:
            graphics.drawRegion(kickImage1, frame * 66, 0, 66, 57, drawOffset, cameraX + posX - 33, posY - 40 + cameraY, 0);

            break;

        case 9:
            graphics.drawRegion(kickImage2, frame * 60, 0, 60, 43, drawOffset, cameraX + posX - 30, posY - 27 + cameraY, 0);

            break;

        case 10:
            graphics.drawRegion(kickImage3, frame * 58, 0, 58, 50, drawOffset, cameraX + posX - 29, posY - 34 + cameraY, 0);

            break;

        case 11:
            graphics.drawRegion(moveImage, frame * 42, 0, 42, 44, drawOffset, cameraX + posX - 21, posY - 28 + cameraY, 0);

            break;

        case 12:
            graphics.drawRegion(prepareImage, frame * 40, 0, 40, 44, drawOffset, cameraX + posX - 20, posY - 28 + cameraY, 0);

            break;

        case 13:
            graphics.drawRegion(punchImage1, frame * 47, 0, 47, 43, drawOffset, cameraX + posX - 24, posY - 27 + cameraY, 0);

            break;

        case 14:
            graphics.drawRegion(punchImage2, frame * 52, 0, 52, 64, drawOffset, cameraX + posX - 26, posY - 50 + cameraY, 0);

            break;

        case 15:
            graphics.drawRegion(punchImage3, frame * 50, 0, 50, 46, drawOffset, cameraX + posX - 25, posY - 30 + cameraY, 0);

            break;

        case 16:
            graphics.drawRegion(punchImage4, frame * 50, 0, 50, 51, drawOffset, cameraX + posX - 25, posY - 37 + cameraY, 0);

            break;

        case 17:
            graphics.drawRegion(punchImage5, frame * 52, 0, 52, 60, drawOffset, cameraX + posX - 26, posY - 40 + cameraY, 0);

            break;

        case 18:
            // The skill indexes its strip by skillTick (0..10) instead of frame.
            graphics.drawRegion(skillImage, skillTick * 60, 0, 60, 58, drawOffset, cameraX + posX - 30, posY - 40 + cameraY, 0);

            break;

        case 19:
            graphics.drawRegion(jumpImage, frame * 36, 0, 36, 70, drawOffset, cameraX + posX - 18, posY - 50 + cameraY, 0);

            break;

        case 20:
            // State 20 toggles frame between 0 and 1, so falling uses cells 4 and 5 of the jump
            // strip; rising uses cells 0..3 and landing the fixed cell at x 216 (cell 6).
            graphics.drawRegion(jumpImage, (frame + 4) * 36, 0, 36, 70, drawOffset, cameraX + posX - 18, posY - 50 + cameraY, 0);

            break;

        case 21:
            graphics.drawRegion(jumpImage, 216, 0, 36, 70, drawOffset, cameraX + posX - 18, posY - 50 + cameraY, 0);

            break;
        }
    }
    /**
     * Runs once per game tick. Hit testing uses state and frame as they were last drawn, before
     * this call advances them. Then come stamina, facing and the random decisions, then the forced
     * transitions, and last the per-state step.
     */
    public final void update()
    {
        targetX = stage.player.posX;
        targetY = stage.player.posY;
        // Hit box of the current attack frame; -1 leaves no hit
        int hitRangeX = -1;
        int hitRangeY = -1;
        int hitDamage = -1;
        // Only the listed frames of attack states get a hit box. The skill (18) hits on every tick
        // it lasts, up to 11 ticks at 60 damage each.
        switch (state)
        {
        case 8:
            if (frame == 2 || frame == 3 || frame == 4)
            {
                hitRangeX = 40;
                hitRangeY = 40;
                hitDamage = 30;
            }

            break;

        case 9:
            if (frame == 2 || frame == 3 || frame == 4)
            {
                hitRangeX = 40;
                hitRangeY = 43;
                hitDamage = 30;
            }

            break;

        case 10:
            if (frame == 2 || frame == 3 || frame == 4)
            {
                hitRangeX = 38;
                hitRangeY = 25;
                hitDamage = 30;
            }

            break;

        case 13:
            if (frame == 1 || frame == 2)
            {
                hitRangeX = 24;
                hitRangeY = 25;
                hitDamage = 30;
            }

            break;

        case 14:
            if (frame == 4 || frame == 5 || frame == 6)
            {
                hitRangeX = 26;
                hitRangeY = 30;
                hitDamage = 30;
            }

            break;

        case 15:
            if (frame == 5 || frame == 6)
            {
                hitRangeX = 26;
                hitRangeY = 30;
                hitDamage = 30;
            }

            break;

        case 16:
            if (frame == 2 || frame == 3)
            {
                hitRangeX = 26;
                hitRangeY = 20;
                hitDamage = 30;
            }

            break;

        case 17:
            if (frame == 1 || frame == 2)
            {
                hitRangeX = 26;
                hitRangeY = 60;
                hitDamage = 45;
            }

            break;

        case 18:
            hitRangeX = 150;
            hitRangeY = 58;
            hitDamage = 60;
            break;
        }
        // Facing 1 tests a box left of posX and facing 2 a box to the right. With the default -1
        // values no position passes: facing 1 would need player.posX both at most posX and at
        // least posX + 1. A player who stays in the box is hit again every tick, so one kick can
        // land on up to three frames.
        if (facing == 1)
        {
            if (stage.player.posX <= posX && stage.player.posX >= posX - hitRangeX && Math.abs(posY - stage.player.posY) <= hitRangeY)
                stage.player.takeDamage(hitDamage);
        }
        else if (stage.player.posX >= posX && stage.player.posX <= posX + hitRangeX && Math.abs(posY - stage.player.posY) <= hitRangeY)
            stage.player.takeDamage(hitDamage);
        // Once the player has no health the fighter returns to walking, though the decisions below
        // can still change state this tick.
        if (stage.player.health <= 0)
        {
            state = 11;
            frame = 0;
        }
        // Example: from 500 stamina, six updates give 505; an addition that would pass 600 is
        // skipped.
        if (animTick == 5)
        {
            if (stamina + 5 <= 600)
                stamina += 5;
            animTick = 0;
        }
        else
            animTick++;
        if (posX < targetX)
        {
            facing = 2;
        }
        else
        {
            facing = 1;
        }
        if (stage.player.getState() == 12)
            playerDown = true;
        else
            playerDown = false;
        approaching = false;
        attacking = false;
        // Within 25 px horizontally there is a 1 in 2 chance to attack, never during a hit
        // reaction. Farther away there is a 1 in 2 chance to walk toward the player.
        if (Math.abs(posX - stage.player.posX) <= 25)
        {
            if (random.nextInt(2) == 1 && state != 3 && state != 4)
                attacking = true;
        }
        else if (random.nextInt(2) == 1)
            approaching = true;
        dashing = false;
        jumpAway = false;
        // A slide back is rolled 1 in 4 only when within 20 px and the player's state is 13..21.
        if (Math.abs(posX - targetX) <= 20 && stage.player.getState() >= 13 && stage.player.getState() < 22 && random.nextInt(4) == 1)
            dashing = true;
        if (stage.player.getState() >= 22)
            jumpAway = true;
        guarding = false;
        if (random.nextInt(5) == 1)
            guarding = true;
        // States 2, 3 and 4 are never interrupted by the forced transitions below; any other
        // state, including a running attack chain or the skill, can be.
        boolean downOrHit = state == 2 || state == 3 || state == 4;
        if (jumpAway && !downOrHit)
        {
            state = 19;
            frame = 0;
        }
        // Because this runs after the jump check, an approach roll on the same tick replaces the
        // jump with walking. Dashing needs 20 px or less and approaching more than 25 px, so the
        // two never coincide.
        if (approaching && !downOrHit)
        {
            state = 11;
            frame = 0;
        }
        else if (dashing && !downOrHit)
        {
            state = 1;
            frame = 0;
        }
        switch (state)
        {
        // Slides 5 px away from the player per tick for nine ticks (45 px), then walks.
        case 1:
            if (facing == 1)
                posX += 5;
            else
                posX -= 5;
            if (frame == 8)
            {
                state = 11;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        // After the fifth frame the fighter gets up only while health is above zero; otherwise it
        // holds frame 4.
        case 2:
            if (frame == 4)
            {
                if (health > 0)
                {
                    state = 7;
                    frame = 0;
                }
            }
            else
            {
                frame++;
            }
            break;

        case 3:
            // Frame 4 is handled twice: the first pass sets attackStep to 1 and keeps frame 4, and
            // the second resets it and goes to ready (12). Each pass pushes 5 px away and counts a
            // hit, so one reaction moves 10 px and adds 2 to hitCount.
            if (frame == 4)
            {
                if (facing == 1)
                    posX += 5;
                else
                    posX -= 5;
                if (hitCount >= 10)
                {
                    state = 2;
                    frame = 0;
                    hitCount = 0;
                }
                else
                {
                    hitCount++;
                    if (attackStep == 1)
                    {
                        state = 12;
                        frame = 0;
                        attackStep = 0;
                    }
                    else
                    {
                        attackStep++;
                    }
                }
            }
            else
            {
                frame++;
            }
            break;

        case 4:
            // The air reaction ends after a single pass at frame 3: a 5 px push, one counted hit,
            // then ready.
            if (frame == 3)
            {
                if (facing == 1)
                    posX += 5;
                else
                    posX -= 5;
                if (hitCount >= 10)
                {
                    state = 2;
                    frame = 0;
                    hitCount = 0;
                }
                else
                {
                    hitCount++;
                    state = 12;
                    frame = 0;
                    attackStep = 0;
                }
            }
            else
            {
                frame++;
            }
            break;

        // Getting up lasts six frames, then returns to ready.
        case 7:
            if (frame == 5)
            {
                state = 12;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        // Kick chain 8, 9, 10 runs seven frames each and ends in a slide back (state 1).
        case 8:
            if (frame == 6)
            {
                state = 9;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 9:
            if (frame == 6)
            {
                state = 10;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 10:
            if (frame == 6)
            {
                state = 1;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        // A fighter above the ground falls first. Otherwise an attack or guard roll moves to
        // ready; if neither, the six-frame walk loops and steps 5 px toward the player when
        // approaching.
        case 11:
            if (!isAtGround())
            {
                state = 20;
                frame = 0;
            }
            else if (attacking || guarding)
            {
                state = 12;
                frame = 0;
            }
            else
            {
                frame = (frame + 1) % 6;
                if (approaching)
                    if (facing == 1)
                        posX -= 5;
                    else
                        posX += 5;
            }
            break;

        // The guard roll spends 100 stamina on the skill; with less stamina it drops to the attack
        // check. Example: at 150 stamina one skill leaves 50, and getting back to 100 takes ten
        // regeneration steps, 60 updates.
        case 12:
            if (guarding && stamina >= 100)
            {
                state = 18;
                skillTick = 0;
                stamina -= 100;
            }
            else if (attacking)
            {
                if (playerDown)
                {
                    state = 19;
                    frame = 0;
                }
                else if (random.nextInt(2) == 1)
                {
                    state = 13;
                    frame = 0;
                }
                else
                {
                    state = 8;
                    frame = 0;
                }
            }
            else
            {
                frame = (frame + 1) % 3;
            }
            break;

        // Punch chain 13, 14, 15 runs 4, 8 and 8 frames and ends in a slide back.
        case 13:
            if (frame == 3)
            {
                state = 14;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 14:
            if (frame == 7)
            {
                state = 15;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 15:
            if (frame == 7)
            {
                state = 1;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        // Air attack 16 then 17, followed by a fall (20).
        case 16:
            if (frame == 3)
            {
                state = 17;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 17:
            if (frame == 4)
            {
                state = 20;
                frame = 0;
            }
            else
            {
                frame++;
            }
            break;

        case 18:
            if (skillTick == 10)
            {
                state = 1;
                frame = 0;
            }
            else
            {
                skillTick++;
            }
            break;

        // Rises 6 px on each of frames 0..2 (18 px in all). At frame 3 it attacks from the air
        // only if an attack was rolled this tick and the vertical gap to the player is at most 20
        // px; otherwise it starts falling.
        case 19:
            if (frame == 3)
            {
                if (attacking && Math.abs(posY - targetY) <= 20)
                {
                    state = 16;
                    frame = 0;
                }
                else
                {
                    state = 20;
                    frame = 0;
                }
            }
            else
            {
                posY -= 6;
                frame++;
                if (approaching)
                    if (facing == 1)
                        posX -= 5;
                    else
                        posX += 5;
            }
            break;

        // Falls 6 px per tick until grounded, then shows the single landing frame (21) for one
        // tick before walking.
        case 20:
            if (isAtGround())
            {
                state = 21;
            }
            else
            {
                posY += 6;
                frame = (frame + 1) % 2;
                if (approaching)
                    if (facing == 1)
                        posX -= 5;
                    else
                        posX += 5;
            }
            break;

        case 21:
            state = 11;
            frame = 0;
            break;
        }
    }
    /**
     * Moves only if the current position passes a bound check. Rightward needs posX + 55 <=
     * mapWidth; leftward (and zero) needs posX - 20 >= 0. Example: with mapWidth 400, val 10 moves
     * posX 340 to 350, while the same call at 350 does nothing.
     */
    public final void moveBy(int val)
    {
        if (val > 0)
        {
            if (posX + 50 + 5 <= stage.mapWidth) 
                posX += val;
        }
        else if (posX - 5 - 15 >= 0) 
            posX += val;
    }
    /**
     * Larger y is lower on screen, so at or past groundY counts as standing.
     */
    private boolean isAtGround()
    {
        return posY >= stage.groundY;
    }
    /**
     * Damage is ignored during a hit reaction or the skill. Otherwise a 1 in 2 roll picks a
     * reaction: airborne gives state 4, and on the ground a further 1 in 5 roll gives state 3, so
     * a grounded hit reacts 1 time in 10. Health drops whether or not a reaction plays, and
     * reaching zero forces the down state even during the ignored states.
     */
    public final void takeDamage(int amount)
    {
        if (state != 3 && state != 4 && state != 18)
        {
            if (random.nextInt(2) == 1)
                if (!isAtGround())
                {
                    state = 4;
                    frame = 0;
                }
                else if (random.nextInt(5) == 2)
                {
                    state = 3;
                    frame = 0;
                }
            health -= amount;
        }
        if (health <= 0)
        {
            state = 2;
            frame = 0;
        }
    }
    public final int getPosX()
    {
        return posX;
    }
    public final int getPosY()
    {
        return posY;
    }
    /**
     * frame is not reset; the walk step wraps it with % 6 on the next update.
     */
    public final void resetToIdle()
    {
        state = 11;
    }
}
