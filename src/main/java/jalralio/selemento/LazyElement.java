/*
 * Registers an element class as an OSGi service and builds its panel by reflection on the first
 * getElement call, then hands that same instance to every later caller.
 */
package jalralio.selemento;

import org.osgi.framework.BundleContext;

/**
 * OSGi service that stands for an element; the panel is created when the host first asks for it.
 */
public class LazyElement {

    private final Class<? extends PanelElement> clase;
    private PanelElement elemento;

    public LazyElement(Class<? extends PanelElement> clase) {
        this.clase = clase;
    }

    public static void registerService(BundleContext bc, Class<? extends PanelElement> clase) {
        // The service is registered under the LazyElement type with no properties.
        bc.registerService(LazyElement.class, new LazyElement(clase), null);
    }

    /**
     * Synchronized, so callers racing on the first call share one instance; if construction
     * throws, elemento stays null and the next call tries again.
     */
    public synchronized PanelElement getElement() throws ReflectiveOperationException {
        if (elemento == null) {
            elemento = clase.getDeclaredConstructor().newInstance();
        }
        return elemento;
    }
}
