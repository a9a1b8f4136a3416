/*
 * Holds a string, empty at first, that getValue reads and setValue writes. Rendering draws
 * nothing, and focus stays false whatever setFocus receives.
 */
package org.newdawn.slick.gui;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.TrueTypeFont;

public class TextField extends AbstractComponent {
    private String value = "";
    public TextField(GUIContext container, TrueTypeFont font, int x, int y, int w, int h) {
        super(container);
    }
    public TextField(GUIContext container, TrueTypeFont font, float x, float y, float w, float h) {
        super(container);
    }
    public String getValue() { return value; }
    /**
     * Stores the argument as given, null included.
     */
    public void setValue(String value) { this.value = value; }
    @Override
    public void render(GUIContext container, Graphics g) {}
    @Override
    public void setFocus(boolean focus) {}
    @Override
    public boolean hasFocus() {return false;}
}
