/*
 * Builds the error text for a position the caller has already found to be out of range.
 */
package util;

public final class IndexMessages {

    /**
     * The message for a position outside 0 to size.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return desc + " (" + index + ") must not be negative";
        }
        // Every index that is not negative gets this text, e.g. index 5, size 3 and desc index
        // give index (5) must not be greater than size (3).
        return desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
