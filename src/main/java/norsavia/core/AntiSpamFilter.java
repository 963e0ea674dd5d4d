package norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEvent;
import com.norsavia.antispam.CallFilterListener;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.util.Iterator;

/**
 * <p>Antispam filter.</p>
 * <p>This class is used to block certain incoming SMS messages and phone calls. Incoming events are
 * matched against a black list and a white list of templates.</p>
 * <p>Phone number masks can contain the following wildcards:</p>
 * <ul>
 * <li><code>"&#42;"</code> - any character sequence</li>
 * <li><code>"?"</code> - any character</li>
 * </ul>
 */
public final class AntiSpamFilter {
    private final CallFilterListener listener;
    private final Context context;
    private final AntiSpamStorage storage;

    private CallFilter filter;
    private AntiSpamDecisionHandler chain;
    private PhoneStateMonitor dispatcher;

    /**
     * Create a new instance of {@code AntiSpamFilter}.
     *
     * @param persister object that provides persistent storage for saving configuration.
     * @param filterListener listener for events of interest.
     */
    public AntiSpamFilter(Persister persister, CallFilterListener filterListener,
                          Context context) throws SdkLicenseViolationException {
        // The license check runs first, so a violation throws before any storage is created.
        LicenseChecker.checkLicense();
        this.listener = filterListener;
        this.context = context;
        storage = AntiSpamStorage.newInstance(context, persister);
    }

    /**
     * Only FilterItem instances get their list type stamped. Other CallFilterEvent implementations
     * pass through unchanged and report their own getFilterType. Throughout this class list type 1
     * is the black list and 2 is the white list.
     */
    private static void setFilterType(CallFilterEvent callFilterEvent, int filterType) {
        if (callFilterEvent instanceof FilterItem)
            ((FilterItem) callFilterEvent).filterType = filterType;
    }

    /**
     * Enable / disable the use of the phone book as a white list.
     *
     * @param checkContacts {@code true} to enable, {@code false} to disable.
     */
    public final void addContactsToWhiteList(boolean checkContacts) {
        storage.getSettings().setCheckContacts(checkContacts);
    }

    /**
     * Add a new template to the black list.
     *
     * @param listItem description of the template being added.
     */
    public final int addToBlackList(CallFilterEvent listItem) {
        // The list type is stamped before conversion so the stored item records its list. A
        // FilterItem passed in by the caller is changed in place.
        setFilterType(listItem, 1);
        return storage.create(ApkSignatureReader.toAntiSpamItem(listItem));
    }

    /**
     * Add a new template to the white list.
     *
     * @param listItem description of the template being added.
     */
    public final int addToWhiteList(CallFilterEvent listItem) {
        setFilterType(listItem, 2);
        return storage.create(ApkSignatureReader.toAntiSpamItem(listItem));
    }

    /**
     * Enable / disable blocking of non-numeric senders.
     *
     * @param blockNonNumericNumbers {@code true} to enable, {@code false} to disable.
     */
    public final void blockNonNumericNumbers(boolean blockNonNumericNumbers) {
        storage.getSettings().setBlockNonNumeric(blockNonNumericNumbers);
    }

    /**
     * Remove all templates from the black list.
     */
    public final void deleteBlackList() {
        storage.deleteAll(1);
    }

    /**
     * Remove template with the specified index from the black list.
     *
     * @param index index of the template to delete.
     */
    public final int deleteBlackListItem(int index) {
        return storage.delete(1, index);

    }

    /**
     * Remove all templates from the white list.
     */
    public final void deleteWhiteList() {
        storage.deleteAll(2);
    }

    /**
     * Remove template with the specified index from the white list.
     *
     * @param index index of the template to delete.
     */
    public final int deleteWhiteListItem(int index) {
        return storage.delete(2, index);
    }

    /**
     * Get black list iterator.
     *
     * @return black list iterator.
     */
    public final Iterator<CallFilterEvent> getBlackList() {
        return new FilterItemIterator(storage, 1);
    }

    /**
     * Get template with the specified index from the black list.
     *
     * @param index index of the template to look up.
     * @return description of the template, or {@code null} if the index is out of bounds.
     */
    public final CallFilterEvent getBlackListItem(int index) {
        // Out-of-range indexes, including negative ones, return null without reaching storage.
        if ((index >= 0) && (index < storage.getBlackListCount())) {
            AntiSpamItem item = storage.getItem(1, index);
            if (item != null)
                return ApkSignatureReader.toFilterItem(item);
        }
        return null;
    }

