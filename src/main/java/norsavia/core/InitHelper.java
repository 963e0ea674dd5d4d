package norsavia.core;

/**
 * Made once when InitializerRegistry loads, before its list is built; it holds no state.
 */
final class InitHelper {
}
