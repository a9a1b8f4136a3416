package org.newdawn.slick;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.newdawn.slick.state.StateBasedGame;

/**
 * JPanel that drives the render loop.
 * - Double-buffered via paintImmediately (called from the game loop thread)
 * - Forwards AWT mouse/keyboard to Slick Input
 */
public class GamePanel extends JPanel {

    private final StateBasedGame game;
    private final GameContainer  gc;
    private final int            logicalW, logicalH;

    // Front/back buffer
    private volatile BufferedImage backBuffer;
    /**
     * drawBuffer is never painted directly. After rendering it is published through the volatile
     * backBuffer, which paintComponent reads on the event thread.
     */
    private BufferedImage drawBuffer;   // only written by the game loop thread

    public GamePanel(StateBasedGame game, GameContainer gc, int logicalW, int logicalH) {
        this.game     = game;
        this.gc       = gc;
        this.logicalW = logicalW;
        this.logicalH = logicalH;

        setPreferredSize(new Dimension(logicalW, logicalH));
        setBackground(java.awt.Color.BLACK);
        setFocusable(true);
        // Off because each frame is already rendered offscreen into drawBuffer.
        setDoubleBuffered(false); // we manage our own
        setIgnoreRepaint(true);

        // ── Forward AWT events to Slick Input ─────────────────────────────────
        Input in = gc.getInput();

        addMouseListener(new MouseAdapter() {
            // Mouse coordinates are mapped to logical space before Input sees them; key events
            // pass through unchanged.
            @Override public void mouseClicked(MouseEvent e)  { in.ingestMouseEvent(scaleEvent(e)); }
            @Override public void mousePressed(MouseEvent e)  { in.ingestMouseEvent(scaleEvent(e)); }
            @Override public void mouseReleased(MouseEvent e) { in.ingestMouseEvent(scaleEvent(e)); }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            @Override public void mouseMoved(MouseEvent e)   { in.ingestMouseEvent(scaleEvent(e)); }
            @Override public void mouseDragged(MouseEvent e) { in.ingestMouseEvent(scaleEvent(e)); }
        });

        addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e)  { in.ingestKeyEvent(e); }
            @Override public void keyReleased(KeyEvent e) { in.ingestKeyEvent(e); }
        });
    }

    /** Scale mouse coordinates from display size back to logical size */
    private MouseEvent scaleEvent(MouseEvent e) {
        // Clamped to 1 so a panel that is not yet laid out gives no zero scale and no infinite
        // coordinates.
        int pw = Math.max(1, getWidth());
        int ph = Math.max(1, getHeight());
        
        // Same fit-to-panel scaling as used in paintComponent
        double scaleX = (double) pw / logicalW;
        double scaleY = (double) ph / logicalH;
        double scale = Math.min(scaleX, scaleY);
        
        // Calculate centered offset
        int scaledW = (int)(logicalW * scale);
        int scaledH = (int)(logicalH * scale);
        int offsetX = (pw - scaledW) / 2;
        int offsetY = (ph - scaledH) / 2;
        
        // Transform coordinates: remove offset, then scale back to logical coords
        double scaledMouseX = (e.getX() - offsetX) / scale;
        double scaledMouseY = (e.getY() - offsetY) / scale;
        
        // Example: a 1600x900 panel with an 800x600 logical size gives scale min(2, 1.5) = 1.5, a
        // 1200x900 image and offset (200, 0). A click at x=500 maps to (500-200)/1.5 = 200. Clicks
        // in the bars clamp to 0 or to the logical edge, inclusive.
        return new MouseEvent(
            (Component) e.getSource(),
            e.getID(),
            e.getWhen(),
            e.getModifiersEx(),
            (int)Math.max(0, Math.min(logicalW, scaledMouseX)),
            (int)Math.max(0, Math.min(logicalH, scaledMouseY)),
            e.getClickCount(),
            e.isPopupTrigger(),
            e.getButton()
        );
    }

    // ── Render ────────────────────────────────────────────────────────────────

    /**
     * Called from the game loop thread.
     * Renders to a buffer, publishes it and paints the panel immediately.
     */
    public void repaintNow() {
        int lw = logicalW, lh = logicalH;
        if (drawBuffer == null || drawBuffer.getWidth() != lw || drawBuffer.getHeight() != lh) {
            // A new image is made each frame, because drawBuffer is nulled once published. The
            // event thread can keep painting the previous frame while the next one is drawn.
            drawBuffer = new BufferedImage(lw, lh, BufferedImage.TYPE_INT_RGB);
        }

        Graphics2D g2d = drawBuffer.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Clear background
        g2d.setColor(java.awt.Color.BLACK);
        g2d.fillRect(0, 0, lw, lh);

        // Let Slick render into it
        Graphics sg = new Graphics(g2d, lw, lh);
        // Image.CURRENT lets Image.draw calls without a Graphics argument reach this frame. It is
        // removed in finally, so such draws outside render do nothing. On a render exception the
        // partly drawn frame is still shown.
        Image.CURRENT.set(sg);
        try {
            game.render(gc, sg);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        } finally {
            g2d.dispose();
            Image.CURRENT.remove();
        }

        // Swap: publish back buffer, start fresh draw buffer
        backBuffer  = drawBuffer;
        drawBuffer  = null;   // will be re-created next frame

        // Paint synchronously
        paintImmediately(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        // The volatile field is read once so the whole paint uses a single frame.
        BufferedImage buf = backBuffer;
        if (buf != null) {
            // Use actual displayed component size, not logical size
            int pw = getWidth();
            int ph = getHeight();
            
            // Calculate scale to fit in the panel while maintaining aspect ratio
            double scaleX = (double) pw / logicalW;
            double scaleY = (double) ph / logicalH;
            double scale = Math.min(scaleX, scaleY);
            
            int scaledW = (int)(logicalW * scale);
            int scaledH = (int)(logicalH * scale);
            
            // Center the scaled image
            int offsetX = (pw - scaledW) / 2;
            int offsetY = (ph - scaledH) / 2;
            
            // Fill background with black (for letterboxing/pillarboxing)
            g.setColor(java.awt.Color.BLACK);
            // Only the bars outside the scaled image are filled; the image covers the rest.
            if (offsetX > 0) {
                g.fillRect(0, 0, offsetX, ph);                    // left
                g.fillRect(offsetX + scaledW, 0, pw - offsetX - scaledW, ph);  // right
            }
            if (offsetY > 0) {
                g.fillRect(0, 0, pw, offsetY);                    // top
                g.fillRect(0, offsetY + scaledH, pw, ph - offsetY - scaledH);  // bottom
            }
            
            // Scale and draw the image
            ((Graphics2D)g).setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(buf, offsetX, offsetY, scaledW, scaledH, null);
        } else {
            // Until the first frame is published, the panel is plain black.
            g.setColor(java.awt.Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
