package norsavia.core;

/**
 * Gives the folder of the SDK's files.
 */
public interface PathsProvider {
    String getFilesPath();
}
