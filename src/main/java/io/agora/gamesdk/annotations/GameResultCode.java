package io.agora.gamesdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Result codes returned by the Game SDK methods.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GameResultCode {

  /**
   * 0: No error.
   */
  int ERR_OK = 0;

  /**
   * -1: A general error (not specified below).
   */
  int ERR_FAILED = -1;

  /**
   * -2: Parameter issues.
   */
  int ERR_INVALID_ARGUMENT = -2;

  /**
   * -3: The SDK is not ready.
   */
  int ERR_NOT_READY = -3;

  /**
   * -4: The method is not supported or not enabled.
   */
  int ERR_NOT_SUPPORTED = -4;

  /**
   * -5: The request was refused.
   */
  int ERR_REFUSED = -5;

  /**
   * -6: Buffer small.
   */
  int ERR_BUFFER_TOO_SMALL = -6;

  /**
   * -7: SDK not initialized.
   */
  int ERR_NOT_INITIALIZED = -7;

  /**
   * -8: SDK state error.
   */
  int ERR_INVALID_STATE = -8;

  /**
   * -9: No permission.
   */
  int ERR_NO_PERMISSION = -9;
}
