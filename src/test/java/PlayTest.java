/*
 * Plays a new game or a replayed scene by key presses and painted frames, and checks position,
 * state, energy, ammo, skill and weapon against counts of frames. The player's state is a static
 * field of GameScreen, while position and stats belong to the instance that newGame or playScene
 * returns. Where a test depends on a drop, rolls fixes every random roll to one value so the
 * result repeats.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** New game, moving, attacks, bite, special attack, drops, death and sound. */
public class PlayTest extends GameTestBase {

    @Test
    public void prologueScrollsAndEndsInAWipeIntoSceneZero() {
        // Left soft on the title menu opens the prologue, whose scroll reaches 6 after two frames;
        // a second left soft skips it, resets the scroll and starts the wipe, which reaches play
        // on its 18th frame.
        press(SOFT_LEFT);
        frames(2);
        assertEquals(6, canvas.prologueScroll);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_WIPE_OUT, GameCanvas.currentState);
        assertEquals(0, canvas.prologueScroll);
        frames(17);
        assertEquals(GameCanvas.STATE_WIPE_OUT, GameCanvas.currentState);
        frames(1);
        assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
        assertEquals(0, SceneRenderer.scene);

        // Left alone, the prologue runs for 223 frames, and the wipe starts on the next one.
        toMainMenu();
        press(SOFT_LEFT);
        frames(223);
        assertEquals(GameCanvas.STATE_PROLOGUE, GameCanvas.currentState);
        frames(1);
        assertEquals(GameCanvas.STATE_WIPE_OUT, GameCanvas.currentState);
    }

    @Test
    public void arrowsRunJumpAndCrouchAndTheCameraFollows() {
        GameScreen player = newGame();
        onlyEnemy(0);
        // Holding right moves the player 6 px a frame, so 20 frames take it from 10 to 130; the
        // camera scrolls to keep the player on the 128 px screen, and after release the player
        // stops.
        press(KEY_RIGHT);
        frames(20);
        assertEquals(130, player.playerX);
        assertTrue(SceneRenderer.scrollX > 0);
        assertTrue(player.playerX - SceneRenderer.scrollX < 128);
        canvas.keyReleased(KEY_RIGHT);
        frames(3);
        assertEquals(130, player.playerX);

        // '4' walks left at the same 6 px a frame, from 130 to 100 in five frames, and mirrors the
        // sprite.
        press('4');
        frames(5);
        assertEquals(100, player.playerX);
        assertTrue(player.mirrored);
        canvas.keyReleased('4');
        frames(1);

        // A jump rises from y 68 to 28 in five frames, and within eight more the player is back at
        // 68 and standing; '8' crouches at once.
        press(KEY_UP);
        frames(5);
        assertEquals(28, player.playerY);
        frames(8);
        assertEquals(68, player.playerY);
        assertEquals(GameScreen.STATE_STAND, GameScreen.state);

        press('8');
        assertEquals(GameScreen.STATE_CROUCH, GameScreen.state);
    }

    @Test
    public void swordSwingsAndTheGunFiresWhileItHasAmmo() {
        GameScreen player = newGame();
        press('3');
        assertEquals(GameScreen.STATE_SWORD, GameScreen.state);
        frames(5);
        assertEquals(GameScreen.STATE_STAND, GameScreen.state);

        // '1' selects weapon 0, the gun, and '3' then fires, taking ammo from 20 to 19; two frames
        // later shot 0 is active and moves 9 px a frame.
        press('1');
        assertEquals(0, player.weapon);
        press('3');
        assertEquals(19, player.ammo);
        frames(2);
        Particle shot = player.parts[0];
        assertTrue(shot.active);
        int x = shot.spriteX;
        frames(1);
        assertEquals(x + 9, shot.spriteX);

        // With no ammo left, the weapon falls back to 1, the sword, on the next frame, so '3'
        // swings again.
        player.ammo = 0;
        frames(1);
        assertEquals(1, player.weapon);
        press('3');
        assertEquals(GameScreen.STATE_SWORD, GameScreen.state);
    }

    @Test
    public void biteNeedsLowEnergyAndFeedsOnAWerewolfThatThenDies() {
        // With full energy the bite key '5' does nothing; at energy 6 and on the werewolf's x it
        // bites, hides the wolf and raises energy, and the wolf is dying 13 frames later.
        GameScreen player = newGame();
        BossEnemy wolf = onlyEnemy(0);
        player.playerX = 140;
        frames(8);
        press('5');
        assertEquals(GameScreen.STATE_STAND, GameScreen.state);

        player.energy = 6;
        player.playerX = wolf.posX;
        press('5');
        assertEquals(GameScreen.STATE_BITE, GameScreen.state);
        frames(1);
        assertTrue(wolf.hidden);
        assertTrue(player.energy > 6);
        assertTrue(player.skill >= 0);
        frames(12);
        assertTrue(wolf.dying);
        frames(8);
        assertTrue(wolf.removed);
    }

    @Test
    public void biteMarksEveryWerewolfItGrabbedAsDying() {
        GameScreen player = newGame();
        BossEnemy[] wolves = GameCanvas2.enemies;
        player.energy = 6;
        player.playerX = 300;
        press('5');
        // each frame grabs the first werewolf in reach: wolves 2, 1, then 0 for the rest
        for (int i = 2; i >= 0; i--) {
            wolves[i].posX = 300;
            wolves[i].posY = 63;
            frames(1);
        }
        // After the bite has ended, every werewolf it held is dying, not just the last one
        // grabbed.
        frames(10);
        for (int i = 0; i < 3; i++) {
            assertTrue(wolves[i].dying);
        }
    }

    @Test
    public void specialAttackNeedsSkillDashesAndCannotBeHurt() {
        GameScreen player = playScene(2);
        // '0' needs skill, so at the start it does nothing; at skill 9 it dashes 12 px a frame for
        // nine frames with no loss of energy, then returns to standing with skill lowered by 10 to
        // -1.
        player.playerX = 150;
        press('0');
        assertEquals(GameScreen.STATE_STAND, GameScreen.state);

        player.skill = 9;
        press('0');
        frames(9);
        assertEquals(150 + 9 * 12, player.playerX);
        assertEquals(20, player.energy);
        frames(1);
        assertEquals(GameScreen.STATE_STAND, GameScreen.state);
        assertEquals(-1, player.skill);
    }

    @Test
    public void killedEnemyDropsAnItemThatIsTakenWithATune() {
        GameScreen player = newGame();
        BossEnemy bat = onlyEnemy(8);
        // Every roll is 5, so the bat, killed by one hit, leaves one drop; picking it up on the
        // next frame plays pickupTune and raises energy from 10 to 15.
        GameCanvas2.random = rolls(5);
        player.energy = 10;
        player.playerX = bat.posX;
        press('3');
        frames(1);
        assertTrue(bat.removed);
        assertEquals(1, GameCanvas2.drops.size());
        frames(1);
        assertEquals(Sound.SOUND_PLAYING, GameCanvas.pickupTune.getState());
        assertEquals(15, player.energy);
        assertEquals(0, GameCanvas2.drops.size());

        // A type 3 item added by hand raises ammo by 5, and while muted the pickup tune stays
        // stopped.
        GameCanvas.soundMuted = 1;
        GameCanvas.pickupTune.stop();
        GameCanvas2.drops.addElement(new int[] {player.playerX, 80, 3});
        player.ammo = 10;
        frames(1);
        assertEquals(15, player.ammo);
        assertEquals(Sound.SOUND_STOPPED, GameCanvas.pickupTune.getState());
    }

    @Test
    public void deathShowsGameOverWhoseChoicesReplayOrLeave() {
        // Energy below zero starts the dying state; 12 frames later game over shows, and 11 frames
        // after that enemies is null.
        GameScreen player = playScene(1);
        player.playerX = 600;
        player.energy = -1;
        frames(1);
        assertEquals(GameScreen.STATE_DYING, GameScreen.state);
        frames(12);
        assertEquals(GameCanvas.STATE_GAME_OVER, GameCanvas.currentState);
        frames(11);
        assertNull(GameCanvas2.enemies);
        // Down leaves the first choice; up and left soft replay the same scene, resetting x to 10
        // and energy to 20.
        press(KEY_DOWN);
        assertFalse(GameCanvas2.menuFirstSelected);
        press(KEY_UP);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_WIPE_OUT, GameCanvas.currentState);
        assertEquals(1, SceneRenderer.scene);
        assertEquals(10, player.playerX);
        assertEquals(20, player.energy);

        // After a second death, the other choice leads back to the title menu and clears
        // gameStarted.
        frames(18);
        player.energy = -1;
        frames(14);
        press(KEY_DOWN);
        press(SOFT_LEFT);
        assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
        assertFalse(canvas.gameStarted);
    }
}
