package version;

import androidx.annotation.NonNull;

/**
 * Compile-time constant, so other classes inline this value when compiled.
 */
public final class Version {
    @NonNull
    public static final String VERSION = "9.1.0";
}
