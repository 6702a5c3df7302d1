/*
 * Pads values below ten with one leading zero: 7 gives "07", while 12 gives "12".
 */
package unnamed;

public final class TwoDigitFormat {

    public static final String padTwoDigits (int n) {
        return n < 10 ? '0' + String.valueOf(n) : String.valueOf(n);
    }

}
