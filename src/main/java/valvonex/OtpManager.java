package valvonex;

import android.content.Context;

import androidx.annotation.NonNull;

public class OtpManager {
    /**
     * One dispatcher shared by every manager instance.
     */
    private static final RequestDispatcher dispatcher;
    
    static {
        dispatcher = new RequestDispatcher();
    }

    private OtpManager() { }

    public static OtpManager create() {
        return new OtpManager();
    }

    /**
     * Each call builds a new requester and broadcasts at once.
     */
    public OtpRequester requestOtp(@NonNull WhatsAppVariant variant, @NonNull Context context) {
        OtpRequester requester = new OtpRequester(variant, context);
        OtpBroadcaster broadcaster = requester.getBroadcaster();
        broadcaster.broadcast();
        return requester;
    }

    /**
     * A null context sends nothing, but the shared dispatcher is still returned.
     */
    public RequestDispatcher startAll(Context context) {
        if (context != null) {
            requestOtp(WhatsAppVariant.CONSUMER, context);
            requestOtp(WhatsAppVariant.BUSINESS, context);
        }
        return dispatcher;
    }
}
