/*
 * DeleteCallback for the single media item open in the viewer. getPaths offers only that item's
 * path. deletePaths reports the confirmation, posts a MediaSelectCommand for the item with true,
 * and closes the viewer.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.command.MediaSelectCommand;
import com.pelrivik.android.base.RxBus;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Callback to delete media item
 */
class MediaDeleteCallback implements ImageCleanDeleteHelper.DeleteCallback {
    final AppSpecialMediaViewActivity activity;

    MediaDeleteCallback(AppSpecialMediaViewActivity activity) {
        this.activity = activity;
    }

    @NotNull
    @Override
    public ArrayList<String> getPaths() {
        // A fresh one-element list is built on each call from the activity's current media.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(activity.media.path);
        return paths;
    }

    @Override
    public void deletePaths(@NotNull ArrayList<String> paths) {
        // The media is still referenced by the command, so the post runs before finish.
        activity.reportDeleteConfirmed();
        RxBus.getInstance().post(new MediaSelectCommand(activity.media, true));
        activity.finish();
    }
}
