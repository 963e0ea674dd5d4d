package norsavia.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks numbers up in the contacts.
 */
public final class ContactsRepository {
    /** Display names of the contacts with this number; empty without the permission. */
    public List<String> findContacts(Context context, String number) {
        List<String> names = new ArrayList<>();
        if (number == null || number.isEmpty()) {
            return names;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (RuntimeException ignored) {
        }
        return names;
    }
}
