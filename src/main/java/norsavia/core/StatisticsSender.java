package norsavia.core;

/**
 * Sends the web filter's statistics of a visited URL; true when they were sent.
 */
public interface StatisticsSender {
    boolean sendWavStatistics(String url);

    boolean sendWavUsage(String url);

    boolean sendApCloudStatistics(String url);

    boolean sendWavDiagnostics(String url);
}
