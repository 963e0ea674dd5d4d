/*
 * Adapts a MediaCleanPresenter to ImageCleanDeleteHelper.DeleteCallback. The helper's requests for
 * the selected paths and its reports of deleted paths are forwarded to static presenter methods,
 * with the stored owner passed in.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

class ImageDeleteCallbackAdapter implements ImageCleanDeleteHelper.DeleteCallback {
    final MediaCleanPresenter owner;

    ImageDeleteCallbackAdapter(MediaCleanPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void deletePaths(@NotNull ArrayList<String> paths) {
        MediaCleanPresenter.onMediaDeleted(owner, paths);
    }

    @Override
    @NotNull
    public ArrayList<String> getPaths() {
        return MediaCleanPresenter.getSelectedPaths(owner);
    }
}
