/*
 * Receives one result: either the decoded response or an ApiException.
 */
package com.jalvator.ads.optLib.net;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onError(ApiException exception);

}
