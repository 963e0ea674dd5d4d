/*
 * Singleton BaseStore typed to Object, so it accepts entries of any kind. Creation is lazy and
 * guarded by double-checked locking on the class.
 */
package com.jalvator.ads.generic;

import com.jalvator.ads.adunit.BaseStore;

public class GenericStore extends BaseStore<Object> {

    private static volatile GenericStore instance;

    private GenericStore() {

    }

    public static GenericStore getInstance() {
        if (instance == null) {
            synchronized (GenericStore.class) {
                if (instance == null) {
                    instance = new GenericStore();
                }
            }
        }
        return instance;
    }


}
