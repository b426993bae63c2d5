/*
 * Plays each scene and checks what SceneRenderer draws and what the scene does to the player,
 * reading pixels of the off-screen image and the state that play keeps. Player and camera
 * positions are set by hand to bring a part into view or under the player before a frame is
 * painted.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** The five scenes: what they draw, what hurts and holds in them, and how each one ends. */
public class SceneTest extends GameTestBase {

    /**
     * Color at x, y of the last painted frame, with the alpha byte dropped.
     */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void everySceneLoadsAndPaintsItsGroundWithItsHoles() {
        for (int scene = 0; scene < 5; scene++) {
            playScene(scene);
            assertNotNull(canvas.world.stage.background);
            assertNotNull(SceneRenderer.spriteSheet);
            assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
            // Pixel 1,120 lies in the ground strip that fillGround paints across the whole view in
            // every scene.
            assertEquals(0x5a4632, pixel(1, 120));
        }
        GameScreen player = playScene(2);
        // With the camera at 400, screen x 40 is world 440, inside a hole of scene 2, while screen
        // x 90 is world 490, back on ground.
        player.playerX = 380;
        SceneRenderer.scrollX = 400;
        frames(1);
        assertEquals(0, pixel(40, 120));
        assertEquals(0x5a4632, pixel(90, 120));
    }

    @Test
    public void cameraShowsWhatPartlyLiesInItsView() {
        // Visible means at least one pixel overlaps the 128 px view: at scroll 100, a part from 90
        // that is 11 wide ends at 101 and shows, but one 10 wide ends at 100 and does not; a part
        // at 227 starts inside the view, and one at 228 starts just past it.
        SceneRenderer.scrollX = 100;
        assertTrue(SceneRenderer.isVisible(90, 11));
        assertFalse(SceneRenderer.isVisible(90, 10));
        assertTrue(SceneRenderer.isVisible(227, 5));
        assertFalse(SceneRenderer.isVisible(228, 5));
        SceneRenderer.scrollX = 0;
    }

    @Test
    public void trapEndsTheGameUnlessJumpedOver() {
        GameScreen player = newGame();
        onlyEnemy(0);
        // A jump from x 220 over the trap placed at 240 lasts 13 frames without a hit, but
        // standing on it sets hit.
        player.playerX = 220;
        press(KEY_UP);
        frames(13);
        assertFalse(player.hit);
        player.playerX = 240;
        SceneRenderer.scrollX = 200;
        frames(1);
        assertTrue(player.hit);
        int[] sprite = new int[1];
        GameScreen.spriteSheet.getRGB(sprite, 0, 1, 0, 0, 1, 1);
        // the player sinks 6 px a frame, and is drawn in every frame until the game ends
        for (int y = 82; GameCanvas.currentState == GameCanvas.STATE_GAME; y += 6) {
            // hitX minus scrollX gives the screen column, where the color of the sprite sheet's
            // first pixel must show at each y the player sinks to.
            assertEquals(sprite[0] & 0xffffff, pixel(player.hitX - SceneRenderer.scrollX, y));
            frames(1);
        }
        assertEquals(GameCanvas.STATE_GAME_OVER, GameCanvas.currentState);
    }

    @Test
    public void sceneTwoHasPitsLowDangersAndLedges() {
        GameScreen player = playScene(2);
        onlyEnemy(0);
        // Standing on the first low danger costs 3 energy in one frame; a jump from x 90 reaches y
        // 27 within six frames and builds ledgeRects.
        player.playerX = SceneRenderer.birdXs[0];
        frames(1);
        assertEquals(17, player.energy);

        player.playerX = 90;
        press(KEY_UP);
        frames(6);
        assertEquals(27, player.playerY);
        assertNotNull(GameScreen.ledgeRects);

        frames(20);
        // Walking onto the first pit ends the game within six frames.
        player.playerX = GameScreen.pitXs[0];
        frames(6);
        assertEquals(GameCanvas.STATE_GAME_OVER, GameCanvas.currentState);
    }

    @Test
    public void sceneThreeGapIsCrossedOnItsLedgesAndSwallowsAWalker() {
        GameScreen player = playScene(3);
        onlyEnemy(GameCanvas2.enemies.length - 1);
        player.playerX = 700;
        // Jumps taken at x 760, 860 and 960 cross the gap, which fillGround paints from 820 for
        // 274 px; right is pressed again each time the player stands, and the loop stops at x 1100
        // or after 80 frames.
        int[] jumps = {760, 860, 960};
        int next = 0;
        press(KEY_RIGHT);
        for (int i = 0; i < 80 && player.playerX < 1100; i++) {
            if (next < jumps.length && player.playerX >= jumps[next] && GameScreen.state != GameScreen.STATE_JUMP) {
                press(KEY_UP);
                next++;
            } else if (GameScreen.state == GameScreen.STATE_STAND) {
                press(KEY_RIGHT);
            }
            frames(1);
        }
        frames(3);
        assertTrue(player.playerX >= 1100);
        assertEquals(68, player.playerY);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);

