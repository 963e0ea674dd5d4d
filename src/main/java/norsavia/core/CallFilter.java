/*
 * Decides what happens to each incoming SMS or call, using the antispam settings held in the
 * shared AntiSpamStorage. updateSettings rebuilds the non-numeric filter, contact checker and
 * FilterMatcher from those settings, and filter calls it again for every event, so setting changes
 * apply from the next event on. filter then picks a branch by filtering mode. Matched black-list
 * rules or non-numeric senders lead to execute() followed by notifyEvent and notifyFiltered.
 * White-list or contact hits set the event type to 1 and call recordEvent. In mode 3, events that
 * no rule settles go to fallbackHandler, which AntiSpamFilter wires to its decision handler before
 * registering this filter.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.CallFilterListener;
import com.norsavia.antispam.CallFilterTarget;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.antispam.impl.SdkAntispamSettings;

final class CallFilter implements FilterHandler {
    private final AntiSpamStorage storage;
    private final CallFilterListener listener;
    private Context context;
    /**
     * Each of these is null when its feature is off; updateSettings sets them, and filter treats
     * null as disabled.
     */
    private NonNumericFilter nonNumericFilter;
    private ContactChecker contactChecker;
    private FilterMatcher matcher;
    /**
     * Set by AntiSpamFilter.startFiltering; only the mode 3 path calls it, and a null value skips
     * that step.
     */
    FilterResultListener fallbackHandler;

    CallFilter(Context context, AntiSpamStorage storage, CallFilterListener listener) {
        this.storage = storage;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    /**
     * Existing non-numeric and contact checkers are kept while still enabled, so repeated calls
     * from filter do not reallocate them; the matcher is rebuilt on every call so it carries the
     * current mode flags.
     */
    final void updateSettings() {
        SdkAntispamSettings settings = storage.getSettings();
        if (settings.blockNonNumeric()) {
            if (nonNumericFilter == null)
                nonNumericFilter = new NonNumericFilter();
        } else
            nonNumericFilter = null;
        if (settings.checkContacts()) {
            // The contact checker is created only when the mode has bit 2 (white list); with
            // contacts on but bit 2 clear, an existing checker is left as it is.
            if ((settings.getBlackWhiteFlags() & 2) != 0) {
                if (contactChecker == null)
                    contactChecker = new ContactChecker(context);
            }
        } else
            contactChecker = null;
        // With mode 0 the matcher is null, which filter treats as having no list rules.
        if (settings.getBlackWhiteFlags() != 0)
            matcher = new FilterMatcher(settings.getBlackWhiteFlags(), storage);
        else {
            matcher = null;
        }
    }

    @Override
    public final boolean filter(FilterEvent event) {
        // The lock serializes events because updateSettings below replaces the fields every branch
        // reads.
        synchronized (this) {
            CallFilterEvent filterEvent;
            CallFilterTarget filterTarget;
            FilterMatchResult result;
            // Runs exactly once.
            do {
                // Events with action 2 (SMS) or direction 2 (call) return false before settings
                // are read, so they are never matched or reported.
                if (event instanceof SmsEvent)
                    if (((SmsEvent) event).action == 2)
                        return false;
                if (event instanceof CallEvent)
                    if (((CallEvent) event).callDirection == 2)
                        return false;
                // Refreshed per event so that changes made through AntiSpamFilter take effect on
                // the next event.
                updateSettings();

                int filteringMode = storage.getSettings().getBlackWhiteFlags();
                // Mode 1 has only the black-list bit, 2 only the white-list bit, 3 both; any other
                // value, including 0, matches no case and leaves the decision to the final type
                // test.
                switch (filteringMode) {
                    case 1:
                        // Non-numeric senders (bit 1 from classify) are handled first and reported
                        // with a null template, since no list item matched them.
                        if ((nonNumericFilter == null) || ((NonNumericFilter.classify(event) & 1) == 0)) {
                            if (matcher != null) {
                                result = matcher.match(event);
                                // Any black-list hit counts, whether by number (1), text (2) or
                                // both (4); an event with no hit is left unchanged.
                                if (((result.matchFlags & 4) != 0) || ((result.matchFlags & 1) != 0) || ((result.matchFlags & 2) != 0)) {
                                    event.execute();
                                    if (this.listener != null) {
                                        filterTarget = ApkSignatureReader.toFilterTarget(event);
                                        // In mode 1 only the black list is scanned, so the item
                                        // passed here is a black-list template.
                                        this.listener.notifyEvent(ApkSignatureReader.toFilterItem(result.item), filterTarget, event.origin);
                                        this.listener.notifyFiltered(filterTarget, event.origin);
                                    }
                                }
                            }
                        } else {
                            event.execute();
                            if (this.listener != null) {
                                filterTarget = ApkSignatureReader.toFilterTarget(event);
                                this.listener.notifyEvent(null, filterTarget, event.origin);
                                this.listener.notifyFiltered(filterTarget, event.origin);
                            }
                        }
                        break;
                    case 2:
                        // A sender found in the contacts (bit 8) is accepted without consulting
                        // the lists.
                        if ((contactChecker == null) || ((contactChecker.checkContact(event) & 8) == 0)) {
                            if (matcher != null) {
                                result = matcher.match(event);
                                // White-list hits: number 8, text 16, both 32.
                                if (((result.matchFlags & 0x20) != 0) || ((result.matchFlags & 0x8) != 0) || ((result.matchFlags & 0x10) != 0)) {
                                    // Type 1 marks the event as accepted, and it is what makes
                                    // filter return true.
                                    event.type = 1;
                                    if (this.listener != null) {
                                        filterEvent = ApkSignatureReader.toFilterItem(result.item);
                                        filterTarget = ApkSignatureReader.toFilterTarget(event);
                                        this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                                    }
                                    break;
                                }
                            }
                            // Nothing white-listed the event, so it is executed only when some
                            // white-list source is active; with neither a matcher nor a contact
                            // checker it passes untouched.
                            if ((matcher != null) || (contactChecker != null)) {
                                event.execute();
                                if (this.listener != null) {
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.notifyFiltered(filterTarget, event.origin);
                                }
                            }
                        } else {
                            event.type = 1;
                            if (this.listener != null) {
                                filterEvent = null;
                                filterTarget = ApkSignatureReader.toFilterTarget(event);
                                this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                            }
                        }
                        break;
                    // Checks run in a fixed priority and the first hit wins: black both, white
                    // both, non-numeric, black number, white number, contact, black text, white
                    // text. Example: if a number is black-listed but a white-list template matches
                    // both its number and text, the flags are 1|32 and the event is accepted,
                    // because 32 is tested before 1.
                    case 3:
                        if (matcher != null) {
                            result = matcher.match(event);
                            if ((result.matchFlags & 4) != 0) {
                                event.execute();
                                if (this.listener != null) {
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.notifyEvent(ApkSignatureReader.toFilterItem(result.item), filterTarget, event.origin);
                                    this.listener.notifyFiltered(filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((result.matchFlags & 0x20) != 0) {
                                event.type = 1;
                                if (this.listener != null) {
                                    filterEvent = ApkSignatureReader.toFilterItem(result.item);
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((nonNumericFilter != null) && ((NonNumericFilter.classify(event) & 1) != 0)) {
                                event.execute();
                                if (this.listener != null) {
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.notifyEvent(null, filterTarget, event.origin);
                                    this.listener.notifyFiltered(filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((result.matchFlags & 1) != 0) {
                                event.execute();
                                if (this.listener != null) {
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.notifyEvent(ApkSignatureReader.toFilterItem(result.item), filterTarget, event.origin);
                                    this.listener.notifyFiltered(filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((result.matchFlags & 0x8) != 0) {
                                event.type = 1;
                                if (this.listener != null) {
                                    filterEvent = ApkSignatureReader.toFilterItem(result.item);
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((contactChecker != null) && ((contactChecker.checkContact(event) & 8) != 0)) {
                                event.type = 1;
                                if (this.listener != null) {
                                    filterEvent = null;
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((result.matchFlags & 2) != 0) {
                                event.execute();
                                if (this.listener != null) {
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.notifyEvent(ApkSignatureReader.toFilterItem(result.item), filterTarget, event.origin);
                                    this.listener.notifyFiltered(filterTarget, event.origin);
                                }
                                break;
                            }
                            if ((result.matchFlags & 0x10) != 0) {
                                event.type = 1;
                                if (this.listener != null) {
                                    filterEvent = ApkSignatureReader.toFilterItem(result.item);
                                    filterTarget = ApkSignatureReader.toFilterTarget(event);
                                    this.listener.recordEvent(filterEvent, filterTarget, event.origin);
                                }
                                break;
                            }
                        }
                        // Reached when the matcher is null or when no check above matched.
                        if (fallbackHandler != null) {
                            fallbackHandler.onFilterResult(event, this.listener);
                        }
                        break;
                }
            } while (false);
            // True when the event's type is 1 at this point, as the accepting branches set it.
            return event.type == 1;
        }
    }
}
