/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

/** Why a request was not filled. */
public class InMobiAdRequestStatus {
    public enum StatusCode { NO_ERROR, NO_FILL, INTERNAL_ERROR }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
