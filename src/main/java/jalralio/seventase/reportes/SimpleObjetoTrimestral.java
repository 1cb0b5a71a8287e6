/*
 * Only tags quarterly totals; ObjetoBuilder.getTrimestres creates them from summed Data rows.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one quarter. */
public class SimpleObjetoTrimestral extends TableViewData {

    public SimpleObjetoTrimestral(String periodo, double total) {
        super(periodo, total);
    }
}
