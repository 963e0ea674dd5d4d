package norsavia.core;

import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;

import java.io.File;

/**
 * What the agreement sync needs of the SDK: its database, the network, a job and the time.
 */
public interface AgreementProvider {
    File getDatabaseFile();

    NetworkStateNotifierInterface getNetworkStateNotifier();

    void scheduleJob(long utcMs, AgreementListener listener);

    long getServerTimeMs();
}
