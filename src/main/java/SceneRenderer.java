import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the current scene: its number, the camera, the things placed in it and their switching
 * state, and draws it. Everything drawn after renderScene in a frame is in world coordinates.
 */
public class SceneRenderer {
    public static byte scene = 0;
    // Left edge of the camera in world pixels, 0 to 1152 in a world 1280 wide.
    public static short scrollX = 0;

    public static Image spriteSheet;
    Image background;
    // Frames since the scene was loaded; the switching parts change every 20 frames.
    int ticks = 0;

    // x y w h on spriteSheet. Rows 4 to 6 are the frames of a kind 3 enemy rising from its plant.
    public static final short[][] spriteRects = new short[][] {
            { 0, 0, 8, 20 }, // trap
            { 8, 0, 16, 20 }, // scenery
            { 24, 0, 36, 8 }, // low danger
            { 0, 20, 70, 6 }, // ledge
            { 0, 30, 30, 15 },
            { 30, 30, 30, 15 },
            { 60, 30, 30, 15 },
            { 90, 30, 3, 30 }, // upright danger
            { 110, 0, 18, 128 }, // barrier
            { 70, 45, 30, 76 } // plant
    };

    // scene 0: x, y, type. Type 4 is a trap, the others are scenery.
    public static final short[][] objectPlacements = new short[][] {
            { 100, 83, 1 }, { 240, 90, 4 }, { 330, 83, 1 }, { 460, 90, 4 }, { 560, 83, 1 },
            { 640, 90, 4 }, { 780, 83, 1 }, { 860, 90, 4 }, { 980, 83, 1 }, { 1060, 90, 4 },
            { 1180, 83, 1 }
    };

    // scene 2: x of the low dangers on the ground
    public static final short[] birdXs = new short[] { 180, 320, 520, 760, 1090 };

    // scene 3: ledges 17 wide, x, y, kind. A kind below 100 puts the ledge 20 px right of x.
    public static final short[][] ledges = new short[][] {
            { 760, 84, 100 }, { 890, 64, 1 }, { 1010, 84, 100 }
    };

    // scene 3: carrying ledges, x, y, direction. Direction 0 carries left, any other right.
    public static final short[][] movingLedges = new short[][] {
            { 800, 74, 1 }, { 930, 74, 0 }, { 1020, 84, 1 }
    };

    // scene 3: upright dangers, x, on
    public static final short[][] hazards = new short[][] {
            { 250, 1 }, { 450, 0 }, { 650, 1 }
    };

    // scene 4: barriers, x, on
    public static final short[][] doors = new short[][] {
            { 200, 1 }, { 450, 0 }, { 750, 1 }, { 1050, 0 }
    };

    // scene 4: x, shown. Row n is the plant of kind 3 enemy n; -1 once that enemy has woken.
    public static final short[][] plants = new short[][] {
            { 150, 1 }, { 260, 1 }, { 350, 1 }, { 480, 1 }, { 580, 1 },
            { 660, 1 }, { 780, 1 }, { 850, 1 }, { 980, 1 }, { 1130, 1 }
    };

    public static boolean isVisible(int x, int width) {
        return x + width > scrollX && x < scrollX + GameCanvas.SCREENWIDTH;
    }

    public void loadScene() {
        background = GameCanvas2.instance.loadImage(scene);
        spriteSheet = GameCanvas2.instance.loadImage(GameCanvas2.IMAGE_ID_7);
        scrollX = 0;
        ticks = 0;
        for (int i = 0; i < plants.length; i++) {
            plants[i][1] = 1;
        }
        switchParts(hazards);
        switchParts(doors);
    }

    public void releaseImages() {
        background = null;
        spriteSheet = null;
        scrollX = 0;
    }

    /**
     * Neighbouring parts are in opposite states, and all of them change every 20 frames.
     */
    private void switchParts(short[][] parts) {
        for (int i = 0; i < parts.length; i++) {
            parts[i][1] = (short) ((ticks / 20 + i) % 2 == 0 ? 1 : 0);
        }
    }

    private void drawPart(Graphics g, int row, int x, int y, int width) {
        GameCanvas.drawSprite(g, spriteSheet, x, y, spriteRects[row][0], spriteRects[row][1], width, spriteRects[row][3]);
    }

    // Fills the ground, or a hole in it, from the player's feet to the bottom.
    private void fillGround(Graphics g, int color, int x, int width) {
        int groundY = GameScreen.groundYs[scene] + 35;
        g.setColor(color);
        g.fillRect(x, groundY, width, GameCanvas.SCREENHEIGHT - groundY);
    }

    public void renderScene(Graphics g) {
        g.translate(-scrollX, 0);

        int bgWidth = background.getWidth();
        for (int x = scrollX - scrollX % bgWidth; x < scrollX + GameCanvas.SCREENWIDTH; x += bgWidth) {
            g.drawImage(background, x, 0, Graphics.TOP | Graphics.LEFT);
        }
        fillGround(g, 0x5a4632, scrollX, GameCanvas.SCREENWIDTH);

        switch (scene) {
            case 0:
                for (int i = 0; i < objectPlacements.length; i++) {
                    if (objectPlacements[i][2] == 4) {
                        drawPart(g, 0, objectPlacements[i][0] + 14, objectPlacements[i][1], 8);
                    } else {
                        drawPart(g, 1, objectPlacements[i][0], objectPlacements[i][1], 16);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < GameScreen.pitXs.length; i++) {
                    fillGround(g, 0, GameScreen.pitXs[i] + 20, 50);
                }
                for (int i = 0; i < birdXs.length; i++) {
                    drawPart(g, 2, birdXs[i] + 16, 96, 36);
                }
                // ledgeRects is built by GameScreen.inAir on its first call in this scene.
                if (GameScreen.ledgeRects != null) {
                    for (int i = 0; i < GameScreen.ledgeRects.length; i++) {
                        short[] r = GameScreen.ledgeRects[i];
                        drawPart(g, 3, r[0], r[3] + 5, r[1] - r[0]);
                    }
                }
                break;
            case 3:
                fillGround(g, 0, 820, 274);
                for (int i = 0; i < ledges.length; i++) {
                    drawPart(g, 3, ledges[i][0] + (ledges[i][2] < 100 ? 20 : 0), ledges[i][1], 17);
                }
                for (int i = 0; i < movingLedges.length; i++) {
                    drawPart(g, 3, movingLedges[i][0] + 15, movingLedges[i][1], 70);
                }
                for (int i = 0; i < hazards.length; i++) {
                    if (hazards[i][1] == 1) {
                        drawPart(g, 7, hazards[i][0] + 29, 70, 3);
                    }
                }
                break;
            case 4:
                for (int i = 0; i < plants.length; i++) {
                    if (plants[i][1] != -1) {
                        drawPart(g, 9, plants[i][0], 29, 30);
                    }
                }
                for (int i = 0; i < doors.length; i++) {
                    if (doors[i][1] == 1) {
                        drawPart(g, 8, doors[i][0], 0, 18);
                    }
                }
                break;
        }

        ticks++;
        switchParts(hazards);
        switchParts(doors);
    }
}
