/*
 * Only tags weekly totals; ObjetoBuilder.getSemanas creates them, labelled by Monday.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one week. */
public class SimpleObjetoSemanal extends TableViewData {

    public SimpleObjetoSemanal(String periodo, double total) {
        super(periodo, total);
    }
}
