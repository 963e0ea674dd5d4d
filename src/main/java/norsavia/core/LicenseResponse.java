package norsavia.core;

/**
 * The activation server's answer: 0 is success; 3 means the server could not be reached.
 */
public final class LicenseResponse {
    public static final int NETWORK_ERROR = 3;

    private final int errorCode;
    private final String errorMessage;
    final long expirationMillis;
    final String accountId;

    public LicenseResponse(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, 0L, null);
    }

    LicenseResponse(int errorCode, String errorMessage, long expirationMillis, String accountId) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.expirationMillis = expirationMillis;
        this.accountId = accountId;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
