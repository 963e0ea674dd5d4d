package norsavia.core;

import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.util.HashSet;

/**
 * The web filter's chosen categories, through a persister.
 */
final class CategoriesStore {
    final Persister persister;

    CategoriesStore(Persister persister) {
        this.persister = persister;
    }

    CategoriesSnapshot load() {
        CategoriesStateStorage state = new CategoriesStateStorage(0L, new HashSet<>(), false);
        try {
            persister.read(state);
        } catch (IOException ignored) {
        }
        CategoriesSnapshot snapshot = new CategoriesSnapshot();
        snapshot.categoryMask = state.categoryMask;
        snapshot.categories = state.categories != null ? state.categories : new HashSet<>();
        snapshot.extendedCategories = state.extendedCategories;
        return snapshot;
    }
}
