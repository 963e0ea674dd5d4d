/*
 * Image entry of the recovery list: a TrashFileModel that reports view type 2, the adapter's
 * square image tile.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TrashImageBean extends TrashFileModel implements Serializable, MultiItemEntity {

    @Override
    public int getItemType() {
        return 2;
    }
}
