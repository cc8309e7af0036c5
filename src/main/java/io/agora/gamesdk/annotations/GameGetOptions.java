package io.agora.gamesdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The option names of get operations.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GameGetOptions {
  /**
   * The GET_GAME_LIST operation fetches the list of games from the server.
   * <p>
   * The result is returned as a JSON string.
   */
  String GET_GAME_LIST = "GET_GAME_LIST";
}
