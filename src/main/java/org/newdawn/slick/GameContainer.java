package org.newdawn.slick;

import org.newdawn.slick.gui.GUIContext;

/**
 * Base of the window container: the logical screen size, the one live Input that GamePanel
 * feeds, and the display settings read by the game loop.
 */
public abstract class GameContainer implements GUIContext {
    protected int width, height;
    protected boolean showFPS;
    /** Divides a second in the game loop, so it never starts at 0. */
    protected int targetFPS = 60;

    private final Input input = new Input(0);

    @Override
    public Input getInput() { return input; }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    public void setShowFPS(boolean show) { showFPS = show; }

    public void setVerbose(boolean verbose) {}

    public void setTargetFrameRate(int fps) { targetFPS = fps; }

    public abstract void exit();
}
