package locale;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Keeps the system locale current once registered for component callbacks.
 */
final class LocaleMonitor implements ComponentCallbacks {

    /**
     * Set at class load, but updated only after register(); before that it can be stale.
     */
    private static Locale currentLocale;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first, highest-priority system locale is kept.
            currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = Resources.getSystem().getConfiguration().locale;
        }
    }

    static Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Reads the system configuration each time instead of the cached value.
     */
    static LocaleList getLocaleList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales();
        } else {
            LegacyLocaleHelper.init();
            // On older releases the single configuration locale becomes a one-element list.
            return LocaleListCompat2.createLocaleList(new Locale[]{Resources.getSystem().getConfiguration().locale});
        }
    }

    static void register(Context context) {
        context.registerComponentCallbacks(new LocaleMonitor());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = newConfig.getLocales().get(0);
        } else {
            currentLocale = newConfig.locale;
        }
    }

    @Override
    public void onLowMemory() {
    }

}
