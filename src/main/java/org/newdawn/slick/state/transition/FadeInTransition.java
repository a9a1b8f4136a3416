/*
 * Stateless Transition; the optional color and duration arguments are accepted but not stored.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

public class FadeInTransition implements Transition {
    public FadeInTransition() {}
    public FadeInTransition(Color c) {}
    public FadeInTransition(Color c, int duration) {}
}
