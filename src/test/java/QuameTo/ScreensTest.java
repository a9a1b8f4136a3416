/*
 * Initialises the whole game once and renders every registered state into an 800x600 off-screen
 * image. The test fails if the state count is not 24 or if any render throws.
 */
package QuameTo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickLayerTest;
import org.newdawn.slick.state.BasicGameState;

class ScreensTest {

    @Test
    void everyScreenInitialisesAndDrawsAFrame() throws Exception {
        Main main = new Main();
        GameContainer gc = SlickLayerTest.container();
        main.init(gc);
        assertEquals(24, main.getStates().size());
        // init() only logs a failing state; a state left half-initialised fails to draw here.
        for (BasicGameState state : main.getStates()) {
            // Each state gets a new image, so nothing drawn by an earlier state remains.
            BufferedImage frame = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            state.render(gc, main, new Graphics(frame.createGraphics(), 800, 600));
        }
    }
}
