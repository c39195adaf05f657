import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class OffersTest {

    /**
     * Later tests start unpaid.
     */
    @After
    public void unpaid() {
        Connection.setPaid(false);
    }

    // opens a stage through the menu's continue, after saving it as the stage to continue from
    private DragonBall continueAt(int level, int active) {
        DragonBall game = Phone.start(false);
        game.savedStage = level;
        game.isActive = active;
        game.saveData();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the intro", () -> Phone.current() instanceof GameScreen);
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage " + level, () -> Phone.current() instanceof GameScreen2 && game.game.level == level);
        return game;
    }

    private void assertSent(int count, String number, String text) {
        Phone.waitFor("SMS " + count, () -> Connection.sent.size() == count);
        assertArrayEquals(new String[] {number, text}, (String[]) Connection.sent.lastElement());
        Phone.sleep(200);
    }

    @Test
    public void reviveAfterADefeatOnlyWhenPaid() {
        DragonBall game = continueAt(2, 0);
        GameScreen2 stage = game.game;
        stage.player.health = 1;
        Phone.waitFor("the defeat", () -> stage.player.getState() == 7);
        int sent = Connection.sent.size();
        Phone.press(Phone.FIRE);
        // The SMS text is the offer name followed by the refcode, leading space included.
        assertSent(sent + 1, "6511", "BL DRAGON ITEM DB2026");
        // Unpaid, Goku stays defeated.
        assertEquals(7, stage.player.getState());
        assertTrue(stage.player.health <= 0);

        Connection.setPaid(true);
        Phone.press(Phone.FIRE);
        assertSent(sent + 2, "6511", "BL DRAGON ITEM DB2026");
        Phone.waitFor("the revive", () -> stage.player.getState() != 7 && stage.player.health > 4000);
        Phone.waitFor("Yamcha fighting again", () -> stage.player.health < 5000);

        stage.player.health = 1;
        Phone.waitFor("a second defeat", () -> stage.player.getState() == 7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
        game.loadData();
        // Quitting after a defeat keeps stage 2 saved.
        assertEquals(2, game.savedStage);
    }

    @Test
    public void stageThreeGoesOnOnlyOnceActivationIsPaid() {
        DragonBall game = continueAt(3, 0);
        GameScreen2 stage = game.game;
        int sent = Connection.sent.size();
        Phone.press(Phone.FIRE);
        // isActive 0 makes stage 3 ask for activation on "6711".
        assertSent(sent + 1, "6711", "BL DRAGON REG DB2026");
        assertSame(stage, Phone.current());
        assertEquals(Boolean.TRUE, Phone.field(stage, "introPending"));
        assertEquals(0, game.isActive);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);
        game.loadData();
        // Quitting unactivated saves stage 1, not 3.
        assertEquals(1, game.savedStage);

        DragonBall again = continueAt(3, 0);
        Connection.setPaid(true);
        Phone.press(Phone.FIRE);
        assertSent(sent + 2, "6711", "BL DRAGON REG DB2026");
        Phone.waitFor("Krillin's intro again", () -> Phone.current() instanceof GameScreen);
        // Once paid, Krillin's intro replays, and isActive 1 is saved.
        assertEquals(2, Phone.screenIndex());
        again.loadData();
        assertEquals(1, again.isActive);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the fight at stage 3", () -> Phone.current() instanceof GameScreen2
                && Phone.field(again.game, "introPending").equals(Boolean.FALSE));
    }

    @Test
    public void magicStoneAndShieldOnlyWhenPaid() {
        DragonBall game = continueAt(4, 1);
        GameScreen2 stage = game.game;
        int sent = Connection.sent.size();
        Phone.press(Phone.FIRE);
        assertSent(sent + 1, "6511", "BL DRAGON ITEM DB2026");
        assertEquals(0, game.isStone);
        Connection.setPaid(true);
        Phone.press(Phone.FIRE);
        assertSent(sent + 2, "6511", "BL DRAGON ITEM DB2026");
        Phone.waitFor("the fight", () -> Phone.field(stage, "introPending").equals(Boolean.FALSE));
        assertEquals(1, game.isDefence);
        int health = stage.player.health;
        stage.player.takeDamage(100);
        // The shield halves damage: 100 costs 50.
        assertEquals(health - 50, stage.player.health);

        DragonBall again = continueAt(4, 1);
        GameScreen2 next = again.game;
        Phone.press(Phone.FIRE);
        assertSent(sent + 3, "6511", "BL DRAGON ITEM DB2026");
        // A paid FIRE followed by LEFT_SOFT gives the stone instead of the shield.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the fight", () -> Phone.field(next, "introPending").equals(Boolean.FALSE));
        assertEquals(1, again.isStone);
        assertEquals(0, again.isDefence);
        next.player.energy = 0;
        Phone.waitFor("energy", () -> next.player.energy > 0);
        // The first energy gain seen after emptying it is 6.
        assertEquals(6, next.player.energy);
    }
}
