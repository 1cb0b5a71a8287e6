package jalralio.sutil.fx;

/**
 * ControlsFX's PopOver under the name the statistics views use.
 */
public class PopOver extends org.controlsfx.control.PopOver {
}
