package locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleManager {

    /**
     * Wraps the given context with the app locale.
     */
    public static Context wrapContext(Context context) {
        // Uses the saved app locale, not the system locale.
        return LocaleContextHelper.wrapContext(context, getAppLocale(context));
    }

    /**
     * Get the current locale that the app should use.
     */
    public static Locale getAppLocale(Context context) {
        return LocalePreferences.getAppLocale(context);
    }

    /**
     * Create a localized {@link Resources} object for a given {@link Context}.
     */
    public static Resources getLocalizedResources(Context context, Locale asIfLocale) {
        return LocaleContextHelper.createResources(context, asIfLocale);
    }

    /**
     * Get the current system locale, kept up to date on configuration changes.
     */
    public static Locale getCurrentLocale() {
        // Returns the system locale, which may differ from the app locale.
        return LocaleMonitor.getCurrentLocale();
    }

    public static LocaleList getLocaleList() {
        return LocaleMonitor.getLocaleList();
    }

    /**
     * Call once with the Application; each call registers another monitor.
     */
    public static void init(Application application) {
        LocaleMonitor.register(application);
    }

    /**
     * Exact match, so en_US or en_IN returns false.
     */
    public static boolean isEnglish(Context context) {
        return SupportedLocale.ENGLISH.getLocale().equals(getAppLocale(context));
    }

    /**
     * Only hi_IN matches; plain hi returns false.
     */
    public static boolean isHindi(Context context) {
        return SupportedLocale.HINDI.getLocale().equals(getAppLocale(context));
    }

    /**
     * Saves the locale if it differs from the context's one; returns whether it was saved.
     */
    public static boolean setLocale(Context context, Locale locale) {
        // Nothing is saved when the context already uses this locale, and false is returned.
        if (!LocaleContextHelper.isSameLocale(context, locale)) {
            LocalePreferences.saveLocale(context, locale);
            return true;
        }
        return false;
    }
}
