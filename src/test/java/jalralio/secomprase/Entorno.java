/*
 * Starts the program once on an in-memory database and lets tests act on it as a user would. The
 * Swing side and the JavaFX view run on two UI threads, so each step either runs on the right
 * thread and waits (enFX, invokeAndWait) or polls with esperar. Empty FX tasks act as barriers,
 * because JavaFX runs queued tasks in order. panel() must come first: compras needs the factory it
 * builds, and the other helpers read the static panel.
 */
package jalralio.secomprase;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import jalralio.anfitrion.Anfitrion;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * The program as a user starts it (the host stand-in on an in-memory database), and what the
 * tests do in it: purchases, searches, toolbar actions and the answers to its dialogs.
 */
class Entorno {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
     * program and the test factory share one database. INIT runs the schema script when a
     * connection opens.
     */
    static final String URL = "jdbc:h2:mem:compras;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:esquema.sql'";
    static PComprasE panel;
    static EntityManagerFactory emf;

    static synchronized PComprasE panel() throws Exception {
        if (panel == null) {
            // Set before main runs, and emf below is built from the same system properties, so
            // both reach one database.
            System.setProperty("javax.persistence.jdbc.url", URL);
            Anfitrion.main(new String[0]);
            // Polls until the panel and its interfaz exist, which may be after main returns.
            esperar(() -> buscarPanel() != null && buscarPanel().interfaz != null);
            panel = buscarPanel();
            emf = Persistence.createEntityManagerFactory("compras", System.getProperties());
        }
        return panel;
    }

    static PComprasE buscarPanel() {
        try {
            return buscar(((SingleFrameApplication) Application.getInstance()).getMainFrame().getContentPane());
        } catch (IllegalStateException ex) {
            return null; // not launched yet
        }
    }

    static PComprasE buscar(Container padre) {
        for (Component hijo : padre.getComponents()) {
            // Searches depth-first, so the first PComprasE in component order wins.
            PComprasE panel = hijo instanceof PComprasE ? (PComprasE) hijo : hijo instanceof Container ? buscar((Container) hijo) : null;
            if (panel != null) {
                return panel;
            }
        }
        return null;
    }

    /** Deletes every purchase, then inserts these ones: a date-time and its total, in pairs. */
    static void compras(Object... filas) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Each call replaces the whole data set, and an odd number of arguments fails on the
        // missing total.
        em.createNativeQuery("DELETE FROM compra").executeUpdate();
        for (int i = 0; i < filas.length; i += 2) {
            // Each date-time is ISO local text (yyyy-MM-ddTHH:mm:ss), turned into a SQL timestamp.
            em.createNativeQuery("INSERT INTO compra (fecha, total) VALUES (?1, ?2)")
                    .setParameter(1, Timestamp.valueOf(LocalDateTime.parse((String) filas[i])))
                    .setParameter(2, filas[i + 1]).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
    }

    static <T> T enFX(Callable<T> tarea) throws Exception {
        // Blocks the caller until the task has run on the JavaFX thread, returning its result or
        // throwing its failure. Never call it from that thread, where get() would wait on itself.
        FutureTask<T> futuro = new FutureTask<>(tarea);
        Platform.runLater(futuro);
        return futuro.get();
    }

    static void esperar(BooleanSupplier condicion) throws Exception {
        // Checks up to 300 times, 100 ms apart, for about 30 seconds, then makes one last check
        // before failing.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condicion.getAsBoolean()) {
            fail("la condición no se cumplió a tiempo");
        }
    }

    /**
     * Picks the dates, then the mode, and clicks the search button unless the mode change started a
     * search of its own. It does not wait for the search.
     */
    static void iniciarBusqueda(String inicio, String fin, Modo modo) throws Exception {
        // A mode change may start a search on its own, which replaces panel.worker. Comparing with
        // the worker from before tells whether a click is still needed.
        GlassPaneWorker anterior = panel.worker;
        enFX(() -> {
            panel.interfaz.getPicker().getPickerInicio().setValue(LocalDate.parse(inicio));
            panel.interfaz.getPicker().getPickerFin().setValue(LocalDate.parse(fin));
            panel.interfaz.choiceBoxModo.setValue(modo);
            return null;
        });
        // Lets any search queued by the mode change start before the worker is compared.
        enFX(() -> null);
        if (panel.worker == anterior) {
            SwingUtilities.invokeAndWait(() -> Application.getInstance().getContext().getActionMap(panel).get("buscar").actionPerformed(null));
        }
    }

    /** Waits until the last search and the view's updates are over. */
    static void terminarBusqueda() throws Exception {
        // The first barrier lets a search queued on the JavaFX side start, and the poll waits for
        // the worker. The last barrier then lets the view updates queued after it run.
        enFX(() -> null);
        esperar(() -> panel.worker.isDone());
        enFX(() -> null);
    }

    /** Clicks the toolbar button of the action, as the user does. */
    static void accion(String nombre) {
        // invokeLater rather than invokeAndWait, because an action that opens a modal dialog would
        // not return until responder answers it, and the test thread would block.
        SwingUtilities.invokeLater(() -> Application.getInstance().getContext().getActionMap(panel).get(nombre).actionPerformed(null));
    }

    /**
     * Waits for the next dialog and closes it: a file chooser gets the file, an input dialog the
     * text, another dialog a click on the button of that name. Returns the message it showed.
     */
    static String responder(Object respuesta) throws Exception {
        String[] mensaje = new String[1];
        esperar(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window ventana : Window.getWindows()) {
                        // The null check makes each call answer only the first dialog it finds.
                        if (mensaje[0] == null && ventana instanceof JDialog && ventana.isShowing()) {
                            Component contenido = ((JDialog) ventana).getContentPane().getComponent(0);
                            if (contenido instanceof JFileChooser) {
                                ((JFileChooser) contenido).setSelectedFile((File) respuesta);
                                ((JFileChooser) contenido).approveSelection();
                                mensaje[0] = "";
                            } else if (contenido instanceof JOptionPane) {
                                JOptionPane pane = (JOptionPane) contenido;
                                mensaje[0] = String.valueOf(pane.getMessage());
                                pane.setInputValue(respuesta);
                                // Setting the value is what closes an option pane's dialog.
                                pane.setValue(JOptionPane.OK_OPTION);
                            } else if (boton(((JDialog) ventana).getContentPane(), respuesta) != null) {
                                boton(((JDialog) ventana).getContentPane(), respuesta).doClick();
                                mensaje[0] = "";
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            return mensaje[0] != null;
        });
        return mensaje[0];
    }

    static JButton boton(Container padre, Object texto) {
        for (Component hijo : padre.getComponents()) {
            // Matches the exact button text, searching nested containers depth-first.
            JButton boton = hijo instanceof JButton && ((JButton) hijo).getText().equals(texto) ? (JButton) hijo
                    : hijo instanceof Container ? boton((Container) hijo, texto) : null;
            if (boton != null) {
                return boton;
            }
        }
        return null;
    }
}
