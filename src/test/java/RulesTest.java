/*
 * Checks the rules beneath play by calling them directly: the box test of GameCanvas2, the shot
 * step of Particle, which image ids loadImage serves, and the rewards and drops that spawnDrop
 * gives for fixed rolls.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules under the jobs: boxes, shot steps, the image package and the rewards of a kill. */
public class RulesTest extends GameTestBase {

    @Test
    public void boxesCollideWhenEitherTopLeftCornerLiesInTheOther() {
        // Arguments are x, y, width and height of each box; a second box at 10,10 touches the
        // first one's far corner, so an edge counts as inside.
        assertTrue(GameCanvas2.collides(0, 0, 10, 10, 10, 10, 5, 5));
        assertTrue(GameCanvas2.collides(12, 12, 10, 10, 10, 10, 5, 5));
        // At x 11 the second box begins one pixel past the first one's edge.
        assertFalse(GameCanvas2.collides(0, 0, 10, 10, 11, 0, 5, 5));
        // crossing boxes with neither corner inside
        assertFalse(GameCanvas2.collides(0, 5, 20, 2, 5, 0, 2, 20));
    }

    @Test
    public void stepTruncatesTowardZeroAndFallsBackWhenTooShort() {
        // Each axis is the distance divided by the step count and truncated toward zero, so 10/4
        // gives 2, 5/4 gives 1 and -10/4 gives -2; when both come out 0, as 3/4 does, the whole
        // distance is returned.
        assertArrayEquals(new int[] {2, 1}, Particle.computeStep(0, 0, 10, 5, 4));
        assertArrayEquals(new int[] {-2, 0}, Particle.computeStep(10, 0, 0, 3, 4));
        assertArrayEquals(new int[] {3, 3}, Particle.computeStep(0, 0, 3, 3, 4));
    }

    @Test
    public void packageServesAllFifteenImagesAndNothingElse() {
        // Smallest width and height for each of ids 0 to 14; ids 15 and -1 give null.
        int[][] least = {{128, 104}, {128, 104}, {128, 104}, {128, 104}, {128, 104}, {70, 53}, {1, 1}, {128, 128},
                {64, 64}, {1, 1}, {60, 54}, {1, 1}, {157, 147}, {1, 1}, {31, 41}};
        for (byte id = 0; id < 15; id++) {
            Image image = canvas.world.loadImage(id);
            assertTrue("image " + id, image.getWidth() >= least[id][0] && image.getHeight() >= least[id][1]);
        }
        assertNull(canvas.world.loadImage((byte) 15));
        assertNull(canvas.world.loadImage((byte) -1));
    }

    @Test
    public void killsRewardByKindAndRollAnItem() {
        GameScreen player = playScene(4);
        // A roll of -1 drops item type 3 at the gunman's x and 10 px below its y, and leaves ammo
        // unchanged.
        BossEnemy gunman = GameCanvas2.enemies[10];
        player.ammo = 5;
        player.energy = 5;
        player.skill = 0;
        GameCanvas2.random = rolls(-1);
        GameCanvas2.spawnDrop(gunman);
        assertArrayEquals(new int[] {gunman.posX, gunman.posY + 10, 3}, (int[]) GameCanvas2.drops.elementAt(0));
        assertEquals(5, player.ammo);

        // A roll of 4 on enemy 0 drops item type 0 and gives 3 ammo, 2 energy and 2 skill.
        GameCanvas2.random = rolls(4);
        GameCanvas2.spawnDrop(GameCanvas2.enemies[0]);
        assertEquals(0, ((int[]) GameCanvas2.drops.elementAt(1))[2]);
        assertEquals(8, player.ammo);
        assertEquals(7, player.energy);
        assertEquals(2, player.skill);

        // A roll of 7 adds no drop.
        GameCanvas2.random = rolls(7);
        GameCanvas2.spawnDrop(gunman);
        assertEquals(2, GameCanvas2.drops.size());

        // Killing the last enemy, the boss, fills energy and ammo to 20 and skill to 10, clears
        // finished and adds no drop, even on a roll of 0.
        player.finished = true;
        GameCanvas2.random = rolls(0);
        GameCanvas2.spawnDrop(GameCanvas2.enemies[GameCanvas2.enemies.length - 1]);
        assertEquals(20, player.energy);
        assertEquals(20, player.ammo);
        assertEquals(10, player.skill);
        assertFalse(player.finished);
        assertEquals(2, GameCanvas2.drops.size());
    }
}
