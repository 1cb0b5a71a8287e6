/*
 * Stand-in for the host program (the ERP's main window), which is not part of this project. It does
 * the host's part and no more: starts an Apache Felix framework, starts the bundle activator with
 * the framework's BundleContext, takes the registered element, shows its panel with a toolbar made
 * from the panel's @Action methods, hands it the EntityManagerFactory of the persistence unit
 * "compras" (system properties override its settings) and builds the JavaFX view.
 */
package jalralio.anfitrion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javafx.application.Platform;

import javax.persistence.Persistence;
import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.felix.framework.FrameworkFactory;
import org.jdesktop.application.SingleFrameApplication;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import jalralio.secomprase.ComprasEActivator;
import jalralio.selemento.FxElement;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;

public class Anfitrion extends SingleFrameApplication {

    @Override
    protected void startup() {
        try {
            Framework felix = new FrameworkFactory().newFramework(Map.of(
                    Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "felix-compras").getPath(),
                    Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
            felix.start();
            BundleContext bc = felix.getBundleContext();
            new ComprasEActivator().start(bc);
            PanelElement panel = bc.getService(bc.getServiceReference(LazyElement.class)).getElement();

            JToolBar toolBar = new JToolBar();
            ActionMap acciones = getContext().getActionMap(panel);
            Arrays.stream(acciones.keys()).map(String::valueOf).sorted().forEach(nombre -> toolBar.add(acciones.get(nombre)));
            JPanel contenido = new JPanel(new BorderLayout());
            contenido.add(toolBar, BorderLayout.NORTH);
            contenido.add(panel);
            contenido.setPreferredSize(new Dimension(1100, 700));
            show(contenido);

            panel.initEntityManagerFactory(Persistence.createEntityManagerFactory("compras", System.getProperties()));
            Platform.runLater(((FxElement) panel)::constructorFX);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void main(String[] args) {
        // Swing and JavaFX must load the same GTK; JavaFX takes only GTK 3.
        System.setProperty("jdk.gtk.version", "3");
        launch(Anfitrion.class, args);
    }
}
