import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StagesTest {

    @Test
    public void gokuWalksWithTheViewJumpsAttacksAndSpendsEnergyOnSkills() {
        DragonBall game = Phone.start(false);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the story", () -> Phone.current() instanceof GameScreen);
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage 1", () -> Phone.current() instanceof GameScreen2);
        GameScreen2 stage = game.game;
        // Moved out of reach so the walk below meets no enemy.
        stage.enemy1.x = 2000;

        // After the long hold Goku has stopped; a further hold must not move him.
        Phone.hold(Phone.RIGHT, 3000);
        Phone.sleep(200);
        Phone.hold(Phone.RIGHT, 500);
        Phone.sleep(200);
        int stop = stage.player.posX;
        assertTrue(stop > 50);
        assertEquals(stop, stage.cameraX);
        // His half frame must still fit inside the screen width.
        assertTrue(stop + (Integer) Phone.field(stage.player, "frameWidth") / 2 <= stage.getWidth());
        Phone.hold(Phone.RIGHT, 500);
        Phone.sleep(200);
        assertEquals(stop, stage.player.posX);

        int ground = stage.player.posY;
        Phone.press(Phone.UP);
        Phone.waitFor("a jump", () -> stage.player.posY < ground);
        Phone.waitFor("standing", () -> stage.player.getState() == 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("an attack", () -> stage.player.getState() == 19);

        Phone.waitFor("standing", () -> stage.player.getState() == 1);
        stage.player.energy = 500;
        Phone.press('9');
        Phone.waitFor("a skill", () -> stage.player.getState() == 25);
        // From 500 the skill leaves between 350 and 359.
        assertTrue(stage.player.energy >= 350 && stage.player.energy < 360);
        Phone.waitFor("standing", () -> stage.player.getState() == 1);
        stage.player.energy = 100;
        Phone.press('9');
        Phone.sleep(200);
        // With only 100 energy the skill must not start nor take any energy.
        assertTrue(stage.player.getState() != 25 && stage.player.energy >= 100);
    }

    @Test
    public void winsEachOfTheEightStagesThroughToTheEnding() {
        DragonBall game = Phone.start(false);
        game.isActive = 1;
        game.saveData();
        Phone.press(Phone.FIRE);
        Phone.waitFor("the story", () -> Phone.current() instanceof GameScreen);
        Phone.press(Phone.FIRE);
        int saved = 0;
        for (int level = 1; level <= 8; level++) {
            int next = level;
            // next is a copy because the lambda needs an effectively final value.
            Phone.waitFor("stage " + level, () -> Phone.current() instanceof GameScreen2 && game.game.level == next);
            GameScreen2 stage = game.game;
            assertNotNull(Phone.field(stage, "enemy" + level));
            if (level >= 4) {
                Phone.press(Phone.LEFT_SOFT);
                Phone.press(Phone.LEFT_SOFT);
            }
            Phone.sleep(500);
            Phone.winStage(game);
            Phone.waitFor("KO", () -> Phone.field(stage, "koVisible").equals(Boolean.TRUE));
            // After stage n the intro shown has screenIndex n.
            Phone.waitFor("the next intro", () -> Phone.current() instanceof GameScreen && Phone.screenIndex() == next);
            // Read at each intro; after loading, the store must hold one more than the last value
            // read.
            saved = game.savedStage;
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
        game.loadData();
        assertEquals(saved + 1, game.savedStage);
        // The log is the message so a failure shows what the game printed.
        assertFalse(Phone.log.toString(), Phone.log.toString().contains("Exception"));
    }

    @Test
    public void aSkillOrAPunchStartedWhileWalkingRunningOrInTheAirPlaysOut() {
        DragonBall game = Phone.start(false);
        int[][] cases = {{3, 0, 25}, {2, 1, 18}, {12, 0, 25}}; // Goku's state, the attack key or else skill 9, what follows
        for (int i = 0; i < cases.length; i++) {
            // A fresh, undisplayed stage per case so no state carries over.
            GameScreen2 stage = new GameScreen2(game, 1);
            Fighter2 goku = stage.player;
            Phone.setField(goku, "state", cases[i][0]);
            if (cases[i][0] == 12) {
                // Only the airborne case is lifted off the ground.
                goku.posY = stage.groundY - 40;
            }
            // Column 1 sets exactly one input: 1 the fifth flag, 0 the last.
            goku.setInput(false, false, false, false, cases[i][1] == 1, false, false, false, cases[i][1] == 0);
            goku.update();
            assertEquals(cases[i][2], goku.getState());
        }
    }

    @Test
    public void aKnockOutFromTheAirWinsTheStage() {
        DragonBall game = Phone.start(false);
        GameScreen2 stage = new GameScreen2(game, 6);
        Fighter2 goku = stage.player;
        // Enemy 30 px ahead with one point left; a single update must take it and end in victory.
        stage.enemy6.posX = goku.posX + 30;
        stage.enemy6.health = 1;
        goku.posY = stage.groundY - 20;
        Phone.setField(goku, "state", 21);
        Phone.setField(goku, "frame", 2);
        goku.update();
        assertTrue(stage.enemy6.health <= 0);
        assertEquals(8, goku.getState());
    }
}
