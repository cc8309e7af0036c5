package lifecycle;

import cover.CoverListeners;

/**
 * The callback may be null when the sender is called through EventDispatcher.
 */
public interface EventSender {

    void send(String topic, Object data, CoverListeners.OnStateListener callback);

}
