package norsavia.core;

import java.io.Closeable;

/**
 * An opened resource of the update bundle (ResourceLoader.openResource); closing releases it.
 */
public interface UpdateResource extends Closeable {
}
