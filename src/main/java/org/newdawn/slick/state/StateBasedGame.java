package org.newdawn.slick.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.InputListener;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.transition.Transition;

/**
 * Holds the game states and switches the active state via enterState(). Key releases from the
 * container's Input go to the current state.
 */
public abstract class StateBasedGame implements InputListener {
    private final String title;
    /**
     * Insertion order is kept, so init() runs states in the order they were added.
     */
    private final Map<Integer, BasicGameState> states = new LinkedHashMap<>();
    private BasicGameState currentState;
    /**
     * -1 means no switch is queued; only IDs of zero or more are ever applied.
     */
    private int pendingStateId = -1;
    private Transition pendingTransition;

    private boolean initialized = false;

    protected GameContainer container;

    public StateBasedGame(String title) {
        this.title = title;
    }

    public abstract void initStatesList(GameContainer container) throws SlickException;

    public void addState(BasicGameState state) {
        // A repeated ID replaces the earlier state in the map, but currentState keeps the first
        // state added.
        states.put(state.getID(), state);
        if (currentState == null) {
            currentState = state; // first added becomes the initial state
        }
    }

    public BasicGameState getState(int id) { return states.get(id); }

    public BasicGameState getCurrentState() { return currentState; }

    public void enterState(int id) { enterState(id, null, null); }

    /**
     * Each call overwrites the queue, so only the last ID requested before the next update() takes
     * effect.
     */
    public void enterState(int id, Transition leave, Transition enter) {
        // queue the state transition so current state can finish its update/render this frame
        pendingStateId = id;
        pendingTransition = enter;
    }

    public void init(GameContainer container) throws SlickException {
        this.container = container;
        container.getInput().addListener(this);
        initStatesList(container);
        // One state's failing init() is logged and the remaining states still initialize.
        for (BasicGameState s : states.values()) {
            try { s.init(container, this); }
            catch (Exception e) {
                System.err.println("WARNING: State " + s.getID() + " init() failed: " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (currentState != null) {
            try { currentState.enter(container, this); } catch (Exception e) { e.printStackTrace(); }
        }
        initialized = true;
    }

    public void update(GameContainer container, int delta) throws SlickException {
        ensureKaraokeSingerNotNull();
        // apply pending state transition (queued by a state's update/render this frame)
        if (pendingStateId >= 0) {
            BasicGameState next = states.get(pendingStateId);
            // Cleared before enter(), so a switch that enter() asks for is applied next update.
            pendingStateId = -1;
            pendingTransition = null;
            // An unknown ID is dropped and the current state stays active.
            if (next != null) {
                // isolate current.leave() from killing the transition
                try {
                    if (currentState != null) currentState.leave(container, this);
                }
                catch (Exception ignored) {}
                // Switches even when leave() threw. A press the leaving state did not read is dropped.
                container.getInput().clearMousePressedRecord();
                currentState = next;
                // isolate next.enter()
                try { currentState.enter(container, this); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        // Only NullPointerException is caught; any other exception from update() reaches the
        // caller.
        if (currentState != null) {
            // isolate current state update from killing the game loop
            try { currentState.update(container, this, delta); }
            catch (NullPointerException e) {
                System.err.println("NPE in update() for state " + currentState.getID() + ": " + e.getMessage());
                e.printStackTrace(System.err);
            }
        }
    }

    public void render(GameContainer container, Graphics g) throws SlickException {
        // Only NullPointerException is caught; any other exception from render() reaches the
        // caller.
        if (currentState != null) {
            // isolate current state render from killing the game loop
            try {
                currentState.render(container, this, g);
            }
            catch (NullPointerException e) {
                System.err.println("NPE in render() for state " + currentState.getID() + ": " + e.getMessage());
                e.printStackTrace(System.err);
            }
        }
    }

    @Override
    public void keyReleased(int key, char c) {
        if (currentState != null) currentState.keyReleased(key, c);
    }

    public String getTitle() { return title; }
    public GameContainer getContainer() { return container; }
    /**
     * Live view of the map, so states added later appear in it.
     */
    public Collection<BasicGameState> getStates() { return states.values(); }

    /** Hook called at the start of each update; does nothing by default. */
    protected void ensureKaraokeSingerNotNull() {
    }
}
