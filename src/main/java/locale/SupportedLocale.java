package locale;

import java.util.Locale;

/**
 * Locale equality compares language and country, so ur_IN does not match URDU (ur_PK).
 */
public class SupportedLocale {

    /**
     * Locale.ENGLISH has no country, so en_US is not equal to it.
     */
    public static SupportedLocale ENGLISH = new SupportedLocale(Locale.ENGLISH);
    public static SupportedLocale HINDI = new SupportedLocale(new Locale("hi", "IN"));
    public static SupportedLocale TAMIL = new SupportedLocale(new Locale("ta", "IN"));
    public static SupportedLocale TELUGU = new SupportedLocale(new Locale("te", "IN"));
    public static SupportedLocale KANNADA = new SupportedLocale(new Locale("kn", "IN"));
    public static SupportedLocale MALAYALAM = new SupportedLocale(new Locale("ml", "IN"));
    public static SupportedLocale URDU = new SupportedLocale(new Locale("ur", "PK"));

    private Locale locale;

    public SupportedLocale(Locale locale) {
        this.locale = locale;
    }
    public Locale getLocale() {
        return locale;
    }

}
