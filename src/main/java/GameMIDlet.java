import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet for the game.
 * Creates the game canvas and manages the app lifecycle.
 */
public class GameMIDlet extends MIDlet implements Runnable {

	/**
	 * Set by the constructor and cleared by quit(), which dereferences it, so quit() must run at
	 * most once per instance.
	 */
	static GameMIDlet instance;
	GameCanvas canvas;
	Thread gameThread;

	/**
	 * Default constructor - initializes the game canvas and main game thread.
	 * Also turns on the device backlight.
	 */
	public GameMIDlet() {
		canvas = new GameCanvas();

		// turn on backlight
		DeviceControl.setLights(0, 99);

		instance = this;
		gameThread = new Thread(this);
		gameThread.start();
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	/**
	 * Main game loop that runs on a separate thread.
	 * Calls garbage collection periodically and repaints the canvas.
	 */
	public void run() {
		// Repaints roughly every 100 ms and never exits; any exception, including an interrupt
		// during sleep, is swallowed so the loop keeps running.
		while (true) {
			try {
				System.gc();
				Thread.sleep(100);
				canvas.repaint();
			} catch (Exception ex) {
			}
		}
	}

}
