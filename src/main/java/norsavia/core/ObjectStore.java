package norsavia.core;

import android.content.Context;

import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * Reads and writes a settings object through a Persister, as Java serialization. A settings
 * object that can't be read is created anew.
 */
public final class ObjectStore<T extends GeneralSettingsStorage> {
    private final Persister persister;

    public ObjectStore(Persister persister) {
        this.persister = persister;
    }

    public T load(Context context, Class<T> type) {
        final Object[] read = new Object[1];
        try {
            persister.read(new Persistable() {
                @Override
                public void load(InputStream in) throws IOException {
                    try {
                        read[0] = new ObjectInputStream(in).readObject();
                    } catch (ClassNotFoundException e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public void save(OutputStream out) {
                }

                @Override
                public String toString() {
                    return type.getName();
                }
            });
        } catch (IOException ignored) {
        }
        T object;
        if (type.isInstance(read[0])) {
            object = type.cast(read[0]);
            object.init(context, persister);
        } else {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor(Context.class, Persister.class);
                constructor.setAccessible(true);
                object = constructor.newInstance(context, persister);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
        return object;
    }

    public void save(final T object) throws IOException {
        persister.write(new Persistable() {
            @Override
            public void load(InputStream in) {
            }

            @Override
            public void save(OutputStream out) throws IOException {
                ObjectOutputStream stream = new ObjectOutputStream(out);
                stream.writeObject(object);
                stream.flush();
            }

            @Override
            public String toString() {
                return object.getClass().getName();
            }
        });
    }
}
