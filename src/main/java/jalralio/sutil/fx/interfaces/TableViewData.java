/*
 * An immutable row value: the period label and its total, both fixed at construction and read by
 * the table's columns.
 */
package jalralio.sutil.fx.interfaces;

/**
 * A row of the statistics table: one period and its total.
 */
public class TableViewData {

    private final String periodo;
    private final double total;

    public TableViewData(String periodo, double total) {
        this.periodo = periodo;
        this.total = total;
    }

    public String getPeriodo() {
        return periodo;
    }

    public double getTotal() {
        return total;
    }
}
