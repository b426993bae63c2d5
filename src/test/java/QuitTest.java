import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Quitting, from the menu and from the game. Once the MIDlet has ended the emulator serves it no
 * more resources, so this runs in a JVM of its own (surefire's reuseForks is off).
 */
public class QuitTest extends GameTestBase {

    @Test
    public void quitFromTheGameAndFromTheMenuEndsTheMidlet() {
        newGame();
        press(SOFT_LEFT);
        frames(1);
        press(KEY_UP);
        press(SOFT_LEFT);
        assertNull(GameMIDlet.instance);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        GameMIDlet.instance = midlet;
        toMainMenu();
        press(KEY_UP);
        press(SOFT_LEFT);
        assertNull(GameMIDlet.instance);
    }
}
