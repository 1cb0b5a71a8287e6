/*
 * Pins a node to all sides of its AnchorPane parent; a null distance clears the four anchors, and
 * other parents ignore them.
 */
package jalralio.sutil.fx.util;

import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;

public class ToolsFX {

    /** Anchors the node to the four sides of an AnchorPane parent at the same distance. */
    public static void setAnchors(Node node, Double distancia) {
        AnchorPane.setTopAnchor(node, distancia);
        AnchorPane.setRightAnchor(node, distancia);
        AnchorPane.setBottomAnchor(node, distancia);
        AnchorPane.setLeftAnchor(node, distancia);
    }
}
