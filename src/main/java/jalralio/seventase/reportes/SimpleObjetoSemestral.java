/*
 * Only tags half-year totals; ObjetoBuilder.getSemestres creates them from summed Data rows.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one half-year. */
public class SimpleObjetoSemestral extends TableViewData {

    public SimpleObjetoSemestral(String periodo, double total) {
        super(periodo, total);
    }
}
