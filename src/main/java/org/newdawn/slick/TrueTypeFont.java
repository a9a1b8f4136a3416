/*
 * Wraps an AWT Font to measure and draw text in whole pixels. Measurements use the shared render
 * context and are rounded up with Math.ceil. Drawing adds the line ascent to y to find the
 * baseline, and it sets the font and color on the target Graphics2D, where they stay after the
 * call.
 */
package org.newdawn.slick;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public class TrueTypeFont {
    private final Font font;
    //Shared render context for font metrics
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    public TrueTypeFont(Font font, boolean antiAlias) {
        this.font = font;
    }

    public TrueTypeFont(Font font, boolean antiAlias, char[] additionalChars) {
        this.font = font;
    }

    public Font getAWTFont(){
        return font;
    }

    /**
     * Null or empty text measures 0; otherwise the width is rounded up, so 41.2 pixels gives 42.
     */
    public int getWidth(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        java.awt.geom.Rectangle2D bounds =
                font.getStringBounds(text, FRC);

        return (int) Math.ceil(bounds.getWidth());
    }

    public int getHeight(String text) {
        // Null or empty text is measured as "Ag", so an empty line still reports the full ascent
        // plus descent.
        LineMetrics m = font.getLineMetrics(
                (text == null || text.isEmpty()) ? "Ag" : text,
                FRC
        );
        return (int) Math.ceil(m.getAscent() + m.getDescent());
    }

    public int getHeight() {
        return getHeight("Ag");
    }

    public int getLineHeight() {
        // Unlike getHeight, this uses the metrics' full height, which includes leading.
        LineMetrics m = font.getLineMetrics("Ag", FRC);
        return (int) Math.ceil(m.getHeight());
    }

    public void drawString(float x, float y, String text, Color color) {
        if (text == null) return;
        // Draws on the Graphics from Image.CURRENT; when that yields null, nothing is drawn.
        Graphics g = Image.CURRENT.get();
        if (g == null) return;

        Graphics2D g2d = g.getAWT();
        g2d.setFont(font);
        g2d.setColor(color != null ? color.toAWT() : java.awt.Color.WHITE);

        // (x, y) 视为文本块左上角
        // baseline = y + ascent
        LineMetrics m = font.getLineMetrics(
                text.isEmpty() ? "Ag" : text,
                FRC
        );

        // Coordinates are truncated toward zero, so x = 10.7 draws at 10.
        g2d.drawString(
                text,
                (int) x,
                (int) (y + m.getAscent())
        );
    }

    public void drawString(float x, float y, String text) {
        drawString(x, y, text,  Color.white);
    }

    /**
     * Places text the same way as the other forms, but on the given Graphics; null text or a null
     * g draws nothing, and a null color gives white.
     */
    public void drawString(Graphics  g, float x, float y, String text, Color color) {
        if (text == null || g == null) return;

        Graphics2D g2d = g.getAWT();

        g2d.setFont(font);
        g2d.setColor(color != null ? color.toAWT() : java.awt.Color.WHITE);

        LineMetrics m = font.getLineMetrics(
                text.isEmpty() ? "Ag" : text,
                FRC
        );

        g2d.drawString(
                text,
                (int) x,
                (int) (y + m.getAscent())
        );
    }
}
