/*
 * Drives the front end of a game on a 128 by 128 full-screen Nokia canvas. It covers the splash
 * images, main menu, settings, help, about, prologue scroll, pause, game-over handling and the
 * black-bar wipes between them. Each repaint dispatches on the static currentState to one draw
 * method, and keyPressed dispatches on the same value to change it, so a transition made in either
 * place shows on the next paint. Gameplay itself is handed to the GameCanvas2 instance in world,
 * which gets painting and key codes in STATE_GAME. Static helpers clip and draw one frame from a
 * sprite sheet, plain or through DirectGraphics with an effect value, and wrap three tone sounds
 * and vibration behind mute flags.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single state machine in currentState drives both paint and keyPressed. Intro, wipe and prologue
 * counters advance once per paint call, so their lengths are counted in frames.
 */
public class GameCanvas extends FullCanvas {
    /**
     * The screen size used for fills, text bands and clip resets; other layout numbers (64 as the
     * centre, 128 in the wipes) are written out to match the same size.
     */
    public static final short SCREENWIDTH = 128;
    public static final short SCREENHEIGHT = 128;

    /**
     * Key codes as delivered to keyPressed for the direction and soft keys; the handlers compare
     * keyCode against these values directly.
     */
    public static final byte KEY_UP = -1;
    public static final byte KEY_DOWN = -2;
    public static final byte KEY_LEFT = -3;
    public static final byte KEY_RIGHT = -4;
    public static final byte KEY_SOFT_LEFT = -6;
    public static final byte KEY_SOFT_RIGHT = -7;

    /**
     * States 0 to 10 are screens and 101 to 103 are transitions; paint and keyPressed both switch
     * on these values, and a state with no case in paint draws nothing.
     */
    protected static final byte STATE_INTRO_FADE = 0;
    protected static final byte STATE_INTRO_LOGO = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_INTRO_BLACK = 3;
    protected static final byte STATE_SETTINGS = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_ABOUT = 6;
    protected static final byte STATE_GAME = 7;
    protected static final byte STATE_GAME_OVER = 8;
    protected static final byte STATE_PAUSED = 9;
    protected static final byte STATE_RESERVED = 10;
    protected static final byte STATE_WIPE_OUT = 101;
    protected static final byte STATE_WIPE_IN = 102;
    protected static final byte STATE_PROLOGUE = 103;

    /**
     * Starting here makes the order of splashes logo, then black, then fade, and only after those
     * the main menu, as the three splash cases in keyPressed chain them.
     */
    public static byte currentState = STATE_INTRO_LOGO;

    /**
     * The image for the current splash; each splash transition sets it to null so drawIntro loads
     * the next one.
     */
    Image introImage;
    public static Image swordImage;

    GameCanvas2 world;
    /**
     * Highlighted main menu row, 0 to 4; it also sets the cursor's vertical position.
     */
    byte selectedIndex = 0;

    /**
     * Loaded lazily by drawBackground and dropped when a new game starts, so it is reloaded on the
     * next visit to the title menu.
     */
    Image titleImage;

    /**
     * Paints spent on the current splash; each splash transition in keyPressed resets it to 0.
     */
    byte introFrame = 0;
    /**
     * Each wipe counter runs from 0 to 17 and is reset to 0 by the paint that ends its wipe.
     */
    byte wipeOutStep = 0;
    byte wipeInStep = 0;

    public static String[] aboutLines;
    /**
     * Zero-based help page; drawHelp wraps it into range before using it.
     */
    short helpPage;
    public static String[] helpLines;

    /**
     * Each flag holds 0 or 1; soundMuted is also the index into the on/off labels in drawSettings.
     */
    static byte soundMuted = 0;
    static byte vibrationMuted = 0;
    static byte settingsFlag = 0;

    /**
     * Pixels the prologue text has moved up, 3 per paint.
     */
    short prologueScroll = 0;
    String[] prologueLines = null;

