package norsavia.core;

/**
 * Finds callers and senders whose number is not a phone number (a name or hidden).
 */
public final class NonNumericFilter {
    /** Bit 1 when the event's number holds anything besides digits, '+', '-', spaces and brackets. */
    public static int classify(FilterEvent event) {
        String number = event.number;
        if (number == null || number.isEmpty()) {
            return 1;
        }
        return number.matches("[0-9+\\-() ]+") ? 0 : 1;
    }
}
