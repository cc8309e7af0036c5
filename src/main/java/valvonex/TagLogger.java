package valvonex;

import com.galmeto.kkcommon.util.LogHelper;

import org.jetbrains.annotations.NotNull;

/**
 * All instances log under one fixed tag, whatever class is given.
 */
public class TagLogger {
    private final Class clazz;

    private TagLogger(Class clazz) {
        this.clazz = clazz;
    }

    public static TagLogger forClass(Class clazz) {
        return new TagLogger(clazz);
    }

    /**
     * Trace messages are discarded.
     */
    public final void trace(@NotNull String message) {
    }

    public final void error(String message, @NotNull Throwable throwable) {
        LogHelper.logErrorWithThrowable("OTPOWA-SampleApp", message, throwable);
    }

    public final void debug(@NotNull String message) {
        LogHelper.logDebug("OTPOWA-SampleApp", message);
    }
}
