/*
 * Implements the Transition marker interface without fields; constructor arguments are not kept.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

public class FadeOutTransition implements Transition {
    public FadeOutTransition() {}
    public FadeOutTransition(Color c) {}
    public FadeOutTransition(Color c, int duration) {}
}
