/*
 * Drives a computer-controlled fighter. update runs once per tick: it reads the player's position
 * and state from the GameScreen2, deals damage during active attack frames, then advances a state
 * machine over states 1 to 10. draw renders the current frame of that state's sprite sheet,
 * mirrored so the fighter faces the player. takeDamage applies hits with knockback, and
 * releaseImages drops the sheet references.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Giran
{

	public Giran(GameScreen2 gameScreen, int startX, int startY)
	{
		random = new Random();
		game = gameScreen;
		// The horizontal start is fixed at 200; only startY is taken from the caller.
		x = 200;
		y = startY;
		health = 5000;
		energy = 600;
		// The image each state draws shows its meaning: 1 stand, 2 walk, 3 jump up, 4 fall, 5
		// land, 6 and 7 punch, 8 and 9 tail attack, 10 die.
		state = 1;
		try
		{
			standImage = Image.createImage("/Giran/stand.png");
			moveImage = Image.createImage("/Giran/move.png");
			dieImage = Image.createImage("/Giran/die.png");
			jumpImage = Image.createImage("/Giran/jump.png");
			punch1Image = Image.createImage("/Giran/punch1.png");
			punch2Image = Image.createImage("/Giran/punch2.png");
			punchTail1Image = Image.createImage("/Giran/punch_tail1.png");
			punchTail2Image = Image.createImage("/Giran/punch_tail2.png");
			return;
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	public final void releaseImages()
	{
		standImage = null;
		moveImage = null;
		jumpImage = null;
		punch1Image = null;
		punch2Image = null;
		punchTail1Image = null;
		punchTail2Image = null;
		dieImage = null;
		// This only requests a collection; draw must not run afterwards, since it reads these
		// fields.
		Runtime.getRuntime().gc();
	}

	public final void draw(Graphics graphics, int offsetX, int offsetY)
	{
		// Transform 2 is Sprite.TRANS_MIRROR. The sheets face right, so the fighter is mirrored
		// when direction is 1, with the player to its left.
		if(direction == 2)
			flipOffset = 0;
		else
			flipOffset = 2;
		// Frames sit side by side, so the source x is frame width times frame, and half the width
		// is subtracted to centre the frame on x. For example, state 6 frame 3 reads from 285 and
		// draws from x - 47.
		switch(state)
		{
		case 1:
			graphics.drawRegion(standImage, 72 * frame, 0, 72, 63, flipOffset, (offsetX + x) - 36, (y - 47) + offsetY, 0);
			break;

		case 2:
			graphics.drawRegion(moveImage, 75 * frame, 0, 75, 65, flipOffset, (offsetX + x) - 37, (y - 49) + offsetY, 0);
			break;

		case 3:
			graphics.drawRegion(jumpImage, 66 * frame, 0, 66, 70, flipOffset, (offsetX + x) - 33, (y - 54) + offsetY, 0);
			break;

		case 4:
			// Falling and landing reuse the jump sheet. Falling shows sheet frames 3 and 4;
			// landing shows frames 4 to 6, so landing frame 2 reads from 396.
			graphics.drawRegion(jumpImage, 66 * (frame + 3), 0, 66, 70, flipOffset, (offsetX + x) - 33, (y - 54) + offsetY, 0);
			break;

		case 5:
			graphics.drawRegion(jumpImage, 66 * (frame + 4), 0, 66, 70, flipOffset, (offsetX + x) - 33, (y - 54) + offsetY, 0);
			break;

		case 6:
			graphics.drawRegion(punch1Image, 95 * frame, 0, 95, 64, flipOffset, (offsetX + x) - 47, (y - 50) + offsetY, 0);
			break;

		case 7:
			graphics.drawRegion(punch2Image, 85 * frame, 0, 85, 64, flipOffset, (offsetX + x) - 42, (y - 50) + offsetY, 0);
			break;

		case 8:
			graphics.drawRegion(punchTail1Image, 100 * frame, 0, 100, 64, flipOffset, (offsetX + x) - 50, (y - 50) + offsetY, 0);
			break;

		case 9:
			graphics.drawRegion(punchTail2Image, 74 * frame, 0, 74, 83, flipOffset, (offsetX + x) - 37, (y - 60) + offsetY, 0);
			break;

		case 10:
			graphics.drawRegion(dieImage, 80 * frame, 0, 80, 61, flipOffset, (offsetX + x) - 40, (y - 45) + offsetY, 0);
			break;
		}
	}

	public final void update()
	{
		targetX = game.player.posX;
		// hit box reach, vertical reach and damage of the current attack frame
		int reach = -1;
		int verticalReach = -1;
		int damage = -1;
		switch(state)
		{
		default:
			break;

		case 6:
			if(frame == 2 || frame == 3)
			{
				reach = 50;
				verticalReach = 60;
				damage = 30;
			}
			break;

		case 7:
			if(frame == 2 || frame == 3)
			{
				reach = 42;
				verticalReach = 60;
				damage = 30;
			}
			break;

		case 8:
			if(frame == 4 || frame == 5)
			{
				reach = 50;
				verticalReach = 60;
				damage = 30;
			}
			break;

		case 9:
			if(frame == 4 || frame == 3)
			{
				reach = 37;
				verticalReach = 60;
				damage = 30;
			}
			break;
		}
		// This uses last tick's direction, which is refreshed only further down. Damage lands on
		// every tick of an active frame, so one state 6 punch can hit twice for 60.
		if(direction == 1)
		{
			if(game.player.posX <= x && game.player.posX >= x - reach && Math.abs(y - game.player.posY) <= verticalReach)
				game.player.takeDamage(damage);
		} else
		if(game.player.posX >= x && game.player.posX <= x + reach && Math.abs(y - game.player.posY) <= verticalReach)
			game.player.takeDamage(damage);
		// Once the player is dead the fighter drops back to standing, unless it is dying itself.
		if(game.player.health <= 0 && state != 10)
		{
			state = 1;
			frame = 0;
		}
		direction = (byte)(x <= game.player.posX ? 2 : 1);
		dodging = false;
		inRange = false;
		approaching = false;
		// Exactly one of inRange and approaching is set: within 50 pixels it attacks, farther away
		// it walks.
		if(Math.abs(x - targetX) <= 50)
			inRange = true;
		else
			approaching = true;
		// When the player's state is 22 or higher, there is a one-in-three chance each tick of a
		// jump that cuts off whatever the fighter was doing, even mid-attack.
		if(game.player.getState() >= 22 && state != 10 && random.nextInt(3) == 2)
			dodging = true;
		if(dodging)
		{
			state = 3;
			frame = 0;
		}
		switch(state)
		{
		case 1:
			// Standing lasts three ticks, frames 0 to 2, before walking starts.
			if(frame == 2)
			{
				state = 2;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 2:
			if(inRange)
			{
				// Either chain is picked with equal odds: punch 6 then 7, or tail 8 then 9. Both
				// end back in walking.
				if(random.nextInt(2) == 1)
				{
					state = 6;
					frame = 0;
				} else
				{
					state = 8;
					frame = 0;
				}
			} else
			{
				// Walking cycles through eight frames and moves 5 pixels per tick toward the
				// player.
				frame = (frame + 1) % 8;
				if(approaching)
					if(direction == 1)
						x -= 5;
					else
						x += 5;
			}
			return;

		case 3:
			// The fighter rises 6 pixels on each of two ticks, 12 in all, then starts falling.
			if(frame < 2)
			{
				y -= 6;
				frame++;
			} else
			{
				state = 4;
				frame = 0;
			}
			return;

		case 4:
			// The fall is 6 pixels per tick until y reaches groundY + 7; because of the step size
			// it can stop up to 5 past that line.
			if(y >= game.groundY + 7)
			{
				state = 5;
				frame = 0;
			} else
			{
				frame = (frame + 1) % 2;
				y += 6;
			}
			return;

		case 5:
			if(frame == 2)
			{
				state = 2;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 6:
			if(frame == 5)
			{
				state = 7;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 7:
			if(frame == 6)
			{
				state = 2;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 8:
			if(frame == 8)
			{
				state = 9;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 9:
			if(frame == 6)
			{
				state = 2;
				frame = 0;
			} else
			{
				frame++;
			}
			return;

		case 10:
			// The death animation holds on frame 6, and only resetToStand leaves state 10.
			if(frame < 6)
				frame++;
			break;
		}
	}

	public final void takeDamage(int damage)
	{
		// Knockback pushes the fighter 2 pixels away from the way it faces. A hit while health is
		// already at or below zero sets frame back to 0.
		if(direction == 1)
			x += 2;
		else
			x -= 2;
		health -= damage;
		if(health <= 0)
		{
			state = 10;
			frame = 0;
		}
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final void resetToStand()
	{
		// Only the state changes; frame keeps its old value.
		state = 1;
	}

	int x;
	int y;
	private GameScreen2 game;
	private int state;
	private byte direction;
	private Image standImage;
	private Image moveImage;
	private Image jumpImage;
	private Image punch1Image;
	private Image punch2Image;
	private Image punchTail1Image;
	private Image punchTail2Image;
	private Image dieImage;
	int health;
	/**
	 * Set to 600 and not otherwise used in this class.
	 */
	int energy;
	private int flipOffset;
	private int targetX;
	private int frame;
	private boolean approaching;
	private boolean inRange;
	private boolean dodging;
	private Random random;
}
