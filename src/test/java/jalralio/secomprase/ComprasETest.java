/*
 * Drives the purchases statistics panel end to end: each test picks dates and a mode, runs a
 * search, and reads back chart points, table rows and dialog messages. All tests share one running
 * program and one data set loaded once. So a test that needs loaded data starts its own search
 * first, and a test that changes a shared setting puts it back. JavaFX state is read through enFX.
 */
package jalralio.secomprase;

import static jalralio.secomprase.Entorno.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jalralio.sutil.fx.util.Enumerators.Grafica;
import jalralio.sutil.fx.util.Enumerators.Modo;

/** The statistics view as a user works it, in the program the host stand-in starts. */
class ComprasETest {

    @BeforeAll
    static void iniciar() throws Exception {
        // Starts the program once for the class, then loads six purchases. Two fall on one day
        // (100 and 50), which a daily total must add to 150. One is 0.0, for the option that drops
        // zero totals, and one is in the second month, for the monthly groupings.
        panel();
        compras("2026-03-02T09:15:00", 100.0, "2026-03-02T13:40:00", 50.0, "2026-03-04T10:00:00", 200.0,
                "2026-03-05T10:00:00", 0.0, "2026-03-20T11:00:00", 300.0, "2026-04-15T12:00:00", 400.0);
    }

    /** The chart's points as "period=total". */
    static List<String> puntos() throws Exception {
        // Reads on the JavaFX thread and flattens every series, so the list covers all of them in
        // order.
        return enFX(() -> panel.interfaz.getChart().getData().stream().flatMap(serie -> serie.getData().stream())
                .map(dato -> dato.getXValue() + "=" + dato.getYValue()).collect(Collectors.toList()));
    }

    @Test
    void elAnfitrionMuestraElPanelQueRegistraElActivador() throws Exception {
        assertNotNull(panel.getMainFrame());
        assertEquals("$ #,##0.00", panel.getPattern());
        // The keys are sorted first, so the comparison does not depend on the action map's order.
        assertEquals(List.of("buscar", "configurar", "email", "excel", "imprimir", "limpiar", "pdf", "png", "verpdf"),
                Arrays.stream(Application.getInstance().getContext().getActionMap(panel).keys()).map(String::valueOf).sorted().collect(Collectors.toList()));
    }

