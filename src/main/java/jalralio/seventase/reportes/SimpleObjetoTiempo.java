/*
 * Only tags hourly totals; ObjetoBuilder.toSimpleObjetoTiempo creates one per DataTime row.
 */
package jalralio.seventase.reportes;

import jalralio.sutil.fx.interfaces.TableViewData;

/** Total of one hour. */
public class SimpleObjetoTiempo extends TableViewData {

    public SimpleObjetoTiempo(String periodo, double total) {
        super(periodo, total);
    }
}
