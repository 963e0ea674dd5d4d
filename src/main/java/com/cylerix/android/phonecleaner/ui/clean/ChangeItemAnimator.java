package com.cylerix.android.phonecleaner.ui.clean;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Item animator of the junk lists: a row whose content changed in place fades back in, instead
 * of the default cross-fade between two copies of the row.
 */
public class ChangeItemAnimator extends DefaultItemAnimator {
    final ArrayList<RecyclerView.ViewHolder> pendingChanges = new ArrayList<>();
    private Runnable changeEndListener;
    private boolean removeAnimation;

    static class ChangeInfo {
        final RecyclerView.ViewHolder oldHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder) {
            this.oldHolder = oldHolder;
        }
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder != newHolder) {
            return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        }
        View view = oldHolder.itemView;
        ViewPropertyAnimator animator = view.animate();
        pendingChanges.add(oldHolder);
        view.setAlpha(0.5f);
        animator.alpha(1.0f).setDuration(getChangeDuration())
                .setListener(new ChangeAnimatorListener(this, new ChangeInfo(oldHolder), animator, view))
                .start();
        return false;
    }

    /** Run after each in-place change animation ends. */
    public Runnable getChangeEndListener() {
        return changeEndListener;
    }

    public void setChangeEndListener(Runnable changeEndListener) {
        this.changeEndListener = changeEndListener;
    }

    /** Removed rows slide out only while this is on; otherwise they vanish at once. */
    public void setRemoveAnimation(boolean removeAnimation) {
        this.removeAnimation = removeAnimation;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!removeAnimation) {
            dispatchRemoveFinished(holder);
            return false;
        }
        return super.animateRemove(holder);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        if (pendingChanges.contains(item)) {
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public boolean isRunning() {
        return !pendingChanges.isEmpty() || super.isRunning();
    }

    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
