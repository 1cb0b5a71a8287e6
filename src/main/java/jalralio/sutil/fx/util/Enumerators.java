/*
 * Holds the two enums of the statistics views. Each Modo carries the data level it reads, which
 * getModoValue exposes.
 */
package jalralio.sutil.fx.util;

/**
 * The grouping modes of the statistics views and the looks of their chart.
 */
public class Enumerators {

    /**
     * Grouping of the totals. The number is the kind of data the mode reads: 0 by hour, 1 by day,
     * 2 by month and 3 by year.
     */
    public enum Modo {
        AUTOMATICO(1), HORAS(0), DIAS(1), SEMANAS(1), MESES(1), BIMESTRES(2), TRIMESTRES(2), SEMESTRES(2), ANIOS(3);

        private final int valor;

        Modo(int valor) {
            this.valor = valor;
        }
    }

    /** Looks a line chart takes in place; the last one is its default look. */
    public enum Grafica {
        LINEAS, PUNTOS, LINEAS_Y_PUNTOS
    }

    /** Modes that read the same data share a value; a smaller value needs finer data. */
    public static int getModoValue(Modo modo) {
        // SEMANAS and MESES both give 1 and read the same daily data, while going from ANIOS (3)
        // to MESES (1) needs finer data.
        return modo.valor;
    }
}
