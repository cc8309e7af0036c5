package locale;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.util.KkCommonUtils;
import com.paytm.pgsdk.c_2;

import java.util.Locale;

/**
 * Stores the app locale in preferences and caches it in a static field for the process.
 */
final class LocalePreferences {

    private static final String TAG = "f";
    /**
     * Once set, it is never reread from preferences in this process; saveLocale is the only way to
     * change it.
     */
    private static Locale cachedLocale = null;
    /**
     * Volatile, so the lazily computed value is visible across threads.
     */
    private static volatile Boolean cachedFlag = null;
    private static String PREFERENCE_NAME = "language_setting";

    static Locale getAppLocale(Context context) {
        c_2.b(TAG, "getAppLanguage sCurrentLanguage = " + cachedLocale);
        if (cachedLocale == null) {
            String language = getPreferences(context).getString("key_language", null);
            String country = getPreferences(context).getString("key_country", null);
            c_2.b(TAG, "getAppLanguage sharePreferences language = " + country);
            // An empty stored language is treated as absent.
            if (language != null && !"".equals(language)) {
                cachedLocale = new Locale(language, country);
            } else {
               // The system locale is used only if shouldUseSystemLocale is true and the locale is
               // supported; otherwise English.
               if (shouldUseSystemLocale(context)) {
                   if (isSupportedLocale(Locale.getDefault())) {
                       cachedLocale = Locale.getDefault();
                   } else {
                       cachedLocale = SupportedLocale.ENGLISH.getLocale();
                   }
               } else {
                   cachedLocale = SupportedLocale.ENGLISH.getLocale();
               }
                // The first choice is stored, so later launches keep it even after the system
                // locale changes.
                getPreferences(context)
                        .edit()
                        .putString("key_language", cachedLocale.getLanguage())
                        .putString("key_country", cachedLocale.getCountry())
                        .apply();
            }
        }
        c_2.b(TAG, "getAppLanguage after sCurrentLanguage = " + cachedLocale);
        return cachedLocale;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    static boolean shouldUseSystemLocale(Context context) {
        if (cachedFlag == null) {
            cachedFlag = KkCommonUtils.isInstalledSameTime(context);
        }
        return cachedFlag;
    }

    /**
     * Exact language and country match; hi without IN is not supported.
     */
    static boolean isSupportedLocale(Locale locale) {
        return locale != null && (SupportedLocale.ENGLISH.getLocale().equals(locale) ||
                SupportedLocale.HINDI.getLocale().equals(locale) ||
                SupportedLocale.TAMIL.getLocale().equals(locale) ||
                SupportedLocale.TELUGU.getLocale().equals(locale) ||
                SupportedLocale.KANNADA.getLocale().equals(locale) ||
                SupportedLocale.MALAYALAM.getLocale().equals(locale) ||
                SupportedLocale.URDU.getLocale().equals(locale));
    }

    static void saveLocale(Context context, Locale locale) {
        c_2.b(TAG, "saveAppLanguage locale = " + locale);
        // The cache is set first because apply() writes asynchronously, so reads right after this
        // see the new locale.
        cachedLocale = locale;
        getPreferences(context)
                .edit()
                .putString("key_language", locale.getLanguage())
                .putString("key_country", locale.getCountry())
                .apply();
    }


}
