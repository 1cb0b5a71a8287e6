/*
 * Shows purchase statistics in a Swing panel that hosts a JavaFX scene, and turns the fetched
 * figures into Excel, PDF and print reports. The constructor creates the statistics controller and
 * the JFXPanel. constructorFX then builds the number pattern, the InterfazCompras view, both
 * report builders and the scene, and wires generarProperty so that each change of it runs buscar.
 * buscar runs a GlassPaneWorker that queries either day, month or year totals (into interfaz.data)
 * or a time series (into interfaz.dataTime) and passes them to interfaz.procesar. getExcel and
 * getPrint read those same lists back. interfaz stays null until constructorFX finishes, so every
 * method that dereferences it depends on constructorFX having run.
 */
package jalralio.secomprase;

import com.sun.javafx.PlatformUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JasperPrint;

import jalralio.secomprase.fx.InterfazCompras;
import jalralio.selemento.FxElement;
import jalralio.selemento.PanelElement;
import jalralio.seventase.fx.FXNotSupportedHelper;
import jalralio.seventase.reportes.ExcelBuilder;
import jalralio.seventase.reportes.InterfazFX;
import jalralio.seventase.reportes.ObjetoBuilder;
import jalralio.seventase.reportes.PDFBuilder;
import jalralio.seventase.reportes.ReportBuilder;
import jalralio.seventase.reportes.SimpleObjetoBimestral;
import jalralio.seventase.reportes.SimpleObjetoMensual;
import jalralio.seventase.reportes.SimpleObjetoSemanal;
import jalralio.seventase.reportes.SimpleObjetoSemestral;
import jalralio.seventase.reportes.SimpleObjetoTiempo;
import jalralio.seventase.reportes.SimpleObjetoTrimestral;
import jalralio.smodulos.controller.EstadisticaController;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.css.JavaFXCssUtil;
import jalralio.sutil.fx.util.Enumerators;
import jalralio.system.CurrencySystem;

public class PComprasE extends PanelElement implements FxElement, ReportBuilder {

    /**
     * Supplies the purchase queries, the company name, the logo and the prefix of the number
     * pattern.
     */
    EstadisticaController estadisticaController;
    JFXPanel panelFX;
    /**
     * Shared with InterfazCompras; the listener added in constructorFX starts a search on every
     * change of value, false to true and true to false alike.
     */
    SimpleBooleanProperty generarProperty = new SimpleBooleanProperty(false);
    Scene scene;
    InterfazCompras interfaz;
    ExcelBuilder excelBuilder;
    PDFBuilder pdfBuilder;
    /**
     * One pattern string feeds the on-screen DecimalFormat and both report builders, so amounts
     * look the same in the view and in the reports.
     */
    String pattern;
    /**
     * Read only inside constructorFX, so it has to be set before that call to have any effect.
     */
    public boolean currency = true;
    /**
     * Replaced by a fresh worker for each search once the previous one is done; see buscar.
     */
    GlassPaneWorker worker;

