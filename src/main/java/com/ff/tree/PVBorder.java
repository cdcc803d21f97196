package com.ff.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Frame drawn inside a rectangle, width pixels wide. The 3D styles use the colour for the dark
 * edges and white for the light ones; EDGE is the two-tone sunken edge (the tree's default).
 * inverted swaps the light and dark edges, turning sunken into raised.
 */
public class PVBorder {

    public final static int NONE = 0, LINE = 1, RAISED = 2, SUNKEN = 3, ETCHED = 4, EDGE = 5;

    public void Draw(Graphics g, Rectangle r, int style, int width, Color color, boolean inverted) {
        for (int i = 0; i < width; i++) {
            boolean outer = i < (width + 1) / 2;
            Color tl = color, br = Color.white;
            switch (style) {
            case LINE: br = color; break;
            case RAISED: tl = Color.white; br = color; break;
            case SUNKEN: break;
            case ETCHED: if (!outer) { tl = Color.white; br = color; } break;
            case EDGE: if (!outer) { tl = Color.black; br = Color.lightGray; } break;
            default: return;
            }
            if (inverted) { Color c = tl; tl = br; br = c; }
            int x1 = r.x + i, y1 = r.y + i, x2 = r.x + r.width - 1 - i, y2 = r.y + r.height - 1 - i;
            g.setColor(tl);
            g.drawLine(x1, y1, x2, y1);
            g.drawLine(x1, y1, x1, y2);
            g.setColor(br);
            g.drawLine(x1, y2, x2, y2);
            g.drawLine(x2, y1, x2, y2);
        }
    }
}
