import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player character: movement, actions, collision checks, rendering and HUD drawing.
 */
public class GameScreen {

   // keys
   public static final byte keyDigit0 = '0';
   public static final byte keyDigit1 = '1';
   public static final byte keyDigit2 = '2';
   public static final byte keyDigit3 = '3';
   public static final byte keyDigit4 = '4';
   public static final byte keyDigit5 = '5';
   public static final byte keyDigit6 = '6';
   public static final byte keyDigit7 = '7';
   public static final byte keyDigit8 = '8';
   public static final byte keyDigit9 = '9';

   public static final byte keyStar = '*';
   public static final byte keyPound = '#';

   public Vector grabbedEnemies = new Vector();

   public static final byte STATE_RUN = 0;
   public static final byte STATE_JUMP = 1;
   public static final byte STATE_SWORD = 2;
   public static final byte STATE_CROUCH = 3;
   public static final byte STATE_DYING = 4;
   public static final byte STATE_SHOOT = 5;
   public static final byte STATE_BITE = 6;
   public static final byte STATE_STAND = 7;
   public static final byte STATE_SPECIAL = 8;
   public static final byte STATE_HURT = 9;
   public static final byte STATE_CAST = 10;
   /**
    * Both constants are 20, so they cannot be separate labels in one switch.
    */
   public static final byte STATE_ITEM = 20;
   public static final byte STATE_HEAL = 20;

	public static Image spriteSheet;
	public Image hudSheet;
    public Image tileSheet;

	public static GameScreen instance;

	/**
	 * Filled by resetState(). drawParticles dereferences every slot, so resetState() must run
	 * before the first paint.
	 */
	public Particle[] parts = new Particle[6]; // pool of particles

	/**
	 * Indexed by SceneRenderer.scene, so scene must stay within 0 to 4.
	 */
	public static final byte[] groundYs = new byte[] { 68, 68, 69, 68, 70 };

	private boolean shotFired = false;

	public boolean running = false;
	public boolean mirrored = false;
	public boolean finished = false;
	public boolean hit = false;
	public boolean paused = false;

	// player data
	public static byte state = STATE_STAND; // animation state index
	public int playerX = 10;
	public int playerY = 0;

	public byte playerW = 30;
	public byte playerH = 35;

	public byte energy = 10;
	public byte skill = 6;

	public byte weapon = 1;
	public byte ammo = 20;

	private byte specialStep = 0;
	byte nextAction;
	byte sinkOffset = 0;
	private byte biteStep = 0;
	private byte jumpStep = 0;
	private byte swordStep = 0;
	private byte shootStep = 0;
	private byte deathStep = 0;
	private byte runStep = 0;

	// x y w h
	public static final byte[][] tileRects = new byte[][] {
			{ 0, 0, 19, 21 },
			{ 19, 0, 12, 28 },
			{ 0, 21, 10, 16 },
			{ 10, 21, 9, 9 },
			{ 15, 30, 16, 11 }
	};

	/**
	 * Each row is source x, y, width and height on spriteSheet. Tables typed as byte can only hold
	 * values up to 127; larger coordinates need short rows.
	 */
	private static final short[][] specialFrames = new short[][] {
		{ 0, 0, 31, 30 },
		{ 124, 83, 33, 26 },
		{ 92, 85, 32, 24 },
		{ 65, 28, 34, 24 },
		{ 103, 31, 29, 24 },
		{ 32, 133, 58, 13 },
		{ 24, 120, 78, 13 },
		{ 36, 109, 87, 11 },
		{ 0, 94, 36, 24 },
		{ 0, 0, 31, 30 }
	};
	private static final short[][] runFrames = new short[][] {
			{ 31, 0, 30, 30 },
			{ 102, 0, 25, 31 },
			{ 127, 0, 30, 30 },
			{ 132, 32, 25, 30 }
	};
	private static final byte[][] swordFrames = new byte[][] {
			{ 124, 83, 33, 26 },
			{ 124, 83, 33, 26 },
			{ 92, 85, 32, 24 },
			{ 0, 94, 36, 24 },
			{ 0, 94, 36, 24 }
	};
	private static final byte[][] jumpFrames = new byte[][] {
			{ 0, 0, 31, 30 },
			{ 61, 0, 36, 28 },
			{ 35, 68, 34, 32 },
			{ 61, 0, 36, 28 },
			{ 61, 0, 36, 28 },
			{ 35, 68, 34, 32 }
	};
	private static final byte[][] weaponFrames = new byte[][] {
			{ 0, 31, 33, 33 },
			{ 0, 0, 31, 30 }
	};
	private static final byte[][] shootFrames = new byte[][] {
			{ 0, 64, 35, 30 },
			{ 123, 116, 34, 30 }
	};
	private static final byte[][] deathFrames = new byte[][] {
			{ 0, 0, 31, 30 },
			{ 104, 55, 25, 25 },
			{ 36, 100, 39, 9 }
	};
	private static final short[][] crouchFrames = new short[][] {
			{ 129, 62, 28, 21 }
	};

