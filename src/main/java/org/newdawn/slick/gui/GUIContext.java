/*
 * Gives components the size of the drawing area and the Input to poll.
 */
package org.newdawn.slick.gui;

import org.newdawn.slick.Input;

public interface GUIContext {
    int getWidth();
    int getHeight();
    Input getInput();
}
