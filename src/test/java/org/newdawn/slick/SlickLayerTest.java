/*
 * Tests the game-state layer against a windowless container. Before each test, a two-screen
 * StateBasedGame is initialised; the tests then drive it with update calls and with AWT key and
 * mouse events fed through Input. They check which screen is current and what each screen
 * received. Screen records its enter calls and its last released key, and can request another
 * switch from inside enter.
 */
package org.newdawn.slick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public class SlickLayerTest {

    /**
     * Screen records what the game does to it: entered counts enter calls, releasedKey holds the
     * last key code given to keyReleased (-1 until one arrives), and nextOnEnter, when 0 or more,
     * makes enter request that state id.
     */
    static class Screen extends BasicGameState {
        final int id;
        int entered, releasedKey = -1;
        int nextOnEnter = -1;
        Screen(int id) { this.id = id; }
        @Override public void keyReleased(int key, char c) { releasedKey = key; }
        @Override public int getID() { return id; }
        @Override public void init(GameContainer c, StateBasedGame g) {}
        @Override public void update(GameContainer c, StateBasedGame g, int delta) {}
        @Override public void render(GameContainer c, StateBasedGame g, Graphics gr) {}
        @Override public void enter(GameContainer c, StateBasedGame g) {
            entered++;
            if (nextOnEnter >= 0) g.enterState(nextOnEnter);
        }
    }

    static class Game extends StateBasedGame {
        final Screen first = new Screen(1), second = new Screen(2);
        Game() { super("test"); }
        @Override public void initStatesList(GameContainer c) { addState(first); addState(second); }
    }

    /** A container without a window, as AppGameContainer reports it: the 800x600 logical screen. */
    public static GameContainer container() {
        return new GameContainer() {
            { width = 800; height = 600; }
            @Override public void exit() {}
        };
    }

    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so every test
     * starts with its own game and container.
     */
    private final Game game = new Game();
    private final GameContainer gc = container();

    @BeforeEach
    void started() throws Exception {
        // The tests begin with first current after init; first is the state added first in
        // initStatesList.
        game.init(gc);
    }

    @Test
    void enterStateIsAppliedOnTheNextUpdateAndAnUnknownIdIsDropped() throws Exception {
        assertSame(game.first, game.getCurrentState());

        game.enterState(2);
        // The request is only recorded here; the switch, and second's single enter call, happen
        // inside the next update.
        assertSame(game.first, game.getCurrentState());
        game.update(gc, 16);
        assertSame(game.second, game.getCurrentState());
        assertEquals(1, game.second.entered);

        // Id 99 matches no added state, so the following update leaves second current.
        game.enterState(99);
        game.update(gc, 16);
        assertSame(game.second, game.getCurrentState());
    }

    @Test
    void anEnterStateAskedInsideEnterIsAppliedOnTheNextUpdate() throws Exception {
        // second requests state 1 from inside its own enter: the first update switches only to
        // second, and the nested request is applied on the update after that.
        game.second.nextOnEnter = 1;
        game.enterState(2);
        game.update(gc, 16);
        assertSame(game.second, game.getCurrentState());
        game.update(gc, 16);
        assertSame(game.first, game.getCurrentState());
    }

    @Test
    void aKeyReleaseThroughInputReachesTheCurrentState() throws Exception {
        // The released Enter key reaches only the current state, first; second keeps its initial
        // -1.
        gc.getInput().ingestKeyEvent(new KeyEvent(new javax.swing.JPanel(), KeyEvent.KEY_RELEASED, 0, 0,
                KeyEvent.VK_ENTER, '\n'));
        assertEquals(Input.KEY_ENTER, game.first.releasedKey);
        assertEquals(-1, game.second.releasedKey);
        gc.getInput().ingestKeyEvent(new KeyEvent(new javax.swing.JPanel(), KeyEvent.KEY_RELEASED, 0, 0,
                KeyEvent.VK_9, '9'));
        assertEquals(Input.KEY_9, game.first.releasedKey);   // not KEY_SPACE
    }

    /**
     * Builds a left-button press at (x, y) with click count 1 and no popup trigger; it is used
     * both on Input directly and dispatched through a component.
     */
    static MouseEvent press(java.awt.Component source, int x, int y) {
        return new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void aMousePressIsReportedOnce() {
        // The pressed flag is consumed by the first isMousePressed, so asking again returns false.
        Input input = new Input(0);
        input.ingestMouseEvent(press(new javax.swing.JPanel(), 10, 20));
        assertTrue(input.isMousePressed(Input.MOUSE_LEFT_BUTTON));
        assertFalse(input.isMousePressed(Input.MOUSE_LEFT_BUTTON));
    }

    @Test
    void aPressTheLeavingScreenDidNotReadIsDroppedOnTheSwitch() throws Exception {
        // The press is queued but never read before the switch to state 2; after the update that
        // applies the switch, it is no longer reported.
        gc.getInput().ingestMouseEvent(press(new javax.swing.JPanel(), 10, 20));
        game.enterState(2);
        game.update(gc, 16);
        assertFalse(gc.getInput().isMousePressed(Input.MOUSE_LEFT_BUTTON));
    }

    @Test
    void gamePanelMapsAWindowClickToTheLogicalScreen() {
        GamePanel panel = new GamePanel(game, gc, 800, 600);
        panel.setSize(1600, 900);   // scale 1.5, image 1200x900 centred at x offset 200
        // The scale is min(1600/800, 900/600) = 1.5, so x = (500 - 200) / 1.5 = 200 and y = 450 /
        // 1.5 = 300. There is no vertical offset because the 900-pixel-high image fills the
        // height.
        panel.dispatchEvent(press(panel, 500, 450));
        assertEquals(200, gc.getInput().getMouseX());
        assertEquals(300, gc.getInput().getMouseY());
        // (1500 - 200) / 1.5 is about 866, past the 800-wide logical screen.
        panel.dispatchEvent(press(panel, 1500, 450));   // in the right bar: clamped to the edge
        assertEquals(800, gc.getInput().getMouseX());
    }
}