    /**
     * True while a game is suspended behind the menu; it switches the menu labels and chooses the
     * striped background over the title tiles.
     */
    boolean gameStarted = false;
    String[] menuItems;

    /**
     * Format argument passed to each Sound constructor.
     */
    private static int soundType = 1;

    /**
     * Tune bytes handed to the Sound constructor unchanged.
     */
    private static final byte[] pickupTuneData = { 2, 74, 58, 64, 4, 0, 7, 24, -126, -80, 0 };
    private static final byte[] bossTuneData = { 2, 74, 58, 64, 4, 0, 43, 24, -125, -107, 33, 67, -107, 33, 67, -107, 33, 67, 21, 33, 67, 21, 33, 67, 21, 33, 67, 85, 33, 67, 85, 33, 67, 85, 33, 66, -43, 0 };
    private static final byte[] levelEndTuneData = { 2, 74, 58, 64, 4, 0, 37, 24, -125, 85, 53, 66, 20, 53, 82, 16, 33, 68, -109, -127, 8, 23, -119, -122, 26, -119, 10, 24, -119, 118, -107, 104, 0 };

    /**
     * Built once by the static initializer and shared by playSound and stopAllSounds.
     */
    public static Sound pickupTune;
    public static Sound bossTune;
    public static Sound levelEndTune;

    public GameCanvas() {
        // world must exist before the first game, wipe or game-over paint, since those states call
        // into it.
        world = new GameCanvas2();
        swordImage = loadImage("sword");
    }

    void drawBackground(Graphics graphics) {
        if (gameStarted) {
            // Plain striped background while a game is in progress
            graphics.setColor(85, 97, 116);
            graphics.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
            graphics.setColor(53, 66, 88);

            // Stripes every 4 rows from row 2: rows 2, 6, and so on up to 126, which is 32 lines.
            for (int y = 2; y < SCREENHEIGHT; y += 4) {
                graphics.drawLine(0, y, SCREENWIDTH - 1, y);
            }
        } else {
            // Draw title screen elements, mirrored into the four quadrants
            if (titleImage == null) {
                // Only the title path loads this image, and it stays cached until starting a new
                // game clears it.
                titleImage = GameCanvas2.instance.loadImage((byte) 8);
            }

            // The copies sit one image width or height from the origin, so a 64 by 64 image lands
            // at (0,0), (64,0), (0,64) and (64,64); the last three pass different effect values to
            // DirectGraphics.
            graphics.drawImage(titleImage, 0, 0, 0);
            drawSpriteEffect(graphics, titleImage, titleImage.getWidth(), 0, 0, 0, titleImage.getWidth(), titleImage.getHeight());
            drawSpriteDirect(graphics, titleImage, 0, titleImage.getHeight(), 0, 0, titleImage.getWidth(), titleImage.getHeight(), Graphics.TOP | Graphics.LEFT, 8372);
            drawSpriteDirect(graphics, titleImage, titleImage.getWidth(), titleImage.getHeight(), 0, 0, titleImage.getWidth(), titleImage.getHeight(), Graphics.TOP | Graphics.LEFT, 180);
        }
    }

    public void drawMainMenu(Graphics graphics) {
        // Built only when null; each place that changes gameStarted also nulls this, so the first
        // and fourth labels are rebuilt to match.
        if (menuItems == null) {
            menuItems = new String[]{gameStarted ? "继续游戏" : "开始游戏", "设        置", "帮        助", gameStarted ? "返回菜单" : "关        于", "退出游戏"};
        }

        drawBackground(graphics);
        // The cursor sits 6 pixels above its row's text: for selectedIndex 2 the sword is at y 50
        // and the third label at y 56.
        graphics.drawImage(swordImage, 15, 14 + 18 * selectedIndex, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        for (int i = 0; i < menuItems.length; i++) {
            // Rows are 18 pixels apart from y 20, so the fifth label is at y 92.
            drawText(graphics, menuItems[i], SCREENWIDTH / 2, 20 + 18 * i);
        }
    }

    // Draws the text in two colour bands: bright upper half, darker lower half
    public static void drawText(Graphics graphics, String text, int x, int y) {
        // Each band is 8 rows tall, so glyph rows beyond 16 are cut off; the clip is then reset to
        // the full screen, which drops any clip the caller had set.
        graphics.setClip(0, y, SCREENWIDTH, 8);
        graphics.setColor(255, 180, 21);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, y + 8, SCREENWIDTH, 8);
        graphics.setColor(217, 128, 0);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
    }

