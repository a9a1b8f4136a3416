/*
 * Tests the PIN screen through the same Input path a window uses. Before each test it initialises
 * a fresh Main on the test container, resets the screen, enters it and runs one frame. touch feeds
 * a press, release and click at a point, then runs another frame. typed reads the entered digits
 * from the screen's private static numpad by reflection.
 */
package QuameTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickLayerTest;

import QuameTo.Core.Utils.OnScreenNumpad;

class EnterPincodeTest {
    private final Main main = new Main();
    private final GameContainer gc = SlickLayerTest.container();

    @BeforeEach
    void onThePinScreen() throws Exception {
        main.init(gc);
        // Called before enterState so the screen starts from its reset values rather than from
        // what another test typed.
        EnterPincode.restart();
        main.enterState(EnterPincode.ID);
        main.update(gc, 16);
    }

    /** A touch as the window delivers it: press, release, click; then a frame. */
    private void touch(int x, int y) throws Exception {
        JPanel source = new JPanel();
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // Each touch sends all three events, and the one-digit test checks that they produce
            // one digit rather than one per event.
            gc.getInput().ingestMouseEvent(new MouseEvent(source, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        }
        main.update(gc, 16);
    }

    private static String typed() throws Exception {
        Field f = EnterPincode.class.getDeclaredField("osnp");
        // osnp is private and static, hence setAccessible and get(null).
        f.setAccessible(true);
        return ((OnScreenNumpad) f.get(null)).getMessage();
    }

    // Numpad keys are 60x60 with 5 px gaps from (200, 200): row 2 is 7 8 9, row 4 is 1 2 3.
    @Test
    void oneTouchOnADigitTypesOneDigit() throws Exception {
        touch(230, 295);
        assertEquals("7", typed());
    }

    @Test
    void aCorrectExistingPinEntersNextPage() throws Exception {
        Main.karaokeSinger.pincode = "1231";
        EnterPincode.nextPage = MessagePage.ID;
        // With 65 px steps from x = 200 the key centres are at 230, 295 and 360, and y = 425 is
        // the middle of row 4, so this types 1, 2, 3, 1.
        for (int x : new int[] {230, 295, 360, 230}) touch(x, 425);
        assertEquals("1231", typed());
        touch(550, 350);   // the proceed button
        // A further frame lets the state switch requested by proceed take effect.
        main.update(gc, 16);
        assertSame(main.getState(MessagePage.ID), main.getCurrentState());
    }
}
