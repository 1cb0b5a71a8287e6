/*
 * Reads the currency pattern from the system properties, with no default.
 */
package jalralio.system;

public class CurrencySystem {

    /** The currency pattern set for the system (property currency.pattern), or null when unset. */
    public static String getSimplePattern() {
        return System.getProperty("currency.pattern");
    }
}
