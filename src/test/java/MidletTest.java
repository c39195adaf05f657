import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletTest {

    @Test
    public void startReadsTheRefcodeAndShowsTheMenu() {
        DragonBall game = Phone.start(false);
        assertTrue(Phone.current() instanceof MenuCanvas);
        // The leading space comes from splitting the refcode line at its colon.
        assertEquals(" DB2026", RefCodeLoader.refCode);
        // A fresh start continues from stage 1.
        assertEquals(1, game.savedStage);
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.start(false);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof DragonBall));
    }

    @Test
    public void newGameShowsTheStoryThenOpensStageOne() {
        DragonBall game = Phone.start(false);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the story", () -> Phone.current() instanceof GameScreen);
        assertEquals(0, Phone.screenIndex());
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage 1", () -> Phone.current() instanceof GameScreen2);
        assertEquals(1, game.game.level);
        assertNotNull(game.game.enemy1);
    }

    @Test
    public void quittingAFightSavesItsStageAndContinueResumesThereAfterARestart() {
        DragonBall game = Phone.start(false);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage 1", () -> Phone.current() instanceof GameScreen2);
        Phone.winStage(game);
        Phone.waitFor("Yamcha's intro", () -> Phone.current() instanceof GameScreen);
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage 2", () -> Phone.current() instanceof GameScreen2 && game.game.level == 2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", () -> Phone.current() instanceof MenuCanvas);

        // true restarts with the stored data kept, which the saved stage 2 shows.
        DragonBall restarted = Phone.start(true);
        assertEquals(2, restarted.savedStage);
        // DOWN then FIRE selects continue. Intro screen 1 belongs to stage 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("Yamcha's intro", () -> Phone.current() instanceof GameScreen);
        assertEquals(1, Phone.screenIndex());
        Phone.press(Phone.FIRE);
        Phone.waitFor("stage 2", () -> Phone.current() instanceof GameScreen2 && restarted.game.level == 2);
    }
}
