package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

import norsavia.core.UpdateResource;

/**
 * The interface to open a resource of the update bundle.
 */
@PublicAPI
public interface ResourceLoader {
    /**
     * Opens the named resource of the update bundle.
     *
     * @param name - resource name
     * @throws IOException - if the resource cannot be opened
     */
    UpdateResource openResource(String name) throws IOException;
}
