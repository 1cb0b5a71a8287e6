/*
 * Runs background work through SwingWorker while a label covering the frame shows a message and
 * icon and takes its clicks. Callers start it with the four-argument execute, and done() hides the
 * label and reports any failure of the work.
 */
package jalralio.sutil.com;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A SwingWorker that covers the frame with a translucent glass pane and a message while it runs.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object> {

    /**
     * Set on the event thread only when execute gets a frame, and stays null otherwise, which
     * done() checks.
     */
    JLabel glassPane;

    public void execute(Color color, JFrame frame, String mensaje, Icon icono) {
        // Queued before the work starts, so done() always finds the pane already shown.
        SwingUtilities.invokeLater(() -> {
            if (frame != null) {
                glassPane = new JLabel(mensaje, icono, SwingConstants.CENTER) {
                    @Override
                    protected void paintComponent(Graphics g) {
                        // The colour is filled first and the text and icon are drawn over it, so
                        // the colour's alpha decides how much of the frame shows through.
                        g.setColor(color);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        super.paintComponent(g);
                    }
                };
                // A listener makes the pane take the clicks meant for the frame below it.
                glassPane.addMouseListener(new MouseAdapter() {
                });
                frame.setGlassPane(glassPane);
                glassPane.setVisible(true);
            }
        });
        execute();
    }

    @Override
    protected void done() {
        if (glassPane != null) {
            glassPane.setVisible(false);
        }
        // get() rethrows whatever doInBackground threw, wrapped, so the failure is logged instead
        // of lost.
        try {
            get();
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }
}
