package valvonex;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Sends the requester's intent. Only getBroadcaster creates this object, so the intent is already
 * built by then.
 */
public class OtpBroadcaster {
    private static final TagLogger log = TagLogger.forClass(OtpBroadcaster.class);
    private final Context context;
    private final OtpRequester requester;

    public OtpBroadcaster(@NonNull Context context, @NonNull OtpRequester requester) {
        this.context = context;
        this.requester = requester;
    }

    public void broadcast() {
        log.debug("Broadcasting intent");
        // The package set on the intent limits delivery to one app.
        context.sendBroadcast(requester.getIntent());
    }
}
