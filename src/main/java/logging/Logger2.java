package logging;

import com.galmeto.kkcommon.util.LogHelper;

/**
 * Static wrappers around LogHelper. error() writes at warn level.
 */
public class Logger2 {

    public static void verbose(String tag, String msg) {
        LogHelper.logVerbose(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogHelper.logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogHelper.logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogHelper.logWarn(tag, msg);
    }
}
