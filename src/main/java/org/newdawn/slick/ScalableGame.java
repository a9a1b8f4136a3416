/*
 * Bundles a state-based game with its logical width and height, each held in a public final field
 * that the constructor sets.
 */
package org.newdawn.slick;

import org.newdawn.slick.state.StateBasedGame;

//保存游戏及其逻辑分辨率
public class ScalableGame {
    public final StateBasedGame game;
    public final int logicalWidth;
    public final int logicalHeight;

    public ScalableGame(StateBasedGame game, int logicalWidth, int logicalHeight) {
        this.game = game;
        this.logicalWidth = logicalWidth;
        this.logicalHeight = logicalHeight;
    }
}