	private static final short[][] biteFrames = new short[][] {
			{ 0, 0, 31, 30 },
			{ 124, 83, 33, 26 },
			{ 92, 85, 32, 24 },
			{ 92, 85, 32, 24 },
			{ 92, 85, 32, 24 },
         { 69, 52, 34, 33 },
         { 69, 52, 34, 33 },
         { 69, 52, 34, 33 },
         { 69, 52, 34, 33 },
         { 33, 30, 32, 38 },
         { 33, 30, 32, 38 },
         { 33, 30, 32, 38 },
         { 33, 30, 32, 38 }
	};

	/**
	 * Twelve ticks with each jump frame shown twice. stepJump rises during the first half of this
	 * length.
	 */
	private byte[] jumpSeq = new byte[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };

   byte returnState = 0;
	/**
	 * Four ticks per death frame. stepDeath holds the last entry once it is reached.
	 */
	private byte[] deathSeq = new byte[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 };

	byte hurtTicks = 0;

	short hitX;

	boolean locked = false;

	public static final short[][] levelRanges = new short[][] {
			{ 186, 218, 11 },
			{ 218, 281, 10 },
			{ 281, 313, 12 },
			{ 394, 426, 21 },
			{ 426, 553, 20 },
			{ 553, 585, 22 }, // 5
			{ 797, 1118, 31 },
			{ 1118, 1080, 30 },
			{ 1080, 1102, 32 },
			{ 1173, 1201, 41 },
			{ 1201, 1131, 40 }, // 10
         { 1131, 1379, 42 },
			{ 1433, 1481, 51 },
			{ 1481, 1576, 50 },
			{ 1576, 1687, 52 }
	};

	// level data
	public static short[][] ledgeRects = null;

   boolean blinkOn = false;
   boolean blinkAlt = false;

   Image hudCache;

	public static final short[] pitXs = new short[] { 410, 654, 988, 1158 };

	public void resetState() {
		// initialize player
		playerX = 10;
		playerY = groundYs[SceneRenderer.scene];
		runStep = 0;
		swordStep = 0;
		jumpStep = 0;
		sinkOffset = 0;
		deathStep = 0;

      // Only empty slots are allocated, so a reset reuses the existing Particle objects.
      for (int i = 0; i < parts.length; i++) {
         if (parts[i] == null) {
            parts[i] = new Particle();
         }
      }

		skill = -1;
		energy = 20;
		running = false;
		mirrored = false;
		finished = false;
		hit = false;
		shotFired = false;
		paused = false;
		locked = false;
      weapon = 1;

		ammo = 20;
		hitX = 0;
		nextAction = 0;


      blinkOn = false;
      blinkAlt = false;

      state = STATE_STAND;
	}

	/**
	 * While 28 - sinkOffset > 4, the sprite sinks 6 px per call: offsets 6, 12, 18 and 24 over
	 * four calls. The fifth call ends the game.
	 */
	private void drawSinking(Graphics g, int x) {
      if (jumpFrames[4][3] - sinkOffset > 4) {
         sinkOffset += 6;
         if (mirrored) {
            // 8192: horizontal flip
            GameCanvas.drawSpriteDirect(g, spriteSheet, x + 6, groundYs[SceneRenderer.scene] + 8 + sinkOffset,
                  jumpFrames[4][0], jumpFrames[4][1], jumpFrames[4][2], jumpFrames[4][3] - sinkOffset,
               Graphics.TOP | Graphics.HCENTER, 8192);
         } else {
            GameCanvas.drawSpriteAligned(g, spriteSheet, x, groundYs[SceneRenderer.scene] + 8 + sinkOffset,
                  jumpFrames[4][0], jumpFrames[4][1], jumpFrames[4][2], jumpFrames[4][3] - sinkOffset,
               Graphics.TOP | Graphics.HCENTER);
         }
			return;
		}

		sinkOffset = 0;

		// This is the same end sequence as paint's final else branch.
		GameCanvas.currentState = GameCanvas.STATE_GAME_OVER;
		GameCanvas2.menuFirstSelected = true;
		GameCanvas.vibrate(300);
	}

