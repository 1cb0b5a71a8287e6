/*
 * Fallback for systems without JavaFX: adds one centred label to the caller's panel and leaves its
 * layout and other children as they are.
 */
package jalralio.seventase.fx;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FXNotSupportedHelper {

    /** Puts a message in place of the JavaFX view on systems that cannot show it. */
    public static void setNotSupporte(JPanel panel) {
        panel.add(new JLabel("Las estadísticas necesitan JavaFX, que este sistema no soporta.", SwingConstants.CENTER));
    }
}
