/*
 * Declares an indexed container of AppControlListener items: add, clear, delete by index, get by
 * index, and count.
 */
package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface AppControlCallback {

    void addItem(AppControlListener item);

    void clear();

    boolean deleteItem(int index);

    AppControlListener getItem(int index);

    int getItemsCount();
}
