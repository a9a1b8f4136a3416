/*
 * Abstract base that stores a title and leaves init, update with an int delta, and render to
 * subclasses.
 */
package org.newdawn.slick;

public abstract class BasicGame {
    protected String title;

    public BasicGame(String title) { this.title = title; }

    public abstract void init(GameContainer gc) throws SlickException;
    public abstract void update(GameContainer gc, int delta) throws SlickException;
    public abstract void render(GameContainer gc, Graphics g) throws SlickException;
}