    @Test
    void laBusquedaMuestraLosTotalesPorDiaEnLaGraficaYEnLaTabla() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.DIAS);
        terminarBusqueda();
        // The two purchases of one day add up to 150, and the 0.0 purchase still gives a point.
        assertEquals(List.of("02/03/2026=150.0", "04/03/2026=200.0", "05/03/2026=0.0", "20/03/2026=300.0", "15/04/2026=400.0"), puntos());
        // The table was emptied by the search, so opening its tab builds it.
        enFX(() -> {
            panel.interfaz.getTabPaneContenido().getSelectionModel().select(1);
            return null;
        });
        assertEquals(5, enFX(() -> panel.interfaz.getTabla().getItems().size()));
        assertEquals("15/04/2026", enFX(() -> panel.interfaz.getTabla().getItems().get(4).getPeriodo()));
        enFX(() -> {
            // Goes back to the chart, so later tests find the view as it started.
            panel.interfaz.selectChart();
            return null;
        });
    }

    @Test
    void unRangoSinComprasLoDiceYVaciaLaVista() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.DIAS);
        terminarBusqueda();
        // This second range has no purchases. Its message dialog is answered with OK, and the
        // points from the first search must be gone.
        iniciarBusqueda("2030-01-01", "2030-01-31", Modo.DIAS);
        assertTrue(responder(null).startsWith("No se encontro información de compras en las fechas seleccionadas."));
        terminarBusqueda();
        assertEquals(List.of(), puntos());
    }

    @Test
    void unSoloDiaSeMuestraPorHorasConAviso() throws Exception {
        iniciarBusqueda("2026-03-02", "2026-03-02", Modo.DIAS);
        assertEquals("La gráfica se generará por horas por ser la fecha inicial igual a la fecha final.", responder(null));
        terminarBusqueda();
        // Times are cut to the hour, so purchases at 09:15 and 13:40 give the 09:00 and 13:00
        // points.
        assertEquals(List.of("02/03/2026 09:00=100.0", "02/03/2026 13:00=50.0"), puntos());
    }

    @Test
    void elModoHorasRecargaPorHorasEnUnRangoLargo() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-03-31", Modo.DIAS);
        terminarBusqueda();
        iniciarBusqueda("2026-03-01", "2026-03-31", Modo.HORAS);
        terminarBusqueda();
        // The last purchase falls outside this range, so it has no point.
        assertEquals(List.of("02/03/2026 09:00=100.0", "02/03/2026 13:00=50.0", "04/03/2026 10:00=200.0", "05/03/2026 10:00=0.0",
                "20/03/2026 11:00=300.0"), puntos());
        // The hourly result, not the daily totals still held, decides whether anything was found.
        iniciarBusqueda("2030-01-01", "2030-01-31", Modo.HORAS);
        assertTrue(responder(null).startsWith("No se encontro información de compras en las fechas seleccionadas."));
        terminarBusqueda();
        assertEquals(List.of(), puntos());
    }

    @Test
    void cadaModoAgrupaLoCargadoORecargaCuandoNecesitaDatosMasFinos() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.DIAS);
        terminarBusqueda();
        cambiarModo(Modo.SEMANAS);
        // The first week holds 100 + 50 + 200 + 0 = 350, and each of the other two weeks holds one
        // purchase.
        assertEquals(List.of("Semana del 02/03/2026=350.0", "Semana del 16/03/2026=300.0", "Semana del 13/04/2026=400.0"), puntos());
        // MESES shows the day choice beside the mode choice and leaves out the days after it.
        enFX(() -> {
            panel.interfaz.choiceDia.setValue(10);
            return null;
        });
        cambiarModo(Modo.MESES);
        assertTrue(enFX(() -> panel.interfaz.getToolBar().getChildren().get(3) == panel.interfaz.choiceDia));
        // With day 10 chosen, only purchases up to that day of each month count. The first month
        // keeps 350, and the second, whose purchase comes later in the month, has no point.
        assertEquals(List.of("marzo 2026=350.0"), puntos());
        enFX(() -> {
            // 31 lets every day count again, so later groupings are not cut.
            panel.interfaz.choiceDia.setValue(31);
            return null;
        });
        cambiarModo(Modo.BIMESTRES);
        assertFalse(enFX(() -> panel.interfaz.getToolBar().getChildren().contains(panel.interfaz.choiceDia)));
        // One two-month period holds every purchase: 350 + 300 + 400 = 1050.
        assertEquals(List.of("Bimestre 2 2026=1050.0"), puntos());
        // After a yearly search, months need finer data: the mode change searches again.
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.ANIOS);
        terminarBusqueda();
        assertEquals(List.of("2026=1050.0"), puntos());
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.MESES);
        terminarBusqueda();
        // At monthly level the 300 purchase joins the first month: 350 + 300 = 650.
        assertEquals(List.of("marzo 2026=650.0", "abril 2026=400.0"), puntos());
    }

    static void cambiarModo(Modo modo) throws Exception {
        enFX(() -> {
            panel.interfaz.choiceBoxModo.setValue(modo);
            return null;
        });
        // An empty FX task returns only after the tasks queued before it, so this waits for
        // whatever the mode change's listeners queued.
        enFX(() -> null);
    }

    @Test
    void elAspectoDeLaGraficaCambiaEnSuLugar() throws Exception {
        LineChart<String, Number> chart = (LineChart<String, Number>) panel.interfaz.getChart();
        enFX(() -> {
            panel.interfaz.choiceChart.setValue(Grafica.PUNTOS);
            return null;
        });
        assertTrue(chart.getStyleClass().contains("puntos") && chart.getCreateSymbols());
        enFX(() -> {
            panel.interfaz.choiceChart.setValue(Grafica.LINEAS);
            return null;
        });
        assertFalse(chart.getStyleClass().contains("puntos") || chart.getCreateSymbols());
        enFX(() -> {
            panel.interfaz.choiceChart.setValue(Grafica.LINEAS_Y_PUNTOS);
            // Sets LINEAS_Y_PUNTOS again, so later tests see the same look as before.
            return null;
        });
    }

    @Test
    void elMenuDeOpcionesCambiaLaGraficaAlMomento() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.DIAS);
        terminarBusqueda();
        accion("configurar");
        // The action runs on the Swing thread while the menu lives in the JavaFX view, so the test
        // polls until the menu appears.
        esperar(() -> panel.interfaz.getChartContainer().getChildren().contains(panel.interfaz.menu));
        enFX(() -> {
            panel.interfaz.menu.getCheckBoxLabels().setSelected(true);
            panel.interfaz.menu.getCheckBoxTotales().setSelected(true);
            panel.interfaz.menu.getCheckBoxValores().setSelected(true);
            panel.interfaz.menu.getCheckBoxAnimaciones().setSelected(true);
            return null;
        });
        // Waits for the chart updates queued by the four boxes.
        enFX(() -> null);
        // The period with no purchases is left out, and each point carries its value.
        assertEquals(List.of("02/03/2026=150.0", "04/03/2026=200.0", "20/03/2026=300.0", "15/04/2026=400.0"), puntos());
        XYChart.Data<String, Number> punto = panel.interfaz.getChart().getData().get(0).getData().get(0);
        // The point's node is a label carrying the value in the panel's currency pattern.
        assertEquals("$ 150.00", ((Label) punto.getNode()).getText());
        assertNotNull(punto.getNode().getOnMouseEntered());
        assertTrue(panel.interfaz.getChart().getAnimated());
        enFX(() -> {
            panel.interfaz.menu.getCheckBoxLabels().setSelected(false);
            panel.interfaz.menu.getCheckBoxTotales().setSelected(false);
            panel.interfaz.menu.getCheckBoxValores().setSelected(false);
            panel.interfaz.menu.getCheckBoxAnimaciones().setSelected(false);
            return null;
        });
        // Unchecking the labels hides the node rather than removing it.
        assertFalse(punto.getNode().isVisible());
        accion("configurar");
        esperar(() -> !panel.interfaz.getChartContainer().getChildren().contains(panel.interfaz.menu));
    }

    @Test
    void limpiarVaciaLaGraficaYLosDatos() throws Exception {
        iniciarBusqueda("2026-03-01", "2026-04-30", Modo.DIAS);
        terminarBusqueda();
        accion("limpiar");
        // The confirmation is answered with OK, and the empty FX task below waits for the view to
        // clear.
        assertEquals("Los datos de la gráfica y tabla se han eliminado.", responder(null));
        enFX(() -> null);
        assertTrue(panel.interfaz.data.isEmpty() && panel.interfaz.dataTime.isEmpty());
        assertEquals(List.of(), puntos());
    }
}
