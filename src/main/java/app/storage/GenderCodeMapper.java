package app.storage;

/**
 * Maps code 1 to 1 and every other code to 2.
 */
public class GenderCodeMapper {
    /**
     * Result is only ever 1 or 2; there is no unknown value.
     */
    public static int normalizeGender(int code) {
        if (code == 1) {
            return 1;
        }
        return 2;
    }
}
