package QuameTo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.BasicGameState;

class ScreensTest {

    /** A container without a window, as AppGameContainer reports it: the 800x600 logical screen. */
    static GameContainer container() {
        return new GameContainer() {
            { width = 800; height = 600; }
            @Override public void exit() {}
        };
    }

    @Test
    void everyScreenInitialisesAndDrawsAFrame() throws Exception {
        Main main = new Main();
        GameContainer gc = container();
        main.init(gc);
        assertEquals(24, main.getStates().size());
        // init() only logs a failing state; a state left half-initialised fails to draw here.
        for (BasicGameState state : main.getStates()) {
            BufferedImage frame = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            state.render(gc, main, new Graphics(frame.createGraphics(), 800, 600));
        }
    }
}
