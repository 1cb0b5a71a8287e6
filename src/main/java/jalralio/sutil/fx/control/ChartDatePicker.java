/*
 * A row of two date pickers and a button for choosing a chart's range. It only holds the controls:
 * the button writes into a boolean property supplied through setGenerar, and callers read the
 * dates through the getters.
 */
package jalralio.sutil.fx.control;

import java.time.LocalDate;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * Date range of a chart: start and end pickers and the button that asks for the statistics.
 */
public class ChartDatePicker extends HBox {

    /**
     * The start defaults to the first day of the current month and the end to today, so the first
     * range covers the month so far.
     */
    DatePicker pickerInicio = new DatePicker(LocalDate.now().withDayOfMonth(1));
    DatePicker pickerFin = new DatePicker(LocalDate.now());
    Button botonGenerar = new Button("Generar");
    ChoiceBox<Modo> choiceSelector;

    public ChartDatePicker() {
        super(5.0);
        setAlignment(Pos.CENTER_LEFT);
        pickerInicio.setPrefWidth(130.0);
        pickerFin.setPrefWidth(130.0);
        getChildren().addAll(new Label("Del"), pickerInicio, new Label("al"), pickerFin, botonGenerar);
    }

    /** The button flips the property, so each click is a change its listeners see. */
    public void setGenerar(SimpleBooleanProperty generar) {
        // Until setGenerar is called, the button has no action.
        botonGenerar.setOnAction(e -> generar.set(!generar.get()));
    }

    public void setChoiceSelector(ChoiceBox<Modo> choiceSelector) {
        this.choiceSelector = choiceSelector;
    }

    public DatePicker getPickerInicio() {
        return pickerInicio;
    }

    public DatePicker getPickerFin() {
        return pickerFin;
    }

    public LocalDate getFechaInicial() {
        // The value is returned unchecked, so callers must handle null.
        return pickerInicio.getValue();
    }

    public LocalDate getFechaFinal() {
        return pickerFin.getValue();
    }
}
