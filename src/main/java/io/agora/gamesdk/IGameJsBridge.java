package io.agora.gamesdk;

import androidx.annotation.NonNull;

/**
 * The GameEngine JS Bridge SendEvent function interface.
 */
interface IGameJsBridge {
  /**
   * The Trigger operation is sent from the Game to GameEngine.
   *
   * @param option The operation name.
   * @param args   The operation arguments.
   */
  void onMessage(@NonNull String option,
                 @NonNull String args);
}
