package com.garvoza.sdk.devkit.mqtt;

import android.support.annotation.Nullable;

/**
 * The cause may be null when the loss has no exception.
 */
public interface IConnectionLostListener {
    /**
     * Listener to be notified when a specific connection has been lost
     */
    void connectionLost(@Nullable Throwable cause);
}
