/*
 * Converts between Date and epoch milliseconds; toTimestamp throws on a null Date.
 */
package osga.utility.passoarezar.models;

import java.util.Date;

public final class DateConverter {

    public final Date toDate(long value) {
        return new Date(value);
    }

    public final long toTimestamp(Date date) {
        return date.getTime();
    }
}
