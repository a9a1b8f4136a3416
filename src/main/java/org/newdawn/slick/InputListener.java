/*
 * Lists the callbacks that Input delivers to. Each method has an empty default, so a listener
 * overrides only the events it needs.
 */
package org.newdawn.slick;

public interface InputListener {
    default void keyPressed(int key, char c) {}
    default void keyReleased(int key, char c) {}
    default void mouseClicked(int button, int x, int y, int clickCount) {}
    default void mousePressed(int button, int x, int y) {}
    default void mouseReleased(int button, int x, int y) {}
    default void mouseMoved(int oldx, int oldy, int newx, int newy) {}
    default void mouseDragged(int oldx, int oldy, int newx, int newy) {}
}
