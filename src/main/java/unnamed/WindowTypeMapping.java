/*
 * Table from curtains WindowType ordinals to case numbers 1 to 5 for the five listed constants; it
 * is sized from values(), so any other constant maps to 0.
 */
package unnamed;

import curtains.WindowType;

public final class WindowTypeMapping {

    public static final int[] caseNumbers;

    static {
        int[] mapping = new int[WindowType.values().length];
        caseNumbers = mapping;
        mapping[WindowType.PHONE_WINDOW.ordinal()] = 1;
        mapping[WindowType.POPUP_WINDOW.ordinal()] = 2;
        mapping[WindowType.TOOLTIP.ordinal()] = 3;
        mapping[WindowType.TOAST.ordinal()] = 4;
        mapping[WindowType.UNKNOWN.ordinal()] = 5;
    }

}
