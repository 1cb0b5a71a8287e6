/*
 * OSGi bundle activator: starting the bundle passes its context and the PComprasE class to
 * LazyElement.registerService.
 */
package jalralio.secomprase;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class ComprasEActivator implements BundleActivator
{

    @Override
    public void start(BundleContext bc) throws Exception {
        LazyElement.registerService(bc, PComprasE.class);

    }

    /**
     * Left empty, so stopping the bundle undoes nothing here.
     */
    @Override
    public void stop(BundleContext bc) throws Exception {
        
    }

}
