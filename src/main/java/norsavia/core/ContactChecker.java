/*
 * Reports whether an event's number belongs to a stored contact, as flag 8 that CallFilter tests.
 */
package norsavia.core;

import android.content.Context;

final class ContactChecker {
    private Context context;

    public ContactChecker(Context context) {
        this.context = context;
    }

    public final int checkContact(FilterEvent event) {
        // The shared repository is created lazily on first use.
        if (ContactsHolder.repository == null) {
            ContactsHolder.repository = new ContactsRepository();
        }
        if (ContactsHolder.repository.findContacts(this.context, event.number).size() > 0) {
            return 8;
        }
        return 0;
    }
}
