/*
 * Runs EstadisticaController's summing queries against an in-memory H2 database that is built from
 * esquema.sql. Five purchases sit on hour, day, month and year edges. The tests check the per-day,
 * per-month, per-year and per-hour totals, the handling of both range ends and empty ranges, and
 * the company data the controller returns.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EstadisticaControllerTest {

    /**
     * One controller is shared by all tests, which only read from it.
     */
    static EstadisticaController controller = new EstadisticaController();

    @BeforeAll
    static void iniciar() {
        // The map replaces the JDBC URL of the "compras" unit. DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive after its last connection closes, so the rows inserted below
        // survive into later EntityManagers. INIT runs the schema script on connect.
        controller.setEntityManagerFactory(Persistence.createEntityManagerFactory("compras", Map.of("javax.persistence.jdbc.url",
                "jdbc:h2:mem:controlador;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:esquema.sql'")));
        EntityManager em = controller.emf.createEntityManager();
        em.getTransaction().begin();
        // 23:30 on 31 January against 00:00 on 1 February tests the day edge. 10:15 and 10:45
        // share one hour, and the 2027 row lies in another year.
        em.createNativeQuery("INSERT INTO compra (fecha, total) VALUES ('2026-01-31 23:30:00', 10), ('2026-02-01 00:00:00', 5),"
                + " ('2026-02-01 10:15:00', 2.5), ('2026-02-01 10:45:00', 1), ('2027-03-01 08:00:00', 100)").executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    static List<String> texto(List<?> filas) {
        // Day, month and year queries return Data with a LocalDate. The hourly query returns
        // DataTime with a date-time.
        return filas.stream().map(fila -> fila instanceof EstadisticaController.Data
                ? ((EstadisticaController.Data) fila).getDate() + "=" + ((EstadisticaController.Data) fila).getTotal()
                : ((EstadisticaController.DataTime) fila).getDate() + "=" + ((EstadisticaController.DataTime) fila).getTotal()).collect(Collectors.toList());
    }

    @Test
    void sumaLasComprasPorDiaMesAnioYHoraConAmbasFechasIncluidas() {
        LocalDate enero = LocalDate.of(2026, 1, 31), febrero = LocalDate.of(2026, 2, 1);
        // 1 February sums 5 + 2.5 + 1 = 8.5. Months are keyed by their first day and years by 1
        // January.
        assertEquals(List.of("2026-01-31=10.0", "2026-02-01=8.5"), texto(controller.getComprasTotalesDia(enero, febrero)));
        assertEquals(List.of("2026-02-01=8.5"), texto(controller.getComprasTotalesDia(febrero, febrero)));
        assertEquals(List.of("2026-01-01=10.0", "2026-02-01=8.5", "2027-03-01=100.0"),
                texto(controller.getComprasTotalesMes(enero, LocalDate.of(2027, 12, 31))));
        // The range ends on 2027-03-01, and the 08:00 purchase on that day still counts, so the
        // end date covers the whole day.
        assertEquals(List.of("2026-01-01=18.5", "2027-01-01=100.0"), texto(controller.getComprasTotalesAnio(enero, LocalDate.of(2027, 3, 1))));
        // The 10:15 and 10:45 purchases sum to 3.5 in the 10:00 bucket.
        assertEquals(List.of("2026-02-01T00:00=5.0", "2026-02-01T10:00=3.5"), texto(controller.getComprasTotalTime(febrero, febrero)));
    }

    @Test
    void unRangoSinComprasDaListasVacias() {
        // The range falls between the stored purchases, and each query returns an empty list
        // rather than null.
        LocalDate inicio = LocalDate.of(2026, 2, 2), fin = LocalDate.of(2027, 2, 28);
        assertEquals(List.of(), controller.getComprasTotalesDia(inicio, fin));
        assertEquals(List.of(), controller.getComprasTotalesMes(inicio, fin));
        assertEquals(List.of(), controller.getComprasTotalTime(inicio, fin));
    }

    @Test
    void laEmpresaDaNombrePrefijoYLogo() {
        assertEquals("Mi Empresa", controller.getNombreEmpresa());
        // The "$" prefix is the one that ReportesTest's cells show, as in "$ 450.00".
        assertEquals("$", controller.getPattern());
        assertNull(controller.getLogo());
    }
}
