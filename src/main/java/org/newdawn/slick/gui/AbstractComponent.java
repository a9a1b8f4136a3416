/*
 * Base for GUI components that keep the GUIContext they were built with. Focus defaults to false,
 * and width and height default to zero.
 */
package org.newdawn.slick.gui;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public abstract class AbstractComponent {
    protected GUIContext container;
    public AbstractComponent(GUIContext container) {
        this.container = container;
    }
    public abstract void render(GUIContext container, Graphics g);

    public void render(GameContainer container, Graphics g) {
        // Casts to GUIContext and forwards the call, so the GameContainer passed must implement
        // GUIContext at run time.
        render((GUIContext)container, g);
    }

    public void setFocus(boolean focus) {}
    public boolean hasFocus() { return false; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
}
