package io.agora.gamesdk;

/**
 * Callbacks through which the Game SDK reports operation results and events
 * to the application.
 */
public interface IGameEngineEventHandler {

  /**
   * Occurs when the local user get options.
   *
   * @param operationId   ID of the getOption operation
   * @param options       The original option JSONString, which was set to the SDK.
   * @param success       Returns "true" if the operation succeeds.
   * @param optionsResult The original result JSONString, which was set to the SDK.
   */
  void onGetOptionResult(final int operationId,
                                final String options,
                                final boolean success,
                                final String optionsResult);

  /**
   * Occurs when the local user set options.
   *
   * @param operationId      ID of the setOption operation
   * @param options          The original option JSONString, which was set to the SDK.
   * @param success          Returns "true" if the operation succeeds.
   * @param setOptionsResult The original result JSONString, which was set to the SDK.
   */
  void onSetOptionResult(final int operationId,
                                final String options,
                                final boolean success,
                                final String setOptionsResult);

  /**
   * Occurs when the SDK sends a message to the application.
   *
   * @param eventType The event type.
   * @param msg       The message content.
   */
  void onMessage(final String eventType,
                        final String msg);
}
