/*
 * Drives one computer-controlled fighter. Each update reads the player's position and deals damage
 * if the current attack frame's reach box covers the player. It then regains power, rolls random
 * intents (approach, attack, retreat, jump, specials) and advances a numbered state machine by one
 * step. render draws the cell of the current state's sprite strip, mirrored toward the player,
 * plus projectile or beam effects for special states. The screen object supplies the player,
 * ground height, map width and screen width, and the player calls takeDamage back.
 */
import java.util.Random;

/**
 * State codes: 13 idle or walk, 1 back step, 2 knockdown, 3 hit stun, 4 victory, 5 jump rise, 6
 * fall, 7 landing, 8 to 12 kick chain, 16 to 19 punch chain, 20 air punch, 21 and 15 ground and
 * air projectile, 22 and 14 ground and air beam, 23 stand-up, 24 start pose.
 */
public final class Fighter3 {
  /**
   * World position; posY is the feet line that render raises each sprite from and isOnGround
   * compares with the ground, with y growing downward since rising subtracts from it.
   */
  int posX;
  int posY;
  private GameScreen2 screen;
  private int state;
  // 1 when the target is to the left, 2 when it is to the right
  private byte facing;
  /**
   * Counts update calls from 0 to 5 between power regeneration steps.
   */
  private byte regenTick;
  /**
   * Counts ticks spent on the last knockdown frame before standing up.
   */
  private byte recoverTick;
  private javax.microedition.lcdui.Image imgBack;
  private javax.microedition.lcdui.Image imgDie;
  private javax.microedition.lcdui.Image imgGetHit;
  private javax.microedition.lcdui.Image imgJump;
  private javax.microedition.lcdui.Image imgKick1;
  private javax.microedition.lcdui.Image imgKick2;
  private javax.microedition.lcdui.Image imgKick3;
  private javax.microedition.lcdui.Image imgKick4;
  private javax.microedition.lcdui.Image imgKick5;
  private javax.microedition.lcdui.Image imgMove;
  private javax.microedition.lcdui.Image imgPunch1;
  private javax.microedition.lcdui.Image imgPunch2;
  private javax.microedition.lcdui.Image imgPunch3;
  private javax.microedition.lcdui.Image imgPunch4;
  private javax.microedition.lcdui.Image imgPunchAir;
  private javax.microedition.lcdui.Image imgPower;
  private javax.microedition.lcdui.Image imgPowerAir;
  private javax.microedition.lcdui.Image imgStandUp;
  private javax.microedition.lcdui.Image imgStart;
  private javax.microedition.lcdui.Image imgVictory;
  private javax.microedition.lcdui.Image imgSkill3;
  private javax.microedition.lcdui.Image imgSkill4;
  /**
   * skill3Frame climbs from 0 to 4 and moves the projectile 20 px per step; skill4Frame cycles 0
   * to 2 and selects the beam's row in its sheet.
   */
  private int skill3Frame;
  private int skill4Frame;
  /**
   * Column of the current state's strip; every transition resets it to 0 and each state stops at
   * its own last index.
   */
  private int frame;
  /**
   * Hit-stun ticks since the last knockdown; 20 or more forces a knockdown, 5 or more allows
   * ground specials.
   */
  private int hitCount;
  /**
   * Snapshot of the player's position taken at the start of each update for the decision rolls.
   */
  private int targetX;
  private int targetY;
  /**
   * Intent flags cleared and re-rolled in every update; the state switch reads them to choose
   * transitions.
   */
  private boolean wantApproach;
  private boolean wantAttack;
  private boolean wantSpecial;
  private boolean wantAirSpecial;
  private boolean wantRetreat;
  private boolean wantJump;
  private boolean wantAirAttack;
  /**
   * Starts at 6500; at 0 or below takeDamage puts the fighter into state 2.
   */
  int health;
  /**
   * Spent on specials (100 or 150) and regained 5 at a time up to 600.
   */
  int power;
  /**
   * drawRegion transform: 0 draws the sheets as stored when the target is on the right, 2 mirrors
   * them when it is on the left.
   */
  private int flip;
  private Random random = new Random();

