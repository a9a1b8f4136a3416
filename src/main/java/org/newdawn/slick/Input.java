/*
 * Turns AWT mouse and key events into state that game code can query and into callbacks for
 * registered listeners. ingestMouseEvent and ingestKeyEvent fill in the pointer position, the
 * per-button and per-key down flags and a single latest-press record, then notify each listener in
 * registration order. Readers may query at any time. The press record is one-shot, so the first
 * matching hasMouseClicked call, or a call to one of its aliases, clears it.
 */
package org.newdawn.slick;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class Input {
    /**
     * Each key value must stay below 256, because keyDown is indexed by key & 0xFF and a larger
     * constant would share a slot with a lower one.
     */
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_RETURN = 28;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_SPACE = 57;
    public static final int KEY_UP = 200;
    public static final int KEY_DOWN = 208;
    public static final int KEY_LEFT = 203;
    public static final int KEY_RIGHT = 205;
    public static final int KEY_DELETE = 211;
    /**
     * KEY_ENTER and KEY_RETURN have the same value, so both read the same keyDown slot.
     */
    public static final int KEY_ENTER = 28;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_0 = 11;
    public static final int KEY_1 = 2;
    public static final int KEY_2 = 3;
    public static final int KEY_3 = 4;
    public static final int KEY_4 = 5;
    public static final int KEY_5 = 6;
    public static final int KEY_6 = 7;
    public static final int KEY_7 = 8;
    public static final int KEY_8 = 9;
    public static final int KEY_9 = 10;
    public static final int KEY_A = 30;
    public static final int KEY_B = 48;
    public static final int KEY_C = 46;
    public static final int KEY_D = 32;

    /**
     * Button numbers double as indices into mouseDown, so only 0 to 2 are valid.
     */
    public static final int MOUSE_LEFT_BUTTON = 0;
    public static final int MOUSE_RIGHT_BUTTON = 1;
    public static final int MOUSE_MIDDLE_BUTTON = 2;

    // 使用 volatile 确保多线程可见性
    private volatile int mouseX;
    private volatile int mouseY;
    private volatile boolean[] mouseDown = new boolean[3];
    private volatile boolean[] mouseConsumed = new boolean[3];
    private volatile int lastClickX;
    private volatile int lastClickY;
    /**
     * -1 marks that no press is recorded; it matches no valid button, so hasMouseClicked returns
     * false after a clear.
     */
    private volatile int lastClickBtn = -1;
    private volatile boolean hasClick = false;

    /**
     * Unmapped keys all translate to 0 and so share slot 0.
     */
    private final boolean[] keyDown = new boolean[256];
    /**
     * Listeners are notified in insertion order; a listener added twice receives each event twice,
     * and remove drops only its first occurrence.
     */
    private List<InputListener> listeners = new ArrayList<>();

    public Input(int offsetY) {
    }

    public void addListener(InputListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InputListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void ingestMouseEvent(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
        // AWT numbers buttons from 1, so BUTTON3 (3) becomes slot 2; move events report no button
        // (0), which becomes -1 and is folded onto slot 0 like any other out-of-range value.
        int button = e.getButton() - 1;
        if (button < 0 || button > 2) button = 0;
        // A press also records the latest click for hasMouseClicked and replaces any earlier press
        // that was not read.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            mouseDown[button] = true;
            lastClickX = e.getX();
            lastClickY = e.getY();
            lastClickBtn = button;
            hasClick = true;
            for (InputListener l : listeners) l.mousePressed(button, e.getX(), e.getY());
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            mouseDown[button] = false;
            for (InputListener l : listeners) l.mouseReleased(button, e.getX(), e.getY());
        } else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            for (InputListener l : listeners) l.mouseClicked(button, e.getX(), e.getY(), e.getClickCount());
        }
        if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED) {
            // Moves and drags both go to mouseMoved, and the old coordinates are passed as 0, 0.
            for (InputListener l : listeners) l.mouseMoved(0, 0, e.getX(), e.getY());
        }
    }

    /**
     * Presses reach listeners as keyPressed, releases as keyReleased.
     */
    public void ingestKeyEvent(KeyEvent e) {
        int slickKey = awtToSlick(e.getKeyCode());
        // Listeners still receive the real key char even when the key code translates to 0.
        if (e.getID() == KeyEvent.KEY_PRESSED) keyDown[slickKey & 0xFF] = true;
        if (e.getID() == KeyEvent.KEY_RELEASED) keyDown[slickKey & 0xFF] = false;
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            for (InputListener l : listeners) l.keyPressed(slickKey, e.getKeyChar());
        }
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            for (InputListener l : listeners) l.keyReleased(slickKey, e.getKeyChar());
        }
    }


    public int getMouseX() { return mouseX; }
    public int getMouseY() { return mouseY; }
    /**
     * An out-of-range button returns false instead of throwing.
     */
    public boolean isMouseButtonDown(int button) {
        return button >= 0 && button < 3 && mouseDown[button];
    }
    public boolean isMouseButtonDown() { return mouseDown[MOUSE_LEFT_BUTTON]; }
    /**
     * The mask keeps every index in range: key 300 reads slot 44 and -1 reads slot 255.
     */
    public boolean isKeyDown(int key) { return keyDown[key & 0xFF]; }

    /**
     * A true result clears hasClick, so the next call returns false until there is another press.
     * Only the latest press is kept: if right is pressed and then left before this is read, asking
     * for the right button returns false.
     */
    public boolean hasMouseClicked(int button) {
        if (hasClick && lastClickBtn == button) {
            hasClick = false;
            return true;
        }
        return false;
    }


    /**
     * These keep the last press position even after the record is consumed or cleared.
     */
    public int getLastClickX() { return lastClickX; }
    public int getLastClickY() { return lastClickY; }


    /**
     * Leaves lastClickX and lastClickY unchanged.
     */
    public void clearMousePressedRecord() {
        hasClick = false;
        lastClickBtn = -1;
    }

    /**
     * Each key with a constant above is translated to it. Others read as 0, which no constant
     * uses, so they cannot be taken for one of them.
     */
    private int awtToSlick(int awtKey) {
        switch (awtKey) {
            case java.awt.event.KeyEvent.VK_BACK_SPACE: return KEY_BACK;
            case java.awt.event.KeyEvent.VK_TAB: return KEY_TAB;
            // The numeric row and the letters A to D are the only character keys with a
            // translation here.
            case java.awt.event.KeyEvent.VK_ENTER: return KEY_RETURN;
            case 1010: return KEY_NUMPADENTER;
            case java.awt.event.KeyEvent.VK_ESCAPE: return KEY_ESCAPE;
            case java.awt.event.KeyEvent.VK_SPACE: return KEY_SPACE;
            case java.awt.event.KeyEvent.VK_DELETE: return KEY_DELETE;
            case java.awt.event.KeyEvent.VK_UP: return KEY_UP;
            case java.awt.event.KeyEvent.VK_DOWN: return KEY_DOWN;
            case java.awt.event.KeyEvent.VK_LEFT: return KEY_LEFT;
            case java.awt.event.KeyEvent.VK_RIGHT: return KEY_RIGHT;
            case java.awt.event.KeyEvent.VK_0: return KEY_0;
            case java.awt.event.KeyEvent.VK_1: return KEY_1;
            case java.awt.event.KeyEvent.VK_2: return KEY_2;
            case java.awt.event.KeyEvent.VK_3: return KEY_3;
            case java.awt.event.KeyEvent.VK_4: return KEY_4;
            case java.awt.event.KeyEvent.VK_5: return KEY_5;
            case java.awt.event.KeyEvent.VK_6: return KEY_6;
            case java.awt.event.KeyEvent.VK_7: return KEY_7;
            case java.awt.event.KeyEvent.VK_8: return KEY_8;
            case java.awt.event.KeyEvent.VK_9: return KEY_9;
            case java.awt.event.KeyEvent.VK_A: return KEY_A;
            case java.awt.event.KeyEvent.VK_B: return KEY_B;
            case java.awt.event.KeyEvent.VK_C: return KEY_C;
            case java.awt.event.KeyEvent.VK_D: return KEY_D;
            default: return 0;
        }
    }

    /**
     * Both aliases share hasMouseClicked's one-shot record, so whichever is called first consumes
     * the press for the others.
     */
    public boolean isMousePressed(int button) { return hasMouseClicked(button);}

    public boolean isMouseButtonPressed(int button) {
        return hasMouseClicked(button);
    }

    /**
     * Has the same effect as clearMousePressedRecord; held button and key flags are untouched.
     */
    public void consumeEvent() {
        hasClick = false;
        lastClickBtn = -1;
    }

    // 返回按键当前是否按住
    public boolean isKeyPressed(int key) {
        // Unlike hasMouseClicked, this reads held state and consumes nothing.
        return isKeyDown(key);
    }

    /**
     * Does nothing; state changes only through the ingest methods and the clearing calls.
     */
    public void poll(int width, int height) {
    }
}
