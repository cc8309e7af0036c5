package app.errorcode;

import android.util.SparseArray;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppResources;

/**
 * Process-wide singleton that resolves error codes to messages.
 */
public final class ErrorCodeManager {
    private static volatile ErrorCodeManager instance;

    /**
     * Static but assigned in the constructor, so it exists only once getInstance() has run.
     */
    private static SparseArray<ErrorCodeParser> parsers;

    public static ErrorCodeManager getInstance() {
        if (instance == null) {
            synchronized (ErrorCodeManager.class) {
                if (instance == null)
                    instance = new ErrorCodeManager();
            }
        }
        return instance;
    }

    private ErrorCodeManager() {
        parsers = new SparseArray<>();
    }

    public String getErrorMessage(long code) {
        // Every source is compared with this localized string to decide whether a code is known.
        String unknown = AppResources.getString2(R.string.kk_error_code);

        String msg = ErrorMessages.errorMessage(code);

        if (!unknown.equals(msg))
            return msg;

        // Keys run from 1 to size because addParser assigns size + 1. For example, the third
        // parser gets key 3. Parsers are asked in the order they were added.
        for (int i = 1; i < parsers.size() + 1; i++) {

            ErrorCodeParser parser = parsers.get(i);

            // A parser must return non-null, or equals() below throws.
            String result = parser.parse(code);

            if (!result.equals(unknown))
                return result;
        }

        return unknown;
    }

    /**
     * Synchronized so concurrent adds cannot give two parsers the same key.
     */
    public synchronized void addParser(ErrorCodeParser errorCodeParser) {
        parsers.append(parsers.size() + 1, errorCodeParser);
    }
}
