package norsavia.core;

import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each persisted object in a file of the app's private "sdk_persist" folder, named by what
 * the object's toString gives; the version is part of the folder name, so an older layout is
 * never read back.
 */
public final class DefaultPersister implements Persister {
    private final int version;

    public DefaultPersister(int version) {
        this.version = version;
    }

    private File fileOf(Persistable persistable) {
        File dir = new File(SdkCore.getInstance().getAppContext().getFilesDir(), "sdk_persist_v" + version);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, persistable.toString().replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    @Override
    public void write(Persistable persistable) throws IOException {
        try (OutputStream out = new FileOutputStream(fileOf(persistable))) {
            persistable.save(out);
        }
    }

    @Override
    public void read(Persistable persistable) throws IOException {
        File file = fileOf(persistable);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        try (InputStream in = new FileInputStream(file)) {
            persistable.load(in);
        }
    }
}
