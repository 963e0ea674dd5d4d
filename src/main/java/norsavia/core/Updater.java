package norsavia.core;

import java.net.URL;
import java.util.Date;

/**
 * Updates the SDK's components from the update server.
 */
public interface Updater {
    Date getLastUpdateDate();

    URL getUrl();

    boolean clearDirectory(String directory);

    String getComponentPath(String component);

    void update(UpdateInfo params);
}