	/**
	 * Stops at the first slot still in its constructed state (alive with zero frames), so later
	 * slots are not painted this frame.
	 */
	private void drawParticles(Graphics g) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].alive && parts[i].frames == 0) {
				return;
			}
			// Only idle particles pick up the player's direction; active ones keep theirs.
			if (!parts[i].active) {
				parts[i].mirrored = mirrored;
			}
			parts[i].paint(g, true);
		}
	}

	/**
	 * Advances the bite animation.
	 * When it ends, the grabbed enemies are marked and removed from the list.
	 */
	private void advanceBite() {
		// The bite runs biteFrames.length (13) ticks. Every element of grabbedEnemies is cast to
		// BossEnemy, so the vector must hold nothing else.
		if (++biteStep == biteFrames.length) {
			// bite done
			if (grabbedEnemies.size() > 0) {
				for(int i = grabbedEnemies.size() - 1; i >= 0; i--) {
					BossEnemy b = (BossEnemy)grabbedEnemies.elementAt(i);
					b.hidden = false;
					b.dying = true;
					grabbedEnemies.removeElementAt(i);
				}

			}

			biteStep = 0;
			state = STATE_STAND;
		} else if (biteStep < 4 && grabbedEnemies.size() == 0) {
			// While no enemies are grabbed, the player moves 12 px on bite ticks 1 to 3.
			moveCamera(12, 0, mirrored);
		}
	}

	/**
	 * Constructor for GameScreen.
	 * Initializes the spritesheet images and sets up the reference to itself.
	 */
	public GameScreen() {
		spriteSheet = GameCanvas2.instance.loadImage((byte) 12);
		hudSheet = GameCanvas2.instance.loadImage((byte) 10);
		tileSheet = GameCanvas2.instance.loadImage((byte) 14);

		resetState();

		instance = this;
	}

	/**
	 * Updates the scrolling position of the camera based on player position.
	 * Ensures the viewport follows the player appropriately.
	 */
	public void updateScroll () {
		// The camera follows only while standing. It moves 10 px per frame and is clamped to
		// 0..1152 (1280 - 128).
		if (state != STATE_STAND) return;

		if (mirrored) {
			if (SceneRenderer.scrollX > 0 && playerX - SceneRenderer.scrollX < 88) {
				SceneRenderer.scrollX = (short) Math.max(SceneRenderer.scrollX - 10, 0);
			}
		} else if (SceneRenderer.scrollX < 1152 && playerX - SceneRenderer.scrollX > 40) {
			SceneRenderer.scrollX = (short) Math.min(SceneRenderer.scrollX + 10, 1152);
		}
	}

	/**
	 * Moves the player and camera based on direction and speed.
	 * @param speedX Horizontal movement speed
	 * @param speedY Vertical movement speed
	 * @param left Whether moving left (true) or right (false)
	 */
	private void moveCamera (int speedX, int speedY, boolean left) {
		// speedX may be negative; inAir passes -3 with left false to push the player leftward.
		if (left)  {
			if (SceneRenderer.scrollX > 0 && playerX < 1280 - 64) {
				SceneRenderer.scrollX = (short) Math.max(SceneRenderer.scrollX - speedX, 0);
			}
			// playerX is kept at 10 or more here and at most 1280 in the other branch.
			playerX = Math.max(playerX - speedX, 10);
			playerY -= speedY;
		} else {
			if (playerX > 38 && SceneRenderer.scrollX < 1280 - 128) {
				SceneRenderer.scrollX = (short) Math.min(SceneRenderer.scrollX + speedX, 1280 - 128);
			}
			playerX = Math.min(playerX + speedX, 1280);
			playerY -= speedY;
		}
   }

   /**
    * Advances the run animation while the run key is held, and stands the player when it is
    * released.
    */
   private void advanceRun() {
		if (running) {
			if (++runStep == runFrames.length) {
				runStep = 0;
			}
			moveCamera(6, 0, mirrored);
		} else {
			state = STATE_STAND;
		}
	}

    /**
     * Advances the jump animation state.
     * Moves the player sideways, up in the first half and down in the second.
     */
    private void stepJump() {
		// The jump lock is released only when the sequence wraps, so other keys stay blocked for
		// the full jump.
		if (++jumpStep == jumpSeq.length) {
			jumpStep = 0;
			locked = false;

			state = STATE_STAND;
		}

      if (mirrored) {
         if (SceneRenderer.scrollX > 0 && playerX < 1216) {
				SceneRenderer.scrollX = (short) Math.max(SceneRenderer.scrollX - 6, 0);
			}

			playerX = Math.max(playerX - 6, 10);
		} else {
         if (playerX > 54 && SceneRenderer.scrollX < 1152) {
				SceneRenderer.scrollX = (short) Math.min(SceneRenderer.scrollX + 6, 1152);
			}
			playerX = Math.min(playerX + 6, 1280 - playerW);
		}

      // The player rises 8 px per tick in the first half. In the second half, which ends with the
      // tick that wraps jumpStep to 0, the player falls 8 px only while inAir reports being
      // airborne, and that call also snaps the player onto ground or a platform.
      if (jumpStep != 0 && jumpStep < jumpSeq.length >>> 1) {
         playerY -= 8;
      } else if (inAir()) {
         playerY += 8;
      }
	}

	/**
	 * Advances the sword swing.
	 */
	private void stepSword() {
		if (++swordStep == swordFrames.length) {
			swordStep = 0;

			state = STATE_STAND;
		}
	}

	/**
	 * Advances the gun animation and spawns a particle when it ends.
	 * @param g Graphics context for particle spawning
	 */
	private void stepShoot(Graphics g) {
		if (++shootStep == shootFrames.length) {
         // shotFired ensures one particle per shot; onKey clears it when ammo is spent.
         if (!shotFired) {
            shotFired = true;

            for (int i = 0; i < parts.length; i++) {
               if (!parts[i].active) {
                  // Set before spawn because spawn keeps the caller's lifetime.
                  parts[i].frames = 32;
                  parts[i].spawn(g, playerX, playerY + 5, mirrored, true);

                  break;
               }
            }
         }

         shootStep = 0;

         state = STATE_STAND;
		}
	}

	/**
	 * Plays the special attack, moving the player while it runs.
	 */
	private void stepSpecial() {
		// Ten frames, each but the last moving the player 12 px. At the end skill is reset to -1.
		if (++specialStep == specialFrames.length) {
			specialStep = 0;

         skill = -1;

			state = STATE_STAND;
		} else {
         moveCamera(12, 0, mirrored);
      }
	}

	/**
	 * Advances the death animation and sets the finished flag at its end.
	 */
	private void stepDeath() {
		if (++deathStep == deathSeq.length) {
			// Holds the last frame. finished makes the next paint take the end branch.
			deathStep = (byte) (deathSeq.length - 1);
			finished = true;
		}
	}

	/**
	 * Main paint method that renders the player and game elements.
	 * Handles animation frame calculation, hazard checking, and player rendering.
	 * @param g Graphics context for rendering
	 */
	public void paint (Graphics g) {
		drawHud(g);

		updateScroll();

      // With no ammo the weapon choice falls back to 1, so key 3 swings the sword instead.
      if (ammo <= 0) {
         weapon = 1;
      }

		// 200 - 50 - 12 = 138; below that height, or after a finished death, the game ends.
		if (playerY <= 200 - 50 - 12 && !finished) {
			checkHazards();

			if (hit) {
				drawSinking(g, hitX);

				return;
			}

			drawParticles(g);

			int yOffset = 0;

			short srcX = 0;
			short srcY = 0;
			short srcW = 0;
			short srcH = 0;

			// Negative energy forces STATE_DYING.
			if (state != STATE_DYING && energy < 0) {
				GameCanvas.vibrate(500);
				state = STATE_DYING;
			}

			// Each step method advances its index before the frame is read, so the frame drawn is
			// the one after the advance.
			switch (state) {
				case STATE_RUN:
					advanceRun();

					srcX = runFrames[runStep][0];
					srcY = runFrames[runStep][1];
					srcW = runFrames[runStep][2];
					srcH = runFrames[runStep][3];

					break;
				case STATE_JUMP:
					stepJump();

					yOffset = -6;

					srcX = (short)jumpFrames[jumpSeq[jumpStep]][0];
					srcY = (short)jumpFrames[jumpSeq[jumpStep]][1];
					srcW = (short)jumpFrames[jumpSeq[jumpStep]][2];
					srcH = (short)jumpFrames[jumpSeq[jumpStep]][3];

					break;
				case STATE_SWORD:
					stepSword();

					srcX = (short)swordFrames[swordStep][0];
					srcY = (short)swordFrames[swordStep][1];
					srcW = (short)swordFrames[swordStep][2];
					srcH = (short)swordFrames[swordStep][3];

					break;
				case STATE_CROUCH:
					srcX = (short)crouchFrames[0][0];
					srcY = (short)crouchFrames[0][1];
					srcW = (short)crouchFrames[0][2];
					srcH = (short)crouchFrames[0][3];

					break;
				case STATE_DYING:
					g.setColor(0);
					g.fillRect(SceneRenderer.scrollX - 64, 0, 256, 128);

					stepDeath();

					srcX = (short)deathFrames[deathSeq[deathStep]][0];
					srcY = (short)deathFrames[deathSeq[deathStep]][1];
					srcW = (short)deathFrames[deathSeq[deathStep]][2];
					srcH = (short)deathFrames[deathSeq[deathStep]][3];

					break;
				case STATE_SHOOT:
					stepShoot(g);

					srcX = (short)shootFrames[shootStep][0];
					srcY = (short)shootFrames[shootStep][1];
					srcW = (short)shootFrames[shootStep][2];
					srcH = (short)shootFrames[shootStep][3];

					break;

         case STATE_BITE:
            advanceBite();

            srcX = (short)biteFrames[biteStep][0];
            srcY = (short)biteFrames[biteStep][1];
            srcW = (short)biteFrames[biteStep][2];
            srcH = (short)biteFrames[biteStep][3];

            break;

				case STATE_STAND:
					srcX = (short)weaponFrames[weapon][0];
					srcY = (short)weaponFrames[weapon][1];
					srcW = (short)weaponFrames[weapon][2];
					srcH = (short)weaponFrames[weapon][3];

					break;
				case STATE_SPECIAL:
					stepSpecial();

					srcX = (short)specialFrames[specialStep][0];
					srcY = (short)specialFrames[specialStep][1];
					srcW = (short)specialFrames[specialStep][2];
					srcH = (short)specialFrames[specialStep][3];

					break;
				case STATE_HURT:
               srcX = (short)deathFrames[1][0];
               srcY = (short)deathFrames[1][1];
               srcW = (short)deathFrames[1][2];
               srcH = (short)deathFrames[1][3];

               // The hit pose lasts a single frame before the previous state is restored.
               if (++hurtTicks == 1) {
						hurtTicks = 0;
						state = returnState;
					}

					break;
         }

			// Shorter frames are dropped to keep the feet level. For example, a 30 px frame
			// against playerH 35 draws 5 px lower.
			if (srcH != playerH) {
            yOffset = playerH - srcH;
			}

			// Outside a jump, an airborne player falls 12 px per frame using the jumpFrames[4]
			// pose.
			if (state != STATE_JUMP && inAir()) {
				playerY += 12;

				srcX = (short)jumpFrames[4][0];
				srcY = (short)jumpFrames[4][1];
				srcW = (short)jumpFrames[4][2];
				srcH = (short)jumpFrames[4][3];
			}

			// start rendering
			if(!mirrored) {
				GameCanvas.drawSpriteAligned(g, spriteSheet, playerX, playerY + yOffset, srcX, srcY, srcW, srcH, Graphics.TOP | Graphics.HCENTER);
			} else {
				// 8192: horizontal flip
				GameCanvas.drawSpriteDirect(g, spriteSheet, playerX, playerY + yOffset, srcX, srcY, srcW, srcH, Graphics.TOP | Graphics.HCENTER, 8192);
			}
		} else {
			GameCanvas.currentState = GameCanvas.STATE_GAME_OVER;
			GameCanvas2.menuFirstSelected = true;
			GameCanvas.vibrate(300);
		}
	}

	/**
	 * Checks if the player rectangle overlaps the given bounds.
	 * @param left Left edge
	 * @param right Right edge
	 * @param top Top edge
	 * @param bottom Bottom edge
	 * @return true if collision detected, false otherwise
	 */
	private boolean overlapsPlayer(int left, int right, int top, int bottom) {
		// The player box spans playerX to playerX + 20 and playerY + 20 to playerY + 30 in both
		// directions.
		if (mirrored) {
			if ((playerX + 20) > left && (playerX + 0) < right &&
					(playerY + 30) > top && (playerY + 20) < bottom) {
				return true;
            }
         } else {
			if ((playerX + 20) > left && (playerX + 0) < right &&
					(playerY + 30) > top && (playerY + 20) < bottom) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks whether the player is still falling, snapping them onto the ground
	 * or a platform of the current scene when they reach it.
	 * @return true if player is in the air, false if standing on something
	 */
	public boolean inAir () {
		// Scene 3 always runs its checks, because the ground there has a gap where playerX + 20 is
		// between 820 and 1094 (820 + 274).
		if ((playerY < groundYs[SceneRenderer.scene] || SceneRenderer.scene == 3)) {
			switch (SceneRenderer.scene) {
			case 2:
				if (ledgeRects == null) {
              // Built once, on first use in scene 2. Rows are left, right, top and bottom, in the
              // order overlapsPlayer takes them.
              ledgeRects = new short[][] {
                  {102, 102+40, 37, 57},
                  {236, 236+42, 37, 57},
                  {298, 298+40, 18, 38},
                  {384, 384+14, 37, 57},
                  {422, 422+42, 18, 38},
                  {502, 502+10, 18, 38},
                  {566, 566+70, 37, 57},
                  {652, 652+12, 18, 38},
                  {702, 702+42, 37, 57},
                  {824, 824+38, 37, 57},
                  {902, 902+68, 37, 57},
                  {988, 988+12, 18, 38},
                  {1044, 1044+42, 37, 57},
                  {1108, 1108+12, 18, 38},
                  {1170, 1170+38, 37, 57},
              };
				}

				for (int i = 0; i < ledgeRects.length; i++) {
					if (overlapsPlayer(ledgeRects[i][0], ledgeRects[i][1], ledgeRects[i][2], ledgeRects[i][3])) {
						// Puts the player's feet on the rectangle's bottom edge.
						playerY = ledgeRects[i][3] - 30;

						return false;
					}
				}

				break;
			case 3:
            if (playerY >= groundYs[SceneRenderer.scene] && ((playerX + 20) < 820 || (playerX + 20) > (820 + 274))) {
               playerY = groundYs[SceneRenderer.scene];

               return false;
            }

				for (int i = 0; i < SceneRenderer.ledges.length; i++) {
               // Rows whose third value is below 100 have their hit box shifted 20 px right.
               int ledgeOffset = SceneRenderer.ledges[i][2] < 100 ? 20 : 0;
					if (overlapsPlayer(SceneRenderer.ledges[i][0] + ledgeOffset, SceneRenderer.ledges[i][0] + 17 + ledgeOffset, SceneRenderer.ledges[i][1] - 10, SceneRenderer.ledges[i][1])) {
						playerY = SceneRenderer.ledges[i][1] - 34;

						return false;
					}
				}

				for (int i = 0; i < SceneRenderer.movingLedges.length; i++) {
					if (overlapsPlayer(SceneRenderer.movingLedges[i][0] + 15, SceneRenderer.movingLedges[i][0] + 80 + 5, SceneRenderer.movingLedges[i][1] - 10, SceneRenderer.movingLedges[i][1])) {
						if (SceneRenderer.movingLedges[i][2] == 0) {
                     // A moving ledge carries the player 3 px left or right by its third value.
                     moveCamera(-3, 0, false);
						} else {
                     moveCamera(3, 0, false);
						}

						playerY = SceneRenderer.movingLedges[i][1] - 34;

						return false;
					}
				}

				break;
			}

			return true;
		} else {
			playerY = groundYs[SceneRenderer.scene];
		}

		return false;
	}

	/**
	 * Handles keyboard input for the player.
	 * Maps key presses to character movement and actions.
	 * @param keyCode The key code pressed
	 */
	public void onKey (int keyCode) {
		// All input is ignored once energy is negative, which is the dying state.
		if (energy < 0) return;

		switch (keyCode) {
			case -2:
			case keyDigit8: {
           if (!locked && canAct()) {
					state = STATE_CROUCH;
				}

				break;
			}
			case -1:
         case keyDigit2: {
				// A jump needs the player standing, which is when inAir returns false; the call
				// also snaps the position.
				if (inAir() || !canAct()) return;

				locked = true;
				// locked blocks every other action until stepJump finishes.
				state = STATE_JUMP;

				break;
			}
			case keyDigit5: {
            // Available only at 6 energy or less. Clearing the list makes the bite move the
            // player.
            if (!locked && energy <= 6 && canAct()) {
               grabbedEnemies.removeAllElements();

               state = STATE_BITE;
            }

				break;
			}

			case keyDigit0:
            if (!locked && skill >= 9 && canAct()) {
					state = STATE_SPECIAL;
				}

               break;
			case -3: // move left
         case keyDigit4: {
            if (!locked && canAct()) {
					state = STATE_RUN;
					running = true;
					mirrored = true;
				}

				break;
		   }
			case -4: // move right
			case keyDigit6: {
            if (!locked && canAct()) {
					state = STATE_RUN;
					running = true;
					mirrored = false;
				}

				break;
			}
			case keyDigit1: {
				// Toggles between weaponFrames rows 0 and 1, which also moves the HUD marker 25
				// px.
				weapon = (byte)(weapon == 0 ? 1 : 0);

				break;
			}
			case keyDigit3: {
            if (!locked && canAct()) {
               if (weapon == 0) {
                  if (ammo > 0) {
                     ammo--;
                     state = STATE_SHOOT;
                     shotFired = false;
                  }
               } else {
						state = STATE_SWORD;
					}
				}

				break;
			}
		}
	}

	private void drawHud (Graphics g) {
      GameCanvas.drawSprite(g, hudSheet, 4 + SceneRenderer.scrollX, 3, 0, 0, hudSheet.getWidth(), 12);

      blinkOn = !blinkOn;
      blinkAlt = !blinkAlt;

      if (energy <= 6) {
         // Energy of 6 or less blinks between two source rows. The bar width is 2 * energy, at
         // most 40 px.
         GameCanvas.drawSprite(g, hudSheet,13 + SceneRenderer.scrollX, 6, 6, blinkAlt ? 12 : 30, 2 * energy, 3);
		} else {
         GameCanvas.drawSprite(g, hudSheet,13 + SceneRenderer.scrollX, 6, 0, 12, 2 * energy, 3);
		}

      if (skill >= 9) {
         GameCanvas.drawSprite(g, hudSheet,13 + SceneRenderer.scrollX, 10, 0, blinkOn ? 15 : 50, 4 * skill, 4);
      } else {
         GameCanvas.drawSprite(g, hudSheet,13 + SceneRenderer.scrollX, 10, 0, 15, 1 * skill, 4);
		}

		if (ammo > 0) {
         // The width is 2 * ceil(ammo / 2); for example ammo 5 gives 6 px.
         GameCanvas.drawSprite(g, hudSheet,40 + SceneRenderer.scrollX, 16, 40, 12, 2 * ((ammo >>> 1) + ammo % 2), 3);
		}

      // build the cached image of the tile and its effect-drawn copy once
      if (hudCache == null) {
         // Built once, holding the tile at 12 px wide and its effect copy beside it, for an image
         // 24 x 28.
         hudCache = Image.createImage(tileRects[1][2] * 2, tileRects[1][3]);

         GameCanvas.drawSprite(hudCache.getGraphics(), tileSheet, 0, 0, tileRects[1][0],
               tileRects[1][1], tileRects[1][2], tileRects[1][3]);
         GameCanvas.drawSpriteEffect(hudCache.getGraphics(), tileSheet, tileRects[1][2], 0, tileRects[1][0],
               tileRects[1][1], tileRects[1][2], tileRects[1][3]);
      }

      GameCanvas.drawSprite(g, hudCache, 79 + 25 * weapon + SceneRenderer.scrollX, 0, 0, 0, hudCache.getWidth(), hudCache.getHeight());

      GameCanvas.drawSprite(g, spriteSheet, 83 + SceneRenderer.scrollX, 8, 90, 134, tileRects[4][2], tileRects[4][3]);
      GameCanvas.drawSprite(g, GameCanvas.swordImage, 106 + SceneRenderer.scrollX, 4, 0, 0,
            GameCanvas.swordImage.getWidth(), GameCanvas.swordImage.getHeight());
   }

	public void addSkill (int amount) {
		// Only the upper bound is applied, and the result is cast to byte.
		skill = (byte)Math.min(skill + amount, 10);
	}

	public void addEnergy (int amount) {
		energy = (byte)Math.min(energy + amount, 20);
	}

	public void addAmmo (int amount) {
		ammo = (byte)Math.min(ammo + amount, 20);
	}

	/**
	 * Checks if player can perform actions based on current state.
	 * Prevents actions during animations or locked states.
	 * @return true if player can act, false if locked in animation
	 */
	public boolean canAct () {
		return state != STATE_SWORD && state != STATE_SPECIAL && state != STATE_BITE;
	}

	/**
	 * Checks for hazard collisions with player.
	 * Detects hits from various enemies and environmental hazards.
	 */
	private void checkHazards() {
		switch (SceneRenderer.scene) {
		case 0:
			if(canAct()) {
				for (int i = 0; i < SceneRenderer.objectPlacements.length; i++) {
					// Only placements whose third value is 4 can trigger this hit.
					if (SceneRenderer.objectPlacements[i][2] == 4 && state != STATE_JUMP
							&& overlapsPlayer(SceneRenderer.objectPlacements[i][0] + 16, SceneRenderer.objectPlacements[i][0] + 20,
									90, 110)) {
						hit = true;
						hitX = (short)(SceneRenderer.objectPlacements[i][0] + (mirrored ? 13 : 3));
					}
				}
			}

			break;
		case 2:
			if (state != STATE_SPECIAL) {
				for (int i = 0; i < SceneRenderer.birdXs.length; i++) {
					if (state != STATE_JUMP &&
							GameCanvas2.collides(playerX, playerY, playerW, playerH, SceneRenderer.birdXs[i] + 16, 100, 36, 66)) {
						// Standing hits show the hit pose and return to the current state
						// afterwards. Energy drops 3 on every frame of overlap.
						if (!inAir()) {
							returnState = state;

							state = STATE_HURT;
						}

						energy -= 3;
					}
				}
			}
			for (int i = 0; i < pitXs.length; i++) {
				// The first overlapping pit ends the check and starts the sinking sequence at that
				// pit.
				if (state != STATE_JUMP && GameCanvas2.collides(playerX, playerY, playerW, playerH, pitXs[i] + 20, 90, 50, 30)) {
					hit = true;
					hitX = (short)(pitXs[i] + 10);

					return;
				}
			}

			break;
		case 3:
			if (state != STATE_SPECIAL) {
				for (int i = 0; i < SceneRenderer.hazards.length; i++) {
					if (SceneRenderer.hazards[i][1] == 1 &&
							GameCanvas2.collides(playerX, playerY, playerW, playerH, SceneRenderer.hazards[i][0] + 29, 70, 3, 30)) {
						if (!inAir()) {
							returnState = state;

							state = STATE_HURT;
						}

						energy -= 2;
					}
				}
			}

			break;

		case 4:
			if (state != STATE_SPECIAL) {
				for (int i = 0; i < SceneRenderer.doors.length; i++) {
					if (SceneRenderer.doors[i][1] == 1 && GameCanvas2.collides(playerX, playerY, playerW, playerH,
							SceneRenderer.doors[i][0], 0, 18, 200)) {
						if (!inAir()) {
							returnState = state;

							state = STATE_HURT;
						}

						energy -= 2;
					}
				}
			}

		}
	}

}
