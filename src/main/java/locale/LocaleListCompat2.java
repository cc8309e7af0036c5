package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat2 {

    /**
     * Wraps the given array in a LocaleList.
     */
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
