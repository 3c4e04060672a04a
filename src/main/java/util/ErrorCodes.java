package util;

/**
 * Maps a constant's code (ordinal + 1) to the case index its switch uses.
 */
public class ErrorCodes {

    public static int ordinal(int code) {
        // Code 1 gives 0, so code 0 gives -1.
        return code - 1;
    }

    public static int toIndex(int code) {
        return code - 1;
    }

    /**
     * Temperature slot: 1 current, 2 min, 3 max, 4 feels like, 5 dew point.
     */
    public static int toSlot(int slot) {
        // Min and max are swapped in the result: slot 2 gives 2 and slot 3 gives 1. Any other slot
        // gives -1.
        switch (slot) {
            case 1: return 0;
            case 2: return 2;
            case 3: return 1;
            case 4: return 3;
            case 5: return 4;
            default: return -1;
        }
    }
}
