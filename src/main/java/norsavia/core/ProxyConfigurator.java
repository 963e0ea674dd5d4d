package norsavia.core;

/**
 * Where a proxy listens.
 */
public interface ProxyConfigurator {
    void setProxy(String host, int port);
}
