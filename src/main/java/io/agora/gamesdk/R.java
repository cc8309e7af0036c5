package io.agora.gamesdk;

/**
 * The Game Resource class.
 */
public final class R {

  private R() {
  }
}
