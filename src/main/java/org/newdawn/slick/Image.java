package org.newdawn.slick;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Image {
    private BufferedImage img;
    private String ref; // keep reference for debugging

    /**
     * Load image from resource path (relative to classpath root or absolute file path).
     * For standalone jar, place images in the same directory structure and use relative paths.
     */
    public Image(String ref) throws SlickException {
        this.ref = ref;
        try {
            // Try loading as a classpath resource first
            InputStream is = Image.class.getResourceAsStream("/" + ref);
            if (is == null) {
                // Try as an absolute or file-relative path
                File f = new File(ref);
                if (f.exists()) is = new FileInputStream(f);
            }
            if (is != null) {
                // ImageIO.read returns null for unrecognised formats, which also leads to the
                // placeholder.
                img = ImageIO.read(is);
                is.close();
            }
            // Missing or unreadable images never throw; they become a 64x64 placeholder, so
            // getWidth reports 64 for them.
            if (img == null) {
                // Report missing image and create visible placeholder
                System.err.println("WARNING: Image not found, using placeholder: " + ref);
                // Create a visible magenta placeholder to make missing assets obvious
                img = makePlaceholder(64, 64);
            }
        } catch (IOException e) {
            System.err.println("WARNING: Could not load image " + ref + ": " + e.getMessage());
            img = makePlaceholder(64, 64);
        }
    }

    /**
     * Create a magenta-outlined placeholder for missing images.
     * This makes it obvious which images are missing.
     */
    private static BufferedImage makePlaceholder(int w, int h) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(java.awt.Color.DARK_GRAY);
        g.fillRect(0, 0, w, h);
        g.setColor(java.awt.Color.MAGENTA);
        g.drawRect(0, 0, w - 1, h - 1);
        // Draw X pattern
        g.drawLine(0, 0, w - 1, h - 1);
        g.drawLine(w - 1, 0, 0, h - 1);
        g.dispose();
        return bi;
    }

    public Image(BufferedImage img) { this.img = img; }

    public BufferedImage getBufferedImage() { return img; }
    public int getWidth()  { return img != null ? img.getWidth()  : 0; }
    public int getHeight() { return img != null ? img.getHeight() : 0; }

    public Image getScaledCopy(int w, int h) {
        // w and h must be positive, or BufferedImage throws IllegalArgumentException.
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return new Image(scaled);
    }

    public Image getScaledCopy(float scale) {
        // A 64x64 image at scale 0.5 gives 32x32. A scale that truncates a side to 0 makes the int
        // overload throw.
        return getScaledCopy((int)(getWidth() * scale), (int)(getHeight() * scale));
    }

    public Image getSubImage(int x, int y, int w, int h) {
        // getSubimage shares pixel data with the source, so changes to either show in both.
        return new Image(img.getSubimage(x, y, w, h));
    }

    // ── Draw via an explicit Graphics or the Graphics of the current frame ────
    
    public void draw(Graphics g, float x, float y) {
        g.drawImage(this, x, y);
    }
    
    public void draw(Graphics g, float x, float y, Color tint) {
        g.drawImage(this, x, y, tint);
    }
    
    public void draw(Graphics g, float x, float y, float w, float h) {
        g.drawImage(this, x, y, w, h, null);
    }

    public void destroy() throws SlickException {}

    /**
     * Graphics of the frame being rendered, set by GamePanel.repaintNow()
     */
    static final ThreadLocal<Graphics> CURRENT = new ThreadLocal<>();

    public void draw(float x, float y) {
        Graphics g = CURRENT.get();
        if (g != null) g.drawImage(this, x, y);
    }

    public void draw(float x, float y, Color tint) {
        Graphics g = CURRENT.get();
        if (g != null) g.drawImage(this, x, y, tint);
    }

    public void draw(float x, float y, float w, float h) {
        Graphics g = CURRENT.get();
        if (g != null) {
            if (img == null) return;
            // This overload takes corner points, so x+w and y+h are computed; x=10 with w=32 spans
            // 10 to 42.
            g.getAWT().drawImage(img, (int)x, (int)y, (int)(x + w), (int)(y + h), 
                                 0, 0, img.getWidth(), img.getHeight(), null);
        }
    }

    public void draw(float x, float y, float w, float h, Color tint) {
        // Slick2D-style draw with tint - ignore tint for simplicity
        draw(x, y, w, h);
    }

    public void drawCentered(float x, float y) {
        // A 65x65 image centred on (100, 100) starts at 67.5, which is truncated to 67 when drawn.
        draw(x - getWidth() / 2.0f, y - getHeight() / 2.0f);
    }

    public void drawFlipped(float x, float y, boolean flipX, boolean flipY) {
        Graphics g = CURRENT.get();
        if (g == null || img == null) return;
        Graphics2D g2 = g.getAWT();
        // Swapping the source corners mirrors the image; the destination keeps the natural size.
        int sx1 = flipX ? img.getWidth() : 0, sx2 = flipX ? 0 : img.getWidth();
        int sy1 = flipY ? img.getHeight() : 0, sy2 = flipY ? 0 : img.getHeight();
        g2.drawImage(img, (int)x, (int)y, (int)(x + img.getWidth()), (int)(y + img.getHeight()),
                     sx1, sy1, sx2, sy2, null);
    }
}
