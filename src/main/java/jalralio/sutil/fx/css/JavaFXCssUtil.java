/*
 * Prints the JavaFX runtime version and effect support to standard output; the version prints as
 * null when that property is unset.
 */
package jalralio.sutil.fx.css;

import javafx.application.ConditionalFeature;
import javafx.application.Platform;

public class JavaFXCssUtil {

    /** Reports the JavaFX runtime and whether it draws the effects the styles use. */
    public static void checkEnvironment() {
        System.out.println("JavaFX " + System.getProperty("javafx.runtime.version") + ", efectos: " + Platform.isSupported(ConditionalFeature.EFFECT));
    }
}
