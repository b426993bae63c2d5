/*
 * Walks the menu screens by key presses and single frames, and checks currentState, the cursor and
 * the help page. A key press changes the state at once, so most asserts follow the press directly.
 * One frame is painted after a screen opens and before the keys that act on it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Start, menu, settings, help, about, in-game menu and pause. */
public class MenuTest extends GameTestBase {

    @Test
    public void startRunsTheRepaintLoopAndTheIntroPicturesLeadToTheMenu() {
        // The game thread is already running from the single start made in GameTestBase.
        assertTrue(midlet.gameThread.isAlive());
        GameCanvas.currentState = GameCanvas.STATE_INTRO_LOGO;
        // The logo state holds for 19 frames and changes to the black state on the 20th; '7' then
        // jumps to the fade, which reaches the main menu within 20 frames.
        frames(19);
        assertEquals(GameCanvas.STATE_INTRO_LOGO, GameCanvas.currentState);
        assertNotNull(canvas.introImage);
        frames(1);
        assertEquals(GameCanvas.STATE_INTRO_BLACK, GameCanvas.currentState);
        press('7');
        assertEquals(GameCanvas.STATE_INTRO_FADE, GameCanvas.currentState);
        frames(20);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
    }

    @Test
    public void menuCursorWrapsAndEachEntryOpensItsScreen() {
        // The cursor wraps both ways, up from index 0 to 4 and down from 4 back to 0.
        press(KEY_UP);
        assertEquals(4, canvas.selectedIndex);
        press(KEY_DOWN);
        assertEquals(0, canvas.selectedIndex);
        // Entries 1 to 3 open settings, help and about, and right soft returns to the menu; the
        // cursor keeps its place, so each round of the loop moves on one entry.
        byte[] opens = {GameCanvas.STATE_SETTINGS, GameCanvas.STATE_HELP, GameCanvas.STATE_ABOUT};
        for (int i = 0; i < opens.length; i++) {
            press(KEY_DOWN);
            press(SOFT_LEFT);
            assertEquals(opens[i], GameCanvas.currentState);
            frames(1);
            press(SOFT_RIGHT);
            assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
        }
        // From entry 3, two steps down wrap to entry 0, and opening it starts the prologue at
        // scene 0.
        press(KEY_DOWN);
        press(KEY_DOWN);
        assertEquals(0, canvas.selectedIndex);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_PROLOGUE, GameCanvas.currentState);
        assertEquals(0, SceneRenderer.scene);
    }

    @Test
    public void settingsLeftSoftTogglesSound() {
        // Entry 1 opens settings; the next left soft mutes, and after a frame another one unmutes
        // while the screen stays open.
        press(KEY_DOWN);
        press(SOFT_LEFT);
        press(SOFT_LEFT);
        assertEquals(1, GameCanvas.soundMuted);
        frames(1);
        press(SOFT_LEFT);
        assertEquals(0, GameCanvas.soundMuted);
        assertEquals(GameCanvas.STATE_SETTINGS, GameCanvas.currentState);
    }

    @Test
    public void helpPagesTurnWithinSevenPagesAndWrapWhenOutOfRange() {
        press(KEY_DOWN);
        press(KEY_DOWN);
        press(SOFT_LEFT);
        frames(1);
        // Left on page 0 stays at 0, and nine presses of right stop at 6, so the keys keep the
        // page between 0 and 6; a page set outside that range is wrapped on the next frame, 7 to 0
        // and -1 to 6.
        press(KEY_LEFT);
        assertEquals(0, canvas.helpPage);
        for (int i = 0; i < 9; i++) {
            press(KEY_RIGHT);
        }
        assertEquals(6, canvas.helpPage);
        press(KEY_LEFT);
        assertEquals(5, canvas.helpPage);
        canvas.helpPage = 7;
        frames(1);
        assertEquals(0, canvas.helpPage);
        canvas.helpPage = -1;
        frames(1);
        assertEquals(6, canvas.helpPage);
        // Left soft leaves help and sets helpLines to null.
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
        assertNull(GameCanvas.helpLines);
    }

    @Test
    public void aboutGoesBackOnlyWithRightSoft() {
        // Two steps up from entry 0 reach entry 3, about, which has five lines of text and ignores
        // left soft.
        press(KEY_UP);
        press(KEY_UP);
        press(SOFT_LEFT);
        frames(1);
        assertEquals(5, GameCanvas.aboutLines.length);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.currentState);
        press(SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
    }

    @Test
    public void inGameMenuContinuesOrReturnsToTheTitle() {
        GameScreen player = newGame();
        // Playing at x 600 with the camera at 560, so that continuing from the in-game menu can be
        // seen to leave playerX as it was.
        player.playerX = 600;
        SceneRenderer.scrollX = 560;
        // Left soft during play opens the in-game menu; its first entry continues the game and its
        // fourth returns to the menu.
        press(SOFT_LEFT);
        frames(1);
        assertEquals("继续游戏", canvas.menuItems[0]);
        assertEquals("返回菜单", canvas.menuItems[3]);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
        assertEquals(600, player.playerX);

        press(SOFT_LEFT);
        frames(1);
        // Entry 1 of the in-game menu opens settings; after right soft, two more steps down and
        // left soft end the game, set enemies to null and bring back the title menu.
        press(KEY_DOWN);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_SETTINGS, GameCanvas.currentState);
        press(SOFT_RIGHT);
        press(KEY_DOWN);
        press(KEY_DOWN);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
        assertNull(GameCanvas2.enemies);
        frames(1);
        assertEquals("开始游戏", canvas.menuItems[0]);
        // the title's four quarters are drawn again, the bottom right one included
        int[] pixel = new int[1];
        // Pixel 120,120 lies in the bottom right quarter of the 128 px screen; the mask drops the
        // alpha byte before the color is compared.
        screen.getRGB(pixel, 0, 1, 120, 120, 1, 1);
        assertEquals(0x465a82, pixel[0] & 0xffffff);
    }

    @Test
    public void rightSoftOrLosingTheScreenPausesPlay() {
        GameScreen player = newGame();
        // Right soft pauses; while paused, the right arrow and three frames leave playerX at 10,
        // and a second right soft resumes play.
        press(SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.currentState);
        frames(1);
        press(KEY_RIGHT);
        frames(3);
        assertEquals(10, player.playerX);
        press(SOFT_RIGHT);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);

        // Losing the screen through hideNotify pauses play, but on the main menu it leaves the
        // state as it is.
        canvas.hideNotify();
        assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.currentState);
        toMainMenu();
        canvas.hideNotify();
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
    }
}
