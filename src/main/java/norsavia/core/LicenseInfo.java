package norsavia.core;

/**
 * A granted licence: its key, expiry and account, and whether it is in force.
 */
public final class LicenseInfo {
    /** Whether the licence is in force. */
    public enum Status {
        Active,
        Expired;

        public boolean isActive() {
            return this == Active;
        }
    }

    private final String key;
    private final long expirationMillis;
    private final String accountId;

    public LicenseInfo(String key, long expirationMillis, String accountId) {
        this.key = key;
        this.expirationMillis = expirationMillis;
        this.accountId = accountId;
    }

    public String getKey() {
        return key;
    }

    public long getExpirationMillis() {
        return expirationMillis;
    }

    public String getAccountId() {
        return accountId;
    }

    public Status getStatus() {
        return System.currentTimeMillis() <= expirationMillis ? Status.Active : Status.Expired;
    }
}
