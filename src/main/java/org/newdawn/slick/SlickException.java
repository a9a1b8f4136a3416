package org.newdawn.slick;

/**
 * Checked failure of the slick layer.
 */
public class SlickException extends Exception {
    public SlickException(String message, Throwable cause) { super(message, cause); }
}