  /**
   * Starts idle at full health and power with every intent flag false.
   */
  public Fighter3(GameScreen2 screen, int x, int y) {
    this.screen = screen;
   posX = x;
    posY = y;
    wantJump = false;
    wantRetreat = false;
    wantSpecial = false;
    wantAttack = false;
    wantApproach = false;
    health = 6500;
    power = 600;
    recoverTick = 0;
    regenTick = 0;
    state = 13;
    // On an IOException the trace is printed and the images after the failing one stay null.
    try {
        imgBack = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/back.png");    
            imgDie = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/die.png");          
        imgGetHit = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/getHit1.png");
       imgJump = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/jump.png");
       imgKick1 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/kick1.png");
       imgKick2 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/kick2.png");
       imgKick3 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/kick3.png");
       imgKick4 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/kick4.png");
       imgKick5 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/kick5.png");
       imgMove = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/move.png");
       imgPunch1 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/punch1.png");
       imgPunch2 = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/punch2.png");
        imgPunch3 = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/punch3.png");       
        imgPunch4 = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/punch4.png");
        imgPunchAir = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/punch-air.png");
        imgPower = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/power.png");
        imgPowerAir = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/power-air.png");
       imgStandUp = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/stand-up.png");
       imgStart = javax.microedition.lcdui.Image.createImage(
            "/JackieChun/start.png");
        imgVictory = javax.microedition.lcdui.Image.createImage(
                "/JackieChun/victory.png");
       imgSkill3 = javax.microedition.lcdui.Image.createImage(
            "/goku/skill3.png");
       imgSkill4 = javax.microedition.lcdui.Image.createImage(
            "/goku/skill4.png");
      return;
    }
    catch(java.io.IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * Drops every image reference and asks the runtime to collect; render must not run afterwards,
   * as drawRegion needs a non-null image.
   */
  public final void releaseImages() {
    imgKick5 = null;
    imgKick2 = null;
    imgKick3 = null;
    imgKick1 = null;
    imgKick4 = null;
    imgJump = null;
    imgGetHit = null;
    imgDie = null;
    imgBack = null;
    imgPunchAir = null;
    imgPunch4 = null;
    imgPunch3 = null;
    imgPunch1 = null;
    imgMove = null;
    imgVictory = null;
    imgPunch2 = null;
    imgSkill4 = null;
    imgSkill3 = null;
    imgStart = null;
    imgStandUp = null;
    imgPower = null;
    imgPowerAir = null;
    java.lang.Runtime.getRuntime().gc();
  }

  /**
   * Screen position is world position plus camera offset; each sheet is a horizontal strip, so
   * source x is frame times cell width, and the destination shifts left by about half a cell and
   * up by a per-sheet amount so the feet sit at posY.
   */
  public final void render(javax.microedition.lcdui.Graphics gr, int actualCamX, int actualCamY)
  {
    if(facing == 2)
    {
      flip = 0;
    } else
    {
      flip = 2;
    }
    switch(state)
    {
    case 13:
      gr.drawRegion(imgMove, frame * 44, 0, 44, 46, flip, posX + actualCamX - 22, (posY - 30) + actualCamY, 0);
      break;

    case 14:
      // The air beam shares the air power body sheet with state 15, and the effect shows only on
      // frames 3 to 6, the same frames update gives it a hit range.
      gr.drawRegion(imgPowerAir, frame * 40, 0, 40, 51, flip, posX + actualCamX - 20, (posY - 35) + actualCamY, 0);
      if(frame >= 3 && frame <= 6)
      {
        if(flip == 2)
        {
          // Beam to the left: a head cell from column 24 just left of the body, then body cells
          // from column 0 tiled leftward past the screen edge. Example: fighter at screen x 100
          // gives 110 / 24 = 4, so five cells at x 36, 12, -12, -36 and -60.
          int tiles = (actualCamX + posX + 10) / 24;
          // Effects use 2 - flip, the opposite transform to the body.
          gr.drawRegion(imgSkill4, 24, skill4Frame * 24, 24, 24, 2 - flip, (posX + actualCamX) - 40, (posY - 12) + actualCamY, 0);
          for(int n = 0; n < tiles + 1; n++)
            gr.drawRegion(imgSkill4, 0, skill4Frame * 24, 24, 24, 2 - flip, (posX + actualCamX) - 64 - n * 24, (posY - 12) + actualCamY, 0);

        } else
        {
          // Beam to the right: head 10 px right of the fighter, body cells from 34 px on. Example:
          // screen width 240 and fighter at screen x 100 give (240 - 100 + 55) / 24 = 8 cells, the
          // last starting at x 302.
          int tiles = (screen.getWidth() - actualCamX - posX + 55) / 24;
          gr.drawRegion(imgSkill4, 24, skill4Frame * 24, 24, 24, 2 - flip, actualCamX + posX + 10, (posY - 12) + actualCamY, 0);
          for(int n = 0; n < tiles; n++)
            gr.drawRegion(imgSkill4, 0, skill4Frame * 24, 24, 24, 2 - flip, actualCamX + posX + 34 + n * 24, (posY - 12) + actualCamY, 0);

        }
      }
      break;

    case 15:
      gr.drawRegion(imgPowerAir, frame * 40, 0, 40, 51, flip, posX + actualCamX - 20, (posY - 35) + actualCamY, 0);
      // Each skill3Frame step pushes the projectile 20 px further out. Example facing left at
      // screen x 100 with skill3Frame 2: x = 100 - 30 - 40 - 20 = 10.
      if(frame >= 3 && frame <= 6)
        if(flip == 2)
          gr.drawRegion(imgSkill3, skill3Frame * 48, 0, 48, 24, 2 - flip, (posX + actualCamX) - 30 - 20 * skill3Frame - 20, (posY - 12) + actualCamY, 0);
        else
          gr.drawRegion(imgSkill3, skill3Frame * 48, 0, 48, 24, 2 - flip, posX + actualCamX + skill3Frame * 20, (posY - 12) + actualCamY, 0);
      break;

    case 16:
      gr.drawRegion(imgPunch1, frame * 58, 0, 58, 42, flip, posX + actualCamX - 29, (posY - 36) + actualCamY, 0);
      break;

    case 17:
      gr.drawRegion(imgPunch2, frame * 50, 0, 50, 41, flip, posX + actualCamX - 25, (posY - 25) + actualCamY, 0);
      break;

    case 18:
      gr.drawRegion(imgPunch3, frame * 62, 0, 62, 41, flip, posX + actualCamX - 31, (posY - 35) + actualCamY, 0);
      break;

    case 19:
      gr.drawRegion(imgPunch4, frame * 53, 0, 53, 50, flip, posX + actualCamX - 26, (posY - 34) + actualCamY, 0);
      break;

    case 20:
      gr.drawRegion(imgPunchAir, frame * 58, 0, 58, 53, flip, posX + actualCamX - 29, (posY - 37) + actualCamY, 0);
      break;

    case 21:
      gr.drawRegion(imgPower, frame * 46, 0, 46, 42, flip, posX + actualCamX - 23, (posY - 30) + actualCamY, 0);
      // The ground projectile shows on frames 2 to 5, one frame earlier than the air version,
      // matching its hit window in update.
      if(frame >= 2 && frame <= 5)
        if(flip == 2)
          gr.drawRegion(imgSkill3, skill3Frame * 48, 0, 48, 24, 2 - flip, (posX + actualCamX) - 30 - 20 * skill3Frame - 20, (posY - 12) + actualCamY, 0);
        else
          gr.drawRegion(imgSkill3, skill3Frame * 48, 0, 48, 24, 2 - flip, posX + actualCamX + skill3Frame * 20, (posY - 12) + actualCamY, 0);
      break;

    case 22:
      gr.drawRegion(imgPower, frame * 46, 0, 46, 42, flip, posX + actualCamX - 23, (posY - 30) + actualCamY, 0);
      if(frame >= 2 && frame <= 5)
      {
        if(flip == 2)
        {
          int tiles = (actualCamX + posX + 10) / 24;
          gr.drawRegion(imgSkill4, 24, skill4Frame * 24, 24, 24, 2 - flip, (posX + actualCamX) - 40, (posY - 12) + actualCamY, 0);
          for(int n = 0; n < tiles + 1; n++)
            gr.drawRegion(imgSkill4, 0, skill4Frame * 24, 24, 24, 2 - flip, (posX + actualCamX) - 64 - n * 24, (posY - 12) + actualCamY, 0);

        } else
        {
          int tiles = (screen.getWidth() - actualCamX - posX + 55) / 24;
          gr.drawRegion(imgSkill4, 24, skill4Frame * 24, 24, 24, 2 - flip, actualCamX + posX + 10, (posY - 12) + actualCamY, 0);
          for(int n = 0; n < tiles; n++)
            gr.drawRegion(imgSkill4, 0, skill4Frame * 24, 24, 24, 2 - flip, actualCamX + posX + 34 + n * 24, (posY - 12) + actualCamY, 0);

        }
      }
      break;

    case 23:
      gr.drawRegion(imgStandUp, frame * 46, 0, 46, 56, flip, posX + actualCamX - 23, (posY - 35) + actualCamY, 0);
      break;

    case 24:
      // update has no case for 24, so this pose ends only through a jump or retreat roll in update
      // or through setIdle.
      gr.drawRegion(imgStart, frame * 47, 0, 47, 47, flip, posX + actualCamX - 23, (posY - 31) + actualCamY, 0);
      break;

    case 5:
      // Rising uses columns 0 to 2 of the jump strip.
      gr.drawRegion(imgJump, frame * 46, 0, 46, 56, flip, posX + actualCamX - 23, (posY - 40) + actualCamY, 0);
      break;

    case 6:
      // Falling alternates frame between 0 and 1, so it uses jump columns 4 and 5.
      gr.drawRegion(imgJump, (frame + 4) * 46, 0, 46, 56, flip, posX + actualCamX - 23, (posY - 40) + actualCamY, 0);
      break;

    case 7:
      // Landing uses jump columns 7 to 9.
      gr.drawRegion(imgJump, (frame + 7) * 46, 0, 46, 56, flip, posX + actualCamX - 23, (posY - 40) + actualCamY, 0);
      break;

    case 1:
      // The back step runs six ticks over only two cells, so frame % 2 alternates them.
      gr.drawRegion(imgBack, frame % 2 * 46, 0, 46, 48, flip, posX + actualCamX - 23, (posY - 30) + actualCamY, 0);
      break;

    case 2:
      gr.drawRegion(imgDie, frame * 54, 0, 54, 51, flip, posX + actualCamX - 27, (posY - 35) + actualCamY, 0);
      break;

    case 3:
      gr.drawRegion(imgGetHit, frame * 45, 0, 45, 50, flip, posX + actualCamX - 27, (posY - 34) + actualCamY, 0);
      break;

    case 4:
      gr.drawRegion(imgVictory, frame * 40, 0, 40, 48, flip, posX + actualCamX - 20, (posY - 32) + actualCamY, 0);
      break;

    case 8:
      gr.drawRegion(imgKick1, frame * 52, 0, 52, 50, flip, posX + actualCamX - 26, (posY - 34) + actualCamY, 0);
      break;

    case 9:
      gr.drawRegion(imgKick2, frame * 46, 0, 46, 51, flip, posX + actualCamX - 23, (posY - 35) + actualCamY, 0);
      break;

    case 10:
      gr.drawRegion(imgKick3, frame * 60, 0, 60, 52, flip, posX + actualCamX - 30, (posY - 36) + actualCamY, 0);
      break;

    case 11:
      gr.drawRegion(imgKick4, frame * 46, 0, 46, 51, flip, posX + actualCamX - 23, (posY - 35) + actualCamY, 0);
      break;

    case 12:
      gr.drawRegion(imgKick5, frame * 50, 0, 50, 50, flip, posX + actualCamX - 25, (posY - 34) + actualCamY, 0);
      break;
    }
  }

  /**
   * One game tick. The hit test reads the state and frame left by the previous tick before
   * anything advances, and the dodge override runs before the state switch, so a dodge starts
   * moving in the same tick.
   */
  public final void update()
  {
    targetX = screen.player.posX;
    targetY = screen.player.posY;
    // horizontal reach, vertical reach and damage of the current attack frame; -1 means no hit
    int reach = -1;
    int verticalReach = -1;
    int damage = -1;
    // Active frames per attack: kicks and punches deal 40 at short range, projectiles 80 within
    // 250 px, beams 120 across the screen width. Damage is passed on every tick an active frame is
    // current, so state 22 hands over 120 on four ticks in a row.
    switch(state)
    {
    case 8:
      if(frame == 3 || frame == 4)
      {
        reach = 40;
        verticalReach = 30;
        damage = 40;
      }
      break;

    case 9:
      if(frame == 3 || frame == 4 || frame == 2)
      {
        reach = 35;
        verticalReach = 51;
        damage = 40;
      }
      break;

    case 10:
      if(frame == 3 || frame == 2)
      {
        reach = 40;
        verticalReach = 52;
        damage = 40;
      }
      break;

    case 11:
      if(frame == 3 || frame == 2)
      {
        reach = 30;
        verticalReach = 51;
        damage = 40;
      }
      break;

    case 12:
      if(frame == 3 || frame == 2)
      {
        reach = 35;
        verticalReach = 50;
        damage = 40;
      }
      break;

    case 16:
      if(frame == 1 || frame == 2)
      {
        reach = 35;
        verticalReach = 21;
        damage = 40;
      }
      break;

    case 17:
      if(frame == 1 || frame == 2)
      {
        reach = 30;
        verticalReach = 21;
        damage = 40;
      }
      break;

    case 18:
      if(frame == 1 || frame == 2 || frame == 3)
      {
        reach = 40;
        verticalReach = 21;
        damage = 40;
      }
      break;

    case 19:
      if(frame == 1 || frame == 2 || frame == 3)
      {
        reach = 40;
        verticalReach = 25;
        damage = 40;
      }
      break;

    case 20:
      if(frame == 5 || frame == 6 || frame == 7)
      {
        reach = 40;
        verticalReach = 27;
        damage = 40;
      }
      break;

    case 21:
      if(frame >= 2 && frame <= 5)
      {
        reach = 250;
        verticalReach = 30;
        damage = 80;
      }
      break;

    case 22:
      if(frame >= 2 && frame <= 5)
      {
        reach = screen.getWidth();
        verticalReach = 30;
        damage = 120;
      }
      break;

    case 14:
      if(frame >= 3 && frame <= 6)
      {
        reach = screen.getWidth();
        verticalReach = 30;
        damage = 120;
      }
      break;

    case 15:
      if(frame >= 3 && frame <= 6)
      {
        reach = 250;
        verticalReach = 30;
        damage = 80;
      }
      break;
    }
    // The box reaches from posX toward the facing side only, and facing is still last tick's
    // value. Example: facing left at posX 100 with reach 40 hits a player at x 60 to 100 within
    // verticalReach; with no attack both stay -1, the ranges are empty and nothing is dealt.
    if(facing == 1)
    {
      if(screen.player.posX <= posX && screen.player.posX >= posX - reach && Math.abs(posY - screen.player.posY) <= verticalReach)
        screen.player.takeDamage(damage);
    } else
    if(screen.player.posX >= posX && screen.player.posX <= posX + reach && Math.abs(posY - screen.player.posY) <= verticalReach)
      screen.player.takeDamage(damage);
    // The player's defeat starts victory once; state 4 is excluded so its frame is not reset every
    // tick.
    if(screen.player.health <= 0 && state != 4)
    {
      state = 4;
      frame = 0;
    }
    // Power rises by 5 on every sixth call, and only when the result stays at most 600, so 597
    // stays at 597 and is not clamped up.
    if(regenTick == 5)
    {
      if(power + 5 <= 600)
      {
        power += 5;
      }
      regenTick = 0;
    } else
    {
      regenTick++;
    }
    // Equal x counts as the target being on the right.
    facing = posX <= screen.player.posX ? (byte)2 : (byte)1;
    wantAttack = false;
    wantApproach = false;
    wantAirAttack = false;
    wantJump = false;
    wantRetreat = false;
    // Within 30 px half the ticks want an attack, never during hit stun; farther away half want to
    // approach.
    if(Math.abs(posX - targetX) <= 30)
    {
      if(random.nextInt(2) == 1 && state != 3)
        wantAttack = true;
    } else
    if(random.nextInt(2) == 1)
      wantApproach = true;
    // An air attack is wanted when the target is at least 20 px lower and no approach was rolled.
    if(posY + 20 <= targetY && !wantApproach)
      wantAirAttack = true;
    // Retreat and jump react to the player's state codes: retreat is a 1 in 4 roll within 20 px,
    // jump a 1 in 3 roll.
    if(Math.abs(posX - targetX) <= 20 && screen.player.getState() >= 13 && screen.player.getState() < 22 && random.nextInt(4) == 1)
      wantRetreat = true;
    if(screen.player.getState() >= 22 && random.nextInt(3) == 1)
      wantJump = true;
    wantAirSpecial = false;
    wantSpecial = false;
    // Ground specials need a 1 in 9 roll and hitCount of at least 5; air specials need the target
    // within 30 px vertically, no approach and a 1 in 3 roll.
    if(isOnGround())
    {
      if(random.nextInt(9) == 3 && hitCount >= 5)
        wantSpecial = true;
    } else
    if(Math.abs(posY - targetY) <= 30 && !wantApproach && random.nextInt(3) == 1)
      wantAirSpecial = true;
    // Dodges interrupt any state except knockdown and hit stun, but only on the ground, and a jump
    // wins over a retreat.
    boolean canDodge = state != 2 && state != 3 && isOnGround();
    if(wantJump && canDodge)
    {
      state = 5;
      frame = 0;
    } else
    if(wantRetreat && canDodge)
    {
      state = 1;
      frame = 0;
    }
    switch(state)
    {
    // Plays frames 0 to 6; with health left it waits on frame 6 until recoverTick reaches 5, then
    // stands up, otherwise it stays on frame 6.
    case 2:
      if(frame == 6)
      {
        if(health > 0)
        {
          if(recoverTick == 5)
          {
            state = 23;
            frame = 0;
            recoverTick = 0;
          } else
          {
            recoverTick++;
          }
        }
      } else
      {
        frame++;
      }
      return;

    case 3:
      // hitCount grows on each stun tick, four per stun (frames 0 to 3), so five stuns without a
      // knockdown between them reach 20.
      hitCount++;
      if(frame == 3)
      {
        if(hitCount >= 20)
        {
          state = 2;
          frame = 0;
          hitCount = 0;
        } else
        {
          state = 13;
          frame = 0;
        }
      } else
      {
        frame++;
      }
      return;

    case 4:
      if(frame < 6)
        frame++;
      return;

    case 5:
      // Rising takes two ticks of 8 px, 16 px in all, then branches at frame 2. If the chosen
      // special cannot be paid for, the state stays 5 at frame 2 and the choice is rolled again
      // next tick.
      if(frame == 2)
      {
        if(!wantAirSpecial)
          if(wantAirAttack)
          {
            state = 20;
            frame = 0;
          } else
          {
            state = 6;
            frame = 0;
          }
        else
        if(random.nextInt(3) == 1)
        {
          if(power >= 100)
          {
            state = 15;
            skill3Frame = 0;
            frame = 0;
            power -= 100;
          }
        } else
        if(power >= 150)
        {
          state = 14;
          skill4Frame = 0;
          frame = 0;
          power -= 150;
        }
      } else
      {
        posY -= 8;
        frame++;
      }
      return;

    case 6:
      // Falls 8 px per tick until isOnGround, then lands.
      if(isOnGround())
      {
        state = 7;
        frame = 0;
      } else
      {
        posY += 8;
        frame = (frame + 1) % 2;
      }
      return;

    case 7:
      if(frame == 2)
      {
        state = 13;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 23:
      if(frame == 8)
      {
        state = 13;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    // Kicks play 8 through 12 in order and end in a back step; an attack from idle enters at 8 or
    // 9.
    case 8:
      if(frame == 6)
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
        state = 10;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 10:
      if(frame == 5)
      {
        state = 11;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 11:
      if(frame == 7)
      {
        state = 12;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 12:
      if(frame == 6)
      {
        state = 1;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    // Punches play 16 through 19 in order and likewise end in a back step.
    case 16:
      if(frame == 3)
      {
        state = 17;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 17:
      if(frame == 4)
      {
        state = 18;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 18:
      if(frame == 4)
      {
        state = 19;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 19:
      if(frame == 4)
      {
        state = 1;
        frame = 0;
      } else
      {
        frame++;
      }
      return;

    case 20:
      // The air punch carries the fighter 5 px forward per tick and 8 px down while airborne, then
      // falls or backs off after frame 7.
      if(frame == 7)
      {
        if(!isOnGround())
        {
          state = 6;
          frame = 0;
        } else
        {
          state = 1;
          frame = 0;
        }
      } else
      {
        frame++;
        if(!isOnGround())
          posY += 8;
        if(facing == 1)
          posX -= 5;
        else
          posX += 5;
      }
      return;

    case 13:
      // Idle: airborne means fall. A wanted special costs 100 for the projectile (1 in 3) or 150
      // for the beam, and is skipped when power is short, leaving the fighter idle.
      if(!isOnGround())
        state = 6;
      else
      if(wantSpecial)
      {
        if(random.nextInt(3) == 1)
        {
          if(power >= 100)
          {
            state = 21;
            skill3Frame = 0;
            frame = 0;
            power -= 100;
          }
        } else
        if(power >= 150)
        {
          state = 22;
          skill4Frame = 0;
          frame = 0;
          power -= 150;
        }
      } else
      {
        if(wantAttack)
        {
          if(random.nextInt(2) == 1)
          {
            state = 8;
            frame = 0;
          } else
          {
            state = 9;
            frame = 0;
          }
          // Returns before the idle frame advances, so the kick starts at frame 0.
          return;
        }
        // Idle cycles six cells and, when approaching, steps 5 px toward the target.
        frame = (frame + 1) % 6;
        if(wantApproach)
        {
          if(facing == 1)
            posX -= 5;
          else
            posX += 5;
        }
      }
      return;

    case 14:
      // The beam row animates on frames 3 to 6, then the fighter falls.
      if(frame == 7)
      {
        state = 6;
        frame = 0;
      } else
      {
        frame++;
        if(frame >= 3 && frame <= 6)
          skill4Frame = (skill4Frame + 1) % 3;
      }
      return;

    case 15:
      if(frame == 7)
      {
        state = 6;
        frame = 0;
      } else
      {
        frame++;
        // skill3Frame stops at 4, the last projectile column.
        if(frame >= 3 && frame <= 6 && skill3Frame < 4)
          skill3Frame++;
      }
      return;

    case 21:
      if(frame == 7)
      {
        state = 13;
        frame = 0;
      } else
      {
        frame++;
        if(frame >= 2 && frame <= 5 && skill3Frame < 4)
          skill3Frame++;
      }
      return;

    case 22:
      if(frame == 7)
      {
        state = 13;
        frame = 0;
      } else
      {
        frame++;
        if(frame >= 2 && frame <= 5)
          skill4Frame = (skill4Frame + 1) % 3;
      }
      return;

    case 1:
      // Backs away 5 px per tick, while canMoveRight or canMoveLeft allows it, then returns to
      // idle.
      if(frame == 5)
      {
        state = 13;
        frame = 0;
      } else
      {
        frame++;
        if(facing == 1)
        {
          if(canMoveRight())
            posX += 5;
        } else
        if(canMoveLeft())
          posX -= 5;
      }
      return;
    }
  }

  private boolean isOnGround()
  {
    // Grounded once the feet are at least 8 px below the screen's groundY.
    return posY >= screen.groundY + 8;
  }

  public final void takeDamage(int amount)
  {
    // Damage is ignored during hit stun and ground specials; otherwise health always drops and
    // half the time hit stun starts. The health check below runs even when the hit was ignored.
    if(state != 3 && state != 21 && state != 22)
    {
      if(random.nextInt(2) == 1)
      {
        state = 3;
        frame = 0;
      }
      health -= amount;
    }
    if(health <= 0)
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

  public final void moveBy(int dx)
  {
    // Positive dx is checked against the right limit, zero or negative against the left, and each
    // check tests a 5 px step, not dx.
    if(dx > 0)
    {
      if(canMoveRight())
        posX += dx;
    } else
    if(canMoveLeft())
      posX += dx;
  }

  private boolean canMoveRight()
  {
    // Example with mapWidth 480: 55 + posX must stay at most 240, so posX up to 185 can still move
    // right.
    return 50 + posX + 5 <= screen.mapWidth / 2;
  }

  private boolean canMoveLeft()
  {
    // posX must be at least 20 to step left.
    return posX - 5 - 15 >= 0;
  }

  /**
   * Only the state changes; frame keeps its current value.
   */
  public final void setIdle()
  {
    state = 13;
  }
}