    /**
     * Get the number of items in the black list.
     *
     * @return the number of items in the black list.
     */
    public final int getBlackListItemsCount() {
        return storage.getBlackListCount();
    }

    /**
     * Get the status of phone book usage as a white list.
     *
     * @return {@code true} if the phone book is enabled for white list usage, {@code false} - if not.
     */
    public final boolean getContactsToWhiteListState() {
        return storage.getSettings().checkContacts();
    }

    /**
     * Return the filtering mode.
     *
     * @return Filtering mode.
     */
    public final int getFilteringMode() {
        return storage.getSettings().getBlackWhiteFlags();
    }

    /**
     * Get the status of blocking non-numeric senders.
     *
     * @return {@code true} if non-numeric senders are blocked, {@code false} - if not.
     */
    public final boolean getNonNumericNumbersState() {
        return storage.getSettings().blockNonNumeric();
    }

    /**
     * Get an iterator over the white list.
     *
     * @return white list iterator.
     */
    public final Iterator<CallFilterEvent> getWhiteList() {
        return new FilterItemIterator(storage, 2);
    }

    /**
     * Get template with the specified index from the white list.
     *
     * @param index index of the template to look up.
     * @return description of the template, or {@code null} if the index is out of bounds.
     */
    public final CallFilterEvent getWhiteListItem(int index) {
        if ((index >= 0) && (index < storage.getWhiteListCount())) {
            AntiSpamItem item = storage.getItem(2, index);
            if (item != null)
                return ApkSignatureReader.toFilterItem(item);
        }
        return null;
    }

    /**
     * Get the number of items in the white list.
     *
     * @return the number of items in the white list.
     */
    public final int getWhiteListItemsCount() {
        return storage.getWhiteListCount();
    }

    /**
     * Check whether the filter is running.
     *
     * @return {@code true} if filter is running, {@code false} - if not.
     */
    public final boolean isFiltering() {
        // Running state depends on the filter reference alone, which stopFiltering clears.
        return (filter != null);
    }

    /**
     * Replace template with the specified index in the black list with a new one.
     *
     * @param index index of the template to be replaced.
     * @param listItem new template description.
     */
    public final int replaceBlackListItem(int index, CallFilterEvent listItem) {
        setFilterType(listItem, 1);
        return storage.replace(1, index, ApkSignatureReader.toAntiSpamItem(listItem));
    }

    /**
     * Replace template with the specified index in the white list with a new one.
     *
     * @param index index of the template to be replaced.
     * @param listItem new template description.
     */
    public final int replaceWhiteListItem(int index, CallFilterEvent listItem) {
        setFilterType(listItem, 2);
        return storage.replace(2, index, ApkSignatureReader.toAntiSpamItem(listItem));
    }

    /**
     * Save changes to the persister.
     */
    public final void saveChanges() throws IOException {
        // List and setting changes stay in storage until this writes them through the persister.
        storage.save();
    }

    /**
     * Set the filtering mode.
     *
     * @param filteringMode new filtering mode.
     */
    public final void setFilteringMode(int filteringMode) {
        // The mode is a bit set: 1 uses the black list, 2 the white list, 3 both. CallFilter acts
        // only on 1, 2 and 3.
        storage.getSettings().setBlackWhiteFlags(filteringMode);
    }

    /**
     * Start filtering. If filtering has already been started calling this method has no effect.
     */
    public final synchronized void startFiltering() {
        // Synchronized with stopFiltering; a non-null filter is the running flag, so a second
        // start is a no-op.
        if (filter != null)
            return;
        filter = new CallFilter(context, storage, listener);
        chain = new AntiSpamDecisionHandler();
        filter.fallbackHandler = chain;
        filter.updateSettings();
        // The handler gets its monitor and the filter gets its fallback and current settings
        // before the filter is registered, so the first dispatched event already sees a complete
        // setup.
        dispatcher = PhoneStateMonitor.getInstance(context);
        dispatcher.register(context, null);
        chain.store = dispatcher;
        dispatcher.registerListener(filter);
    }

    /**
     * Stop filtering. If filtering is not running, calling this method has no effect.
     */
    public final synchronized void stopFiltering() {
        if (filter == null)
            return;
        // All three references are dropped after unregistering, so a later startFiltering builds
        // fresh objects and reads settings anew.
        dispatcher.unregisterListener(filter);
        dispatcher = null;
        filter = null;
        chain = null;
    }
}
