/*
 * Keeps two lists of anti-spam items, a black list (list type 1) and a white list (list type 2),
 * together with anti-spam settings, and persists them as one object through ObjectStore.
 * newInstance loads the stored instance and save writes it back. init creates any list or settings
 * still null and keeps the context and persister that save depends on. Mutating methods are
 * synchronized and report a status code: 0 for success, -2 for a duplicate item, -3 for an index
 * out of range, and -4 for an invalid item or unknown list type.
 */
package com.norsavia.antispam.impl;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norsavia.core.EmptyIterator;
import norsavia.core.ObjectStore;

public final class AntiSpamStorage extends GeneralSettingsStorage {
	@NotObfuscated
	private AntiSpamStorage(Context context, Persister persister) {
		super(context, persister);
	}

	/**
	 * Only the two lists and the settings are serialized; the context and persister are transient,
	 * so init has to set them again after loading.
	 */
	private List<AntiSpamItem> mBlackItems;
	private SdkAntispamSettings mSettings;
	private List<AntiSpamItem> mWhiteItems;
	protected transient Context mContext;
	private transient Persister storageConfig;
	private static final long serialVersionUID = 1L;

	/**
	 * Builds an ObjectStore over the given persister and loads an AntiSpamStorage from it.
	 */
	public static final AntiSpamStorage newInstance(final Context context, final Persister persister) {
		return new ObjectStore<AntiSpamStorage>(persister).load(context, AntiSpamStorage.class);
	}

	/**
	 * An item is valid only when it is non-null, has nonzero event types and valid fields, and has
	 * item type 1 or 2; for example, type 3 fails.
	 */
	private static boolean isValidItem(AntiSpamItem item) {
		boolean valid;
		do {
			if (item == null) {
				valid = false;
				break;
			}
			if (0 == item.mCellEventTypes) {
				valid = false;
				break;
			}
			if (0 == item.mCellValidFields) {
				valid = false;
				break;
			}
			if (item.mItemType == 1) {
				valid = true;
				break;
			}
			if (item.mItemType != 2) {
				valid = false;
				break;
			}
			valid = true;
		} while (false);
		return valid;
	}

	/**
	 * Scans the list linearly with equals and skips the entry at ignoreIndex, so an entry being
	 * edited is not reported as its own duplicate; an ignoreIndex of -1 skips nothing.
	 */
	private synchronized boolean hasDuplicate(final List<AntiSpamItem> items, AntiSpamItem sample,
											  int ignoreIndex) {
		boolean duplicate = false;
		for (int index = 0; index < items.size(); ++index) {
			final AntiSpamItem item = items.get(index);
			if (index != ignoreIndex && item.equals(sample)) {
				duplicate = true;
				break;
			}
		}
		return duplicate;
	}

	public final boolean checkItemExists(AntiSpamItem item) {
		return checkItemExists(item, -1, -1);
	}

	/**
	 * The mode picks which list ignoreIndex applies to, and the other list is searched in full.
	 * For example, mode 1 with ignoreIndex 3 ignores black entry 3 but checks every white entry.
	 * Any other mode ignores ignoreIndex, so an item equal to one already in either list counts as
	 * existing.
	 */
	public final boolean checkItemExists(AntiSpamItem item, int mode, int ignoreIndex) {
		boolean exists;
		switch (mode) {
			case 1:
				exists = hasDuplicate(mBlackItems, item, ignoreIndex) ||
						hasDuplicate(mWhiteItems, item, -1);
				break;
			case 2:
				exists = hasDuplicate(mBlackItems, item, -1) ||
						hasDuplicate(mWhiteItems, item, ignoreIndex);
				break;
			default:
				exists = hasDuplicate(mBlackItems, item, -1) ||
						hasDuplicate(mWhiteItems, item, -1);
		}
		return exists;
	}

	/**
	 * Rejects invalid items with -4 and items equal to one in either list with -2; otherwise it
	 * appends the item to the list its type selects.
	 */
	public final synchronized int create(AntiSpamItem item) {
		int result;
		List<AntiSpamItem> items;
		if (!isValidItem(item)) {
			result = -4;
		} else if (checkItemExists(item)) {
			result = -2;
		} else {
			if (item.mItemType == 1) {
				items = mBlackItems;
			} else {
				if (item.mItemType != 2) {
					result = -4;
					return result;
				}
				items = mWhiteItems;
			}
			items.add(item);
			result = 0;
		}
		return result;
	}

