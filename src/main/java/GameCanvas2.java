/*
 * Runs one playable scene of a side-scrolling fighting game: level tables build the enemy array,
 * and each frame moves drops and enemies, resolves hits both ways, then draws. Enemies, the
 * player, the drop list and the instance are static, so the static helpers spawnDrop, updateDrops
 * and paintDrops share them with the frame code. restart must run before paint, because it sets
 * SceneRenderer.scene and then loadLevel fills the enemy array for that scene. Once isLevelEnd
 * reports true, paint frees the enemies and hands control to GameCanvas through its state field.
 * It also draws the game-over screen and reads images from one packed resource by offset and
 * length.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 {
    /**
     * Enemy array for the current scene, filled by loadLevel and set to null by clearEnemies. Each
     * loop that walks it checks for null first.
     */
    public static BossEnemy enemies[];
    public static Random random = new Random();
    SceneRenderer stage;//绘制场景的类
    public static GameScreen player;//玩家逻辑类
    //掉落物
    public static Vector drops = new Vector();
    //获得实例
    public static GameCanvas2 instance;
    /**
     * Scratch table of per-enemy rows. loadLevel sets it, reads it into enemies, and then nulls it
     * again.
     */
    short levelData[][] = null;
    Image background;
    Image titleImage;
    /**
     * Frame countdown for the game-over wipe. paintGameOver decrements it once per call, and the
     * wipe runs while it is still 0 or more.
     */
    int fadeCounter = 9;
    /**
     * Chooses the game-over cursor row: true puts the sword beside the first menu line, false
     * beside the second.
     */
    public static boolean menuFirstSelected = true;

    /**
     * Publishes itself through the static instance before building the renderer and the player.
     * loadLevel then calls instance.loadImage, so this constructor must have run first.
     */
    public GameCanvas2() {
        instance = this;
        stage = new SceneRenderer();
        player = new GameScreen();
    }

    /**
     * 检测是否结束关卡
     *
     * @return boolean
     */
    private boolean isLevelEnd() {
        // Scenes 0 to 2 end when the player passes x 1250. Scenes 3 and 4 end when the last
        // element of enemies is removed, and in both of their tables that last row is the kind
        // -127 enemy. Any other scene number never ends here.
        switch (SceneRenderer.scene) {
            case 0:
                if (player.playerX > 1250) {
                    return true;
                }
                break;
            case 1:
                if (player.playerX > 1250) {
                    return true;
                }
                break;
            case 2:
                if (player.playerX > 1250) {
                    return true;
                }
                break;
            case 3:
                if (enemies[enemies.length - 1].removed) {
                    return true;
                }
                break;
            case 4:
                if (enemies[enemies.length - 1].removed) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 绘制屏幕
     *
     * @param g Graphics
     */
    public void paint(Graphics g) {
        // When the level ends, nothing is drawn. Enemies are released, STATE_WIPE_IN is set and
        // the rest of paint is skipped.
        if (isLevelEnd()) {
            clearEnemies();
            GameCanvas.playSound(GameCanvas.levelEndTune);
            GameCanvas.vibrate(300);
            GameCanvas.currentState = GameCanvas.STATE_WIPE_IN;
            return;
        }
        // Logic runs before drawing, so this frame shows the state just updated. Drops and enemies
        // are drawn over the scene, and the player is drawn last so it stays on top.
        updateDrops();
        updateEnemies();
        stage.renderScene(g);
        paintDrops(g);
        paintEnemies(g);
        player.paint(g);
    }

    /**
     * The order matters here. clearEnemies also frees the stage images, then loadScene reads the
     * new scene number, and loadLevel after it builds the enemies for that scene.
     */
    public synchronized void restart(boolean fromStart, boolean replay) {
        clearEnemies();
        // If replay is set, the current scene replays. Otherwise fromStart restarts from
        // scene 0, and false advances to the next scene.
        if (!replay) {
            if (fromStart) {
                SceneRenderer.scene = 0;
            } else {
                SceneRenderer.scene++;
            }
        }
        stage.loadScene();
        player.resetState();
        loadLevel();
        // Ledge rectangles and drops are cleared so nothing from the previous scene carries over.
        GameScreen.ledgeRects = null;
        drops.removeAllElements();
    }

    public void onKey(int keyCode) {
        player.onKey(keyCode);
    }

    /**
     * 更新敌人的逻辑
     */
    private void updateEnemies() {
        // No scene is loaded yet, or clearEnemies has run, so there is nothing to update.
        if (enemies == null) {
            return;
        }
        // Each enemy goes through two phases in turn: first hits on the player, then hits on the
        // enemy from the sword, the bite and the player's particles.
        for (int i = 0; i < enemies.length; i++) {
            BossEnemy oEnemy = enemies[i];
            // ################# 玩家是否被敌人的攻击击中 #####################
            if (oEnemy.kind != -127) {
                // This handles hits from an enemy's first attachment, taken as a 4 by 3 box. The
                // special attack is immune. A crouching player's box starts 10 lower, 10 shorter.
                if (oEnemy.attachments == null) {
                } else {
                    // The comparison uses the player's box against the attachment's box. Marking
                    // the attachment not alive below keeps one projectile from hurting the player
                    // on every frame it overlaps.
                    if (player.state == GameScreen.STATE_SPECIAL || !collides(player.playerX, player.playerY + (player.state == GameScreen.STATE_CROUCH ? 10 : 0),
                            player.playerW, player.playerH - (player.state == GameScreen.STATE_CROUCH ? 10 : 0),
                            oEnemy.attachments[0].spriteX, oEnemy.attachments[0].spriteY,
                            ((byte) 4), ((byte) 3))) {
                    } else {
                        // A hit while standing saves the current state in returnState and switches
                        // to STATE_HURT. In the air only energy is lost.
                        if (!player.inAir()) {
                            player.returnState = player.state;
                            player.state = GameScreen.STATE_HURT;
                        }
                        // The energy is taken whether or not the player was in the air. Only the
                        // change to the hurt state depends on being on the ground.
                        player.energy -= 2;
                        oEnemy.attachments[0].alive = false;
                    }
                }
            } else
                // 敌人是老板
                if (player.state == GameScreen.STATE_SPECIAL) {
                } else {
                    // The kind -127 enemy hurts only in mode 3. Its hit box sits at burstX, burstY
                    // and takes its size from frames[2][2] and frames[2][3]. Nothing is turned off
                    // after a hit, so it costs 2 energy on each frame the boxes overlap.
                    if (oEnemy.mode == 3) {
                        if (!collides(player.playerX, player.playerY + (player.state == GameScreen.STATE_CROUCH ? 10 : 0),
                                player.playerW, player.playerH - (player.state == GameScreen.STATE_CROUCH ? 10 : 0),
                                oEnemy.burstX, oEnemy.burstY,
                                oEnemy.frames[2][2], oEnemy.frames[2][3])) {
                        } else {
                            if (!player.inAir()) {
                                player.returnState = player.state;
                                player.state = GameScreen.STATE_HURT;
                            }
                            player.energy -= 2;
                        }
                    }
                }
            // ################# 敌人是否被玩家的攻击击中 #####################
            if (!oEnemy.removed) {
                // Contact damage is checked only while player.canAct() is true.
                if (player.canAct()) {
                    // Kinds 2 and 3 cost 1 energy on contact, and their box is shifted 10 to the
                    // right.
                    if (oEnemy.kind == 2 || oEnemy.kind == 3) {
                        if (!collides(player.playerX, player.playerY, player.playerW, player.playerH,
                                oEnemy.posX + 10, oEnemy.posY, oEnemy.reach, oEnemy.height)) {
                        } else {
                            if (!player.inAir()) {
                                player.returnState = player.state;
                                player.state = GameScreen.STATE_HURT;
                            }
                            player.energy--;
                        }
                    } else {
                        // A kind 0 enemy hurts only while attacking. The player's box moves 20
                        // right when the enemy faces left, otherwise 10, and each overlapping
                        // frame costs 2 energy without changing the player's state.
                        if (oEnemy.kind == 0 && oEnemy.attacking) {
                            if (collides(player.playerX + (oEnemy.facingLeft ? 20 : 10), player.playerY,
                                    player.playerW, player.playerH,
                                    oEnemy.posX, oEnemy.posY,
                                    oEnemy.reach, oEnemy.height)) {
                                player.energy -= 2;
                            }
                        }
                    }
                }
                // The bite grabs a kind 0 enemy when the enemy's box, shifted 10 down, meets the
                // player's box, shifted 20 left. The grabbed enemy is hidden, stops attacking, and
                // gives 1 energy and 1 skill.
                if (player.state == GameScreen.STATE_BITE && (oEnemy.kind == 0
                        && collides(player.playerX - 20, player.playerY, player.playerW,
                        player.playerH, oEnemy.posX,
                        oEnemy.posY + 10, oEnemy.reach,
                        oEnemy.height))) {
                    oEnemy.hidden = true;
                    oEnemy.attacking = false;
                    player.addEnergy(1);
                    player.addSkill(1);
                    player.grabbedEnemies.addElement(oEnemy);
                    // This returns from updateEnemies itself, not just from this enemy. Enemies
                    // after this one get no updates on this frame.
                    return;
                }
                // For a mirrored player the sword box moves 30 left. The kind -127 target box
                // moves 25 left and up by its own height. Other kinds are moved 10 down.
                if (player.state == GameScreen.STATE_SWORD || player.state == GameScreen.STATE_SPECIAL) {
                    if (collides(player.playerX + (player.mirrored ? -30 : 0),
                            player.playerY, player.playerW, player.playerH,
                            oEnemy.posX - (oEnemy.kind == -127 ? 25 : 0),
                            oEnemy.posY + 10
                                    - (oEnemy.kind == -127 ? oEnemy.height
                                    : ((byte) 0)),
                            oEnemy.reach, oEnemy.height)) {
                        // The sword deals 30, the special attack 50. Health must fall below zero to
                        // kill, so a hit that leaves exactly 0 does not.
                        int damage = player.state == GameScreen.STATE_SWORD ? 30 : 50;
                        // 受伤
                        if ((oEnemy.health -= damage) < 0) {
                            // Kinds 2, 3 and -127 are removed at once with a reward and +1 skill.
                            // Other kinds are only marked dying and are not removed here.
                            if (oEnemy.kind != 2 && oEnemy.kind != 3 && oEnemy.kind != -127) {
                                oEnemy.dying = true;
                            } else {
                                oEnemy.removed = true;
                                spawnDrop(oEnemy);
                                player.addSkill(1);
                            }
                        }
                    }
                }
                // Each active player particle is tested as a 4 by 3 box. The removed check inside
                // the loop stops later particles from hitting an enemy that an earlier particle
                // has just killed.
                for (int j = 0; j < player.parts.length; j++) {
                    if (!oEnemy.removed) {
                        Particle particle = player.parts[j];
                        if (particle.active) {
                            if (!collides(particle.spriteX, particle.spriteY,
                                    ((byte) 4), ((byte) 3),
                                    oEnemy.posX
                                            - (oEnemy.kind == -127 ? 10 : 0),
                                    oEnemy.posY
                                            - (oEnemy.kind == -127 ? oEnemy.height
                                            : ((byte) 0)),
                                    oEnemy.reach, oEnemy.height)) {
                            } else {
                                // 受到伤害
                                if ((oEnemy.health -= 10) < 0) {
                                    if (oEnemy.kind != 2 && oEnemy.kind != 3 && oEnemy.kind != -127) {
                                        oEnemy.dying = true;
                                    } else {
                                        spawnDrop(oEnemy);
                                        oEnemy.removed = true;
                                        player.addSkill(1);
                                    }
                                }
                                // A particle resets after a hit whether or not the hit killed, so
                                // one particle does damage once.
                                particle.reset();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 每个场景都有特定的编码 1. {x,y位置,敌人类型,}
     */
    private void loadLevel() {
        // Each row is passed straight to the BossEnemy constructor. Columns 2 and 5 are cast to
        // byte, and column 2 is the enemy kind. Images are loaded only if the static field is
        // still null, so a shared image is loaded once across scenes.
        switch (SceneRenderer.scene) {
            case 0:
                levelData = (new short[][]{{153, 105, 0, 130, 0, 99, 0},
                        {279, 105, 0, 250, 0, 99, 0},
                        {395, 105, 0, 370, 0, 99, 0},
                        {473, 105, 0, 525, 0, 99, 0},
                        {526, 105, 0, 525, 0, 99, 0},
                        {719, 105, 0, 695, 0, 99, 0},
                        {819, 105, 0, 795, 0, 99, 0},
                        {921, 105, 0, 915, 0, 99, 0},
                        {207, 72, 2, -1, 40, 99, 0},
                        {342, 72, 2, -1, 40, 99, 0},
                        {600, 72, 2, -1, 40, 99, 0},
                        {767, 72, 2, -1, 40, 99, 0},
                        {875, 72, 2, -1, 40, 99, 0}});
                // Scene 0 loads bodyImage and enemyImage only. armImage and sprite are left as
                // they are.
                if (BossEnemy.bodyImage == null) {
                    BossEnemy.bodyImage = GameCanvas.loadImage("enemy0");
                }
                if (BossEnemy.enemyImage == null) {
                    BossEnemy.enemyImage = GameCanvas.loadImage("enemy2");
                }
                break;
            case 1:
                levelData = (new short[][]{{273, 69, 0, 120, 460, 90, 1},
                        {468, 69, 0, 380, 620, 90, 1},
                        {888, 69, 0, 800, 1000, 90, 1},
                        {1103, 69, 0, 1050, 1200, 90, 1},
                        {1425, 69, 0, 1330, 1530, 90, 1},
                        {339, 40, 2, -1, 40, 99, 1},
                        {581, 40, 2, -1, 40, 99, 1},
                        {872, 52, 2, -1, 40, 99, 1},
                        {1218, 52, 2, -1, 40, 99, 1},
                        {1390, 48, 2, -1, 40, 99, 1},
                        {1679, 36, 2, -1, 40, 99, 1},
                        {344, 72, 1, 0, 0, 90, 1},
                        {637, 72, 1, 0, 0, 90, 1},
                        {730, 72, 1, 0, 0, 90, 1},
                        {1017, 72, 1, 0, 0, 90, 1},
                        {1303, 72, 1, 0, 0, 90, 1},
                        {1300, 72, 1, 0, 0, 90, 1},
                        {1549, 72, 1, 0, 0, 90, 1}});
                if (BossEnemy.bodyImage == null) {
                    BossEnemy.bodyImage = GameCanvas.loadImage("enemy0");
                }
                if (BossEnemy.armImage == null) {
                    BossEnemy.armImage = GameCanvas.loadImage("enemy1");
                }
                if (BossEnemy.enemyImage == null) {
                    BossEnemy.enemyImage = GameCanvas.loadImage("enemy2");
                }
                break;
            case 2:
                levelData = (new short[][]{{130, 65, 0, 2, 220, 98, 1},
                        {270, 65, 0, 220, 380, 98, 1},
                        {540, 65, 0, 450, 640, 98, 1},
                        {500, 3, 0, 0, 0, 98, 1},
                        {705, 21, 0, 704, 736, 98, 1},
                        {920, 21, 0, 899, 966, 98, 1},
                        {1060, 65, 0, 1044, 1078, 98, 1},
                        {295, 9, 2, -1, 40, 99, 1},
                        {435, 9, 2, -1, 40, 99, 1},
                        {600, 27, 2, -1, 40, 99, 1},
                        {768, 71, 2, -1, 40, 99, 1},
                        {935, 71, 2, -1, 40, 99, 1},
                        {1230, 71, 2, -1, 40, 99, 1},
                        {1097, 9, 2, -1, 40, 99, 1},
                        {450, 75, 2, -1, 40, 99, 1},
                        {690, 72, 2, -1, 40, 99, 1},
                        {888, 34, 2, -1, 40, 99, 1},
                        {1150, 70, 2, -1, 40, 99, 1}});
                if (BossEnemy.bodyImage == null) {
                    BossEnemy.bodyImage = GameCanvas.loadImage("enemy0");
                }
                if (BossEnemy.enemyImage == null) {
                    BossEnemy.enemyImage = GameCanvas.loadImage("enemy2");
                }
                break;
            case 3:
                levelData = (new short[][]{{270, 70, 1, -1, 0, 99, 1},
                        {430, 70, 1, -1, 0, 99, 1},
                        {500, 70, 1, -1, 0, 99, 1},
                        {850, 11, 1, -1, 0, 99, 1},
                        {1026, 47, 1, -1, 0, 99, 1},
                        {264, 11, 1, -1, 0, 99, 1},
                        {496, 28, 1, -1, 0, 99, 1},
                        {806, 63, 1, -1, 0, 99, 1},
                        {864, 63, 1, -1, 0, 99, 1},
                        {540, 70, 1, -1, 0, 99, 1},
                        {750, 40, 2, -1, 40, 99, 1},
                        {760, 70, 2, -1, 40, 99, 1},
                        {1090, 62, 2, -1, 40, 99, 1},
                        {1104, 88, 2, -1, 40, 99, 1},
                        {1180, 40, 2, -1, 40, 99, 1},
                        {1240, 62, 2, -1, 40, 99, 1},
                        {1200, 88, 2, -1, 40, 99, 1},
                        {1190, 105, -127, 95, 5, 1, 1}});
                // Scenes 3 and 4 both end their table with a kind -127 row, and both load its
                // sprite from packed image 5 using the instance set in the constructor.
                if (BossEnemy.sprite == null) {
                    BossEnemy.sprite = instance.loadImage(IMAGE_ID_5);
                }
                if (BossEnemy.armImage == null) {
                    BossEnemy.armImage = GameCanvas.loadImage("enemy1");
                }
                if (BossEnemy.enemyImage == null) {
                    BossEnemy.enemyImage = GameCanvas.loadImage("enemy2");
                }
                break;
            case 4:
                levelData = (new short[][]{{0, 0, 3, -1, 40, 99, 1},
                        {1, 0, 3, -1, 40, 99, 1},
                        {2, 0, 3, -1, 40, 99, 1},
                        {3, 0, 3, -1, 40, 99, 1},
                        {4, 0, 3, -1, 40, 99, 1},
                        {5, 0, 3, -1, 40, 99, 1},
                        {6, 0, 3, -1, 40, 99, 1},
                        {7, 0, 3, -1, 40, 99, 1},
                        {8, 0, 3, -1, 40, 99, 1},
                        {9, 0, 3, -1, 40, 99, 1},
                        {280, 71, 1, 0, 0, 99, 1},
                        {550, 71, 1, 0, 0, 99, 1},
                        {950, 71, 1, 0, 0, 99, 1},
                        {1200, 5, -127, 95, 5, 1, 1}});
                if (BossEnemy.sprite == null) {
                    BossEnemy.sprite = instance.loadImage(IMAGE_ID_5);
                }
                if (BossEnemy.armImage == null) {
                    BossEnemy.armImage = GameCanvas.loadImage("enemy1");
                }
                if (BossEnemy.enemyImage == null) {
                    BossEnemy.enemyImage = GameCanvas.loadImage("enemy2");
                }
                break;
            default:
                break;
        }
        // One BossEnemy is built per table row, so the array length is always the row count of the
        // scene's table.
        enemies = new BossEnemy[levelData.length];
        for (int k = 0; k < enemies.length; k++) {
            enemies[k] = new
                    BossEnemy(levelData[k][0], levelData[k][1],
                    (byte) levelData[k][2], levelData[k][3],
                    levelData[k][4], (byte) levelData[k][5],
                    levelData[k][6]);
        }
        // The table is nulled once the enemies exist, so the rows are not kept alive in memory.
        levelData = null;
    }

    private void paintEnemies(Graphics g) {
        if (enemies == null) {
            return;
        }
        // A removed enemy whose variant is not 1 counts spawnRate down. When spawnRate hits 0,
        // variant is decremented, and only if variant is still above 0 does the enemy get 100
        // frames and resetState. For example, variant 3 respawns twice: at 2 and at 1. The variant
        // != 1 test then stops it. A live enemy is drawn.
        for (int k = 0; k < enemies.length; k++) {
            if (!enemies[k].removed) {
                enemies[k].draw(g);
            } else if (enemies[k].variant != 1 && --enemies[k].spawnRate <= 0 && --enemies[k].variant > 0) {
                enemies[k].spawnRate = 100;
                enemies[k].resetState();
            }
        }
    }

    /**
     * 检测矩形碰撞
     */
    public static boolean collides(int x, int y, int w, int h, int x1, int y1,
                                   int w1, int h1) {
        // The first test is whether the top-left corner of the first box lies inside the second
        // box. The bounds are inclusive, so touching edges count.
        if (x >= x1 && x <= x1 + w1 && y >= y1 && y <= y1 + h1) {
            return true;
        }
        // The second test is the reverse: the second box's corner inside the first. For example,
        // (0,0,10,10) and (5,5,10,10) hit through the point (5,5).
        if (x1 >= x && x1 <= x + w && y1 >= y && y1 <= y + h) {
            return true;
        }
        return false;
    }

    public void clearEnemies() {
        // Stage images are released on every call, even when no enemies exist.
        stage.releaseImages();
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].release();
            }
            enemies = null;
            // Enemy images can be large on this platform, so after releasing them the code asks
            // the runtime to collect.
            System.gc();
        }
    }

    /**
     * 敌人被消灭时给予奖励并随机生成掉落物
     */
    public static void spawnDrop(BossEnemy enemy) {
        // Kind -127 gives a large fixed reward and clears player.finished, then returns before any
        // random drop.
        if (enemy.kind == -127) {
            player.finished = false;
            player.addAmmo(20);
            player.addEnergy(20);
            player.addSkill(10);
            return;
        } else if (enemy.kind == 3) {
            player.addAmmo(3);
            player.addEnergy(2);
            player.addSkill(2);
        }

        // Java's % keeps the sign, so nextInt() % 11 lies in -10..10, and abs brings it to 0..10.
        int roll = Math.abs(random.nextInt() % 11);
        int dropType = -1;
        // Of the 11 rolls, 0 to 2 give type 3, 4 gives type 0, and 5 and 6 give type 2. Rolls 3
        // and 7 to 10 give no drop, so 5 in 11 rolls drop nothing.
        switch (roll) {
            case 0:
            case 1:
            case 2:
                dropType = 3;
                break;
            case 4:
                dropType = 0;
                break;
            case 5:
            case 6:
                dropType = 2;
                break;
            default:
                break;
        }
        if (dropType != -1) {
            // A drop is {x, y + 10, type}. The type indexes GameScreen.tileRects for drawing and
            // pickup, and updateDrops maps types 0, 2 and 3 to skill, energy and ammo.
            int vals[] = {enemy.posX, enemy.posY + 10, dropType};
            drops.addElement(vals);
        }
    }

    private static void paintDrops(Graphics g) {
        int vals[] = null;
        for (int i = 0; i < drops.size(); i++) {
            vals = (int[]) drops.elementAt(i);
            // The drop's tile is cut from the player's tile sheet using the rectangle in tileRects
            // for its type. It is anchored top-centre at the drop position.
            GameCanvas.drawSpriteAligned(g, player.tileSheet, vals[0], vals[1],
                    GameScreen.tileRects[vals[2]][0],
                    GameScreen.tileRects[vals[2]][1],
                    GameScreen.tileRects[vals[2]][2],
                    GameScreen.tileRects[vals[2]][3], Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void updateDrops() {
        int vals[] = null;
        for (int i = 0; i < drops.size(); i++) {
            vals = (int[]) drops.elementAt(i);
            // For pickup, the drop's box uses the width and height of that same tile rectangle.
            // The player's box is tested with its full height, even while crouching.
            if (collides(player.playerX, player.playerY, player.playerW,
                    player.playerH, vals[0], vals[1],
                    GameScreen.tileRects[vals[2]][2],
                    GameScreen.tileRects[vals[2]][3])) {
                // The reward amounts: type 0 gives 10 skill, type 2 gives 5 energy, type 3 gives 5
                // ammo. Other types are removed with no reward.
                switch (vals[2]) {
                    case 0:
                        player.addSkill(10);
                        break;
                    case 2:
                        player.addEnergy(5);
                        break;
                    case 3:
                        player.addAmmo(5);
                        break;
                    default:
                        break;
                }
                // removeElementAt shifts later drops down by one index while the loop's i still
                // increases.
                drops.removeElementAt(i);
                GameCanvas.playSound(GameCanvas.pickupTune);
            }
        }
    }

    /**
     * 绘制游戏结束画面
     *
     * @param g Graphics
     */
    public void paintGameOver(Graphics g) {
        int offset = 10;
        // The two images are loaded on the first call and kept in fields for the following frames.
        if (background == null) {
            background = instance.loadImage(IMAGE_ID_8);
            titleImage = instance.loadImage(IMAGE_ID_9);
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // --fadeCounter * 10 > -10 is true while the counter, once decremented, is 0 or more.
        // Starting from 9, that covers counter values 8 down to 0, which is nine animation frames.
        if (--fadeCounter * 10 > -offset) {
            // Four copies of the background are drawn: one plain, one flipped, one flipped and
            // rotated, one rotated. Each is pushed out by counter*10 pixels in its own direction,
            // so they close in together. At counter 8 the plain copy sits at (-80,-80), and at 0
            // it reaches the origin.
            g.drawImage(background, -fadeCounter * offset,
                    -fadeCounter * offset, 0);
            dg.drawImage(background, fadeCounter * offset
                            + background.getWidth(), -fadeCounter * offset, 0,
                    DirectGraphics.FLIP_HORIZONTAL);
            dg.drawImage(background, -fadeCounter * offset, fadeCounter
                            * offset + background.getHeight(), 0,
                    DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180);
            dg.drawImage(background, fadeCounter * offset
                            + background.getWidth(), fadeCounter * offset
                            + background.getHeight(), 0,
                    DirectGraphics.ROTATE_180);
        } else {
            // After the wipe, only the two lower copies are drawn again, behind the title and the
            // menu.
            dg.drawImage(background, 0, background.getHeight(), 0,
                    DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180);
            dg.drawImage(background, background.getWidth(), background
                            .getHeight(), 0, DirectGraphics.ROTATE_180);
            // The title is centred at (64,45). The two menu lines, replay this level and return to
            // the main menu, are drawn at y 70 and y 90.
            g.drawImage(titleImage, 64, 45,
                    Graphics.HCENTER | Graphics.VCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            GameCanvas.drawText(g, "重玩本关", 64, 70);
            GameCanvas.drawText(g, "回主菜单", 64, 90);
            // The sword cursor sits at y 66 for the first line, or 66 + 19 = 85 for the second, as
            // chosen by menuFirstSelected.
            g.drawImage(GameCanvas.swordImage, 16, 66 + 19
                    * (menuFirstSelected ? 0 : 1), 0);

        }
    }

    /**
     * These ids are row indexes into the offset table in loadImage. An id's value must match its
     * row position, because the table is indexed directly by the id.
     */
    final public static byte IMAGE_ID_0 = 0;
    final public static byte IMAGE_ID_1 = 1;
    final public static byte IMAGE_ID_2 = 2;
    final public static byte IMAGE_ID_3 = 3;
    final public static byte IMAGE_ID_4 = 4;
    final public static byte IMAGE_ID_5 = 5;
    final public static byte IMAGE_ID_6 = 6;
    final public static byte IMAGE_ID_7 = 7;
    final public static byte IMAGE_ID_8 = 8;
    final public static byte IMAGE_ID_9 = 9;
    final public static byte IMAGE_ID_10 = 10;
    final public static byte IMAGE_ID_11 = 11;
    final public static byte IMAGE_ID_12 = 12;
    final public static byte IMAGE_ID_13 = 13;
    final public static byte IMAGE_ID_14 = 14;

    // 按偏移和长度从图片包中读取一张图片
    public Image loadImage(byte byte0) {
        // A new stream is opened on every call and closed after a successful read.
        InputStream ipStream =
                getClass().getResourceAsStream("/imgPackage.dat");
        // Each row holds an id, a byte offset and a length. Each offset equals the previous offset
        // plus the previous length, for example 0 + 2015 = 2015 and 2015 + 1525 = 3540, so the
        // images lie one after another in the package.
        int values[][] = {{IMAGE_ID_0, 0, 2015}, {IMAGE_ID_1, 2015, 1525},
                {IMAGE_ID_2, 3540, 2075}, {IMAGE_ID_3, 5615, 2046},
                {IMAGE_ID_4, 7661, 3466}, {IMAGE_ID_5, 11127, 815},
                {IMAGE_ID_6, 11942, 607}, {IMAGE_ID_7, 12549, 516},
                {IMAGE_ID_8, 13065, 310}, {IMAGE_ID_9, 13375, 391},
                {IMAGE_ID_10, 13766, 267}, {IMAGE_ID_11, 14033, 3544},
                {IMAGE_ID_12, 17577, 4492}, {IMAGE_ID_13, 22069, 1985},
                {IMAGE_ID_14, 24054, 466}};
        byte myBytes[] = null;
        Image tempImage = null;
        int i = 0, ofs = 0;
        try {
            switch (byte0) {
                case IMAGE_ID_0:
                case IMAGE_ID_1:
                case IMAGE_ID_2:
                case IMAGE_ID_3:
                case IMAGE_ID_4:
                case IMAGE_ID_5:
                case IMAGE_ID_6:
                case IMAGE_ID_7:
                case IMAGE_ID_8:
                case IMAGE_ID_9:
                case IMAGE_ID_10:
                case IMAGE_ID_11:
                case IMAGE_ID_12:
                case IMAGE_ID_13:
                case IMAGE_ID_14:
                    // Worked example: IMAGE_ID_5 skips 11127 bytes and reads 815, which are the
                    // bytes from 11127 up to but not including 11942, where image 6 begins.
                    ofs = values[byte0][1];
                    i = values[byte0][2];
                    myBytes = new byte[i];
                    // The stream is opened fresh on every call, so the skip counts from the start
                    // of the package. skipBytes and readFully repeat until all bytes are passed.
                    DataInputStream in = new DataInputStream(ipStream);
                    in.skipBytes(ofs);
                    in.readFully(myBytes, 0, i);
                    // Image.createImage decodes the bytes that were read, in whatever image format
                    // the platform supports.
                    tempImage = Image.createImage(myBytes, 0, i);
                    ipStream.close();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed, and so is an id outside 0 to 14. Both return null, so
        // callers must handle a null image.
        return tempImage;
    }
}
