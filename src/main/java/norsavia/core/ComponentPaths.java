/*
 * Maps a base directory and a component type to a directory. Global gives back the base itself,
 * while Bases, Local and Data append a sub-directory name taken from the array at the type's
 * ordinal. One shared instance is read through getInstance, which throws until the public instance
 * field has been assigned.
 */
package norsavia.core;

import com.norsavia.updater.impl.ComponentType;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Utility class to get full paths for components available in packages
 */
public final class ComponentPaths {
    /**
     * Indexed by ComponentType ordinal, so it must hold an entry at each of the Bases, Local and
     * Data ordinals.
     */
    private final String[] paths;

    public static ComponentPaths instance;

    /**
     * Constructor.
     *
     * @param appLocal sub-directory names indexed by component type ordinal
     */
    public ComponentPaths(final String[] appLocal) {
        this.paths = appLocal;
    }

    @Nonnull
    public static ComponentPaths getInstance() {
        // Reading the field once into a local keeps the null check and the returned value
        // consistent.
        ComponentPaths out = instance;
        if (out == null) {
            throw new IllegalArgumentException("Init is not called");
        }
        return out;
    }

    @Nonnull
    public final File resolve(@Nonnull final File file,
                              @Nonnull final ComponentType type) {
        // Global returns the given File untouched instead of rebuilding it from its absolute path.
        if (type == ComponentType.Global) {
            return file;
        }

        return resolve(file.getAbsolutePath(), type);
    }

    @Nonnull
    public final File resolve(@Nonnull final String base,
                              @Nonnull final ComponentType type) {
        switch (type) {
            case Global: {
                return new File(base);
            }

            case Bases: case Local: case Data: {
                // For example, base "/x" with entry "y" at this ordinal yields /x/y.
                return new File(base, this.paths[type.ordinal()]);
            }

            default: {
                throw new IllegalStateException("Unknown component type");
            }
        }
    }
}
