/*
 * Contract for elements whose whole view is built in one call, constructorFX.
 */
package jalralio.selemento;

/**
 * An element whose view is a JavaFX scene; the host calls constructorFX on the JavaFX thread.
 */
public interface FxElement {

    void constructorFX();
}
