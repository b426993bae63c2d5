// Stand-in for the phone maker's UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Hands out a DirectGraphics that draws through MIDP 2's Graphics.drawRegion.
 */
public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform;
                switch (manipulation) {
                    case FLIP_HORIZONTAL:
                        transform = Sprite.TRANS_MIRROR;
                        break;
                    case ROTATE_180:
                        transform = Sprite.TRANS_ROT180;
                        break;
                    case FLIP_HORIZONTAL | ROTATE_180:
                        transform = Sprite.TRANS_MIRROR_ROT180;
                        break;
                    // In this stub any other manipulation, such as ROTATE_90 or FLIP_VERTICAL,
                    // draws the image unturned, unlike the phone maker's class, which applies
                    // them.
                    default:
                        transform = Sprite.TRANS_NONE;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }
        };
    }
}
