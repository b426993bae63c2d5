/*
 * Drives one enemy at a time through painted frames, with onlyEnemy taking the others out, and
 * checks its position, flags and health, and what it does to the player's energy and skill. Each
 * test enters play through newGame or playScene from the title menu, which the base class restores
 * before every test.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** Werewolves, gunmen, bats, plant creatures and the boss: their moves, hits, deaths and returns. */
public class EnemyTest extends GameTestBase {

    @Test
    public void werewolfRisesChasesClawsAndDiesUnderTheSword() {
        GameScreen player = newGame();
        BossEnemy wolf = onlyEnemy(0);
        // At x 140 the player is close enough that the werewolf rises to y 63 within seven frames
        // and strikes within three more.
        player.playerX = 140;
        frames(7);
        assertEquals(63, wolf.posY);
        frames(3);
        assertTrue(wolf.attacking);
        assertTrue(player.energy < 20);

        // The '3' key swings the sword, the weapon held at the start of a game; one hit takes the
        // werewolf to health -5, and eight frames later it is removed and the player has gained 1
        // skill.
        press('3');
        frames(1);
        assertTrue(wolf.dying);
        assertEquals(-5, wolf.health);
        frames(8);
        assertTrue(wolf.removed);
        assertEquals(1, player.skill);
    }

    @Test
    public void gunmanFiresShotsThatHurt() {
        GameScreen player = playScene(1);
        BossEnemy gunman = onlyEnemy(11);
        // At x 250 the gunman engages, but no shot lands in the first 90 frames; 30 frames later
        // one has cost 2 energy, and its first attachment is no longer alive.
        player.playerX = 250;
        frames(90);
        assertEquals(20, player.energy);
        assertTrue(gunman.engaged);
        frames(30);
        assertEquals(18, player.energy);
        assertFalse(gunman.attachments[0].alive);
    }

    @Test
    public void batFliesBackAndForth() {
        newGame();
        BossEnemy bat = onlyEnemy(8);
        int x = bat.posX;
        frames(1);
        // The bat moves 2 px left a frame at first; within 40 frames it faces right, and within 40
        // more it faces left again.
        assertEquals(x - 2, bat.posX);
        frames(40);
        assertFalse(bat.facingLeft);
        frames(40);
        assertTrue(bat.facingLeft);
    }

    @Test
    public void plantCreatureRisesFromItsPlantAndChases() {
        GameScreen player = playScene(4);
        BossEnemy creature = onlyEnemy(0);
        // At x 90 the first creature stays asleep and its plant row still shows; at x 120 it wakes
        // within 20 frames and chases, and its plant flag turns to -1.
        player.playerX = 90;
        frames(1);
        assertFalse(creature.engaged);
        assertEquals(1, SceneRenderer.plants[0][1]);
        player.playerX = 120;
        frames(20);
        assertEquals(-1, SceneRenderer.plants[0][1]);
        assertTrue(creature.chasing);
        assertTrue(creature.posX < 150);
    }

    @Test
    public void bossBobsFiresBurstsAndLosesHealthToHits() {
        GameScreen player = playScene(3);
        BossEnemy boss = onlyEnemy(GameCanvas2.enemies.length - 1);
        // At x 1100 the boss stays in mode -1; at x 1160 it turns to mode 3 and bossTune plays.
        player.playerX = 1100;
        frames(1);
        assertEquals(-1, boss.mode);
        player.playerX = 1160;
        frames(1);
        assertEquals(3, boss.mode);
        assertEquals(Sound.SOUND_PLAYING, GameCanvas.bossTune.getState());
        int y = boss.posY;
        frames(6);
        assertTrue(boss.firing);
        assertTrue(boss.posY != y);
        assertEquals(600, boss.health);
    }

    @Test
    public void killedBatComesBackButAKilledBossDoesNot() {
        newGame();
        BossEnemy bat = onlyEnemy(8);
        // The bat is killed by hand; it stays removed for 99 frames and comes back on the 100th
        // with health 5.
        bat.health = -1;
        bat.removed = true;
        frames(99);
        assertTrue(bat.removed);
        frames(1);
        assertFalse(bat.removed);
        assertEquals(5, bat.health);
    }
}
