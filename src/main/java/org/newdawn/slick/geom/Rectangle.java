/*
 * Stores an axis-aligned rectangle as a corner plus width and height. toAWT hands it to java.awt
 * as a new Rectangle2D.Float built from the current fields. The constructor goes through
 * setBounds, so both paths set all four fields the same way.
 */
package org.newdawn.slick.geom;

/**
 * Axis-aligned rectangle; setX and setY of Shape move it through setLocation.
 */
public class Rectangle extends Shape {
    private float x, y, width, height;

    public Rectangle(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Moves only the corner; width and height keep their last setBounds values, so a rectangle can
     * be repositioned without resizing it.
     */
    @Override
    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public java.awt.Shape toAWT() { return new java.awt.geom.Rectangle2D.Float(x, y, width, height); }

    @Override
    public float getX() { return x; }

    @Override
    public float getY() { return y; }

    @Override
    public float getWidth() { return width; }

    @Override
    public float getHeight() { return height; }
}
