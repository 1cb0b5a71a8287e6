/*
 * Reads purchase totals per day, month, year or hour through native SQL, and the company's name,
 * pattern and logo from its single row. setEntityManagerFactory must run before any query, since
 * every query opens its own EntityManager from emf and closes it when done. All period methods
 * share totales, which returns raw rows of period start and sum; toData and the hourly method turn
 * them into Data or DataTime in the same oldest-first order.
 */
package jalralio.smodulos.controller;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

/**
 * Purchase totals read with native SQL from the compra table, and the company data of the
 * one-row empresa table. Both dates of a range are inclusive.
 */
public class EstadisticaController {

    /**
     * Null until setEntityManagerFactory runs; each query uses it to open a short-lived
     * EntityManager.
     */
    EntityManagerFactory emf;

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public ArrayList<Data> getComprasTotalesDia(LocalDate inicio, LocalDate fin) {
        // One Data per day that has purchases; days without any are absent rather than zero,
        // because GROUP BY only yields groups that exist.
        return toData(totales("DAY", inicio, fin));
    }

    public ArrayList<Data> getComprasTotalesMes(LocalDate inicio, LocalDate fin) {
        return toData(totales("MONTH", inicio, fin));
    }

    public ArrayList<Data> getComprasTotalesAnio(LocalDate inicio, LocalDate fin) {
        return toData(totales("YEAR", inicio, fin));
    }

    public ArrayList<DataTime> getComprasTotalTime(LocalDate inicio, LocalDate fin) {
        ArrayList<DataTime> lista = new ArrayList<>();
        for (Object[] fila : totales("HOUR", inicio, fin)) {
            // Column 0 is the truncated timestamp and column 1 the sum; casting to Number accepts
            // whatever numeric type the driver returns for SUM.
            lista.add(new DataTime(((Timestamp) fila[0]).toLocalDateTime(), ((Number) fila[1]).doubleValue()));
        }
        return lista;
    }

    /** Currency prefix of the company, such as "$". */
    public String getPattern() {
        // Each company getter runs its own query, so reading name, pattern and logo costs three
        // round trips.
        return (String) empresa()[1];
    }

    public String getNombreEmpresa() {
        return (String) empresa()[0];
    }

    /** The company logo as image bytes, or null when there is none. */
    public byte[] getLogo() {
        return (byte[]) empresa()[2];
    }

    private ArrayList<Data> toData(List<Object[]> filas) {
        ArrayList<Data> lista = new ArrayList<>();
        for (Object[] fila : filas) {
            // The time of day is dropped, so a month or year row carries the first day of that
            // period.
            lista.add(new Data(((Timestamp) fila[0]).toLocalDateTime().toLocalDate(), ((Number) fila[1]).doubleValue()));
        }
        return lista;
    }

    // Totals per period that starts at DATE_TRUNC(unidad, fecha), oldest first. The unit is one of
    // this class's own constants; the dates go as parameters.
    @SuppressWarnings("unchecked")
    private List<Object[]> totales(String unidad, LocalDate inicio, LocalDate fin) {
        // A fresh EntityManager per call, closed in finally even when the query fails.
        EntityManager em = emf.createEntityManager();
        try {
            // The same expression appears in SELECT, GROUP BY and ORDER BY, so rows are grouped
            // and sorted by period start.
            String periodo = "DATE_TRUNC('" + unidad + "', fecha)";
            Query query = em.createNativeQuery("SELECT " + periodo + ", SUM(total) FROM compra WHERE fecha >= ?1 AND fecha < ?2 GROUP BY "
                    + periodo + " ORDER BY " + periodo);
            query.setParameter(1, Timestamp.valueOf(inicio.atStartOfDay()));
            // The upper bound is the midnight after fin and is exclusive, so all of fin's day
            // counts; with inicio equal to fin the query covers exactly that one day.
            query.setParameter(2, Timestamp.valueOf(fin.plusDays(1).atStartOfDay()));
            return query.getResultList();
        } finally {
            em.close();
        }
    }

    private Object[] empresa() {
        EntityManager em = emf.createEntityManager();
        try {
            // getSingleResult throws when the table has no row or more than one, so empresa must
            // hold exactly one.
            Object[] fila = (Object[]) em.createNativeQuery("SELECT nombre, moneda, logo FROM empresa").getSingleResult();
            // A Blob logo is copied into a byte array while the EntityManager is still open;
            // getBytes counts from position 1, so this takes the whole logo. Other values pass
            // unchanged.
            if (fila[2] instanceof Blob) {
                Blob logo = (Blob) fila[2];
                fila[2] = logo.getBytes(1, (int) logo.length());
            }
            return fila;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        } finally {
            em.close();
        }
    }

    /** Total of one day, month or year; the date is the first day of the period. */
    public static class Data {

        private final LocalDate date;
        private final double total;

        public Data(LocalDate date, double total) {
            this.date = date;
            this.total = total;
        }

        public LocalDate getDate() {
            return date;
        }

        public double getTotal() {
            return total;
        }
    }

    /** Total of one hour; the date-time is the start of the hour. */
    public static class DataTime {

        private final LocalDateTime date;
        private final double total;

        public DataTime(LocalDateTime date, double total) {
            this.date = date;
            this.total = total;
        }

        public LocalDateTime getDate() {
            return date;
        }

        public double getTotal() {
            return total;
        }
    }
}
