/*
 * Implements Transition with no fields; the color and duration given to constructors are not kept.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

public class RotateTransition implements Transition {
    public RotateTransition() {}
    public RotateTransition(Color c) {}
    public RotateTransition(Color c, int duration) {}
}
