import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class EnemiesTest {

    @Test
    public void theBearWalksToGokuHurtsHimAndFalls() {
        // The bear keeps its position in "x", and Krillin keeps his in "posX".
        walksToGokuHurtsHimAndFalls(1, "x");
    }

    @Test
    public void krillinWalksToGokuHurtsHimAndFalls() {
        walksToGokuHurtsHimAndFalls(3, "posX");
    }

    @Test
    public void knockBackPushesAnEnemyButNotOffTheMap() {
        DragonBall game = Phone.start(false);
        Enemy bear = new GameScreen2(game, 1).enemy1;
        bear.move(4);
        // 204 and 196 are a start of 200 plus or minus the 4 px push.
        assertEquals(204, bear.x);
        EnemyStage3 krillin = new GameScreen2(game, 3).enemy3;
        krillin.moveBy(-4);
        assertEquals(196, krillin.posX);
        Fighter nam = new GameScreen2(game, 5).enemy5;
        nam.posX = 100;
        nam.moveBy(4);
        assertEquals(104, nam.posX);
        GameScreen2 stage6 = new GameScreen2(game, 6);
        stage6.enemy6.moveBy(4);
        assertEquals(204, stage6.enemy6.posX);
        // At mapWidth - 50, a push to the right leaves the enemy where it is.
        stage6.enemy6.posX = stage6.mapWidth - 50;
        stage6.enemy6.moveBy(4);
        assertEquals(stage6.mapWidth - 50, stage6.enemy6.posX);
    }

    @Test
    public void aFallenEnemyStaysDownWhileGokuAttacksOrUsesASkill() {
        DragonBall game = Phone.start(false);
        // Goku's state alternates between 25 and 15 every tick, and the enemy must keep its fallen
        // state throughout.
        int[][] fallen = {{2, 11}, {4, 10}, {5, 2}, {6, 2}, {7, 2}, {8, 22}}; // stage, the enemy's fallen state
        for (int i = 0; i < fallen.length; i++) {
            GameScreen2 stage = new GameScreen2(game, fallen[i][0]);
            Object enemy = Phone.field(stage, "enemy" + fallen[i][0]);
            // Zero health, then a hit, knocks the enemy down.
            Phone.setField(enemy, "health", 0);
            call(enemy, "takeDamage", 1);
            stage.player.posX = 190;
            for (int tick = 0; tick < 60; tick++) {
                Phone.setField(stage.player, "state", tick % 2 == 0 ? 25 : 15);
                call(enemy, "update");
                assertEquals(fallen[i][1], Phone.field(enemy, "state"));
            }
        }
        // Yamcha struck down in the middle of a leap lands fallen
        GameScreen2 stage2 = new GameScreen2(game, 2);
        // State 4 is the leap. Three updates leave him above groundY.
        Phone.setField(stage2.enemy2, "state", 4);
        for (int tick = 0; tick < 3; tick++) {
            stage2.enemy2.update();
        }
        assertTrue(stage2.enemy2.posY < stage2.groundY);
        stage2.enemy2.health = 0;
        stage2.enemy2.takeDamage(1);
        for (int tick = 0; tick < 30; tick++) {
            stage2.enemy2.update();
        }
        // 11 is the same fallen state as stage 2's row above.
        assertEquals(11, stage2.enemy2.getState());
    }

    @Test
    public void aHitOrAFallPlaysOutWhileGokuUsesASkill() {
        DragonBall game = Phone.start(false);
        int[][] cases = {{6, 3}, {7, 3}, {8, 3}, {5, 5}, {7, 6}}; // stage, a hit (3) or a fall from a jump
        for (int i = 0; i < cases.length; i++) {
            GameScreen2 stage = new GameScreen2(game, cases[i][0]);
            Object enemy = Phone.field(stage, "enemy" + cases[i][0]);
            for (int tick = 0; tick < 30; tick++) {
                // State, frame and height are reset before every update, so each tick tests the
                // same starting point. A hit starts 10 px below groundY and a fall starts 100 px
                // above it.
                Phone.setField(enemy, "state", cases[i][1]);
                Phone.setField(enemy, "frame", 0);
                Phone.setField(enemy, "posY", cases[i][1] == 3 ? stage.groundY + 10 : stage.groundY - 100);
                Phone.setField(stage.player, "state", 25);
                call(enemy, "update");
                assertEquals(cases[i][1], Phone.field(enemy, "state"));
            }
        }
    }

    @Test
    public void piccolosBeamsHurtByTheirOwnDamageShowAndHeCelebratesAWin() {
        DragonBall game = Phone.start(false);
        GameScreen2 stage = new GameScreen2(game, 8);
        PicoloFighter piccolo = stage.enemy8;
        piccolo.update(); // turns to Goku
        final int[] drawn = new int[1];
        Graphics g = new Graphics() {
            public void drawRegion(Image src, int x, int y, int width, int height, int transform, int x2, int y2, int anchor) {
                drawn[0]++;
            }
        };
        for (int beam = 1; beam <= 2; beam++) {
            Phone.setField(piccolo, "state", 10 + beam);
            // One update from frame 16 deals 45 for the first beam and 90 for the second.
            Phone.setField(piccolo, "frame", 16);
            stage.player.health = 5000;
            piccolo.update();
            assertEquals(5000 - 45 * beam, stage.player.health);
            drawn[0] = 0;
            piccolo.draw(g, 0, 10);
            assertTrue(drawn[0] > 0);
        }
        stage.player.health = 0;
        for (int tick = 0; tick < 8; tick++) {
            piccolo.update();
        }
        // With Goku at 0 health, 8 updates reach state 18 with the frame past 4.
        assertEquals(18, Phone.field(piccolo, "state"));
        assertTrue((Integer) Phone.field(piccolo, "frame") > 4);
    }

    @Test
    public void puarsBombHurtsGokuOnlyOnceItReachesHim() {
        DragonBall game = Phone.start(false);
        GameScreen2 stage = new GameScreen2(game, 2);
        Helper puar = (Helper) Phone.field(stage, "minion");
        // Capped at 2000 ticks. If the bomb never starts, the later asserts fail instead of the
        // loop hanging.
        for (int tick = 0; tick < 2000 && !((Boolean) Phone.field(puar, "boomActive")); tick++) {
            puar.update();
        }
        Phone.setField(puar, "posX", stage.player.posX + 10);
        // Uses a real Image's Graphics, because the bomb's damage is checked across draws.
        Graphics g = Image.createImage(240, 320).getGraphics();
        puar.draw(g, 0, -20);
        // The first draw at 10 px does no damage. Only later frames do.
        assertEquals(5000, stage.player.health);
        for (int frame = 0; frame < 20; frame++) {
            puar.draw(g, 0, -20);
        }
        assertTrue(stage.player.health < 5000);
    }

    /**
     * Invokes the first public method with that name, inherited methods included. A missing method
     * fails with its name.
     */
    private static void call(Object owner, String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : owner.getClass().getMethods()) {
                if (m.getName().equals(method)) {
                    m.invoke(owner, args);
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(method);
    }

    private void walksToGokuHurtsHimAndFalls(int level, String position) {
        DragonBall game = Phone.start(false);
        game.isActive = 1;
        // Saved as active before the stage is built.
        game.saveData();
        GameScreen2 stage = new GameScreen2(game, level);
        game.game = stage;
        game.display.setCurrent(stage);
        Object enemy = Phone.field(stage, "enemy" + level);
        int start = (Integer) Phone.field(enemy, position);
        Phone.waitFor("the enemy walking to Goku", () -> (Integer) Phone.field(enemy, position) < start);
        Phone.waitFor("the enemy hurting Goku", () -> stage.player.health < 5000);

        // Health and energy are refilled before every press, so Goku can neither lose nor run out
        // while alternating FIRE and '9'. After 240 presses the test gives up.
        for (int i = 0; i < 240 && stage.player.getState() != 8; i++) {
            stage.player.health = 5000;
            stage.player.energy = 500;
            Phone.press(i % 2 == 0 ? Phone.FIRE : '9');
        }
        assertEquals(8, stage.player.getState());
        assertTrue((Integer) Phone.field(enemy, "health") <= 0);
    }
}
