/*
 * Puts period rows into a table and keeps one selection listener attached to it.
 * setTableCalculator sets up the two columns and the running sum of the selection once per table.
 * Each generar* method gets its rows from ObjetoBuilder and hands them to generar, which swaps the
 * items while the caller's listener is detached. Callers must pass the same listener instance
 * every time, since generar can only remove a listener it is given again.
 */
package jalralio.smodulos.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import jalralio.seventase.reportes.ObjetoBuilder;
import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.smodulos.controller.EstadisticaController.DataTime;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * Fills the statistics table, one row per period.
 */
public class TableBuilder {

    /** Period and total columns; the total column's header shows the sum of the selected rows. */
    public static void setTableCalculator(TableView<TableViewData> tabla, DecimalFormat format) {
        TableColumn<TableViewData, String> periodo = new TableColumn<>("Periodo");
        periodo.setCellValueFactory(celda -> new SimpleStringProperty(celda.getValue().getPeriodo()));
        TableColumn<TableViewData, String> total = new TableColumn<>("Total");
        // Cells use the same format as the header sum, so the table and its header show one
        // pattern.
        total.setCellValueFactory(celda -> new SimpleStringProperty(format.format(celda.getValue().getTotal())));
        tabla.getColumns().setAll(List.of(periodo, total));
        tabla.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tabla.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // The sum is recomputed from the whole selection, not from the change, so it stays right
        // after adds, removals and clears alike. With rows of 150 and 200 selected and the pattern
        // "$ #,##0.00", the header reads "Total (selección: $ 350.00)". With nothing selected it
        // goes back to plain "Total".
        tabla.getSelectionModel().getSelectedItems().addListener((ListChangeListener<TableViewData>) cambio -> {
            List<TableViewData> seleccion = tabla.getSelectionModel().getSelectedItems();
            total.setText(seleccion.isEmpty() ? "Total" : "Total (selección: "
                    + format.format(seleccion.stream().mapToDouble(TableViewData::getTotal).sum()) + ")");
        });
    }

    /** Prints the row that is selected. */
    public static ChangeListener<TableViewData> getChangeListener() {
        return (observable, anterior, actual) -> {
            // The new value is null when the selection is cleared, and then nothing is printed.
            if (actual != null) {
                System.out.println("Seleccionado: " + actual.getPeriodo());
            }
        };
    }

    public static void generarDataTime(ArrayList<DataTime> dataTime, TableView<TableViewData> tabla, DecimalFormat format, ChangeListener<TableViewData> change) {
        generar(ObjetoBuilder.toSimpleObjetoTiempo(dataTime), tabla, change);
    }

    public static void generarAutomaticamente(ArrayList<Data> data, TableView<TableViewData> tabla, DecimalFormat format, ChangeListener<TableViewData> change) {
        generar(ObjetoBuilder.getPeriodos(data, Modo.AUTOMATICO), tabla, change);
    }

    public static void generarPorDias(ArrayList<Data> data, TableView<TableViewData> tabla, DecimalFormat format, ChangeListener<TableViewData> change) {
        generar(ObjetoBuilder.getDias(data), tabla, change);
    }

    /** Months, two-month periods, quarters or half-years, as the mode says. */
    public static void generarPorMeses(ArrayList<Data> data, TableView<TableViewData> tabla, DecimalFormat format, ChangeListener<TableViewData> change, Modo modo) {
        generar(ObjetoBuilder.getPeriodos(data, modo), tabla, change);
    }

    public static void generarPorAnios(ArrayList<Data> data, TableView<TableViewData> tabla, DecimalFormat format, ChangeListener<TableViewData> change) {
        generar(ObjetoBuilder.getPeriodos(data, Modo.ANIOS), tabla, change);
    }

    static void generar(List<? extends TableViewData> filas, TableView<TableViewData> tabla, ChangeListener<TableViewData> change) {
        // Detaching first keeps selection changes caused by replacing the items from reaching the
        // listener. Adding it back afterwards keeps exactly one registration, however often the
        // table is rebuilt.
        tabla.getSelectionModel().selectedItemProperty().removeListener(change);
        tabla.getItems().setAll(filas);
        tabla.getSelectionModel().selectedItemProperty().addListener(change);
    }
}
