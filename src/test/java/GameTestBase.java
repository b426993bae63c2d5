import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, then takes the screen from it, so
 * that only the tests paint the game canvas: frame by frame, on an off-screen image.
 */
public abstract class GameTestBase {
    static GameMIDlet midlet;
    static GameCanvas canvas;
    static Image screen;

    static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    @Before
    public void startOnce() {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            midlet = GameMIDlet.instance;
            canvas = midlet.canvas;
            Display.getDisplay(midlet).setCurrent(new Form(""));
            screen = Image.createImage(128, 128);
        }
        GameMIDlet.instance = midlet;
        GameCanvas.soundMuted = 0;
        GameCanvas2.random = new Random(1);
        toMainMenu();
    }

    /** Leaves whatever runs for the title menu, as the game-over screen's second choice does. */
    static void toMainMenu() {
        GameCanvas.currentState = GameCanvas.STATE_GAME_OVER;
        GameCanvas2.menuFirstSelected = false;
        press(SOFT_LEFT);
        frames(1);
    }

    static void press(int key) {
        canvas.keyPressed(key);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(screen.getGraphics());
        }
    }

    /** Main menu, first entry, skip the prologue, and let the wipe run until play. */
    static GameScreen newGame() {
        press(SOFT_LEFT);
        press(SOFT_LEFT);
        frames(18);
        return GameCanvas2.player;
    }

    /** Plays the given scene from its start, through the replay path of the game-over screen. */
    static GameScreen playScene(int scene) {
        newGame();
        SceneRenderer.scene = (byte) scene;
        GameCanvas.currentState = GameCanvas.STATE_GAME_OVER;
        GameCanvas2.menuFirstSelected = true;
        press(SOFT_LEFT);
        frames(18);
        return GameCanvas2.player;
    }

    /**
     * Takes every enemy but the given one out of the level for good, and returns that one. The
     * boss of scenes 3 and 4 stays, since its removal ends the level.
     */
    static BossEnemy onlyEnemy(int index) {
        for (int i = 0; i < GameCanvas2.enemies.length; i++) {
            if (i != index && GameCanvas2.enemies[i].kind != -127) {
                GameCanvas2.enemies[i].removed = true;
                GameCanvas2.enemies[i].variant = 1;
            }
        }
        return GameCanvas2.enemies[index];
    }

    /** A random source whose every roll is the given value. */
    static Random rolls(final int value) {
        return new Random() {
            public int nextInt() {
                return value;
            }
        };
    }
}
