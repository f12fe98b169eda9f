/*
 * Part of the stand-in for PdfTk7JNI: PtlDate's calendar check, on the values of the generic store.
 */
package pdftk7jni;

import java.time.DateTimeException;
import java.time.LocalDateTime;

public final class PtlDate {
    private PtlDate() {
    }

    /** Whether the six values make a real date and time; one never set makes none. */
    static boolean isValid(Node self) {
        Integer[] v = new Integer[6];
        String[] names = {"Year", "Month", "Day", "Hour", "Min", "Sec"};
        for (int i = 0; i < 6; i++) {
            v[i] = self.get(names[i], null);
            if (v[i] == null) {
                return false;
            }
        }
        try {
            LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
            return true;
        } catch (DateTimeException e) {
            return false;
        }
    }
}
