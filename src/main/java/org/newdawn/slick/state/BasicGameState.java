/*
 * Declares the callbacks a screen must supply to StateBasedGame: an integer ID, init, update with
 * an elapsed delta, and render onto a Graphics, each of which may throw SlickException.
 */
package org.newdawn.slick.state;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

/**
 * One screen of a StateBasedGame. enter, leave and keyReleased do nothing unless a state
 * overrides them.
 */
public abstract class BasicGameState {
    /**
     * The key by which the game finds this state; tests pass such IDs to enterState and getState.
     */
    public abstract int getID();

    public abstract void init(GameContainer container, StateBasedGame game) throws SlickException;

    public abstract void update(GameContainer container, StateBasedGame game, int delta) throws SlickException;

    public abstract void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException;

    public void enter(GameContainer container, StateBasedGame game) throws SlickException {}

    public void leave(GameContainer container, StateBasedGame game) throws SlickException {}

    public void keyReleased(int key, char c) {}
}
