/*
 * Checks how ObjetoBuilder groups dated totals into weeks, months, bimesters, quarters, semesters
 * and years. It also checks the lapse limits ChartEngine.getModo uses to pick a mode, and which
 * Enumerators mode values must be equal or ordered. The totals are powers of two, so each group's
 * sum shows exactly which dates fell into it.
 */
package jalralio.seventase.reportes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import jalralio.smodulos.controller.EstadisticaController.Data;
import jalralio.sutil.fx.chart.ChartEngine;
import jalralio.sutil.fx.interfaces.TableViewData;
import jalralio.sutil.fx.util.Enumerators;
import jalralio.sutil.fx.util.Enumerators.Modo;

/** The period rules that the chart, the table and the reports share. */
class ObjetoBuilderTest {

    /**
     * The dates sit on period edges. 30/12/2024 is a Monday and 05/01/2025 a Sunday, so 1 + 2 = 3
     * share a week. 28/02 and 01/03/2025 share the week of 24/02 (8 + 16 = 24) but not a month.
     * 30/06 and 01/07 split the semester but share a week (96).
     */
    static final ArrayList<Data> DATOS = new ArrayList<>(List.of(new Data(LocalDate.of(2024, 12, 30), 1), new Data(LocalDate.of(2025, 1, 5), 2),
            new Data(LocalDate.of(2025, 1, 6), 4), new Data(LocalDate.of(2025, 2, 28), 8), new Data(LocalDate.of(2025, 3, 1), 16),
            new Data(LocalDate.of(2025, 6, 30), 32), new Data(LocalDate.of(2025, 7, 1), 64)));

    static List<String> texto(List<? extends TableViewData> periodos) {
        // A total of 3 prints as "3.0", as the expected strings show.
        return periodos.stream().map(p -> p.getPeriodo() + "=" + p.getTotal()).collect(Collectors.toList());
    }

    @Test
    void cadaPeriodoAgrupaSusDiasHastaSuLimite() {
        assertEquals(List.of("Semana del 30/12/2024=3.0", "Semana del 06/01/2025=4.0", "Semana del 24/02/2025=24.0",
                "Semana del 30/06/2025=96.0"), texto(ObjetoBuilder.getSemanas(DATOS)));
        assertEquals(List.of("diciembre 2024=1.0", "enero 2025=6.0", "febrero 2025=8.0", "marzo 2025=16.0", "junio 2025=32.0", "julio 2025=64.0"),
                texto(ObjetoBuilder.getMeses(DATOS)));
        // Only periods that have data appear. Bimester 1 2025 sums January and February, 2 + 4 + 8
        // = 14, and quarter 1 adds March: 14 + 16 = 30.
        assertEquals(List.of("Bimestre 6 2024=1.0", "Bimestre 1 2025=14.0", "Bimestre 2 2025=16.0", "Bimestre 3 2025=32.0", "Bimestre 4 2025=64.0"),
                texto(ObjetoBuilder.getBimestres(DATOS)));
        assertEquals(List.of("Trimestre 4 2024=1.0", "Trimestre 1 2025=30.0", "Trimestre 2 2025=32.0", "Trimestre 3 2025=64.0"),
                texto(ObjetoBuilder.getTrimestres(DATOS)));
        assertEquals(List.of("Semestre 2 2024=1.0", "Semestre 1 2025=62.0", "Semestre 2 2025=64.0"), texto(ObjetoBuilder.getSemestres(DATOS)));
        assertEquals(List.of("2024=1.0", "2025=126.0"), texto(ObjetoBuilder.getPeriodos(DATOS, Modo.ANIOS)));
        // 182 days from the first date to the last: the automatic mode takes months.
        assertEquals(texto(ObjetoBuilder.getMeses(DATOS)), texto(ObjetoBuilder.getPeriodos(DATOS, Modo.AUTOMATICO)));
    }

    @Test
    void elModoAutomaticoDependeDelLapso() {
        LocalDate inicio = LocalDate.of(2024, 1, 1);
        // Each pair of lapses is the last day of one mode and the first of the next, so each limit
        // is inclusive. For example, 31 days still gives DIAS while 32 gives SEMANAS, and 731
        // gives MESES while 732 gives BIMESTRES.
        int[] dias = {0, 31, 32, 92, 93, 731, 732, 1096, 1097, 1461, 1462, 2192, 2193};
        Modo[] modos = {Modo.HORAS, Modo.DIAS, Modo.SEMANAS, Modo.SEMANAS, Modo.MESES, Modo.MESES, Modo.BIMESTRES, Modo.BIMESTRES,
            Modo.TRIMESTRES, Modo.TRIMESTRES, Modo.SEMESTRES, Modo.SEMESTRES, Modo.ANIOS};
        for (int i = 0; i < dias.length; i++) {
            // The lapse is part of the failure message, so a wrong limit is named.
            assertEquals(modos[i], ChartEngine.getModo(inicio, inicio.plusDays(dias[i])), dias[i] + " días");
        }
    }

    @Test
    void losModosQueLeenLosMismosDatosValenIgual() {
        List<Integer> valores = List.of(Modo.values()).stream().map(Enumerators::getModoValue).collect(Collectors.toList());
        // AUTOMATICO, HORAS, DIAS, SEMANAS, MESES, BIMESTRES, TRIMESTRES, SEMESTRES, ANIOS
        assertTrue(valores.get(1) < valores.get(2) && valores.get(4) < valores.get(5) && valores.get(7) < valores.get(8));
        // AUTOMATICO, SEMANAS and MESES must equal DIAS's value, and TRIMESTRES and SEMESTRES must
        // equal BIMESTRES's value.
        assertEquals(List.of(valores.get(2), valores.get(2), valores.get(2), valores.get(5), valores.get(5)),
                List.of(valores.get(0), valores.get(3), valores.get(4), valores.get(6), valores.get(7)));
    }
}
