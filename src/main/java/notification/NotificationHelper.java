package notification;

/**
 * This class has no state; init is only a call point used before channels are built.
 */
public final class NotificationHelper {

    // Called before a notification channel is created; does nothing.
    public static void init() {
    }
}
