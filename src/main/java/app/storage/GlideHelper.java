package app.storage;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Helper class for retrieving the global Glide instance and its request managers.
 */
public final class GlideHelper {

    /**
     * Returns the single global {@link Glide} instance.
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Returns the {@link EventManager} for use with application
     * {@link Context Contexts}.
     */
    @NonNull
    public static EventManager getRequestManager(@NonNull Context context) {
        // Glide scopes requests by argument type; an application context gives app-wide scope.
        return (EventManager) Glide.with(context);
    }

    /**
     * Returns the {@link EventManager} for use with
     * {@link View Views}.
     */
    @NonNull
    public static EventManager getRequestManager(@NonNull View context) {
        // Requests follow the lifecycle of the fragment or activity hosting the view.
        return (EventManager) Glide.with(context);
    }

    /**
     * Returns the {@link EventManager} for use with
     * {@link android.app.Activity Activities}.
     */
    @NonNull
    public static EventManager getRequestManager(@NonNull FragmentActivity context) {
        // Requests pause, resume and clear with this activity's lifecycle.
        return (EventManager) Glide.with(context);
    }
}
