/*
 * Binds the header row of a collapsible media group: date, name, optional thumbnail, the size of
 * the selected files, and a check view that is on when all of the group's bytes are selected.
 * Tapping the row toggles expansion, which swaps the arrow and posts a ToggleCommand with the
 * group id on RxBus. Tapping the check view flips it and reports the new state through the
 * listener. initViews also subscribes to NotificationCommand events, which carry updated selected
 * sizes for this group and are applied on the main thread. releaseSubscription is the only place
 * that subscription is disposed.
 */
package com.cylerix.android.phonecleaner.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.adapter.delegate.ExpandableBinder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.cylerix.android.phonecleaner.command.NotificationCommand;
import com.cylerix.android.phonecleaner.command.ToggleCommand;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FormatUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.acra.R;

public class GroupMediaHolder extends ExpandableBinder {

    private View itemView;
    private TextView timeView;
    private TextView sizeView;
    private TextView nameView;
    private ImageView checkView;

    /**
     * Chooses the list kind and is compared with each event's notificationId. Mode 0 matches
     * events by group id; mode 1 matches by group path and shows the thumbnail.
     */
    private int viewMode;
    /**
     * totalSize and selectedSize are compared to decide whether the check view is on. bind sets
     * the total, and the event handler updates the selection.
     */
    private long totalSize;
    private long selectedSize;
    private Disposable subscription;
    private BaseRecyclerAdapter.OnItemClickListener listener;
    private ImageView arrowView;
    /**
     * subIndex must equal an event's priority for this holder to react. It stays 0 unless the
     * two-argument constructor is used.
     */
    private int subIndex;
    private int groupId;
    private String groupPath;
    private ImageView thumbView;


    public GroupMediaHolder(int viewMode) {
        this.viewMode = viewMode;
    }

    public GroupMediaHolder(int viewMode, int subIndex) {
        this.viewMode = viewMode;
        this.subIndex = subIndex;
    }

    @Override
    public int getLayoutId() {
        return 2131558771;
    }

    @Override
    public void afterViewInit() {

    }

    @Override
    public void animateExpansion(boolean isExpanded) {
        // Posted on every call, including each bind, so subscribers get the group's current state
        // even without a tap.
        arrowView.setImageResource(isExpanded ? 2131232854 : 2131232856);
        RxBus.getInstance().post(new ToggleCommand(groupId, isExpanded));
    }


    public void releaseSubscription() {
        // Does nothing before initViews has run, since subscription is still null then.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void initViews(View itemView) {
        this.itemView = itemView;
        itemView.setOnClickListener(v -> toggleExpand());
        timeView = itemView.findViewById(R.id.time);
        arrowView = itemView.findViewById(2131362677);
        nameView = itemView.findViewById(2131364161);
        checkView = itemView.findViewById(2131362409);
        sizeView = itemView.findViewById(2131362402);
        // Clicks for which isFastClick returns true are ignored. The listener must be set by the
        // time of a click, or the call fails.
        checkView.setOnClickListener(v -> {
            if (!AppActionUtils.isFastClick()) {
                checkView.setSelected(!checkView.isSelected());
                listener.onCheckedChanged(this.itemView, checkView.isSelected(), groupId);
            }
        });
        thumbView = itemView.findViewById(2131362907);
        // The stream is observed on the main thread because the handler writes to views.
        subscription = RxBus.getInstance().observeEvent(NotificationCommand.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(command -> {
                    // An event applies only if its notificationId equals viewMode, its priority
                    // equals subIndex, and it targets this group. It targets the group by progress
                    // equal to groupId in mode 0, by text equal to groupPath when notificationId
                    // is 1, or every group when progress is -2.
                    if (command.notificationId == viewMode) {
                        if (command.priority == subIndex) {
                            if ((viewMode == 0 && command.progress == groupId)
                                    || (command.notificationId == 1 && !TextUtils.isEmpty(command.text) && command.text.equals(groupPath))
                                    || (command.progress == -2)) {
                                // timestamp carries the new selected byte count; the value -1
                                // means reset the selection to zero and uncheck.
                                if (command.timestamp != -1) {
                                    selectedSize = command.timestamp;
                                    String size = FormatUtil.formatSize(selectedSize);
                                    sizeView.setText(size);
                                    // A zero selection always unchecks. Otherwise the check view
                                    // is on only when the selection equals the total, as with 600
                                    // of 600 bytes, and only if the name has more than one
                                    // non-space character.
                                    if (0 == selectedSize) {
                                        checkView.setSelected(false);
                                    } else {
                                        if (nameView.getText().toString().trim().length() > 1) {
                                            checkView.setSelected((selectedSize == totalSize));
                                        }
                                    }

                                } else {
                                    if (checkView != null) {
                                        selectedSize = 0;
                                        sizeView.setText(FormatUtil.formatSize(selectedSize));
                                        checkView.setSelected(false);

                                    }
                                }
                            }
                        }
                    }
                }, ThrowableConsumer.INSTANCE);
    }

    @Override
    public void bind(Object data, int listPosition, int layoutPosition) {
        super.bind(data, listPosition, layoutPosition);
        MediaGroup group = (MediaGroup) data;
        // groupId is set before animateExpansion so the posted ToggleCommand carries this group's
        // id rather than the id from the holder's previous binding.
        groupId = group.getId();
        animateExpansion(getExpandableItem().isExpanded());
        timeView.setText(group.getTime());
        // The selected size is summed from the group's media. For sizes 100, 200 and 300 with the
        // first and last selected, the sum is 400.
        long checkedSize = 0;
        for (Media m : group.getMedias()) {
            if (m.isSelect) {
                checkedSize += m.size;
            }
        }

        sizeView.setText(NotificationUtils.formatByteSize(checkedSize));
        totalSize = group.getTotalSize();
        nameView.setText(group.getName());

        // The check view is on only when the two sizes match; in the 400 of 600 example it is off.
        checkView.setSelected(totalSize == checkedSize);
        groupPath = group.getPath();
        // The row view is tagged with the group path, so the path can be read back from the view
        // alone.
        itemView.setTag(groupPath);
        // Only mode 1 shows a thumbnail, which is loaded from the group path.
        if (viewMode == 1) {
            thumbView.setVisibility(View.VISIBLE);
            MediaImageHolder.loadAppIcon(thumbView, group.getPath(), 4);
        } else {
            thumbView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
