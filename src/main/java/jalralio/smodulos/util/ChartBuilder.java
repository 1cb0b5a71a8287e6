/*
 * Turns Data or DataTime rows into one chart series: each public generar method picks a grouping
 * from ObjetoBuilder and passes the periods to generar, which builds the points, sets the category
 * axis to their labels and swaps them into the observed series list. The flags etiquetas and
 * ignorarTotales, set before a call, decide whether points carry value labels and whether zero
 * periods are left out. analizeCollisionHover and dropHovers then act on the labels of the chart
 * given to the constructor.
 */
package jalralio.smodulos.util;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import jalralio.seventase.reportes.ObjetoBuilder;
import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.smodulos.controller.EstadisticaController.DataTime;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators.Grafica;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * Builds the chart's series from the totals, one point per period, with value labels on the
 * points when they are asked for.
 */
public class ChartBuilder {

    /**
     * format writes the value labels; chart is the one whose labels the collision and hiding
     * methods walk.
     */
    DecimalFormat format;
    XYChart<String, Number> chart;
    /**
     * Becomes the series name; null until setKindTitle is called.
     */
    String kindTitle;
    /**
     * All three start false, so by default points have no labels and periods with zero totals are
     * still plotted.
     */
    boolean etiquetas = false,
            popover = false,
            ignorarTotales = false;

    public ChartBuilder(ChoiceBox<Grafica> choiceChart, DecimalFormat format, DatePicker inicio, DatePicker fin, SimpleBooleanProperty generar,
            XYChart<String, Number> chart, NumberAxis numberAxis, CategoryAxis categoryAxis, HBox contenedor) {
        this.format = format;
        this.chart = chart;
    }

    public void setKindTitle(String kindTitle) {
        this.kindTitle = kindTitle;
    }

    public void generarDataTime(ArrayList<DataTime> dataTime, LocalDate inicio, LocalDate fin,
            ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        // The hourly rows become one point per hour, labelled with ObjetoBuilder's HORA format.
        generar(ObjetoBuilder.toSimpleObjetoTiempo(dataTime), chartValue, axis);
    }

    public void generarAutomaticamente(ArrayList<Data> data, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        generar(ObjetoBuilder.getPeriodos(data, Modo.AUTOMATICO), chartValue, axis);
    }

    public void generarPorDias(ArrayList<Data> data, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        generar(ObjetoBuilder.getDias(data), chartValue, axis);
    }

    public void generarPorSemanas(ArrayList<Data> data, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        generar(ObjetoBuilder.getSemanas(data), chartValue, axis);
    }

    /** Months, two-month periods, quarters or half-years, as the mode says. */
    public void generarPorMeses(ArrayList<Data> data, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis, Modo modo) {
        // Any Modo works here, since getPeriodos switches on it; AUTOMATICO lets the span of the
        // data decide.
        generar(ObjetoBuilder.getPeriodos(data, modo), chartValue, axis);
    }

    public void generarPorAnios(ArrayList<Data> data, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        generar(ObjetoBuilder.getPeriodos(data, Modo.ANIOS), chartValue, axis);
    }

    // The series replaces the content of chartValue's list, which the chart keeps bound.
    void generar(List<? extends TableViewData> periodos, ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue, CategoryAxis axis) {
        XYChart.Series<String, Number> serie = new XYChart.Series<>();
        // A null kindTitle leaves the series without a name.
        serie.setName(kindTitle);
        for (TableViewData periodo : periodos) {
            // With ignorarTotales on, periods that sum to exactly 0 are dropped from both the
            // points and the categories.
            if (ignorarTotales && periodo.getTotal() == 0) {
                continue;
            }
            XYChart.Data<String, Number> dato = new XYChart.Data<>(periodo.getPeriodo(), periodo.getTotal());
            if (etiquetas) {
                // The label node takes the place of the point's default symbol and shows the total
                // written with format.
                dato.setNode(new Label(format.format(periodo.getTotal())));
            }
            serie.getData().add(dato);
        }
        // Categories are set from the kept points, in order, before the series arrives, so every x
        // value already has its place on the axis.
        axis.getCategories().setAll(serie.getData().stream().map(XYChart.Data::getXValue).collect(Collectors.toList()));
        // setAll leaves exactly this one series; any earlier series in the list are removed.
        chartValue.getValue().setAll(List.of(serie));
    }

    /** Hides each value label that overlaps the last label left visible. */
    public void analizeCollisionHover() {
        // Without labels there is nothing to compare, and the layout pass is skipped.
        if (!etiquetas) {
            return;
        }
        // CSS and layout run first so that getBoundsInParent reflects where the labels are
        // actually drawn.
        chart.applyCss();
        chart.layout();
        Node anterior = null;
        for (XYChart.Series<String, Number> serie : chart.getData()) {
            for (XYChart.Data<String, Number> dato : serie.getData()) {
                if (dato.getNode() instanceof Label) {
                    // Each label is compared only with the last visible one, not with every
                    // earlier label: if A shows, B overlaps A, and C overlaps B but not A, then A
                    // and C show and B is hidden. The walk carries on across series.
                    boolean choca = anterior != null && dato.getNode().getBoundsInParent().intersects(anterior.getBoundsInParent());
                    dato.getNode().setVisible(!choca);
                    if (!choca) {
                        anterior = dato.getNode();
                    }
                }
            }
        }
    }

    /** Takes the value labels off the points. */
    public void dropHovers() {
        // Labels are hidden, not removed, and etiquetas keeps its value.
        ChartEngine.forEachNode(chart, (dato, nodo) -> {
            if (nodo instanceof Label) {
                nodo.setVisible(false);
            }
        });
    }

    public boolean isEtiquetas() {
        return etiquetas;
    }

    public void setEtiquetas(boolean etiquetas) {
        this.etiquetas = etiquetas;
    }

    public boolean isPopover() {
        return popover;
    }

    /**
     * Takes effect on the next generar call; the current series is not rebuilt.
     */
    public void setIgnorarTotales(boolean ignorarTotales) {
        this.ignorarTotales = ignorarTotales;
    }
}
