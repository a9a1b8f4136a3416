package org.newdawn.slick.state.transition;

/** Marker interface for state transitions. */
public interface Transition {
}
