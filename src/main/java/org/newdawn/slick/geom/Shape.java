/*
 * Base for shapes that expose their bounds and an AWT outline. Hit tests go through toAWT, and the
 * min, max and center values are derived from getX, getY, getWidth and getHeight.
 */
package org.newdawn.slick.geom;

public abstract class Shape {
    public abstract java.awt.Shape toAWT();

    public abstract float getX();
    public abstract float getY();
    public abstract float getWidth();
    public abstract float getHeight();

    public boolean contains(float x, float y) {
        return toAWT().contains(x, y);
    }

    public boolean intersects(Shape other) {
        // Tests against the other shape's bounding rectangle, not its exact outline.
        return toAWT().intersects(other.toAWT().getBounds2D());
    }

    public boolean contains(int x, int y) {
        return contains((float) x, (float) y);
    }

    public boolean intersects(int x, int y, int width, int height) {
        return toAWT().intersects(x, y, width, height);
    }

    public float getCenterX() {
        // Example: x of 10 and width of 30 give a center of 25.
        return getX() + getWidth() / 2f;
    }

    public float getCenterY() {
        return getY() + getHeight() / 2f;
    }

    public float getMaxX() {
        return getX() + getWidth();
    }

    public float getMaxY() {
        return getY() + getHeight();
    }

    public float getMinX() {
        return getX();
    }

    public float getMinY() {
        return getY();
    }

    /**
     * Does nothing here. setX and setY route through it, so moving takes effect only in subclasses
     * that override it.
     */
    public void setLocation(float x, float y) {}

    public void setLocation(int x, int y) {
        setLocation((float) x, (float) y);
    }

    public void setX(float x) {
        setLocation(x, getY());
    }

    public void setY(float y) {
        setLocation(getX(), y);
    }
}