    public void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
    }

    /**
     * state1 picks the splash image loaded when none is cached; 0, 1 and 3 each map to one image
     * index, and other values load nothing.
     */
    public void drawIntro(Graphics graphics, int state1) {
        fillScreen(graphics, 0xFFFFFF);

        if (introImage == null) {
            switch (state1) {
                case 0:
                    introImage = GameCanvas2.instance.loadImage((byte) 11);
                    break;
                case 1:
                    introImage = GameCanvas2.instance.loadImage((byte) 13);
                    break;
                case 3:
                    introImage = GameCanvas2.instance.loadImage((byte) 6);
                    break;
                case 2:
            }
        }

        // The image shows on paints 1 to 19; on the 20th paint the state is advanced through
        // keyPressed, whose splash cases ignore the key code, so a real key press skips the splash
        // the same way.
        introFrame++;

        if (introFrame < 20) {
            graphics.drawImage(introImage, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            keyPressed(Canvas.KEY_NUM0);
        }
    }

    public void drawWipeOut(Graphics graphics) {
        // The world is painted first and the bars over it, so the scene is revealed from the
        // centre outwards.
        world.paint(graphics);
        graphics.setColor(0);

        // At step s each bar is 64 - 4s wide: full cover at step 0, nothing at step 16, and at
        // step 4 the bars cover columns 0 to 47 and 80 to 127; the paint after step 16 switches to
        // STATE_GAME.
        if (wipeOutStep < 17) {
            graphics.fillRect(0, 0, 64 - wipeOutStep * 4, 128);
            graphics.fillRect(64 + wipeOutStep * 4, 0, 64 - wipeOutStep * 4, 128);
            wipeOutStep++;
        } else {
            currentState = STATE_GAME;
            wipeOutStep = 0;
        }
    }

    public void drawWipeIn(Graphics graphics) {
        // The world is not painted here; the bars grow inward from both edges by 4 pixels per step
        // and meet at the centre at step 16.
        graphics.setColor(0);

        if (wipeInStep < 17) {
            graphics.fillRect(0, 0, wipeInStep * 4, 128);
            graphics.fillRect(128 - wipeInStep * 4, 0, wipeInStep * 10, 128);
            wipeInStep++;
        } else if (SceneRenderer.scene < 4) {
            wipeInStep = 0;
            world.restart(false, false);
            currentState = STATE_WIPE_OUT;
        } else {
            wipeInStep = 0;
            currentState = STATE_GAME_OVER;
            GameCanvas2.menuFirstSelected = true;
        }
    }

    protected void paint(Graphics graphics) {
        // Runs once per repaint, and each counter inside the called draw methods advances once per
        // call.
        switch (currentState) {
            case STATE_INTRO_LOGO:
                drawIntro(graphics, 1);
                return;
            case STATE_MAIN_MENU:
                drawMainMenu(graphics);
                return;
            case STATE_INTRO_BLACK:
                drawIntro(graphics, 3);
                return;
            case STATE_SETTINGS:
                drawSettings(graphics);
                return;
            case STATE_INTRO_FADE:
                drawIntro(graphics, 0);
                return;
            case STATE_HELP:
                drawHelp(graphics);
                return;
            case STATE_ABOUT:
                drawAbout(graphics);
                return;
            case STATE_GAME:
                world.paint(graphics);
                return;
            case STATE_GAME_OVER:
                // A paint where enemies is non-null only calls clearEnemies and draws nothing new;
                // the game-over screen is painted on paints where it is null.
                if (GameCanvas2.enemies == null) {
                    world.paintGameOver(graphics);
                } else {
                    world.clearEnemies();
                }
                return;
            case STATE_PAUSED:
                // Only the label is drawn, with no background fill, so it lands on whatever the
                // screen already showed.
                drawText(graphics, "暂 停", SCREENWIDTH / 2, SCREENHEIGHT / 2);
                return;
            case STATE_WIPE_OUT:
                drawWipeOut(graphics);
                return;
            case STATE_WIPE_IN:
                drawWipeIn(graphics);
                return;
            case STATE_PROLOGUE:
                drawPrologue(graphics);
                return;
            default:
        }
    }

    public void drawAbout(Graphics graphics) {
        // Built on first use and set to null when leaving the about screen.
        if (aboutLines == null) {
            aboutLines = new String[]{"示例-中国地区发行商", "www.publisher.example", "000-00000000", "support@publisher.example", "示例工作室"};
        }

        fillScreen(graphics, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        drawText(graphics, "关        于", SCREENWIDTH / 2, 7);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        for (int i = 0; i < aboutLines.length; i++) {
            drawText(graphics, aboutLines[i], SCREENWIDTH / 2, 35 + i * 18);
        }
    }

    public void drawHelp(Graphics graphics) {
        if (helpLines == null) {
            helpLines = new String[]{
                "游戏共有5关,每关场", 
                "景各不同,怪物会越来", 
                "越景强大,难度也会越", 
                "来越高,主角有30点生", 
                "命值,游戏中可获得血", 
                "瓶,恢复5点生命值.当", 
                "主角生命值少于1/3时,", 
                "可吸取狼人的血,恢复", 
                "生命值并增加技能值,", 
                "主角的攻击方式为:银", 
                "剑,银手枪,银剑攻击", 
                "距离近但攻击力强,且", 
                "无次数限制,银手枪攻", 
                "击范围远,但威力稍弱.", 
                "且有弹数限制.游戏中", 
                "途可以获得弹夹,补充", 
                "5发子弹的数量.在消", 
                "灭敌人后,主角的能量", 
                "值会增加一部分,当能", 
                "量槽满时,主角可以发", 
                "动威力强大的必杀攻", 
                "击技能1次,游戏中可", 
                "以通过消灭敌人随机", 
                "获得必杀技能书,一次", 
                "性补满能量槽.", 
                "", 
                "游戏按键", 
                "", 
                "方向键左:往左跑动", 
                "方向键右:往右跑动", 
                "方向键上:主角跳跃", 
                "方向键下:主角下蹲", 
                "数字1键:武器切换", 
                "数字3键:普通攻击", 
                "数字5键:吸血攻击", 
                "数字0键:必杀攻击", 
                "左软键:呼出菜单", 
                "右软键:暂停/取消"
            };
        }

        // Six lines per page, rounded up: 38 lines give 37 / 6 + 1 = 7 pages, numbered 0 to 6.
        int totalPages = (helpLines.length - 1) / 6 + 1;

        // Out-of-range pages wrap: -1 becomes (-1 + 7) % 7 = 6, and 7 becomes 14 % 7 = 0.
        if (helpPage >= totalPages || helpPage < 0) {
            helpPage = (short) ((helpPage + totalPages) % totalPages);
        }

        int startLine = helpPage * 6;

        fillScreen(graphics, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        drawText(graphics, "游戏帮助", SCREENWIDTH / 2, 7);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(0xf0f0ff);

        for (int i = 0; i < 6 && startLine + i < helpLines.length; i++) {
            graphics.drawString(helpLines[startLine + i], SCREENWIDTH / 2, 28 + i * 15, Graphics.TOP | Graphics.HCENTER);
        }

        // The arrows sit either side of the centre column, each shown only when a page exists in
        // that direction.
        if (helpPage != 0) {
            graphics.drawString("<<", 63, 118, Graphics.TOP | Graphics.RIGHT);
        }

        if (helpPage != totalPages - 1) {
            graphics.drawString(">>", 65, 118, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawSettings(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        drawText(graphics, "游戏设置", SCREENWIDTH / 2, 7);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // A single row, whose value label is the first status text when soundMuted is 0 and the
        // second when it is 1.
        String[] items = {"声音"};
        String[] status = {"开", "关"};

        for (int i = 0; i < items.length; i++) {
            drawText(graphics, items[i], 50, 60 + 30 * i);
            drawText(graphics, i == 0 ? status[soundMuted] : status[vibrationMuted], 90, 60 + 30 * i);
        }
    }

    public void drawPrologue(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        if (prologueLines == null) {
            prologueLines = new String[]{
                "有着同一个祖先的狼",
                "人和吸血鬼似乎总是西",
                "方恐怖小说家灵感的源",
                "泉他们总是出现在暗夜",
                "随着高雅与粗暴伴着理",
                "智与狂野,制造着一个",
                "个可怕的传奇故事.", 
                "", 
                "一直以吸血鬼白天守护",
                "人形象出现的狼人却是",
                "唯一有力量杀死吸血鬼",
                "的种族.当狼人们意识",
                "到这一点的时候,反叛",
                "似乎已顺理成章.", 
                "", 
                "狼人和吸血鬼的最后一",
                "次大战是在400年以前,",
                "战争以狼人的失败而告",
                "终.但是,狼人一族并没",
                "有被完全消灭,他们以小",
                "股的形式混迹在人群中,",
                "不时的袭击单个的吸血",
                "鬼.对于这种情况,吸血",
                "鬼中出现了狼人猎人,以",
                "猎杀狼人为目标的吸血",
                "鬼,他们的目标是消灭狼",
                "人之王沃尔夫,游戏的主",
                "角正是这样一个女吸血鬼."
            };
        }

        // The loop runs while the line slot below the last line is still below the top edge.
        // With 28 lines that slot starts at 108 + 28 * 20 = 668. At 3 pixels per frame the text
        // scrolls for 223 frames, then the skip path runs.
        if (108 - prologueScroll + prologueLines.length * 20 > 0) {
            for (int i = 0; i < prologueLines.length; i++) {
                graphics.drawString(prologueLines[i], SCREENWIDTH / 2, 108 - prologueScroll + i * 20, Graphics.TOP | Graphics.HCENTER);
            }
            prologueScroll += 3;
        } else {
            // This reuses the soft-left handler of STATE_PROLOGUE, which clears the lines, resets
            // the scroll and starts the wipe, so running out of text and skipping end the same
            // way.
            keyPressed(KEY_SOFT_LEFT);
        }

        // These bands are drawn after the text so they mask it. The lines only show between rows 35
        // and 92. They start at row 108, inside the lower band, so they slide out from under it.
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCREENWIDTH, 35);
        graphics.fillRect(0, 93, SCREENWIDTH, 35);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        drawText(graphics, "引 子", SCREENWIDTH / 2, 10);
    }

    /**
     * Every input-driven state change happens here, and paint also calls this to end splashes and
     * the prologue. In the three splash states any key code advances to the next screen.
     */
    public void keyPressed(int keyCode) {
        switch (currentState) {
            case STATE_INTRO_FADE: {
                introFrame = 0;
                introImage = null;
                currentState = STATE_MAIN_MENU;
            }
            break;
            case STATE_INTRO_LOGO: {
                introFrame = 0;
                introImage = null;
                currentState = STATE_INTRO_BLACK;
            }
            break;
            case STATE_MAIN_MENU:
                switch (keyCode) {
                    case KEY_DOWN:
                        // Up and down wrap: down on the last row goes to row 0, and up on row 0
                        // goes to the last row.
                        if (selectedIndex < menuItems.length - 1) {
                            selectedIndex++;
                        } else {
                            selectedIndex = 0;
                        }
                        break;
                    case KEY_UP:
                        if (selectedIndex > 0) {
                            selectedIndex--;
                        } else {
                            selectedIndex = (byte) (menuItems.length - 1);
                        }
                        break;
                    // Soft left activates the highlighted row; each index matches the label at the
                    // same position in menuItems.
                    case KEY_SOFT_LEFT:
                        switch (selectedIndex) {
                            case 0:
                                menuItems = null;
                                // The title and intro images are dropped and collected before
                                // restart to free heap. A new game always shows the prologue
                                // first, and that leads into the wipe out.
                                if (!gameStarted) {
                                    titleImage = null;
                                    introImage = null;
                                    System.gc();
                                    world.restart(true, false);
                                    currentState = STATE_PROLOGUE;
                                } else {
                                    // Resumes the suspended game as it was, without a restart.
                                    currentState = STATE_GAME;
                                }
                                break;
                            case 1:
                                currentState = STATE_SETTINGS;
                                break;
                            case 2:
                                helpPage = 0;
                                currentState = STATE_HELP;
                                break;
                            case 3:
                                // With a game suspended, row 3 abandons it: enemies are cleared,
                                // and the menu is rebuilt with the fresh-start labels and the
                                // cursor on row 0.
                                if (gameStarted) {
                                    world.clearEnemies();
                                    selectedIndex = 0;
                                    menuItems = null;
                                    gameStarted = false;
                                    currentState = STATE_MAIN_MENU;
                                } else {
                                    currentState = STATE_ABOUT;
                                }
                                break;
                            case 4:
                                GameMIDlet.quit();
                                break;
                        }
                }
                break;
            case STATE_INTRO_BLACK: {
                introFrame = 0;
                introImage = null;
                currentState = STATE_INTRO_FADE;
            }
            break;
            case STATE_SETTINGS:
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                        currentState = STATE_MAIN_MENU;
                        break;
                    case KEY_SOFT_LEFT:
                        // Flips the flag between 0 and 1; it takes effect on the next playSound
                        // call.
                        soundMuted = soundMuted == 0 ? (byte) 1 : (byte) 0;
                        break;
                }
                break;
            case STATE_HELP:
                switch (keyCode) {
                    case KEY_RIGHT:
                        // helpLines.length / 6 is 6 for 38 lines, the last page index, so right
                        // stops on the last page and left stops on page 0.
                        if (helpPage < helpLines.length / 6) {
                            helpPage++;
                        }
                        break;
                    case KEY_LEFT:
                        if (helpPage > 0) {
                            helpPage--;
                        }
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_SOFT_RIGHT:
                        // The text is dropped on leaving, and drawHelp rebuilds it on the next
                        // visit.
                        helpLines = null;
                        currentState = STATE_MAIN_MENU;
                        break;
                }
                break;
            case STATE_ABOUT:
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                        aboutLines = null;
                        currentState = STATE_MAIN_MENU;
                        break;
                }
                break;
            case STATE_GAME:
                // The world receives every key first, including the soft keys that then take
                // control away from the game screen.
                world.onKey(keyCode);
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                        // Setting gameStarted makes the menu offer to continue or return instead
                        // of start and about.
                        gameStarted = true;
                        menuItems = null;
                        currentState = STATE_MAIN_MENU;
                        break;
                    case KEY_SOFT_RIGHT:
                        currentState = STATE_PAUSED;
                        break;
                }
                break;
            case STATE_GAME_OVER:
                switch (keyCode) {
                    case KEY_DOWN:
                    case KEY_UP:
                        // Up and down both toggle between the two game-over options.
                        GameCanvas2.menuFirstSelected = !GameCanvas2.menuFirstSelected;
                        break;
                    case KEY_SOFT_LEFT:
                        if (GameCanvas2.menuFirstSelected) {
                            // Both options drop the world's images, set fadeCounter to 9, clear
                            // enemies and reset the menu; only the first also calls restart(false,
                            // true) and wipes into the game.
                            world.background = null;
                            world.titleImage = null;
                            world.fadeCounter = 9;
                            world.clearEnemies();
                            gameStarted = false;
                            menuItems = null;
                            selectedIndex = 0;
                            world.restart(false, true);
                            currentState = STATE_WIPE_OUT;
                        } else {
                            world.background = null;
                            world.titleImage = null;
                            world.fadeCounter = 9;
                            world.clearEnemies();
                            gameStarted = false;
                            menuItems = null;
                            selectedIndex = 0;
                            currentState = STATE_MAIN_MENU;
                        }
                        break;
                }
                break;
            case STATE_PAUSED:
                // Only soft right resumes; hideNotify also leads into this state.
                switch (keyCode) {
                    case KEY_SOFT_RIGHT:
                        currentState = STATE_GAME;
                        break;
                }
                break;
            case STATE_PROLOGUE:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                        prologueLines = null;
                        prologueScroll = 0;
                        currentState = STATE_WIPE_OUT;
                        break;
                }
                break;
        }
    }

    public void keyReleased(int keyCode) {
        // Any key release clears the run flag, whichever key it was.
        GameCanvas2.player.running = false;
    }

    /**
     * Loads "/name.png" from the application resources; any exception gives null, and callers
     * receive that null as it is.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws one frame of a sprite sheet with its top-left at (x, y), and draws nothing when
     * SceneRenderer.isVisible rejects the span from x with this width.
     */
    public static void drawSprite(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height) {
        if (SceneRenderer.isVisible(x, width)) {
            drawSpriteAligned(graphics, image, x, y, offsetX, offsetY, width, height, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Clips to the frame's screen rectangle and draws the whole sheet shifted so the frame at
     * (offsetX, offsetY) falls inside it; for TOP|LEFT at (40, 30), a 16 by 20 frame at offsetX 16
     * gives clip (40, 30, 16, 20) and the sheet drawn at (24, 30), so sheet columns 16 to 31 show.
     */
    public static void drawSpriteAligned(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height, int alignment) {
        if (SceneRenderer.isVisible(x, width)) {
            // The centred cases subtract half the size with an unsigned shift; an alignment
            // outside these five draws nothing but still resets the clip.
            switch (alignment) {
                case Graphics.HCENTER | Graphics.VCENTER:
                    graphics.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
                    graphics.drawImage(image, x - offsetX - (width >>> 1), y - offsetY - (height >>> 1), Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.TOP | Graphics.HCENTER:
                    graphics.setClip(x - (width >>> 1), y, width, height);
                    graphics.drawImage(image, x - offsetX - (width >>> 1), y - offsetY, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.TOP | Graphics.LEFT:
                    graphics.setClip(x, y, width, height);
                    graphics.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.BOTTOM | Graphics.HCENTER:
                    graphics.setClip(x - (width >>> 1), y - height, width, height);
                    graphics.drawImage(image, x - offsetX - (width >>> 1), y - offsetY - height, Graphics.TOP | Graphics.LEFT);
                    break;
                case Graphics.BOTTOM | Graphics.LEFT:
                    graphics.setClip(x, y - height, width, height);
                    graphics.drawImage(image, x - offsetX, y - offsetY - height, Graphics.TOP | Graphics.LEFT);
                    break;
            }
            // The reset clip is 1280 by 128 from the origin, not the screen-sized rectangle that
            // drawText restores.
            graphics.setClip(0, 0, SCREENWIDTH * 10, SCREENHEIGHT);
        }
    }

    /**
     * A top-left draw through drawSpriteDirect with a fixed effect value.
     */
    public static void drawSpriteEffect(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height) {
        if (SceneRenderer.isVisible(x, width)) {
            drawSpriteDirect(graphics, image, x, y, offsetX, offsetY, width, height, Graphics.TOP | Graphics.LEFT, 8192);
        }
    }

    /**
     * Uses the same clipping scheme as drawSpriteAligned, but the sheet is drawn through
     * DirectGraphics with the given effect value.
     */
    public static void drawSpriteDirect(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height, int alignment, int effect) {
        if (SceneRenderer.isVisible(x, width)) {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // Source offset measured from the right edge, for mirrored drawing
            int offset = image.getWidth() - (offsetX + width);

            // For example, a sheet 64 wide with a 16-wide frame at offsetX 16 gives offset 64 - 32
            // = 32, while offsetY is used unchanged.
            switch (alignment) {
                case Graphics.HCENTER | Graphics.VCENTER:
                    graphics.setClip(x - (width >>> 1), y - (height >>> 1), width, height);
                    directGraphics.drawImage(image, x - offset - (width >>> 1), y - offsetY - (height >>> 1), Graphics.TOP | Graphics.LEFT, effect);
                    break;
                case Graphics.TOP | Graphics.HCENTER:
                    graphics.setClip(x - (width >>> 1), y, width, height);
                    directGraphics.drawImage(image, x - offset - (width >>> 1), y - offsetY, Graphics.TOP | Graphics.LEFT, effect);
                    break;
                case Graphics.TOP | Graphics.LEFT:
                    graphics.setClip(x, y, width, height);
                    directGraphics.drawImage(image, x - offset, y - offsetY, Graphics.TOP | Graphics.LEFT, effect);
                    break;
                case Graphics.BOTTOM | Graphics.HCENTER:
                    graphics.setClip(x - (width >>> 1), y - height, width, height);
                    directGraphics.drawImage(image, x - offset - (width >>> 1), y - offsetY - height, Graphics.TOP | Graphics.LEFT, effect);
                    break;
                case Graphics.BOTTOM | Graphics.LEFT:
                    graphics.setClip(x, y - height, width, height);
                    directGraphics.drawImage(image, x - offset, y - offsetY - height, Graphics.TOP | Graphics.LEFT, effect);
                    break;
            }
            graphics.setClip(0, 0, SCREENWIDTH * 10, SCREENHEIGHT);
        }
    }

    /**
     * Builds the three Sound objects from the tune arrays; only the static initializer calls this.
     */
    private static void initSounds() {
        pickupTune = new Sound(pickupTuneData, soundType);
        bossTune = new Sound(bossTuneData, soundType);
        levelEndTune = new Sound(levelEndTuneData, soundType);
    }

    private static void stopAllSounds() {
        pickupTune.stop();
        bossTune.stop();
        levelEndTune.stop();
    }

    /**
     * All three tunes are stopped before anything starts, so at most one of them plays at a time;
     * when unmuted, the given sound starts with a loop count of 1.
     */
    public static void playSound(Sound sound) {
        stopAllSounds();

        if (soundMuted == 0 && sound.getState() != Sound.SOUND_PLAYING) {
            sound.play(1);
        } else if (soundMuted == 1) {
            stopAllSounds();
        }
    }

    /**
     * Passes 20 and duration to DeviceControl.startVibra unless vibrationMuted is 1; any exception
     * from the device call is ignored.
     */
    public static void vibrate(long duration) {
        if (vibrationMuted == 0) {
            try {
                DeviceControl.startVibra(20, duration);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called when the canvas is hidden. Only an active game is moved to the paused state, and the
     * repaint request makes the pause label draw.
     */
    public void hideNotify() {
        if (GameCanvas.currentState == STATE_GAME) {
            GameCanvas.currentState = STATE_PAUSED;
            repaint();
        }
    }

    static {
        // Static initializers run in textual order, so the tune arrays and soundType above are
        // already set when initSounds runs. Moving this block above those fields would pass null
        // arrays to Sound.
        initSounds();
    }
}
