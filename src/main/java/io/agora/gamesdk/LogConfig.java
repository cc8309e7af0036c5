package io.agora.gamesdk;

import androidx.annotation.NonNull;

import java.util.logging.Level;

/**
 * The log configurations
 * <p>
 * Sets the log file and the log filter level for the SDK.
 */
public class LogConfig {
  @NonNull
  private final String filePath;
  private final int fileSizeInKB;
  @NonNull
  private final Level level;

  /**
   * Uses the default size of 1024 KB and Level.INFO.
   */
  public LogConfig(@NonNull String filePath) {
    this(filePath, 1024);
  }

  /**
   * @return The output log file path.
   */
  @NonNull
  public String getFilePath() {
    return filePath;
  }

  /**
   * @return The log file size in KB. The file size is 1024 KB by default.
   */
  public int getFileSizeInKB() {
    return fileSizeInKB;
  }

  /**
   * @return The log level. The level is Level.INFO by default.
   */
  @NonNull
  public Level getLevel() {
    return level;
  }

  /**
   * Constructor. The log level is Level.INFO.
   *
   * @param filePath     The output log file path.
   * @param fileSizeInKB The log file size in KB.
   */
  public LogConfig(@NonNull String filePath, int fileSizeInKB) {
    this(filePath, fileSizeInKB, Level.INFO);
  }

  public LogConfig(@NonNull String filePath, @NonNull Level level) {
    this(filePath, 1024, level);
  }

  /**
   * Values are stored as given. A zero or negative size is not rejected here.
   */
  public LogConfig(@NonNull String filePath, int fileSizeInKB, @NonNull Level level) {
    this.filePath = filePath;
    this.fileSizeInKB = fileSizeInKB;
    this.level = level;
  }
}
