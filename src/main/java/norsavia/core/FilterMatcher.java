/*
 * Matches an event against the stored black-list and white-list templates and returns bit flags
 * saying which lists matched and how. match runs matchEvent once for each list enabled in the mode
 * flags, gives each list its own three bits, and ORs the results together. Numbers are compared
 * with matchPattern; message text is compared as a case-insensitive substring.
 */
package norsavia.core;

import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;
import java.util.Locale;

final class FilterMatcher {
    private final int flags;
    private final AntiSpamStorage storage;

    FilterMatcher(int flags, AntiSpamStorage storage) {
        this.flags = flags;
        this.storage = storage;
    }

    /**
     * Scans every template of one list; the bits of all matching items are ORed, and best is the
     * last match found.
     */
    private FilterMatchResult matchEvent(FilterEvent event, int listType, int matchNumber,
                                         int matchText, int matchBoth) {
        AntiSpamItem best = null;
        int matches = 0;
        Iterator it = storage.getIterator(listType);
        while (it.hasNext()) {
            AntiSpamItem item = (AntiSpamItem) it.next();
            // Event-type bit 2 selects SMS templates and bit 1 selects call templates; valid-field
            // bit 1 means a number mask is set and bit 2 a text mask. Call templates test only the
            // number.
            if (((item.mCellEventTypes & 2) != 0) && (event instanceof SmsEvent)) {
                SmsEvent smsEvent = (SmsEvent) event;
                if ((item.mCellValidFields & 1) != 0) {
                    if ((item.mCellValidFields & 2) != 0) {
                        // With both masks set, both must match to set the combined bit.
                        if (matchPattern(item.mPhoneNumberMask, smsEvent.number) &&
                                smsEvent.body.toLowerCase(Locale.getDefault()).contains(item.mTextMask.toLowerCase(Locale.getDefault()))) {
                            matches |= matchBoth;
                            best = item;
                        }
                    } else {
                        if (matchPattern(item.mPhoneNumberMask, smsEvent.number)) {
                            matches |= matchNumber;
                            best = item;
                        }
                    }
                } else {
                    if ((item.mCellValidFields & 2) != 0) {
                        if (smsEvent.body.toLowerCase(Locale.getDefault()).contains(item.mTextMask.toLowerCase(Locale.getDefault()))) {
                            matches |= matchText;
                            best = item;
                        }
                    }
                }
            } else if (((item.mCellEventTypes & 1) != 0) && (event instanceof CallEvent)) {
                CallEvent callEvent = (CallEvent) event;
                if (((item.mCellValidFields & 1) != 0) && (matchPattern(item.mPhoneNumberMask, callEvent.number))) {
                    matches |= matchNumber;
                    best = item;
                }
            }
        }
        return new FilterMatchResult(matches, best);
    }

    /**
     * Returns false when either string is null.
     */
    private static boolean matchPattern(String pattern, String el) {
        if ((pattern != null) && (el != null)) {
            if ((pattern.indexOf('?') >= 0) || (pattern.indexOf('*') >= 0)) {
                // A NUL is appended to both strings so that the last step consumes it, which
                // closes a trailing * before the end is tested. Example: "12*" against "123"
                // reaches state 4 on the NUL and matches; against "13" no state survives.
                el = el + (char) 0;
                pattern = pattern + (char) 0;

                int plen = pattern.length();
                // states reachable before and after the current character
                boolean[] next = new boolean[plen + 1];
                boolean[] current = new boolean[plen + 1];

                current[0] = true;

                for (int curr = 0; curr < el.length(); ++curr) {
                    char c = el.charAt(curr);
                    next = new boolean[plen + 1];

                    for (int pat = 0; pat < plen; ++pat) {
                        char p = pattern.charAt(pat);
                        // An epsilon step into current[pat+1] is seen later in the same sweep
                        // because pat only rises, so a run of stars closes in one pass.
                        if ((current[pat]) && (p == '*')) {
                            current[(pat + 1)] = true;
                        }
                        if ((current[pat]) && (p == c)) {
                            next[(pat + 1)] = true;
                        }
                        if ((current[pat]) && (p == '?')) {
                            next[(pat + 1)] = true;
                        }
                        if ((current[pat]) && (p == '*')) {
                            next[pat] = true;
                        }
                        if ((current[pat]) && (p == '*')) {
                            next[(pat + 1)] = true;
                        }
                    }
                    current = next;
                }
                return next[plen];
            } else {
                // without wildcards only the last 7 characters are compared
                if (pattern.length() > 7) {
                    // Example: pattern 0123456789 keeps 3456789, so any number ending in those
                    // seven digits matches.
                    return el.endsWith(pattern.substring(pattern.length() - 7));
                }
                return el.endsWith(pattern);
            }
        }
        return false;
    }

    final FilterMatchResult match(FilterEvent event) {
        FilterMatchResult result = null;
        int matchFlags = 0;

        // black list: 1 number, 2 text, 4 both; white list: 8 number, 16 text, 32 both
        if ((this.flags & 1) != 0) {
            result = matchEvent(event, 1, 1, 2, 4);
            matchFlags |= result.matchFlags;
        }

        // When both lists run, the result object and its item come from the white-list pass; only
        // the flags are merged.
        if ((this.flags & 2) != 0) {
            result = matchEvent(event, 2, 8, 16, 32);
            matchFlags |= result.matchFlags;
        }

        if (result != null) {
            result.matchFlags = matchFlags;
        } else {
            // With no list enabled, an empty result is returned rather than null.
            result = new FilterMatchResult(0, null);
        }

        return result;
    }
}
