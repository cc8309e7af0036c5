package io.agora.gamesdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The option names of set operations.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GameSetOptions {
  /**
   * The GAME_STATE operation notifies the game of a state change.
   */
  String GAME_STATE = "GAME_STATE";

  /**
   * The SEND_GIFT operation sends a gift to the game server.
   */
  String SEND_GIFT = "SEND_GIFT";
}
