package app.errorcode;

/**
 * Returns the shared unknown-code message when the code is not recognized.
 */
public interface ErrorCodeParser {
    String parse(long code);
}
