package org.newdawn.slick.gui;

/**
 * Told when a component is activated, such as a button being clicked.
 */
public interface ComponentListener {
    void componentActivated(AbstractComponent source);
}
