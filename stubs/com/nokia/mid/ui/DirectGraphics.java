// Stand-in for the phone maker's UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Draws whole images with a manipulation: 0 plain, FLIP_HORIZONTAL mirrored left-right,
 * ROTATE_180 turned half round, both together mirrored top-bottom.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int ROTATE_180 = 180;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
