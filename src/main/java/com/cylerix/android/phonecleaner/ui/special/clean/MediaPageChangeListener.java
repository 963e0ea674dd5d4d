package com.cylerix.android.phonecleaner.ui.special.clean;

import androidx.viewpager.widget.ViewPager;

/**
 * Switching tabs on the media choose screen re-applies the host's buttons to the selection of the
 * tab now shown.
 */
class MediaPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final AppSpecialMediaChooseActivity activity;

    MediaPageChangeListener(AppSpecialMediaChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        AppSpecialMediaChooseFragment fragment = position == 0 ? activity.allMediaFragment : activity.otherMediaFragment;
        if (fragment != null) {
            fragment.refreshSelection();
        }
    }
}