    public PComprasE() {
        initComponents();
        // A failure here is logged and swallowed, leaving the controller or the JFXPanel null;
        // constructorFX then fails inside its own catch.
        try {
            this.estadisticaController = new EstadisticaController();
            this.panelFX = new JFXPanel();
            JavaFXCssUtil.checkEnvironment();
        } catch (Exception ex) {
            System.out.println("Estadisticas > SEComprasE > Constructor: " + ex.getMessage());
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void constructorFX() {
        // On Windows releases older than Vista the FX content is replaced by the helper and
        // nothing else is built, so interfaz, the builders and pattern stay null.
        if (PlatformUtil.isWindows() && !PlatformUtil.isWinVistaOrLater()) {
            FXNotSupportedHelper.setNotSupporte(this);
            return;
        }
        try {
            // The layout set in initComponents is BorderLayout, and add without a constraint puts
            // the JFXPanel in its center.
            add(panelFX);
            // Prefix from the controller plus a two-decimal grouping part; with a prefix "X", the
            // value 1234.5 formats as "X 1,234.50" under default locale symbols.
            pattern = estadisticaController.getPattern() + " #,##0.00";
            if (currency) {
                // A non-empty simple pattern from CurrencySystem replaces the whole pattern,
                // prefix included.
                if (CurrencySystem.getSimplePattern() != null && !CurrencySystem.getSimplePattern().isEmpty()) {
                    pattern = CurrencySystem.getSimplePattern();

                    System.out.println("Pattern: " + pattern);
                }
            }

            String nombreEmpresa = estadisticaController.getNombreEmpresa();
            interfaz = new InterfazCompras(generarProperty, new DecimalFormat(pattern), getMainFrame());
            excelBuilder = new ExcelBuilder(nombreEmpresa, (byte) 2, pattern);
            pdfBuilder = new PDFBuilder(nombreEmpresa, (byte) 2, pattern);
            scene = new Scene(interfaz, Color.WHITE);
            panelFX.setScene(scene);

            // Registered only after the scene is in place, so a change of generarProperty always
            // finds interfaz built.
            generarProperty.addListener((observable, oldValue, newValue) -> {
                System.out.println("buscando");
                buscar();
            });
        } catch (Exception ex) {
            System.out.println("Estadisticas > SEComprasE > ConstructorFX: " + ex.getMessage());
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        try {
            estadisticaController.setEntityManagerFactory(emf);
        } catch (Exception ex) {
            System.out.println("Estadisticas > SEComprasE > EMF: " + ex.getMessage());
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void createWorker() {
        // doInBackground runs off the Swing event thread, and each JOptionPane it shows blocks the
        // search until the user closes it.
        worker = new GlassPaneWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                // lastmodo and porHoras record how this search was made; getExcel and getPrint
                // read porHoras later, so an export follows the last search and not later changes
                // to the dates.
                interfaz.lastmodo = interfaz.choiceBoxModo.getSelectionModel().getSelectedItem();
                interfaz.porHoras = interfaz.getFechaInicial().equals(interfaz.getFechaFinal());
                // Equal start and end dates in any mode but HORAS force the hourly series, and the
                // user is told so.
                if (interfaz.getFechaInicial().isEqual(interfaz.getFechaFinal())
                        && interfaz.choiceBoxModo.getSelectionModel().getSelectedItem() != Enumerators.Modo.HORAS) {
                    JOptionPane.showMessageDialog(getMainFrame(), "La gráfica se generará por horas por ser la fecha inicial igual a la fecha final.");
                }
                // Distinct dates outside HORAS fetch totals: day totals for AUTOMATICO through
                // MESES, month totals for BIMESTRES through SEMESTRES, and year totals for ANIOS.
                // Any other case fetches the time series. Only the list for the chosen branch is
                // replaced, and the other keeps what an earlier search left in it.
                if (!interfaz.getFechaInicial().isEqual(interfaz.getFechaFinal())
                        && interfaz.choiceBoxModo.getSelectionModel().getSelectedItem() != Enumerators.Modo.HORAS) {
                    switch (interfaz.choiceBoxModo.getSelectionModel().getSelectedItem()) {
                        case AUTOMATICO:
                        case DIAS:
                        case SEMANAS:
                        case MESES:
                            interfaz.data = estadisticaController.getComprasTotalesDia(interfaz.getFechaInicial(), interfaz.getFechaFinal());
                            break;
                        case BIMESTRES:
                        case TRIMESTRES:
                        case SEMESTRES:
                            interfaz.data = estadisticaController.getComprasTotalesMes(interfaz.getFechaInicial(), interfaz.getFechaFinal());
                            break;
                        case ANIOS:
                            interfaz.data = estadisticaController.getComprasTotalesAnio(interfaz.getFechaInicial(), interfaz.getFechaFinal());
                            break;
                        default:
                            break;
                    }
                } else {
                    interfaz.dataTime = estadisticaController.getComprasTotalTime(interfaz.getFechaInicial(), interfaz.getFechaFinal());
                }
                // Both lists are dereferenced here, so data and dataTime must be non-null lists
                // even when this search filled only one.
                System.out.println("DataTime: " + interfaz.dataTime.size());
                System.out.println("Data: " + interfaz.data.size());

                // The empty check looks at the list this search fetched: the time series for a
                // single day or the HORAS mode, the totals otherwise.
                if (interfaz.getFechaInicial().equals(interfaz.getFechaFinal())
                        || interfaz.choiceBoxModo.getSelectionModel().getSelectedItem() == Enumerators.Modo.HORAS) {
                    if (interfaz.dataTime.isEmpty()) {
                        JOptionPane.showMessageDialog(getMainFrame(), "No se encontro información de compras en las fechas seleccionadas.\n"
                                + "Intenta con fechas diferentes.");
                        // drop changes the JavaFX scene, so it is queued on the FX application
                        // thread; returning null ends the worker without calling procesar.
                        Platform.runLater(() -> {
                            interfaz.drop();
                        });
                        return null;
                    }
                } else {
                    if (interfaz.data.isEmpty()) {
                        JOptionPane.showMessageDialog(getMainFrame(), "No se encontro información de compras en las fechas seleccionadas.\n"
                                + "Intenta con fechas diferentes.");
                        Platform.runLater(() -> {
                            interfaz.drop();
                        });
                        return null;
                    }
                }

                // Reached only when the list this search fetched has at least one entry.
                interfaz.procesar();

                return null;
            }
        };
    }

    @org.jdesktop.application.Action
    public void buscar() {
        // A search already running is left to finish
        if (worker == null) {
            // With no worker yet, or one that is done, a new worker is built, because a
            // SwingWorker can be executed only once. A worker still PENDING falls through and is
            // executed as it stands.
            createWorker();
        } else if (worker.isDone()) {
            createWorker();

        } else if (worker.getState() == SwingWorker.StateValue.STARTED) {
            return;
        }
        // The color passed is light grey with alpha 180 out of 255, given together with the main
        // frame and the wait message.
        worker.execute(new java.awt.Color(235, 235, 235, 180), getMainFrame(), "Creando Estadísticas, espere un momento por favor.", null);
    }

    /**
     * Builds the Excel file from the lists of the last search. An hourly search always yields the
     * hourly sheet. Otherwise the grouping follows the mode selected now in the choice box, which
     * can differ from the mode used by that search.
     */
    @Override
    public File getExcel(File destino) {
        if (interfaz.porHoras) {
            return excelBuilder.buildReportePorHoras(interfaz.dataTime, destino, "Compras");
        }
        switch (interfaz.choiceBoxModo.getSelectionModel().getSelectedItem()) {
            case AUTOMATICO:
                // AUTOMATICO picks its grouping from the span between the first and last distinct
                // dates in the data. With dates Jan 3, Jan 3 and Jan 9, the list holds two dates,
                // and ChartEngine.getModo(Jan 3, Jan 9) decides the grouping.
                ArrayList<LocalDate> fechas = interfaz.data.stream().map(i -> i.getDate()).distinct().sorted().collect(Collectors.toCollection(ArrayList::new));
                if (fechas.size() > 1) {
                    Enumerators.Modo modo = ChartEngine.getModo(fechas.get(0), fechas.get(fechas.size() - 1));
                    switch (modo) {
                        case DIAS:
                        case SEMANAS:
                            ArrayList<SimpleObjetoSemanal> objetos = ObjetoBuilder.getSemanas(interfaz.data);
                            return excelBuilder.buildReporteSemanal(objetos, destino, 0);
                        case MESES:
                            ArrayList<SimpleObjetoMensual> objetosMes = ObjetoBuilder.getMeses(interfaz.data);
                            return excelBuilder.buildReporteMensual(objetosMes, destino, 0);
                        case BIMESTRES:
                            ArrayList<SimpleObjetoBimestral> objetoBimestre = ObjetoBuilder.getBimestres(interfaz.data);
                            return excelBuilder.buildReporteBimestral(objetoBimestre, destino, 0);
                        case TRIMESTRES:
                            ArrayList<SimpleObjetoTrimestral> objetoTrimestre = ObjetoBuilder.getTrimestres(interfaz.data);
                            return excelBuilder.buildReporteTrimestral(objetoTrimestre, destino, 0);
                        case SEMESTRES:
                            ArrayList<SimpleObjetoSemestral> objetoSemestre = ObjetoBuilder.getSemestres(interfaz.data);
                            return excelBuilder.buildReporteSemestral(objetoSemestre, destino, 0);
                        // A year span is written as a monthly report, built the same way as MESES.
                        case ANIOS:
                            ArrayList<SimpleObjetoMensual> objetoAnio = ObjetoBuilder.getMeses(interfaz.data);
                            return excelBuilder.buildReporteMensual(objetoAnio, destino, 0);
                        default:
                            break;
                    }
                } else {
                    ArrayList<SimpleObjetoSemanal> objetos = ObjetoBuilder.getSemanas(interfaz.data);
                    return excelBuilder.buildReporteSemanal(objetos, destino, 0);
                }
                break;
            case HORAS:
                return excelBuilder.buildReportePorHoras(interfaz.dataTime, destino, "Compras");
            case DIAS:
            case SEMANAS:
                ArrayList<SimpleObjetoSemanal> objetos = ObjetoBuilder.getSemanas(interfaz.data);
                return excelBuilder.buildReporteSemanal(objetos, destino, 0);
            case MESES:
                ArrayList<SimpleObjetoMensual> objetosMes = ObjetoBuilder.getMeses(interfaz.data);
                return excelBuilder.buildReporteMensual(objetosMes, destino, 0);
            case BIMESTRES:
                ArrayList<SimpleObjetoBimestral> objetoBimestre = ObjetoBuilder.getBimestres(interfaz.data);
                return excelBuilder.buildReporteBimestral(objetoBimestre, destino, 0);
            case TRIMESTRES:
                ArrayList<SimpleObjetoTrimestral> objetoTrimestre = ObjetoBuilder.getTrimestres(interfaz.data);
                return excelBuilder.buildReporteTrimestral(objetoTrimestre, destino, 0);
            case SEMESTRES:
                ArrayList<SimpleObjetoSemestral> objetoSemestre = ObjetoBuilder.getSemestres(interfaz.data);
                return excelBuilder.buildReporteSemestral(objetoSemestre, destino, 0);
            case ANIOS:
                ArrayList<SimpleObjetoMensual> objetoAnio = ObjetoBuilder.getMeses(interfaz.data);
                return excelBuilder.buildReporteMensual(objetoAnio, destino, 0);
            default:
                break;
        }

        // Reached when no case built a report (for example, AUTOMATICO whose span gives HORAS). It
        // only names destino with ".xls" appended and writes nothing.
        return new File(destino.getAbsolutePath() + ".xls");
    }

    /**
     * Builds the printable report with an image of the chart container. An hourly search always
     * gives the hourly report from dataTime, which ignores datos and modo; otherwise the grouping
     * follows modo applied to datos. Returns null when no case matches.
     */
    @Override
    public JasperPrint getPrint(ArrayList<EstadisticaController.Data> datos, Enumerators.Modo modo) {
        // interfaz.menu is taken out of the container only when it holds more than one child, so
        // the image taken below comes from the container without the menu.
        if (interfaz.getChartContainer().getChildren().size() > 1) {
            interfaz.getChartContainer().getChildren().remove(interfaz.menu);
        }
        interfaz.selectChart();
        Node node = interfaz.getChartContainer();
        if (interfaz.porHoras) {
            ArrayList<SimpleObjetoTiempo> tiempo = ObjetoBuilder.toSimpleObjetoTiempo(interfaz.dataTime);
            return pdfBuilder.buildJasperPrintHoras(estadisticaController.getLogo(), ChartEngine.getInputStream(node), "Compras", "", tiempo);
        }
        switch (modo) {
            case AUTOMATICO:
                // Same date-span rule as getExcel, applied to the datos passed in; a span that
                // maps to HORAS breaks out and the method returns null.
                ArrayList<LocalDate> fechas = datos.stream().map(i -> i.getDate()).distinct().sorted().collect(Collectors.toCollection(ArrayList::new));
                if (fechas.size() > 1) {
                    Enumerators.Modo mx = ChartEngine.getModo(fechas.get(0), fechas.get(fechas.size() - 1));
                    switch (mx) {
                        case HORAS:
                            break;
                        case DIAS:
                        case SEMANAS:
                            ArrayList<SimpleObjetoSemanal> ventas = ObjetoBuilder.getSemanas(datos);
                            return pdfBuilder.buildJasperPrintSemanal(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventas);
                        // Month and year spans share the monthly report here, matching the monthly
                        // sheet getExcel writes for ANIOS.
                        case MESES:
                        case ANIOS:
                            ArrayList<SimpleObjetoMensual> ventasMes = ObjetoBuilder.getMeses(datos);
                            return pdfBuilder.buildJasperPrintMensual(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasMes);
                        case BIMESTRES:
                            ArrayList<SimpleObjetoBimestral> ventasBimestre = ObjetoBuilder.getBimestres(datos);
                            return pdfBuilder.buildJasperPrintBimestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasBimestre);
                        case TRIMESTRES:
                            ArrayList<SimpleObjetoTrimestral> ventasTrimestrals = ObjetoBuilder.getTrimestres(datos);
                            return pdfBuilder.buildJasperPrintTrimestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasTrimestrals);
                        case SEMESTRES:
                            ArrayList<SimpleObjetoSemestral> ventasSemestrales = ObjetoBuilder.getSemestres(datos);
                            return pdfBuilder.buildJasperPrintSemestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasSemestrales);
                        default:

                            break;
                    }
                } else {
                    ArrayList<SimpleObjetoSemanal> ventas = ObjetoBuilder.getSemanas(datos);
                    return pdfBuilder.buildJasperPrintSemanal(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventas);
                }
                break;
            // Reached only when porHoras is false, so the hourly report is built from whatever
            // dataTime still holds from an earlier search.
            case HORAS:
                ArrayList<SimpleObjetoTiempo> tiempo = ObjetoBuilder.toSimpleObjetoTiempo(interfaz.dataTime);
                return pdfBuilder.buildJasperPrintHoras(estadisticaController.getLogo(), ChartEngine.getInputStream(node), "Compras", "", tiempo);
            case DIAS:
            case SEMANAS:
                ArrayList<SimpleObjetoSemanal> ventas = ObjetoBuilder.getSemanas(datos);
                return pdfBuilder.buildJasperPrintSemanal(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventas);
            case MESES:
            case ANIOS:
                ArrayList<SimpleObjetoMensual> ventasMes = ObjetoBuilder.getMeses(datos);
                return pdfBuilder.buildJasperPrintMensual(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasMes);
            case BIMESTRES:
                ArrayList<SimpleObjetoBimestral> ventasBimestre = ObjetoBuilder.getBimestres(datos);
                return pdfBuilder.buildJasperPrintBimestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasBimestre);
            case TRIMESTRES:
                ArrayList<SimpleObjetoTrimestral> ventasTrimestrals = ObjetoBuilder.getTrimestres(datos);
                return pdfBuilder.buildJasperPrintTrimestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasTrimestrals);
            case SEMESTRES:
                ArrayList<SimpleObjetoSemestral> ventasSemestrales = ObjetoBuilder.getSemestres(datos);
                return pdfBuilder.buildJasperPrintSemestral(estadisticaController.getLogo(), ChartEngine.getInputStream(node), 0, ventasSemestrales);
            default:
                break;
        }

        return null;
    }

    /**
     * Each of these actions hands off to a report step inherited from the supertypes; getPrint and
     * getExcel above supply the content those steps work from.
     */
    @org.jdesktop.application.Action
    public void email() {
        executeEmail();
    }

    @org.jdesktop.application.Action
    public void pdf() {
        buildPDF();
    }

    @org.jdesktop.application.Action
    public void verpdf() {
        showPDF();
    }

    @org.jdesktop.application.Action
    public void excel() {
        buildExcel();
    }

    @org.jdesktop.application.Action
    public void imprimir() {
        executePrint();
    }

    @org.jdesktop.application.Action
    public void png() {
        buildPicture();
    }

    /**
     * Uses the current totals list and the mode shown in the choice box, while porHoras from the
     * last search still takes precedence inside getPrint(datos, modo).
     */
    @Override
    public JasperPrint getPrint() {
        return getPrint(interfaz.data, interfaz.choiceBoxModo.getSelectionModel().getSelectedItem());
    }

    @org.jdesktop.application.Action
    public void configurar() {
        interfaz.menu();
    }

    @org.jdesktop.application.Action
    public void limpiar() {
        // Lists and view are cleared on the FX thread, so the dialog below can appear before the
        // clearing has run. porHoras and lastmodo keep their values, so a later export uses empty
        // lists with the last search's setting.
        Platform.runLater(() -> {
            interfaz.data.clear();
            interfaz.dataTime.clear();
            interfaz.drop();
            System.gc();
        });

        JOptionPane.showMessageDialog(getMainFrame(), "Los datos de la gráfica y tabla se han eliminado.");
    }

    /**
     * BorderLayout lets the JFXPanel added in constructorFX fill the whole panel, and
     * setOpaque(false) keeps the panel's own background from being painted.
     */
    private void initComponents() {

        setOpaque(false);
        setLayout(new BorderLayout());
    }

    /**
     * Writes only a console line and changes no focus.
     */
    public void recuperarFocus() {
        System.out.println("Recuperando focus..");
    }

    public void onSelected() {
    }

    /**
     * Null before constructorFX, and it stays null on Windows releases older than Vista.
     */
    public InterfazFX getInterfaz() {
        return interfaz;
    }

    @Override
    public PanelElement getElement() {
        return this;
    }

    /**
     * Null until constructorFX builds it; afterwards it is the same string given to the view and
     * both builders.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Null until constructorFX has created the scene shown in the JFXPanel.
     */
    public Scene getScene() {
        return scene;
    }

}
