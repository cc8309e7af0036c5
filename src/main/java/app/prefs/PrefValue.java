package app.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

/**
 * A typed view of one preference key stored as a string. The converter maps between T and that
 * string.
 */
public class PrefValue<T> {
    private final PrefsSource source;
    private final PrefConverter<T> converter;
    private final String key;

    /**
     * Create a typed preference delegate.
     *
     * @param source    Preferences store
     * @param converter Serializer/deserializer for type T
     * @param key       Preference key name
     */
    public PrefValue(PrefsSource source, PrefConverter<T> converter, String key) {
        this.source = source;
        this.converter = converter;
        this.key = key;
    }

    /**
     * Read the current preference value.
     */
    public T read() {
        SharedPreferences prefs = source.get();
        // A missing key reaches the converter as null, so deserialize must accept null.
        String raw = prefs.getString(key, null);
        return converter.deserialize(raw);
    }

    /**
     * Write a value using the configured write strategy.
     */
    @SuppressLint("CommitPrefEdits")
    public void write(T value) {
        String raw = converter.serialize(value);
        SharedPreferences.Editor editor = source.edit();
        editor.putString(key, raw);
        // The write goes through the source's strategy. With SharedPrefsStore that is an
        // asynchronous apply.
        source.apply(editor);
    }

    /**
     * Clear the preference key.
     */
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        // Removal is committed synchronously, unlike write().
        source.edit().remove(key).commit();
    }
}
