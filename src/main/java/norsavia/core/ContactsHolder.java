package norsavia.core;

/**
 * The process's shared contacts repository, created on first use.
 */
final class ContactsHolder {
    static volatile ContactsRepository repository;

    private ContactsHolder() {
    }
}
