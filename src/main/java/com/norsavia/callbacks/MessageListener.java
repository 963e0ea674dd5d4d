/*
 * Callback that receives one text message per call.
 */
package com.norsavia.callbacks;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface MessageListener {
    void onMessage(String msg);
}
