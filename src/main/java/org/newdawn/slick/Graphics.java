/*
 * Wraps a java.awt Graphics2D with Slick-style drawing calls, truncating float coordinates to int
 * and forwarding them to the AWT context. The view width and height are used only to fill the
 * whole area, in setBackground and clear. Color, composite, stroke, clip and transform all live in
 * the wrapped Graphics2D, so each setter affects every later call until it is changed again.
 * Tinted drawing applies only the tint's alpha, as a composite.
 */
package org.newdawn.slick;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.newdawn.slick.geom.Shape;

public class Graphics {
    private Graphics2D g2;
    private int viewW, viewH;

    /**
     * Turns on shape and text antialiasing on the wrapped context as soon as it is wrapped.
     */
    public Graphics(Graphics2D g2, int viewW, int viewH) {
        this.g2 = g2;
        this.viewW = viewW;
        this.viewH = viewH;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Graphics2D getAWT() { return g2; }

    public void setColor(Color c) { g2.setColor(c.toAWT()); }
    /**
     * Leaves the current AWT color set to c after filling, so later draws use it too.
     */
    public void setBackground(Color c) { g2.setColor(c.toAWT()); g2.fillRect(0,0,viewW,viewH); }
    /**
     * The casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
     */
    public void fillRect(float x, float y, float w, float h) { g2.fillRect((int)x,(int)y,(int)w,(int)h); }
    public void drawRect(float x, float y, float w, float h) { g2.drawRect((int)x,(int)y,(int)w,(int)h); }
    public void fillOval(float x, float y, float w, float h) { g2.fillOval((int)x,(int)y,(int)w,(int)h); }
    public void drawOval(float x, float y, float w, float h) { g2.drawOval((int)x,(int)y,(int)w,(int)h); }
    public void drawLine(float x1, float y1, float x2, float y2) { g2.drawLine((int)x1,(int)y1,(int)x2,(int)y2); }
    public void fillRoundRect(float x, float y, float w, float h, int arc) { 
        g2.fillRoundRect((int)x,(int)y,(int)w,(int)h,arc,arc); 
    }

    public void drawImage(Image img, float x, float y) {
        if (img == null) return;
        g2.drawImage(img.getBufferedImage(), (int)x, (int)y, null);
    }
    public void drawImage(Image img, float x, float y, Color tint) {
        if (img == null) return;
        if (tint != null) {
            Composite old = g2.getComposite();
            // Only the tint's alpha is applied, as source-over opacity, and its RGB is ignored.
            // AlphaComposite.getInstance rejects alpha outside 0..1. The previous composite is
            // restored afterwards so later draws are unaffected.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, tint.a));
            g2.drawImage(img.getBufferedImage(), (int)x, (int)y, null);
            g2.setComposite(old);
        } else {
            g2.drawImage(img.getBufferedImage(), (int)x, (int)y, null);
        }
    }
    /**
     * Stretches the image to w by h, and the color argument is not used.
     */
    public void drawImage(Image img, float x, float y, float w, float h, Color c) {
        if (img == null) return;
        g2.drawImage(img.getBufferedImage(), (int)x, (int)y, (int)w, (int)h, null);
    }
    /**
     * In AWT, y is the text baseline rather than the top of the text.
     */
    public void drawString(String s, float x, float y) {
        g2.drawString(s, (int)x, (int)y);
    }
    public void setFont(TrueTypeFont font) {
        if (font != null) g2.setFont(font.getAWTFont());
    }
    /**
     * Replaces any earlier clip instead of intersecting with it, and clearClip removes it
     * entirely.
     */
    public void setClip(float x, float y, float w, float h) {
        g2.setClip((int)x, (int)y, (int)w, (int)h);
    }
    public void clearClip() { g2.setClip(null); }

    /**
     * Translate, scale and rotate accumulate on the wrapped context's transform and stay for all
     * later draws.
     */
    public void translate(float x, float y) { g2.translate(x, y); }
    public void scale(float sx, float sy) { g2.scale(sx, sy); }
    /**
     * The angle is given in degrees and converted to radians, and the rotation is around the point
     * (cx, cy).
     */
    public void rotate(float cx, float cy, float angle) { 
        g2.rotate(Math.toRadians(angle), cx, cy); 
    }

    /** No-op in the AWT backend. */
    public void resetTransform() {}

    // ── Slick-specific methods ────────────────────────────────────────────────
    public void fill(Shape shape) { g2.fill(shape.toAWT()); }
    public void draw(Shape shape) { g2.draw(shape.toAWT()); }

    /**
     * Sets a source-over composite with alpha a for all following draws until resetGlobalAlpha
     * restores full opacity.
     */
    public void setGlobalAlpha(float a) {
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
    }
    public void resetGlobalAlpha() {
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }
    /**
     * Disposes the wrapped context, after which it must not be drawn on.
     */
    public void flush() { g2.dispose(); }
    /**
     * Each call replaces the stroke with a fresh BasicStroke of width w.
     */
    public void setLineWidth(float w) { g2.setStroke(new BasicStroke(w)); }
    public void resetLineWidth() { g2.setStroke(new BasicStroke(1f)); }
    public void drawRoundRect(float x, float y, float w, float h, int arc) {
        g2.drawRoundRect((int)x, (int)y, (int)w, (int)h, arc, arc);
    }
    public void setAntiAlias(boolean aa) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            aa ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    public void pushTransform() { g2.getTransform(); }
    public void popTransform()  {}
    /**
     * Fills the view area with black and then restores the previous color, unlike setBackground,
     * which leaves its color set.
     */
    public void clear() {
        java.awt.Color old = g2.getColor();
        g2.setColor(java.awt.Color.BLACK);
        g2.fillRect(0,0,viewW,viewH);
        g2.setColor(old);
    }
    
    /**
     * Draws a string with the specified color.
     */
    public void drawString(String text, float x, float y, Color color) {
        g2.setColor(color.toAWT());
        g2.drawString(text, (int)x, (int)y);
    }
}
