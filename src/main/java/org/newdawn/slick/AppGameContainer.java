package org.newdawn.slick;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.newdawn.slick.state.StateBasedGame;

/**
 * Slick-compatible AppGameContainer backed by a plain JFrame + GamePanel.
 */
public class AppGameContainer extends GameContainer {

    private final StateBasedGame game;
    private final int            logicalW, logicalH;

    private JFrame    frame;
    private GamePanel panel;

    private volatile boolean running = false;

    // Display config
    private int displayW = 800, displayH = 600;
    private boolean fullscreen = false;

    /**
     * Only the logical size is recorded here; width and height always report the logical size,
     * never the display size.
     */
    public AppGameContainer(ScalableGame scalableGame) throws SlickException {
        this.game     = scalableGame.game;
        this.logicalW = scalableGame.logicalWidth;
        this.logicalH = scalableGame.logicalHeight;
        width  = logicalW;
        height = logicalH;
    }

    /**
     * Stored only; the values take effect when start() builds the frame. width and height stay at
     * the logical size.
     */
    public void setDisplayMode(int w, int h, boolean full) throws SlickException {
        displayW    = w;
        displayH    = h;
        fullscreen  = full;
        width       = logicalW;
        height      = logicalH;
    }

    @Override
    public void setShowFPS(boolean show) { this.showFPS = show; }

    public void setSmoothDeltas(boolean smooth) { /* not needed in AWT path */ }

    @Override
    public void setVerbose(boolean v) { /* ignored */ }

    // ── start() — runs on calling thread (main loop) ──────────────────────────

    public void start() throws SlickException {
        // Build frame on EDT
        try {
            // invokeAndWait blocks until buildFrame has run on the event thread, so panel exists
            // before the loop calls repaintNow. Any failure, including interruption, is rethrown
            // as a SlickException.
            SwingUtilities.invokeAndWait(this::buildFrame);
        } catch (Exception e) {
            throw new SlickException("Could not create window", e);
        }

        // Init game
        try {
            game.init(this);
        } catch (SlickException e) {
            throw new SlickException("Game init failed", e);
        }

        running = true;
        long lastNs = System.nanoTime();
        // A targetFPS of 60 gives 16,666,666 ns per frame. A targetFPS of 0 throws
        // ArithmeticException here.
        long targetNs = 1_000_000_000L / targetFPS;

        while (running) {
            long now     = System.nanoTime();
            // lastNs advances by the whole milliseconds handed out, so the sub-millisecond
            // remainder counts in the next frame. Deltas above 100 ms, such as after a stall, are
            // clamped to 100.
            int  deltaMs = (int)((now - lastNs) / 1_000_000L);
            lastNs += deltaMs * 1_000_000L;

            // Cap delta to avoid big jumps
            deltaMs = Math.min(deltaMs, 100);

            // Game update
            try {
                // Update and render failures are logged and the loop continues; only exit() ends
                // it.
                game.update(this, deltaMs);
            } catch (SlickException e) {
                System.err.println("SlickException in update: " + e.getMessage());
            } catch (Exception e) {
                System.err.println("Exception in update: " + e.getMessage());
                e.printStackTrace(System.err);
                // Continue running - don't crash
            }

            // Render and paint the frame
            try {
                panel.repaintNow();
            } catch (Exception e) {
                System.err.println("Exception in render: " + e.getMessage());
                e.printStackTrace(System.err);
                // Continue running - don't crash
            }

            // Frame rate limiting
            long elapsed = System.nanoTime() - now;
            long sleepNs = targetNs - elapsed;
            if (sleepNs > 0) {
                // The sleep rounds down to whole milliseconds, so 16.6 ms left sleeps 16. Frames
                // that ran over the target skip the sleep.
                try { Thread.sleep(sleepNs / 1_000_000L); }
                catch (InterruptedException e) { /* ignore */ }
            }
        }
    }

    @Override
    public void exit() {
        // running is volatile so the loop thread sees the change, but System.exit ends the JVM
        // regardless.
        running = false;
        frame.dispose();
        System.exit(0);
    }

    // ── Internal ──────────────────────────────────────────────────────────────

    private void buildFrame() {
        frame = new JFrame("Sample Venue Customer Kiosk");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        // Must be set before the frame becomes displayable through pack or setVisible, or Swing
        // throws IllegalComponentStateException.
        frame.setUndecorated(fullscreen);
        frame.setIgnoreRepaint(true);

        panel = new GamePanel(game, this, logicalW, logicalH);
        panel.setPreferredSize(new Dimension(displayW, displayH));
        frame.add(panel);

        if (fullscreen) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.getDefaultScreenDevice().setFullScreenWindow(frame);
        } else {
            // pack sizes the frame to the panel's preferred size, which is the display size.
            frame.pack();
            frame.setLocationRelativeTo(null);
        }

        frame.setVisible(true);
        panel.requestFocusInWindow();
    }
}