        // Placed at 850, above the hole, the player falls, and the game ends within eight frames.
        player.playerX = 850;
        frames(8);
        assertEquals(GameCanvas.STATE_GAME_OVER, GameCanvas.currentState);
    }

    /** Stands the player in a switching part for 60 frames: it hurts 2 a frame while it is on. */
    static void assertSwitchingPartHurtsWhileOn(short[] part) {
        // Energy starts at 127, so 60 frames at 2 a frame cannot bring it to zero; part[1] is the
        // live on flag, and summing it counts the frames the part was on.
        GameScreen player = GameCanvas2.player;
        player.energy = 127;
        int on = 0;
        for (int i = 0; i < 60; i++) {
            frames(1);
            on += part[1];
        }
        // Parts switch every 20 frames, so over 60 frames each one is on for some frames but not
        // all of them.
        assertTrue(on > 0 && on < 60);
        assertEquals(127 - 2 * on, player.energy);
    }

    @Test
    public void switchingHazardsAndBarriersHurtOnlyWhileOn() {
        GameScreen player = playScene(3);
        onlyEnemy(GameCanvas2.enemies.length - 1);
        // The player stands in hazard 1 here and in door 1 below; the last assert checks that
        // neighbouring doors are in opposite states.
        player.playerX = SceneRenderer.hazards[1][0];
        assertSwitchingPartHurtsWhileOn(SceneRenderer.hazards[1]);

        player = playScene(4);
        onlyEnemy(GameCanvas2.enemies.length - 1);
        player.playerX = SceneRenderer.doors[1][0];
        assertSwitchingPartHurtsWhileOn(SceneRenderer.doors[1]);
        assertTrue(SceneRenderer.doors[1][1] != SceneRenderer.doors[2][1]);
    }

    @Test
    public void everyPlantCreatureOfSceneFourHasItsPlant() {
        playScene(4);
        int creatures = 0;
        for (int i = 0; i < GameCanvas2.enemies.length; i++) {
            BossEnemy enemy = GameCanvas2.enemies[i];
            if (enemy.kind == 3) {
                // slotIndex ties each kind 3 enemy to its plant row, and the enemy stands at that
                // plant's x; the count checks that every plant has one creature.
                assertEquals(SceneRenderer.plants[enemy.slotIndex][0], enemy.posX);
                creatures++;
            }
        }
        assertEquals(SceneRenderer.plants.length, creatures);
    }

    @Test
    public void scenesEndAtTheRightEdgeOrWithTheBossAndLeadOnToTheEnd() {
        GameScreen player = playScene(0);
        // Scene 0 ends once playerX passes 1250: the wipe in starts with the level end tune,
        // enemies and scroll are reset, and after 18 frames scene 1 wipes out.
        player.playerX = 1250;
        frames(1);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
        player.playerX = 1251;
        frames(1);
        assertEquals(GameCanvas.STATE_WIPE_IN, GameCanvas.currentState);
        assertEquals(Sound.SOUND_PLAYING, GameCanvas.levelEndTune.getState());
        assertNull(GameCanvas2.enemies);
        assertEquals(0, SceneRenderer.scrollX);
        frames(18);
        assertEquals(GameCanvas.STATE_WIPE_OUT, GameCanvas.currentState);
        assertEquals(1, SceneRenderer.scene);

        player = playScene(3);
        // Scene 3 ignores the right edge until its boss is removed; in scene 4, the last, removing
        // the boss leads to game over and the scene stays at 4.
        player.playerX = 1251;
        frames(1);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
        GameCanvas2.enemies[GameCanvas2.enemies.length - 1].removed = true;
        frames(1);
        assertEquals(GameCanvas.STATE_WIPE_IN, GameCanvas.currentState);

        playScene(4);
        GameCanvas2.enemies[GameCanvas2.enemies.length - 1].removed = true;
        frames(19);
        assertEquals(GameCanvas.STATE_GAME_OVER, GameCanvas.currentState);
        assertEquals(4, SceneRenderer.scene);
    }
}
