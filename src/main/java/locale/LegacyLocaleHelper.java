package locale;

public final class LegacyLocaleHelper {

    /**
     * Empty; getLocaleList calls it before building the single-locale list.
     */
    public static void init() {
    }
}
