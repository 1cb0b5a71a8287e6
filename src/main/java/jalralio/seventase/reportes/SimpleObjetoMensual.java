/*
 * Only tags monthly totals; ObjetoBuilder.getMeses creates them from summed Data rows.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one month. */
public class SimpleObjetoMensual extends TableViewData {

    public SimpleObjetoMensual(String periodo, double total) {
        super(periodo, total);
    }
}
