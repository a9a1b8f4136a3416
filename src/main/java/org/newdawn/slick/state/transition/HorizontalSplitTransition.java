/*
 * Transition implementation whose constructors store nothing, so instances carry no color or
 * duration.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

public class HorizontalSplitTransition implements Transition {
    public HorizontalSplitTransition() {}
    public HorizontalSplitTransition(Color c) {}
    public HorizontalSplitTransition(Color c, int duration) {}
}
