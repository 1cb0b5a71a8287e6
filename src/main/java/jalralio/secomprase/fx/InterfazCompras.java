/*
 * Builds a purchases statistics panel: a toolbar with a date range picker, a grouping mode
 * selector and a chart type selector sits above two tabs, one holding a line chart and the other a
 * table. The caller supplies a shared SimpleBooleanProperty, a DecimalFormat and the host JFrame,
 * and the same property instance is also handed to the date picker and to the ChartBuilder.
 * procesar fills only the tab currently shown, from the data and dataTime lists. cambiar either
 * toggles the shared property or clears and refills both table and chart. All rebuilding is posted
 * to the JavaFX thread through Platform.runLater, and getMenu returns null until createMenu has
 * run.
 */
package jalralio.secomprase.fx;

import static javafx.geometry.Orientation.HORIZONTAL;
import static javafx.scene.control.TabPane.TabClosingPolicy.UNAVAILABLE;
import static jalralio.sutil.fx.util.Enumerators.getModoValue;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.swing.JFrame;

import jalralio.seventase.reportes.InterfazFX;
import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.smodulos.controller.EstadisticaController.DataTime;
import jalralio.smodulos.util.ChartBuilder;
import jalralio.smodulos.util.TableBuilder;
import jalralio.sutil.fx.PopOver;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.control.ChartDatePicker;
import jalralio.sutil.fx.control.Menu;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators.Grafica;
import jalralio.sutil.fx.util.Enumerators.Modo;
import jalralio.sutil.fx.util.ToolsFX;

public class InterfazCompras extends VBox implements InterfazFX{

    /**
     * Single list that the chart displays; chartValue hands this same instance out from getValue.
     */
    public ObservableList<XYChart.Series<String,Number>> listData;
    /**
     * Adapter whose getValue returns listData and whose listener methods keep nothing. Once the
     * chart's data is bound to it, the chart holds this one list and sees content changes through
     * the list itself, but assigning a new list to listData afterwards would not reach the chart.
     */
    public ObservableValue<? extends ObservableList<XYChart.Series<String,Number>>> chartValue;
    ChartDatePicker datePicker;
    CategoryAxis categoryAxis;
    public ChoiceBox<Modo> choiceBoxModo;
    public ChoiceBox<Grafica> choiceChart;
    public HBox hboxMenu;
    Label label,
            labelTitulo;
    /**
     * Mode that cambiar compares the current selection against; it starts as AUTOMATICO and is not
     * reassigned inside this class, though it is public.
     */
    public Modo lastmodo = Modo.AUTOMATICO;
    public Menu menu;
    NumberAxis numberAxis;
    PopOver pop;
    TabPane tabPane;
    Tab tabGrafica,
            tabTabla;
    TableView<TableViewData> tabla;
    Button botonAtras;
    /**
     * Day-of-month selector holding 1 to 31; it is on the toolbar only while MESES is the chosen
     * mode.
     */
    public ChoiceBox<Integer> choiceDia;
    HBox hboxGrafica;
    XYChart<String,Number> chart;
    /**
     * Row listener taken from TableBuilder and passed to every table generation call below.
     */
    ChangeListener<TableViewData> change;
    ChartBuilder chartBuilder;
    public DecimalFormat decimalFormat;
    /**
     * Date-grouped records used by the multi-day modes; procesar replaces this list with a trimmed
     * one after an HORAS build.
     */
    public ArrayList<Data> data;
    /**
     * Time-stamped records used when the range is a single day or the mode is HORAS.
     */
    public ArrayList<DataTime> dataTime;
    public Modo modo;
    /**
     * Shared flag; cambiar inverts its current value rather than setting true, so each call
     * produces a real change that listeners see whatever the previous state was.
     */
    SimpleBooleanProperty generar;
    /**
     * The constructor forces animation off regardless of animaciones; valuePopOver and extras
     * decide whether popover handlers are reattached after each rebuild; cambiar resets porHoras,
     * and setPorHoras writes it.
     */
    public boolean animaciones = false,
            extras = false,
            valuePopOver = false,
            porHoras;
    JFrame mainFrame;


