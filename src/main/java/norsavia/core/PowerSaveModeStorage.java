/*
 * Persists one boolean, whether power save mode is ignored, through the given Persister;
 * readIgnored loads it and returns the current value.
 */
package norsavia.core;

import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class PowerSaveModeStorage implements Persistable
{
    boolean powerSaveModeIgnored;

    final Persister store;

	PowerSaveModeStorage(final Persister store)
	{
		this.store = store;
	}

	@Override
	public final void load(final InputStream stream) throws IOException {
		final DataInputStream dataStream = new DataInputStream(stream);
		// The stored form is the single byte written by writeBoolean; an empty stream throws
		// EOFException.
		powerSaveModeIgnored = dataStream.readBoolean();
	}

	@Override
	public final void save(final OutputStream stream) throws IOException {
		final DataOutputStream dataStream = new DataOutputStream(stream);
		dataStream.writeBoolean(powerSaveModeIgnored);
	}

	final boolean readIgnored() {
		try {
			// On a read failure the field keeps its prior value, which is false for a new
			// instance.
			store.read(this);
		} catch (IOException e) {
			// Ignored; the current value is returned.
		}

		return powerSaveModeIgnored;
	}
}
