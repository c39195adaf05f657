/*
 * Runs a companion character that follows or wanders near the player and now and then drops a bomb
 * on it. update picks facing, starts a bomb 1 time in 40, chooses a state by priority (bomb,
 * player state 10, enemy state 6 or 7) and advances that state's frame. draw renders the state and
 * also advances the bomb itself: its fall, its explosion frames and the damage to the player all
 * happen inside draw, so bomb speed follows the draw rate. targetX and targetY are refreshed only
 * in update and read by both.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Helper
{
    private int posX;
    private int posY;
    private GameScreen2 stage;
    private Image sprite;
    private Image boomImage;
    private int state;
    private int idleFrame;
    private int guardFrame;
    private int walkFrame;
    private int attackFrame;
    /**
     * Explosion cell 0..7; reaching 7 ends the bomb.
     */
    private int frameCounter;
    /**
     * Number of 5 px steps the bomb has fallen.
     */
    private int hitCount;
    /**
     * Counts wander steps 0..10 before a new direction is rolled.
     */
    private int idleTimer;
    private boolean moving;
    private boolean boomActive;
    private boolean movingRight;
    private byte facing;
    /**
     * Clock truncated to int when the bomb started; the subtraction in draw truncates both sides
     * alike, so it still gives elapsed milliseconds.
     */
    private int boomStartTime;
    private int damage;
    private int targetX;
    private int targetY;
    private Random random = new Random();

    public Helper(GameScreen2 stage, int x, int y)
    {
        this.stage = stage;
        posX = 220;
        posY = y;
        idleTimer = 0;
        hitCount = 0;
        frameCounter = 0;
        attackFrame = 0;
        walkFrame = 0;
        guardFrame = 0;
        idleFrame = 0;
        boomActive = false;
        moving = false;
        movingRight = true;
        facing = 1;
        try
        {
            boomImage = Image.createImage("/yamcha/boom.png");
            sprite = Image.createImage("/yamcha/meo-yamcha.png");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        state = 2;
        walkFrame = 0;
        damage = 10;
    }
    public final void releaseImages()
    {
        sprite = null;
        boomImage = null;
        Runtime.getRuntime().gc();
    }
    
    public final void draw(Graphics graphics, int cameraX, int cameraY)
    {
        // Facing 1 draws the sprite as is; 2 mirrors it.
        int i = facing == 1 ? 0 : 2;
        switch (state)
        {
        case 1:
            graphics.drawRegion(sprite, 0, 0, 24, 34, i, cameraX + posX - 12, posY - 18 + cameraY, 0);

            break;

        case 2:
            // Walk cells 1..3 of the 24 px strip; cell 12 (x 288) is the held or falling bomb.
            graphics.drawRegion(sprite, (walkFrame + 1) * 24, 0, 24, 34, i, cameraX + posX - 12, posY - 18 + cameraY, 0);

            if (boomActive)
            {
				// The bomb drops once above the player or after five seconds of waiting
				if (targetX <= posX && posX <= targetX + 40 || (int) System.currentTimeMillis() - boomStartTime >= 5000)
				{
				// The bomb's y is posY + hitCount * 5, and it explodes once that reaches both the
				// player's y and groundY. Example: posY 100, groundY 130, player at 120 explodes
				// at hitCount 6. Before five seconds pass, leaving the drop range pauses the fall
				// and shows the held bomb, keeping hitCount.
				if (posY + hitCount * 5 >= targetY && posY + hitCount * 5 >= stage.groundY)
                {
                    // Cells 0..6 play one per draw call.
                    if (frameCounter < 7)
                    {
                        graphics.drawRegion(boomImage, frameCounter * 42, 0, 42, 48, 0, cameraX + posX - 10, posY - 2 + cameraY + 40, 0);
                        frameCounter++;
                    }
                }
                else
                {
                    graphics.drawRegion(sprite, 288, 0, 24, 34, 0, cameraX + posX - 10, posY - 2 + cameraY + hitCount * 5, 0);
                    hitCount++;
                }
                // Damage lands on every draw where the bomb is at or below the player's y and the
                // helper is 0..40 px right of the player, including explosion frames.
                if (posY + hitCount * 5 >= targetY && targetX <= posX && posX <= targetX + 40)
                    stage.player.takeDamage(damage);
                if (frameCounter == 7)
                    boomActive = false;
				} else {
					// Bomb still held before dropping
					graphics.drawRegion(sprite, 288, 0, 24, 34, 0, cameraX + posX - 10, posY - 2 + cameraY, 0);
				}
            }
            break;

        case 3:
            graphics.drawRegion(sprite, (attackFrame + 9) * 24, 0, 24, 34, i, cameraX + posX - 12, posY - 18 + cameraY, 0);

            break;

        case 4:
            graphics.drawRegion(sprite, (guardFrame + 4) * 24, 0, 24, 34, i, cameraX + posX - 12, posY - 18 + cameraY, 0);

            break;

        case 5:
            graphics.drawRegion(sprite, (idleFrame + 7) * 24, 0, 24, 34, i, cameraX + posX - 12, posY - 18 + cameraY, 0);

            break;
        }
    }
    public final void update()
    {
        targetX = stage.player.posX;
        targetY = stage.player.posY;
        moving = true;
        // A 3 px dead zone: inside it, moving is false and facing keeps its last value.
        if (posX + 3 < targetX)
            facing = 2;
        else if (posX - 3 > targetX)
            facing = 1;
        else
            moving = false;
		
        // Resetting the counters makes draw start from the held bomb.
        if (!boomActive && random.nextInt(40) == 1)
        {
                boomActive = true;
                boomStartTime = (int) System.currentTimeMillis();
                frameCounter = 0;
                hitCount = 0;
           
        }
        // An active bomb forces walking. Otherwise player state 10 starts the guard frames and
        // enemy state 6 or 7 starts state 5; if none applies, the state is kept.
        if (boomActive)
            state = 2;
        else if (stage.player.getState() == 10)
        {
            state = 4;
            guardFrame = 0;
        }
        else if (stage.enemy2.getState() == 6 || stage.enemy2.getState() == 7)
        {
            state = 5;
            idleFrame = 0;
        }
        switch (state)
        {
        case 1:
            break;

        case 2:
            // While carrying a bomb, the helper steps 3 px toward the player unless inside the
            // dead zone.
            if (boomActive)
            {
                if (moving)
                {
                    if (facing == 1)
                        posX -= 3;
                    else
                        posX += 3;
                }
            }
            else 
				if (idleTimer == 10) {
					if (random.nextInt(2) == 1)
					{
						movingRight = true;
					}
					else
					{
						movingRight = false;
					}
					idleTimer = 0;
				}
				else
				{
					if (movingRight) {
						posX -= 3;
					} else {
						posX += 3;
					}
					idleTimer += 1;
				}
            walkFrame = (walkFrame + 1) % 3;
            break;

        case 3:
            // Plays attackFrame 0..2, then rests in state 1, which update leaves alone until a
            // priority rule above changes state.
            if (attackFrame == 2)
                state = 1;
            else
                attackFrame = (attackFrame + 1) % 3;
            break;

        case 4:
            // The trigger above resets guardFrame to 0 on every update while the player is in
            // state 10, so frame 1 shows until the trigger ends; then it reaches 2 and returns to
            // walking.
            if (guardFrame == 2)
            {
                state = 2;
                walkFrame = 0;
            }
            else
            {
                guardFrame = (guardFrame + 1) % 3;
            }
            break;

        case 5:
            // Same pattern as guarding: held at idleFrame 1 while the enemy stays in state 6 or 7,
            // then back to walking on the first update after.
            if (idleFrame == 1)
            {
                state = 2;
                walkFrame = 0;
            }
            else
            {
                idleFrame = (idleFrame + 1) % 2;
            }
            break;
        }
    }
	
    /**
     * walkFrame is left as is; every step wraps it with % 3, so it stays in 0..2.
     */
    public final void resetToWalk()
    {
        state = 2;
    }
}
