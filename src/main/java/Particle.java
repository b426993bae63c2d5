import javax.microedition.lcdui.Graphics;

/**
 * A small moving sprite with a limited lifetime.
 * Each particle has position, velocity, and lifetime properties.
 */
public class Particle {

	public short spriteX;
	public short spriteY;
	public byte dx;
	public byte dy;
	public boolean mirrored;
	public boolean active;

	public boolean alive;
	public byte frames; // number of frames before disappearing

	public Particle() {
		// -20000 fits in a short and keeps an unused particle far outside any scroll position.
		spriteX = -20000;
		spriteY = -20000;

		dx = 0;
		dy = 0;
		mirrored = false;
		active = false;

		alive = true;
		frames = 0;
	}

	/**
	 * Resets the particle to its initial state.
	 * Moves particle off-screen and deactivates it.
	 */
	public void reset() {
		spriteX = -20000;
		spriteY = -20000;

		active = false;
		alive = false;
		frames = 0;
	}

	/**
	 * Moves and draws the particle while it has frames left, otherwise resets it.
	 * @param g Graphics context for rendering
	 * @param z Whether to draw a second, offset copy
	 */
	public void paint(Graphics g, boolean z) {
		// Only update if particle is alive and hasn't exhausted its lifetime
		if (alive && --frames > 0) {
			spriteX += dx;
			spriteY += dy;

			GameCanvas.drawSprite(g, GameScreen.spriteSheet, spriteX, spriteY, 0, 134, 4, 3);

			if (z) {
				// second copy offset by (1, 2)
				GameCanvas.drawSprite(g, GameScreen.spriteSheet, spriteX + 1, spriteY + 2, 0, 134, 4, 3);
			}

		} else {
			// Reached once frames drops to zero or below. reset() leaves frames at 0, so a
			// particle needs a new lifetime before spawn() or it expires on its first paint.
			reset();
		}
	}

	/**
	 * Spawns the particle at specified location with given direction, if not yet active,
	 * then paints it.
	 * @param g Graphics context for rendering
	 * @param x Spawn X position
	 * @param y Spawn Y position
	 * @param left Direction - true for left direction, false for right
	 * @param z Whether to draw a second, offset copy
	 */
	public void spawn(Graphics g, int x, int y, boolean left, boolean z) {
		// Position and velocity are set only on the first call; later calls just keep painting
		// until the particle expires.
		if (!active) {
			spriteY = (short)(y + 6);
			// The lifetime is whatever the caller stored in frames beforehand; stepShoot stores 32,
			// which gives 31 moving frames.
			active = true;
			alive = true;

			if (left) {
				spriteX = (short)(x + 5);
				// At 9 px per frame, 31 frames carry the particle 279 px horizontally.
				dx = -9;
			} else {
				spriteX = (short)(x + 16 + 8);
				dx = 9;
			}
		}

		paint(g, z);
	}

	/**
	 * Computes step deltas for particle movement.
	 * Calculates velocity vector from start to end point.
	 * @param startX Starting X coordinate
	 * @param startY Starting Y coordinate  
	 * @param endX Ending X coordinate
	 * @param endY Ending Y coordinate
	 * @param steps Number of steps (higher = slower movement)
	 * @return int array with [dx, dy] velocity values
	 */
	public static int[] computeStep(int startX, int startY, int endX, int endY, int steps) {
		int[] step = new int[2];

		// Integer division truncates toward zero, and steps must not be 0. Example: from (0,0) to
		// (10,5) in 4 steps gives [2,1].
		step[0] = (endX - startX) / steps;
		step[1] = (endY - startY) / steps;

		// Endpoints closer than steps on both axes give a fallback of (3,3).
		if (step[0] == 0 && step[1] == 0) {
			step[0] = 3;
			step[1] = 3;
		}

		return step;
	}

}
