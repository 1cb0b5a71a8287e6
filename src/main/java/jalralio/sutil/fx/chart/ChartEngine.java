/*
 * Helpers for the statistics line charts: picking a grouping from a date range, turning a node
 * into PNG bytes, and attaching pop-overs or tooltips to points. The point helpers all go through
 * forEachNode, so they reach only points that already have a node, and points given nodes later
 * need another call.
 */
package jalralio.sutil.fx.chart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.FutureTask;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.WritableImage;

import jalralio.sutil.fx.PopOver;
import jalralio.sutil.fx.util.Enumerators.Modo;

public class ChartEngine {

    // A span of up to LIMITES[i] days is grouped by MODOS[i]; a longer one by years.
    static final long[] LIMITES = {0, 31, 92, 731, 1096, 1461, 2192};
    /**
     * LIMITES and MODOS are read by the same index, so they must stay the same length, with
     * LIMITES ascending.
     */
    static final Modo[] MODOS = {Modo.HORAS, Modo.DIAS, Modo.SEMANAS, Modo.MESES, Modo.BIMESTRES, Modo.TRIMESTRES, Modo.SEMESTRES};

    /** The grouping that suits the span between the two dates. */
    public static Modo getModo(LocalDate inicio, LocalDate fin) {
        // The same date on both sides gives 0 days and HORAS. A 60-day span passes 31 and stops at
        // 92, giving SEMANAS. 800 days gives BIMESTRES, and more than 2192 gives ANIOS. A start
        // after the end gives a negative count, and so HORAS.
        long dias = ChronoUnit.DAYS.between(inicio, fin);
        for (int i = 0; i < LIMITES.length; i++) {
            if (dias <= LIMITES[i]) {
                return MODOS[i];
            }
        }
        return Modo.ANIOS;
    }

    /** A PNG snapshot of the node, taken on the JavaFX thread. */
    public static InputStream getInputStream(Node node) {
        FutureTask<WritableImage> snapshot = new FutureTask<>(() -> node.snapshot(null, null));
        // JavaFX takes snapshots only on its own thread. Called from that thread, the task has to
        // run directly, because if it were queued with runLater, the get() below would block the
        // very thread that must run it.
        if (Platform.isFxApplicationThread()) {
            snapshot.run();
        } else {
            Platform.runLater(snapshot);
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // get() waits for the snapshot, and any failure there or in encoding is rethrown
            // unchecked.
            ImageIO.write(SwingFXUtils.fromFXImage(snapshot.get(), null), "png", png);
            return new ByteArrayInputStream(png.toByteArray());
        } catch (Exception ex) {
            throw new IllegalStateException("No se pudo tomar la imagen de la gráfica", ex);
        }
    }

    /** Shows the value of a point in the pop-over while the mouse is over it. */
    public static void addShowPopOver(XYChart<String, Number> chart, DecimalFormat format, PopOver pop, Label label) {
        forEachNode(chart, (dato, nodo) -> {
            nodo.setOnMouseEntered(e -> {
                label.setText(dato.getXValue() + ": " + format.format(dato.getYValue()));
                pop.setContentNode(label);
                // The arrow tip stays 16 px above the point, so the pop-over's window, shadow
                // included, does not cover the point and take the mouse from it.
                pop.show(nodo, -16.0);
            });
            // These setters replace any other enter or exit handler on the node, just as
            // removeShowPopOver's nulls clear them.
            nodo.setOnMouseExited(e -> pop.hide());
        });
    }

    public static void removeShowPopOver(XYChart<String, Number> chart) {
        forEachNode(chart, (dato, nodo) -> {
            nodo.setOnMouseEntered(null);
            nodo.setOnMouseExited(null);
        });
    }

    /** A tooltip with the period and value on each point. */
    public static void addExtras(XYChart<String, Number> chart, DecimalFormat format, PopOver pop, Label label) {
        forEachNode(chart, (dato, nodo) -> Tooltip.install(nodo, new Tooltip(dato.getXValue() + ": " + format.format(dato.getYValue()))));
    }

    /** Runs the action on each point of the chart that has a node. */
    public static void forEachNode(XYChart<String, Number> chart, BiConsumer<XYChart.Data<String, Number>, Node> accion) {
        for (XYChart.Series<String, Number> serie : chart.getData()) {
            for (XYChart.Data<String, Number> dato : serie.getData()) {
                if (dato.getNode() != null) {
                    accion.accept(dato, dato.getNode());
                }
            }
        }
    }
}
