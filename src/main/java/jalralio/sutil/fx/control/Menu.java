/*
 * A column of four check boxes holding a chart's options. It reacts to nothing itself; whoever
 * shows it listens to the boxes through the getters.
 */
package jalralio.sutil.fx.control;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import jalralio.seventase.reportes.InterfazFX;

/**
 * Options of a statistics chart, shown beside it.
 */
public class Menu extends VBox {

    CheckBox checkBoxLabels = new CheckBox("Etiquetas en los puntos"),
            checkBoxValores = new CheckBox("Valor al pasar el ratón"),
            checkBoxAnimaciones = new CheckBox("Animaciones"),
            checkBoxTotales = new CheckBox("Ignorar totales en cero");

    public Menu(InterfazFX interfaz) {
        super(10.0);
        setPadding(new Insets(10.0));
        // Keeps the column from being squeezed below its preferred width beside the chart.
        setMinWidth(USE_PREF_SIZE);
        // Only the animation box starts from the interface's setting, and the other three start
        // unchecked.
        checkBoxAnimaciones.setSelected(interfaz.isAnimaciones());
        getChildren().addAll(new Label("Opciones"), checkBoxLabels, checkBoxValores, checkBoxAnimaciones, checkBoxTotales);
    }

    public CheckBox getCheckBoxLabels() {
        return checkBoxLabels;
    }

    public CheckBox getCheckBoxValores() {
        return checkBoxValores;
    }

    public CheckBox getCheckBoxAnimaciones() {
        return checkBoxAnimaciones;
    }

    public CheckBox getCheckBoxTotales() {
        return checkBoxTotales;
    }
}
