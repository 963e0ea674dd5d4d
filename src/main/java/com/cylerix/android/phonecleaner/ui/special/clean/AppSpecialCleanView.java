/*
 * View contract for the app special-clean screen, which a presenter drives. It can show and hide a
 * loading state and hand out its host activity. It receives a total size with the trash, image or
 * video list it belongs to, counts with lists of items being cleaned or already deleted, and the
 * cleaned and selected sizes.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;
import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.BaseView;

import java.util.ArrayList;

public interface AppSpecialCleanView extends BaseView<AppSpecialCleanMarker> {
    void showLoading();

    void hideLoading();

    BaseActivity2 getActivity();

    void showTrashList(long sum, ArrayList<AppSpecialTrash> list);

    void showImages(long sum, ArrayList<Media> list);

    void showVideos(long sum, ArrayList<Media> list);

    void showCleanedSize(long sum);

    void showCleaningItems(long count, ArrayList<Media> list);

    void showDeletedItems(long count, ArrayList<Media> list);

    void showSelectedSize(long sum);
}
