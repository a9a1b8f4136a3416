/*
 * Minimal state-based game hosting a single ShowAddCreditsBox in test mode, for that class's
 * standalone main.
 */
package QuameTo;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

class TestGameState extends StateBasedGame {

    public TestGameState() {
        super(ShowAddCreditsBox.class.getSimpleName());
    }

    @Override
    public void initStatesList(GameContainer container) {
        this.addState(new ShowAddCreditsBox(0, true));
    }
}