    /**
     * Creates every control before any wiring, so the listeners added later can refer to any
     * field. An exception on the way, such as a missing icon making getResourceAsStream return
     * null so the Image constructor throws, is printed and logged, leaving the panel only partly
     * built.
     */
    public InterfazCompras(SimpleBooleanProperty generar, DecimalFormat format,JFrame mainFrame)
    {
        try
        {
            this.mainFrame = mainFrame;
            this.generar = generar;
            listData = FXCollections.observableArrayList();
            chartValue = new ObservableValue<ObservableList<XYChart.Series<String, Number>>>() {
                @Override
                public void addListener(ChangeListener<? super ObservableList<XYChart.Series<String, Number>>> changeListener) {

                }

                @Override
                public void removeListener(ChangeListener<? super ObservableList<XYChart.Series<String, Number>>> changeListener) {

                }

                @Override
                public ObservableList<XYChart.Series<String, Number>> getValue() {
                    return listData;
                }
                

                @Override
                public void addListener(InvalidationListener listener) {

                }

                @Override
                public void removeListener(InvalidationListener listener) {

                }
            };
            choiceDia = new ChoiceBox();
            // The bound of 32 yields days 1 through 31, and selectLast then makes 31 the default
            // day.
            for (int i = 1; i < 32; i++) {
                choiceDia.getItems().add(i);
            }
            choiceDia.getSelectionModel().selectLast();
            datePicker = new ChartDatePicker();
            hboxMenu = new HBox();
            label = new Label();
            hboxGrafica = new HBox();
            tabla = new TableView();
            categoryAxis =   new CategoryAxis();
            choiceBoxModo = new ChoiceBox();
            numberAxis = new NumberAxis();
            // The field is typed as XYChart; here it is given a LineChart over the category and
            // number axes created just above.
            chart = new LineChart(categoryAxis, numberAxis);
            change = TableBuilder.getChangeListener();
            pop = new PopOver();
            tabPane = new TabPane();
            tabGrafica = new Tab("Gráfica");
            tabTabla = new Tab("Tabla");
            choiceChart = new ChoiceBox();
            initChartChoice(choiceChart);
            // The third entry becomes the default chart type here, before the choiceChart listener
            // further down exists, so this initial selection does not call mutateChart.
            choiceChart.getSelectionModel().select(2);
            chart.setAnimated(animaciones);
            data = new ArrayList<>();
            dataTime = new ArrayList<>();
            decimalFormat = format;
            // ChartBuilder receives the chart type selector, the format, both date pickers, the
            // shared flag, the chart, both axes and the chart container, so its later generation
            // calls act on these same objects.
            chartBuilder = new ChartBuilder(choiceChart,
                                            format,
                                            datePicker.getPickerInicio(),
                                            datePicker.getPickerFin(),
                                            generar,
                                            chart,
                                            numberAxis,
                                            categoryAxis,
                                            hboxGrafica);
            
            ImageView iconoConf = new ImageView(new Image(getClass().getResourceAsStream("/jalralio/secomprase/resources/config24.png")));
            
            super.getChildren().add(hboxMenu);
            super.getChildren().add(tabPane);
            tabPane.getTabs().add(tabGrafica);
            tabPane.getTabs().add(tabTabla);
            tabGrafica.setContent(hboxGrafica);
            hboxGrafica.getChildren().add(chart);
            ToolsFX.setAnchors(hboxGrafica, 0.0);
            
            HBox.setHgrow(chart, Priority.ALWAYS);
            tabTabla.setContent(tabla);

            setStyle("-fx-background-color: white");
            
            iconoConf.setFitHeight(23.0);
            iconoConf.setFitWidth(23.0);

            label.setPadding(new Insets(10.0));
            System.out.println("Numero de StyleSheets: "+this.getStylesheets().size());
            pop.setDetachable(true);
            pop.setDetached(false);
            // Binding each PopOver setting to a constant property pins arrow size, indent,
            // location and corner radius; while bound, these properties can no longer be set
            // directly.
            pop.arrowSizeProperty().bind(new SimpleDoubleProperty(12.0));
            pop.arrowIndentProperty().bind(new SimpleDoubleProperty(12.0));
            pop.arrowLocationProperty().bind(new SimpleObjectProperty(PopOver.ArrowLocation.BOTTOM_CENTER));
            pop.cornerRadiusProperty().bind(new SimpleDoubleProperty(6.0));            

            choiceBoxModo.setPrefHeight(27.0);
            choiceBoxModo.setMaxHeight(27.0);
            // This listener is added before any mode is loaded, so the selectFirst call further
            // down moves the index from -1 to 0 and already triggers cambiar during construction.
            // cambiar defers its work with runLater, so that work runs after the constructor
            // returns.
            choiceBoxModo.getSelectionModel().selectedIndexProperty().addListener((li,ov,nv)->{
                System.out.println("Cambiando");
                cambiar();
            });
            
            // Toolbar order is icon, date picker, separator, mode selector, separator, chart
            // selector; the MESES listener below relies on index 3 to place the day selector just
            // before the mode selector.
            hboxMenu.getChildren().add(new ImageView(new Image(getClass().getResourceAsStream("/jalralio/secomprase/resources/comprasEst24.png"))));
            hboxMenu.getChildren().add(datePicker);
            hboxMenu.getChildren().add(new Separator(HORIZONTAL));
            hboxMenu.getChildren().add(choiceBoxModo);
            hboxMenu.getChildren().add(new Separator(HORIZONTAL));
            hboxMenu.getChildren().add(choiceChart);
            hboxMenu.setAlignment(Pos.CENTER_LEFT);
            hboxMenu.setPadding(new Insets(10.0));
            hboxMenu.setSpacing(10.0);
            hboxMenu.setMaxHeight(50.0);
            hboxMenu.setMinHeight(50.0);
            
            // With auto-ranging off, the category axis shows only the categories set on it
            // explicitly, not those gathered from the series.
            categoryAxis.setAutoRanging(false);
            VBox.setVgrow(tabPane,Priority.ALWAYS);
            tabPane.setTabClosingPolicy(UNAVAILABLE);
            // The order added here is the order shown to the user; AUTOMATICO comes first and
            // becomes the initial selection.
            choiceBoxModo.getItems().add(Modo.AUTOMATICO);
            choiceBoxModo.getItems().add(Modo.HORAS);
            choiceBoxModo.getItems().add(Modo.DIAS);
            choiceBoxModo.getItems().add(Modo.SEMANAS);
            choiceBoxModo.getItems().add(Modo.MESES);
            choiceBoxModo.getItems().add(Modo.BIMESTRES);
            choiceBoxModo.getItems().add(Modo.TRIMESTRES);
            choiceBoxModo.getItems().add(Modo.SEMESTRES);
            choiceBoxModo.getItems().add(Modo.ANIOS);
            choiceBoxModo.getSelectionModel().selectFirst();
            datePicker.setChoiceSelector(choiceBoxModo);
            categoryAxis.setAnimated(animaciones);
            numberAxis.setAnimated(animaciones);
            tabGrafica.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/jalralio/secomprase/resources/graph16.png"))));
            tabTabla.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/jalralio/secomprase/resources/utilidad16.png"))));
            tabla.setPlaceholder(new ImageView(new Image(getClass().getResourceAsStream("/jalralio/secomprase/resources/iconoJalralio128.png"))));

            // After binding, the chart's data is the listData list returned by chartValue, so
            // content must be changed inside that list rather than by swapping it for another.
            chart.dataProperty().bind(chartValue);
            
            chartBuilder.setKindTitle("Compras");
            // Switching tabs rebuilds only when the newly shown view is empty. For example,
            // choosing the table tab after procesar filled just the chart finds no rows and calls
            // cambiar, which either refills both views or toggles the shared flag.
            tabPane.getSelectionModel().selectedIndexProperty().addListener((li,ov,nv)->{
                switch(nv.intValue())
                {
                    case 0:
                        if(chartValue.getValue().isEmpty())
                            cambiar();
                        else
                            System.out.println("La gráfica no esta vacia");
                        break;
                    case 1:
                        if(tabla.getItems().isEmpty())
                            cambiar();
                        else
                            System.out.println("La tabla no esta vacia");
                        break;
                }
            });
            
            // Added after the initial selectFirst, so it reacts only to later selections. Choosing
            // MESES inserts choiceDia at index 3, right before the mode selector, and leaving
            // MESES removes it if present. The listener fires only on an actual change, so two
            // MESES selections cannot follow each other and insert it twice.
            choiceBoxModo.getSelectionModel().selectedItemProperty().addListener((li,ov,nv)->{
                if(choiceBoxModo.getSelectionModel().getSelectedItem() == Modo.MESES)
                {
                    hboxMenu.getChildren().add(3, choiceDia);
                }else
                {
                    if(hboxMenu.getChildren().contains(choiceDia))
                    {
                        hboxMenu.getChildren().remove(choiceDia);
                    }
                }
            });
            // The date picker gets the same flag instance that ChartBuilder holds.
            datePicker.setGenerar(generar);
            TableBuilder.setTableCalculator(tabla, format);
            // Any change of chart type hands the selector to mutateChart.
            choiceChart.getSelectionModel().selectedItemProperty().addListener((li,ov,nv)->{
                mutateChart(choiceChart);
            });
            
            // Animation is switched off again after setUpAxis; within this class, only the
            // checkbox wired in createMenu turns chart and number axis animation back on.
            setUpAxis();
            numberAxis.setAnimated(false);
            chart.setAnimated(false);
            categoryAxis.setAnimated(false);
            setContextMenuTable(tabla);
            loadCss();
        } catch (Exception ex) {
            System.out.println("Estadisticas > SEComprasE > InterfazCompras > Constructor: "+ex.getMessage());
            Logger.getLogger(InterfazCompras.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    @Override
    public LocalDate getFechaInicial() {
        return datePicker.getFechaInicial();
    }

    @Override
    public LocalDate getFechaFinal() {
        return datePicker.getFechaFinal();
    }
    @Override
    public boolean isTablaSelected()
    {
        // Compares by identity with tabTabla, so only that exact Tab instance counts as the table.
        if(tabPane.getSelectionModel().getSelectedItem() == tabTabla)
            return true;
        return false;
    }
    @Override
    public TableView<TableViewData> getTabla()
    {
        return tabla;
    }
    @Override
    public void procesar()
    {
        // All work is posted to the JavaFX application thread, so procesar returns before any view
        // changes.
        Platform.runLater(()->{
            drop();
            // Stores the mode selected at this moment in the public modo field; the branches below
            // read the selector again.
            modo = choiceBoxModo.getSelectionModel().getSelectedItem();
            // Only the visible tab is regenerated; the other keeps its previous contents until the
            // tab listener finds it empty.
            if(isTablaSelected())
            {//Tabla
                // The single-day test comes first, so a range from one date to that same date uses
                // the time-stamped records even when MESES or ANIOS is chosen.
                if(getFechaInicial().isEqual(getFechaFinal()) ||
                   choiceBoxModo.getSelectionModel().getSelectedItem()==Modo.HORAS)
                {//Datetime
                    TableBuilder.generarDataTime(dataTime, tabla, decimalFormat,change);
                }else
                {//datetodate
                    // In the table, DIAS and SEMANAS share the per-day generator; only MESES
                    // passes the list through limitar, while BIMESTRES, TRIMESTRES and SEMESTRES
                    // pass it whole together with the mode. HORAS never reaches this switch
                    // because the test above catches it.
                    switch(choiceBoxModo.getSelectionModel().getSelectedItem())
                    {
                        case AUTOMATICO:
                            TableBuilder.generarAutomaticamente(data, tabla, decimalFormat,change);
                            break;
                        case DIAS:
                        case SEMANAS:
                            TableBuilder.generarPorDias(data, tabla, decimalFormat,change);
                            break;
                        case MESES:
                            TableBuilder.generarPorMeses(limitar(data), tabla, decimalFormat, change,choiceBoxModo.getSelectionModel().getSelectedItem());
                            break;
                        case BIMESTRES:
                        case TRIMESTRES:
                        case SEMESTRES:
                            TableBuilder.generarPorMeses(data, tabla, decimalFormat, change, choiceBoxModo.getSelectionModel().getSelectedItem());
                            break;
                        case ANIOS:
                            TableBuilder.generarPorAnios(data, tabla, decimalFormat, change);
                            break;
                    }
                }
            }else
            {//Grafica
                if(getFechaInicial().isEqual(getFechaFinal()) ||
                   choiceBoxModo.getSelectionModel().getSelectedItem()==Modo.HORAS)
                {//Datetime
                    chartBuilder.generarDataTime(dataTime, getFechaInicial(), getFechaFinal(), chartValue, categoryAxis);
                }else
                {//datetodate
                    // Unlike the table, the chart has a separate weekly generator for SEMANAS.
                    switch(choiceBoxModo.getSelectionModel().getSelectedItem())
                    {
                        case AUTOMATICO:
                            chartBuilder.generarAutomaticamente(data, chartValue, categoryAxis);
                            break;
                        case DIAS:
                            chartBuilder.generarPorDias(data, chartValue, categoryAxis);
                            break;
                        case SEMANAS:
                            chartBuilder.generarPorSemanas(data, chartValue, categoryAxis);
                            break;
                        case MESES:
                            chartBuilder.generarPorMeses(limitar(data), chartValue, categoryAxis, choiceBoxModo.getSelectionModel().getSelectedItem());
                            break;
                        case BIMESTRES:
                        case TRIMESTRES:
                        case SEMESTRES:
                            chartBuilder.generarPorMeses(data, chartValue, categoryAxis, choiceBoxModo.getSelectionModel().getSelectedItem());
                            break;
                        case ANIOS:
                            chartBuilder.generarPorAnios(data, chartValue, categoryAxis);
                            break;
                    }
                }
            }
            // Popover and extra handlers are reattached after every rebuild while the matching
            // menu flags are on.
            if (valuePopOver) {
                ChartEngine.addShowPopOver(chart, decimalFormat, pop, label);
            }
            if(extras)
            {
                ChartEngine.addExtras(chart, decimalFormat, pop, label);
            }
            // After an hourly build, data is replaced by dropToDay's result for the current range,
            // and the next multi-day build reads that replaced list.
            if(choiceBoxModo.getSelectionModel().getSelectedItem() == Modo.HORAS)
            {
                data = dropToDay(data, getFechaInicial(), getFechaFinal());
            }
            chartBuilder.analizeCollisionHover();
        });
    }
    @Override
    public void cambiar()
    {
        // porHoras is cleared at once, before the deferred work below runs.
        porHoras = false;
        Platform.runLater(()->{
            // There are three outcomes. Moving into HORAS from another mode, or to a mode whose
            // getModoValue is below that of lastmodo, only toggles the shared flag; every other
            // case clears the views and rebuilds both table and chart from the records already
            // held. For example, with lastmodo still at its initial AUTOMATICO, choosing HORAS
            // takes the first branch.
            if(choiceBoxModo.getSelectionModel().getSelectedItem() == Modo.HORAS &&
               lastmodo != Modo.HORAS)
            {
                generar.set(!generar.get());
            }else
            {
                if(getModoValue(choiceBoxModo.getSelectionModel().getSelectedItem()) <
                   getModoValue(lastmodo))
                {
                    generar.set(!generar.get());
                }else
                {
                    // Unlike procesar, this path fills the table and the chart in one pass, with
                    // the same branching for each.
                    clean();
                    //Tabla
                    if(getFechaInicial().isEqual(getFechaFinal()) ||
                       choiceBoxModo.getSelectionModel().getSelectedItem()==Modo.HORAS)
                    {//Datetime
                        TableBuilder.generarDataTime(dataTime, tabla, decimalFormat,change);
                    }else
                    {//datetodate
                        switch(choiceBoxModo.getSelectionModel().getSelectedItem())
                        {
                            case AUTOMATICO:
                                TableBuilder.generarAutomaticamente(data, tabla, decimalFormat,change);
                                break;
                            case DIAS:
                            case SEMANAS:
                                TableBuilder.generarPorDias(data, tabla, decimalFormat,change);
                                break;
                            case MESES:
                                TableBuilder.generarPorMeses(limitar(data), tabla, decimalFormat, change,choiceBoxModo.getSelectionModel().getSelectedItem());
                                break;
                            case BIMESTRES:
                            case TRIMESTRES:
                            case SEMESTRES:
                                TableBuilder.generarPorMeses(data, tabla, decimalFormat, change, choiceBoxModo.getSelectionModel().getSelectedItem());
                                break;
                            case ANIOS:
                                TableBuilder.generarPorAnios(data, tabla, decimalFormat, change);
                                break;
                        }
                    }
                    //Grafica
                    if(getFechaInicial().isEqual(getFechaFinal()) ||
                       choiceBoxModo.getSelectionModel().getSelectedItem()==Modo.HORAS)
                    {//Datetime
                        chartBuilder.generarDataTime(dataTime, getFechaInicial(), getFechaFinal(), chartValue, categoryAxis);
                    }else
                    {//datetodate
                        switch(choiceBoxModo.getSelectionModel().getSelectedItem())
                        {
                            case AUTOMATICO:
                                chartBuilder.generarAutomaticamente(data, chartValue, categoryAxis);
                                break;
                            case DIAS:
                                chartBuilder.generarPorDias(data, chartValue, categoryAxis);
                                break;
                            case SEMANAS:
                                chartBuilder.generarPorSemanas(data, chartValue, categoryAxis);
                                break;
                            case MESES:
                                chartBuilder.generarPorMeses(limitar(data), chartValue, categoryAxis,choiceBoxModo.getSelectionModel().getSelectedItem());
                                break;
                            case BIMESTRES:
                            case TRIMESTRES:
                            case SEMESTRES:
                                chartBuilder.generarPorMeses(data, chartValue, categoryAxis, choiceBoxModo.getSelectionModel().getSelectedItem());
                                break;
                            case ANIOS:
                                chartBuilder.generarPorAnios(data, chartValue, categoryAxis);
                                break;
                        }
                    }
                    // Same reattachment as in procesar, but no dropToDay step follows on this
                    // path.
                    if (valuePopOver) {
                        ChartEngine.addShowPopOver(chart, decimalFormat, pop, label);
                    }
                    if(extras)
                    {
                        ChartEngine.addExtras(chart, decimalFormat, pop, label);
                    }
                    chartBuilder.analizeCollisionHover();
                }
            }
        });
    }    
    @Override
    public void createMenu()
    {
        // The menu is built around this panel; its labels and values checkboxes are preset from
        // ChartBuilder's state before any listener is attached, so the presets trigger nothing.
        menu = new Menu(this);
        menu.getCheckBoxLabels().setSelected(chartBuilder.isEtiquetas());
        menu.getCheckBoxValores().setSelected(chartBuilder.isPopover());
        // The category axis stays unanimated whatever the checkbox says; only the chart and the
        // number axis follow it.
        menu.getCheckBoxAnimaciones().selectedProperty().addListener((li,ov,nv)->{
            System.out.println("Asignando animaciones: "+nv);            
            chart.setAnimated(nv);
            categoryAxis.setAnimated(false);
            numberAxis.setAnimated(nv);
        });
        // valuePopOver is stored so that later rebuilds in procesar and cambiar reattach or skip
        // the popover handlers.
        menu.getCheckBoxValores().selectedProperty().addListener((li,ov,nv)->{
            System.out.println("Agregando PopOVer...");
            valuePopOver = nv;
            if(nv)
            {
                ChartEngine.addShowPopOver(chart, decimalFormat,pop,label);
            }else
            {
                ChartEngine.removeShowPopOver(chart);
            }
        });
        
        // Turning labels on runs a full procesar to redraw; turning them off only calls
        // dropHovers, without rebuilding.
        menu.getCheckBoxLabels().selectedProperty().addListener((li,ov,nv)->{
            System.out.println("Agregando Etiquetas");
            chartBuilder.setEtiquetas(nv);
            if(nv)
            procesar();
            else
                chartBuilder.dropHovers();
        });
        // Either state of the totals checkbox stores the setting and rebuilds the visible tab.
        menu.getCheckBoxTotales().selectedProperty().addListener((li,ov,nv)->{
            chartBuilder.setIgnorarTotales(nv);
            procesar();
        });
        
        
    }
    /**
     * Returns the same chart instance as getChart.
     */
    @Override
    public XYChart<String,Number> getGrafica()
    {
        return chart;
    }
    @Override
    public void selectChart()
    {
        tabPane.getSelectionModel().selectFirst();
    }
    @Override
   public XYChart<String, Number> getChart() {
        return chart;
    }
    /**
     * Returns the same table instance as getTabla.
     */
    @Override
   public TableView<TableViewData> getTable() {
        return tabla;
    }
    @Override
   public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }
    @Override
   public HBox getToolBar() {
        return hboxMenu;
    }
    @Override
    public HBox getChartContainer(){
        return hboxGrafica;
    }
    @Override
    public Modo getLastModo()
    {
        return lastmodo;
    }
    @Override
    public ChartBuilder getChartBuilder()
    {
        return chartBuilder;
    }
    @Override
    public NumberAxis getNumberAxis()
    {
        return numberAxis;
    }
    @Override
    public ChartDatePicker getPicker()
    {
        return datePicker;
    }
    @Override
    public boolean isPorHoras()
    {
        return porHoras;
    }
    /**
     * Written by callers; cambiar resets it to false on every call.
     */
    @Override
    public void setPorHoras(boolean value)
    {
        porHoras = value;
    }
    @Override
    public boolean isAnimaciones()
    {
        return animaciones;
    }
    @Override
    public ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> getChartValue() {
        return chartValue;
    }
    /**
     * Null until createMenu has run.
     */
    @Override
    public Menu getMenu()
    {
        return menu;
    }
    /**
     * The panel itself serves as the root pane.
     */
    @Override
    public Pane getRoot()
    {
        return this;
    }
    @Override
    public TabPane getTabPaneContenido()
    {
        return tabPane;
    }
    @Override
    public JFrame getMainFrame()
    {
        return mainFrame;
    }
    @Override
    public DecimalFormat getPattern()
    {
        return decimalFormat;
    }
    @Override
    public SimpleBooleanProperty getProperty()
    {
        return generar;
    }
    /**
     * True only when MESES is the selected mode, the same case in which choiceDia is on the
     * toolbar.
     */
    public boolean isPorMeses() {
        if (choiceBoxModo.getSelectionModel().getSelectedItem() == Modo.MESES) {
            return true;
        }
        return false;
    }
    public ChoiceBox<Integer> getChoiceDia() {
        return choiceDia;
    }
    public ChoiceBox<Modo> getChoiceBoxModo() {
        return choiceBoxModo;
    }   
 
}
