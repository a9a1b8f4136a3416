/*
 * Transition with no state; its three constructors keep neither the color nor the duration.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

/** Transition that does nothing. */
public class EmptyTransition implements Transition {
    public EmptyTransition() {}
    public EmptyTransition(Color c) {}
    public EmptyTransition(Color c, int duration) {}
}
