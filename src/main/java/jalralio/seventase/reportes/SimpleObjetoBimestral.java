/*
 * Only tags two-month totals; ObjetoBuilder.getBimestres creates them from summed Data rows.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one two-month period. */
public class SimpleObjetoBimestral extends TableViewData {

    public SimpleObjetoBimestral(String periodo, double total) {
        super(periodo, total);
    }
}
