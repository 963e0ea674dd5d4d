package norsavia.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.interfaces.ComponentInterface;
import com.norsavia.core.SdkInitializationStage;

/**
 * A part of the SDK that starts at a given stage of the SDK's start.
 */
public interface SdkComponent {
    void setProxyHolder(@Nullable ProxyHolder proxyHolder);

    void initialize(@NonNull InitParams initParams);

    @NonNull
    SdkInitializationStage getInitStage();

    @NonNull
    ComponentInterface getComponent();
}
