package url.query;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryParser {

    private static String extractQuery(String url) {
        // Only the text between the first and second '?' is the query. With no '?', null is
        // returned.
        String[] parts = url.trim().split("[?]");
        String query = null;
        if (url.trim().length() > 1 && parts.length > 1) {
            query = parts[1];
        }
        return query;
    }

    public static Map<String, String> parseParams(String url) {

        Map<String, String> params = new HashMap<>();
        String query = extractQuery(url);
        if (null == query) {
            return params;
        }

        String[] kvPairs = query.split("[&]");
        // "a=1=2&b&&c=" gives {a=1, b="", c=""}, and empty pairs are skipped. A repeated key keeps
        // its last value.
        for (String kvPair : kvPairs) {
            String[] kv = kvPair.split("[=]");
            if (kv.length > 1) {
                params.put(kv[0], kv[1]);
            } else if (!TextUtils.isEmpty(kv[0])) {
                params.put(kv[0], "");
            }
        }

        return params;

    }
}
