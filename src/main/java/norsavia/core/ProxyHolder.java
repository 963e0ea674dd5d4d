package norsavia.core;

/**
 * What the proxy component is given before it starts.
 */
public interface ProxyHolder {
}
