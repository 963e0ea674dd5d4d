/*
 * Persists the category filter state: a bit mask, a set of extended categories and a flag that
 * enables them. save writes a version header string, the flag and the mask, then the set as a
 * length-prefixed Java-serialized blob. load reads the same layout. When the header does not
 * match, or reading fails before the header is recognised, load rewinds and reads the stream as a
 * bare long mask with no extended categories.
 */
package norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategoryExt;
import com.norsavia.shared.persist.Persistable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

final class CategoriesStateStorage implements Persistable
{
	long categoryMask;

	Set<UrlCategoryExt> categories;

	boolean extendedCategories;

	public CategoriesStateStorage(final long categoryMask,
								  final Set<UrlCategoryExt> categories,
								  final boolean extendedCategories)
	{
		this.categoryMask = categoryMask;
		this.categories = categories;
		this.extendedCategories = extendedCategories;
	}

	/**
	 * Rewinds to the mark set in load, so the mask is read from the stream's first eight bytes;
	 * load must call mark before this runs.
	 */
	private void restoreLegacyState(
        final DataInputStream dataInputStream
    ) throws IOException {
		dataInputStream.reset();
		categoryMask = dataInputStream.readLong();
		extendedCategories = false;
		categories = new HashSet<>();
	}

	@Override
	public final void load(final InputStream stream) throws IOException {
		final DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(stream));
		// The mark lets restoreLegacyState rewind to the first byte when the version header is not
		// found.
		dataInputStream.mark(1024);
		boolean versioned = false;
		try
		{
			final String version = dataInputStream.readUTF();
			// A mismatch sends the stream to legacy parsing, as when the first two bytes of a bare
			// mask are read as a string length.
			if (!"CategoriesServiceStateStorage version 01".equals(version))
			{
				restoreLegacyState(dataInputStream);
				return;
			}
			versioned = true;
			extendedCategories = dataInputStream.readBoolean();
			categoryMask = dataInputStream.readLong();
			// The size comes from save, which writes the serialized set's byte count just before
			// the bytes.
			final int categorySetBlobSize = dataInputStream.readInt();
			final byte[] buffer = new byte[categorySetBlobSize];
			dataInputStream.readFully(buffer);
			ByteArrayInputStream byteArrayInputStream = null;
            try
            {
                byteArrayInputStream = new ByteArrayInputStream(buffer);
                try (
                    final ObjectInputStream objectStream = new ObjectInputStream(byteArrayInputStream)
                )
                {
                    // A ClassNotFoundException becomes an IOException, which propagates because
                    // versioned is already true.
                    categories = (Set) objectStream.readObject();
                }
                catch (final ClassNotFoundException e)
                {
                    throw new IOException(e);
                }
            }
            finally
            {
                if (byteArrayInputStream != null)
                {
                    byteArrayInputStream.close();
                }
            }
		}
		catch (final IOException e)
		{
			// An IOException before the version header is recognised falls back to legacy parsing
			// from the start. Once the header is recognised, the IOException propagates.
			if (versioned)
			{
				throw e;
			}
			restoreLegacyState(dataInputStream);
		}
	}

	@Override
	public final void save(final OutputStream stream) throws IOException {
		final DataOutputStream dataOutputStream = new DataOutputStream(stream);
		// load compares against this exact string; changing it makes load treat saved data as a
		// legacy mask.
		dataOutputStream.writeUTF("CategoriesServiceStateStorage version 01");
		dataOutputStream.writeBoolean(extendedCategories);
		dataOutputStream.writeLong(categoryMask);
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();

			try (
			    final ObjectOutputStream objectStream = new ObjectOutputStream(byteArrayOutputStream);
 			) {
                objectStream.writeObject(categories);
            }
            // The set is serialized into memory first so its length can be written before the
            // bytes, letting load read exactly that many.
            final byte[] categorySetBlob = byteArrayOutputStream.toByteArray();
            dataOutputStream.writeInt(categorySetBlob.length);
            dataOutputStream.write(categorySetBlob);
		} finally {
			if (byteArrayOutputStream != null) {
				byteArrayOutputStream.close();
			}
		}
	}
}
