package valvonex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Builds and holds one OTP request intent for a single WhatsApp variant.
 */
public class OtpRequester {

    private static final TagLogger log = TagLogger.forClass(OtpRequester.class);

    private Intent intent;
    private final WhatsAppVariant variant;
    private final Context context;
    private OtpBroadcaster broadcaster;
    private PendingIntent pendingIntent;
    private Bundle extras;

    private boolean requested = false;

    public OtpRequester(@NonNull WhatsAppVariant variant, @NonNull Context context) {
        this.variant = variant;
        this.context = context;
    }

    @NonNull
    private Bundle putPendingIntentExtra(@NonNull PendingIntent otpPendingIntent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable("_ci_", otpPendingIntent);
        intent.putExtras(extras);
        return extras;
    }

    @NonNull
    private Intent createOtpIntent(@NonNull String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction("com.whatsapp.otp.OTP_REQUESTED");
        return intent;
    }

    /**
     * Builds the otp request intent for this variant on the first call
     * @return the broadcaster for the request intent
     */
    @NonNull
    public synchronized OtpBroadcaster getBroadcaster() {
        // Synchronized so that concurrent first calls build the intent only once. Later calls
        // return the same broadcaster.
        if(!requested) {
            intent = createOtpIntent(variant.getPackageName());
            // Must come after the intent field is set, because creating the pending intent stores
            // it into that intent.
            pendingIntent = createPendingIntent(context, intent);
            broadcaster = new OtpBroadcaster(context, this);
            requested = true;
        }
        return broadcaster;
    }

    @NonNull
    public PendingIntent createPendingIntent(Context context, Intent intent) {
        int reqCode = 0;
        // Android 12 and later require an explicit mutability flag on a PendingIntent; older
        // versions get none. The request code is 0 for every request.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent broadcast = PendingIntent.getBroadcast(context, reqCode, intent, flags);
        extras = putPendingIntentExtra(broadcast);
        return broadcast;
    }

    public Intent getIntent() {
        return intent;
    }
}
