/*
 * Offers a sound handle whose play and stop calls do nothing and whose playing check returns
 * false.
 */
package org.newdawn.slick;

public class Sound {
    public Sound(String ref) throws SlickException {

    }

    public void play() {

    }

    public void play(float pitch, float vol) {
    }

    public void stop() {

    }

    public boolean playing() {
        return false;
    }
}
