/*
 * Shared behaviour for the statistics views: implementing classes supply the controls through the
 * getters, and the default methods wire them up and keep them in step. The series list behind
 * getChartValue, the CategoryAxis and the table are filled elsewhere and emptied here by drop and
 * clean. getPattern is the one DecimalFormat used both for the number axis and for copied totals.
 * Methods that touch the scene belong on the JavaFX thread; menu moves there itself with
 * Platform.runLater.
 */
package jalralio.seventase.reportes;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.StringConverter;

import javax.swing.JFrame;

import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.smodulos.util.ChartBuilder;
import jalralio.sutil.fx.control.ChartDatePicker;
import jalralio.sutil.fx.control.Menu;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators.Grafica;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * JavaFX view of a statistics module: a chart and a table of totals by period. The default
 * methods are the parts that every such view shares.
 */
public interface InterfazFX {

    LocalDate getFechaInicial();

    LocalDate getFechaFinal();

    boolean isTablaSelected();

    TableView<TableViewData> getTabla();

    void procesar();

    void cambiar();

    void createMenu();

    XYChart<String, Number> getGrafica();

    void selectChart();

    XYChart<String, Number> getChart();

    TableView<TableViewData> getTable();

    CategoryAxis getCategoryAxis();

    HBox getToolBar();

    HBox getChartContainer();

    Modo getLastModo();

    ChartBuilder getChartBuilder();

    NumberAxis getNumberAxis();

    ChartDatePicker getPicker();

    boolean isPorHoras();

    void setPorHoras(boolean value);

    boolean isAnimaciones();

    ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> getChartValue();

    Menu getMenu();

    Pane getRoot();

    TabPane getTabPaneContenido();

    JFrame getMainFrame();

    DecimalFormat getPattern();

    SimpleBooleanProperty getProperty();

    ChoiceBox<Integer> getChoiceDia();

    default void initChartChoice(ChoiceBox<Grafica> choiceChart) {
        // Offers every Grafica constant in declaration order; setAll replaces any items already
        // present.
        choiceChart.getItems().setAll(Grafica.values());
    }

    /** Gives the chart the chosen look without rebuilding it. */
    default void mutateChart(ChoiceBox<Grafica> choiceChart) {
        // The cast requires getChart to return a LineChart; any other XYChart throws
        // ClassCastException here.
        LineChart<String, Number> chart = (LineChart<String, Number>) getChart();
        // Only LINEAS hides the point symbols; every other choice, and a null value, shows them.
        chart.setCreateSymbols(choiceChart.getValue() != Grafica.LINEAS);
        // Removing first keeps "puntos" from piling up when the choice changes several times; it
        // is added back only for PUNTOS, so the stylesheet can give that look its own rules.
        chart.getStyleClass().remove("puntos");
        if (choiceChart.getValue() == Grafica.PUNTOS) {
            chart.getStyleClass().add("puntos");
        }
    }

    /** The rows whose day of the month is at most the one chosen in choiceDia. */
    default ArrayList<Data> limitar(ArrayList<Data> data) {
        // getValue is unboxed to int, so the choice must hold a value or this throws
        // NullPointerException. With 15 chosen, rows on days 1 to 15 of every month stay and days
        // 16 onward are dropped.
        int dia = getChoiceDia().getValue();
        return data.stream().filter(d -> d.getDate().getDayOfMonth() <= dia).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The rows from the first date to the last, both included. */
    default ArrayList<Data> dropToDay(ArrayList<Data> data, LocalDate inicio, LocalDate fin) {
        // A row dated inicio or fin passes, and one a day outside either bound fails; the input
        // list is left unchanged and a new list is returned.
        return data.stream().filter(d -> !d.getDate().isBefore(inicio) && !d.getDate().isAfter(fin)).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Empties the chart, its categories and the table. */
    default void drop() {
        // Unlike clean, this also empties the categories, so the axis forgets the old period
        // labels.
        clean();
        getCategoryAxis().getCategories().clear();
    }

    default void clean() {
        // Clears the list inside chartValue rather than replacing it, so whatever observes that
        // list stays attached.
        getChartValue().getValue().clear();
        getTabla().getItems().clear();
    }

    /** The amounts of the number axis in the view's pattern. */
    default void setUpAxis() {
        getNumberAxis().setTickLabelFormatter(new StringConverter<Number>() {
            @Override
            public String toString(Number numero) {
                return getPattern().format(numero);
            }

            @Override
            public Number fromString(String texto) {
                // parse with a fresh ParsePosition returns null when the text does not start with
                // a number in the pattern.
                return getPattern().parse(texto, new ParsePosition(0));
            }
        });
    }

    /** A menu that copies the selected rows to the clipboard, one per line. */
    default void setContextMenuTable(TableView<TableViewData> tabla) {
        MenuItem copiar = new MenuItem("Copiar");
        copiar.setOnAction(e -> {
            ClipboardContent contenido = new ClipboardContent();
            // Uses the selection at click time; each line is the period, a tab and the formatted
            // total, so it pastes into a spreadsheet as two columns. With nothing selected the
            // clipboard gets an empty string.
            contenido.putString(tabla.getSelectionModel().getSelectedItems().stream()
                    .map(fila -> fila.getPeriodo() + "\t" + getPattern().format(fila.getTotal())).collect(Collectors.joining("\n")));
            Clipboard.getSystemClipboard().setContent(contenido);
        });
        tabla.setContextMenu(new ContextMenu(copiar));
    }

    default void loadCss() {
        // The stylesheet is looked up beside InterfazFX in its package; if it is missing,
        // getResource returns null and this throws NullPointerException.
        getRoot().getStylesheets().add(InterfazFX.class.getResource("estadisticas.css").toExternalForm());
    }

    /** Shows the options menu beside the chart, or hides it when it is shown; created on first use. */
    default void menu() {
        Platform.runLater(() -> {
            // createMenu must set whatever getMenu returns, or it runs again on every call.
            if (getMenu() == null) {
                createMenu();
            }
            // remove returns false when the menu is not in the container, and only then is it
            // added, so each call toggles it.
            if (!getChartContainer().getChildren().remove(getMenu())) {
                getChartContainer().getChildren().add(getMenu());
            }
        });
    }
}
