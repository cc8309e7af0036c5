package lifecycle;

import cover.CoverListeners;

/** 将事件转交给 {@link EventSender} 发送的分发器 */
public final class EventDispatcher implements EventListener {

  private EventSender sender;

  /**
   * The sender may be null; every dispatch is then silently dropped.
   */
  public EventDispatcher(EventSender sender) {
    this.sender = sender;
  }

  @Override
  public void dispatch(String event, int code) {
    // The int is boxed and sent as the data object, with no callback.
    dispatchWithoutCallback(event, code);
  }

  public void dispatchWithoutCallback(String event, Object input) {
    dispatchWithCallback(event, input, null);
  }

  public void dispatchWithCallback(
      String event, Object input, CoverListeners.OnStateListener callback) {
    if (sender == null) return;
    sender.send(event, input, callback);
  }
}
