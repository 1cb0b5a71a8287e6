/*
 * Turns the controller's Data rows into labelled period totals: each public method gives agrupar a
 * labelling function and a constructor, and agrupar sums every row whose date gets the same label.
 * Labels are text built from the date, so two dates share a period exactly when their labels
 * match, and the first row of each period fixes its place in the result. getPeriodos picks the
 * grouping from a Modo, while toSimpleObjetoTiempo handles hourly rows, which are never merged.
 */
package jalralio.seventase.reportes;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.smodulos.controller.EstadisticaController.DataTime;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators.Modo;

/**
 * Groups the totals by period. The chart, the table and the reports all take their periods from
 * here, in the order of the data.
 */
public class ObjetoBuilder {

    /**
     * DIA labels days and names weeks; HORA writes the hour with literal ":00" minutes, since
     * hourly rows start on the hour.
     */
    static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:00");

    /** The periods of the mode; AUTOMATICO takes the mode that suits the span of the data. */
    public static ArrayList<? extends TableViewData> getPeriodos(ArrayList<Data> data, Modo modo) {
        switch (modo) {
            case AUTOMATICO:
                // Only the first and last dates go to ChartEngine.getModo, so the data is expected
                // oldest first, as the controller's queries order it; an empty list gives an empty
                // result.
                return data.isEmpty() ? getDias(data) : getPeriodos(data, ChartEngine.getModo(data.get(0).getDate(), data.get(data.size() - 1).getDate()));
            case SEMANAS:
                return getSemanas(data);
            case MESES:
                return getMeses(data);
            case BIMESTRES:
                return getBimestres(data);
            case TRIMESTRES:
                return getTrimestres(data);
            case SEMESTRES:
                return getSemestres(data);
            case ANIOS:
                // Years have no subclass of their own, so they come out as plain TableViewData
                // labelled by the year number.
                return agrupar(data, fecha -> String.valueOf(fecha.getYear()), TableViewData::new);
            default:
                return getDias(data);
        }
    }

    public static ArrayList<TableViewData> getDias(ArrayList<Data> data) {
        return agrupar(data, fecha -> fecha.format(DIA), TableViewData::new);
    }

    /** Weeks run from Monday to Sunday and are named by their Monday. */
    public static ArrayList<SimpleObjetoSemanal> getSemanas(ArrayList<Data> data) {
        // A Wednesday goes back two days to its Monday and a Sunday six, so all seven days of a
        // week share one label.
        return agrupar(data, fecha -> "Semana del " + fecha.with(DayOfWeek.MONDAY).format(DIA), SimpleObjetoSemanal::new);
    }

    public static ArrayList<SimpleObjetoMensual> getMeses(ArrayList<Data> data) {
        // Month names are in Spanish and carry the year, so the same month of two different years
        // stays apart.
        return agrupar(data, fecha -> fecha.getMonth().getDisplayName(TextStyle.FULL, new Locale("es")) + " " + fecha.getYear(), SimpleObjetoMensual::new);
    }

    public static ArrayList<SimpleObjetoBimestral> getBimestres(ArrayList<Data> data) {
        return agrupar(data, fecha -> parte("Bimestre", fecha, 2), SimpleObjetoBimestral::new);
    }

    public static ArrayList<SimpleObjetoTrimestral> getTrimestres(ArrayList<Data> data) {
        return agrupar(data, fecha -> parte("Trimestre", fecha, 3), SimpleObjetoTrimestral::new);
    }

    public static ArrayList<SimpleObjetoSemestral> getSemestres(ArrayList<Data> data) {
        return agrupar(data, fecha -> parte("Semestre", fecha, 6), SimpleObjetoSemestral::new);
    }

    /** One object per hour, as the hourly query returns them. */
    public static ArrayList<SimpleObjetoTiempo> toSimpleObjetoTiempo(ArrayList<DataTime> dataTime) {
        // The label keeps the day and hour; no rows are summed, and the list has the input's size
        // and order.
        return dataTime.stream().map(d -> new SimpleObjetoTiempo(d.getDate().format(HORA), d.getTotal())).collect(Collectors.toCollection(ArrayList::new));
    }

    // The part of the year of meses months that holds the date, such as "Trimestre 2 2024".
    static String parte(String nombre, LocalDate fecha, int meses) {
        // Integer division picks the part: month 5 with meses 3 gives (5 - 1) / 3 + 1 = 2, month
        // 12 with meses 6 gives 11 / 6 + 1 = 2, and month 1 always gives 1.
        return nombre + " " + ((fecha.getMonthValue() - 1) / meses + 1) + " " + fecha.getYear();
    }

    static <T extends TableViewData> ArrayList<T> agrupar(ArrayList<Data> data, Function<LocalDate, String> periodo, BiFunction<String, Double, T> objeto) {
        // LinkedHashMap keeps labels in the order they first appear, which sets the row order of
        // the chart, the table and the reports.
        LinkedHashMap<String, Double> totales = new LinkedHashMap<>();
        for (Data dato : data) {
            // merge adds the total to the label's running sum, or starts the sum when the label is
            // new; rows of 10.0 and 5.0 in one month give 15.0.
            totales.merge(periodo.apply(dato.getDate()), dato.getTotal(), Double::sum);
        }
        // One object per distinct label; an empty data list gives an empty list.
        return totales.entrySet().stream().map(e -> objeto.apply(e.getKey(), e.getValue())).collect(Collectors.toCollection(ArrayList::new));
    }
}
