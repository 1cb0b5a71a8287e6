/*
 * Base for element panels: a Swing JPanel that finds its host frame by walking up the component
 * tree and declares the hooks the host calls on it.
 */
package jalralio.selemento;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel of an element that the host program shows in its main window.
 */
public abstract class PanelElement extends JPanel {

    /** The frame that holds this panel, or null while it is not shown in one. */
    public JFrame getMainFrame() {
        return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
    }

    public abstract void initEntityManagerFactory(EntityManagerFactory emf);

    public abstract void createWorker();

    public abstract PanelElement getElement();
}
