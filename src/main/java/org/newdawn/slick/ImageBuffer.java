/*
 * Builds an ARGB image pixel by pixel, packing each channel into one int. getImage wraps the same
 * backing image each time, so later writes also show in images returned earlier.
 */
package org.newdawn.slick;

import java.awt.image.BufferedImage;

public class ImageBuffer {
    private BufferedImage img;
    private int width, height;

    public ImageBuffer(int w, int h) {
        this.width = w; this.height = h;
        img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    
    public void setRGBA(int x, int y, int r, int g, int b, int a) {
        // Each channel is masked to its low byte, so 256 becomes 0 and -1 becomes 255; for
        // example, (255, 0, 0, 128) packs to 0x80FF0000.
        int alpha = (a & 0xFF) << 24;
        int red   = (r & 0xFF) << 16;
        int green = (g & 0xFF) << 8;
        int blue  = (b & 0xFF);
        img.setRGB(x, y, alpha | red | green | blue);
    }

    public Image getImage() { return new Image(img); }
}
