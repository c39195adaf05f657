import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemiesTest {

    @Test
    public void theBearWalksToGokuHurtsHimAndFalls() {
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
        stage6.enemy6.posX = stage6.mapWidth - 50;
        stage6.enemy6.moveBy(4);
        assertEquals(stage6.mapWidth - 50, stage6.enemy6.posX);
    }

    private void walksToGokuHurtsHimAndFalls(int level, String position) {
        DragonBall game = Phone.start(false);
        game.isActive = 1;
        game.saveData();
        GameScreen2 stage = new GameScreen2(game, level);
        game.game = stage;
        game.display.setCurrent(stage);
        Object enemy = Phone.field(stage, "enemy" + level);
        int start = (Integer) Phone.field(enemy, position);
        Phone.waitFor("the enemy walking to Goku", () -> (Integer) Phone.field(enemy, position) < start);
        Phone.waitFor("the enemy hurting Goku", () -> stage.player.health < 5000);

        for (int i = 0; i < 240 && stage.player.getState() != 8; i++) {
            stage.player.health = 5000;
            stage.player.energy = 500;
            Phone.press(i % 2 == 0 ? Phone.FIRE : '9');
        }
        assertEquals(8, stage.player.getState());
        assertTrue((Integer) Phone.field(enemy, "health") <= 0);
    }
}
