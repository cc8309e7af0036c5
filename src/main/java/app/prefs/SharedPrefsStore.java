package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A PrefsSource backed by one private SharedPreferences file, opened once at construction.
 */
public class SharedPrefsStore implements PrefsSource {
    
    private final SharedPreferences prefs;
    
    /** Initialize with a Context and preferences file name. */
    public SharedPrefsStore(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    @Override
    public SharedPreferences get() {
        return prefs;
    }
    
    /**
     * Applies the editor's changes asynchronously.
     * For SharedPreferences: uses apply() for fire-and-forget writes.
     */
    @Override
    public boolean apply(SharedPreferences.Editor editor) {
        // apply() queues the disk write and returns at once, so true only means the change was
        // queued.
        editor.apply();
        return true;
    }
    
    /**
     * Convenience: get an editor directly.
     */
    @Override
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
