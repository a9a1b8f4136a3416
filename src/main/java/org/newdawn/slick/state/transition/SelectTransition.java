/*
 * Empty Transition implementation; each of its constructors yields an object holding no data.
 */
package org.newdawn.slick.state.transition;

import org.newdawn.slick.Color;

public class SelectTransition implements Transition {
    public SelectTransition() {}
    public SelectTransition(Color c) {}
    public SelectTransition(Color c, int duration) {}
}