	/**
	 * After a removal, later entries shift down by one index.
	 */
	public final synchronized int delete(int listType, int index) {
		int result;
		final List<AntiSpamItem> items;
		switch (listType) {
			case 1:
				items = mBlackItems;
				break;
			case 2:
				items = mWhiteItems;
				break;
			default:
				result = -4;
				return result;
		}
		if (index < 0 || index >= items.size()) {
			result = -3;
		} else {
			items.remove(index);
			result = 0;
		}
		return result;
	}

	public final synchronized int deleteAll(int listType) {
		int result;
		List<AntiSpamItem> items;
		if (listType == 1) {
			items = mBlackItems;
		} else {
			if (listType != 2) {
				result = -4;
				return result;
			}
			items = mWhiteItems;
		}
		items.clear();
		result = 0;
		return result;
	}

	public final synchronized int getBlackListCount() {
		return mBlackItems.size();
	}

	/**
	 * Reads the flags from the settings object; setBlackWhiteFlags writes them to the same object.
	 */
	public final int getBlackWhiteFlags() {
		return mSettings.getBlackWhiteFlags();
	}

	/**
	 * Returns 0 for an unknown list type instead of an error code.
	 */
	public final synchronized int getCount(int listType) {
		int result;
		switch (listType) {
			case 1:
				result = mBlackItems.size();
				break;
			case 2:
				result = mWhiteItems.size();
				break;
			default:
				result = 0;
		}
		return result;
	}

	/**
	 * Unlike the status-code methods, this one throws for a bad list type or index and returns a
	 * new AntiSpamItem built from the stored entry.
	 */
	public final synchronized AntiSpamItem getItem(int listType, int index) {
		List<AntiSpamItem> items;
		if (listType == 1) {
			items = mBlackItems;
		} else {
			if (listType != 2) {
				throw new IllegalArgumentException();
			}
			items = mWhiteItems;
		}
		if (index < 0 || index >= items.size()) {
			throw new IndexOutOfBoundsException();
		}
		return new AntiSpamItem(items.get(index));
	}

	/**
	 * Iterates the stored list itself, or returns an empty iterator for an unknown list type.
	 */
	public final synchronized Iterator<AntiSpamItem> getIterator(int listType) {
		Iterator<AntiSpamItem> iterator;
		switch (listType) {
			case 1:
				iterator = mBlackItems.iterator();
				break;
			case 2:
				iterator = mWhiteItems.iterator();
				break;
			default:
				iterator = new EmptyIterator();
		}
		return iterator;
	}

	public final SdkAntispamSettings getSettings() {
		return mSettings;
	}

	public final synchronized int getWhiteListCount() {
		return mWhiteItems.size();
	}

	/**
	 * Existing list and settings contents are kept; only null ones are replaced with empty ones.
	 */
	@Override
	public final void init(Context context, Persister persister) {
		if (mBlackItems == null) {
			mBlackItems = new ArrayList<AntiSpamItem>();
		}
		if (mWhiteItems == null) {
			mWhiteItems = new ArrayList<AntiSpamItem>();
		}
		if (mSettings == null) {
			mSettings = new SdkAntispamSettings();
		}
		mContext = context;
		storageConfig = persister;
	}

	public final synchronized int replace(int listType, int index, AntiSpamItem item) {
		int result;
		if (!isValidItem(item)) {
			result = -4;
		} else {
			List<AntiSpamItem> items;
			if (listType == 1) {
				items = mBlackItems;
			} else {
				if (listType != 2) {
					result = -4;
					return result;
				}
				items = mWhiteItems;
			}
			if (index < 0 || index >= items.size()) {
				result = -3;
			} else {
				// If the new item equals the current entry, nothing changes and the method returns
				// 0. Because of this check, the full duplicate search that follows cannot match
				// the entry being replaced.
				if (getItem(listType, index).equals(item)) {
					result = 0;
				} else if (checkItemExists(item)) {
					result = -2;
				} else {
					items.set(index, item);
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Uses the persister stored by init.
	 */
	public final synchronized void save() throws IOException {
		new ObjectStore<AntiSpamStorage>(storageConfig).save(this);
	}

	public final void setBlackWhiteFlags(int flags) {
		mSettings.setBlackWhiteFlags(flags);
	}
}
