/*
 * Renders one child row of an expandable trash list: a name, an icon chosen by the child's
 * trashType, a divider, and either a remove button or a selection check depending on manager mode.
 * bind runs for every row and rewires all click listeners each time, so the callbacks report the
 * group and child positions captured at that bind. The check flips the child's isSelect flag in
 * place, so model and view stay in step, and the owning group's status decides which toggles are
 * allowed.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;

public class TrashWhiteChildItemViewHolder extends ChildViewHolder {

    @BindView(R.id.ivTypeIcon)
    ImageView ivTypeIcon;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvRemove)
    TextView tvRemove;
    @BindView(R.id.divide)
    View     divide;
    @BindView(R.id.mCheckView)
    ImageView mCheckView;
    @BindView(R.id.tvDesc)
    TextView tvDesc;

    /**
     * Scale type the layout gives ivTypeIcon, captured once so every bind can restore it after an
     * image-path row has switched the icon to CENTER_CROP.
     */
    private final ImageView.ScaleType defaultScaleType;


    /**
     * Callbacks to the adapter's owner; the positions passed are the ones given to bind, fixed
     * when the row was last bound.
     */
    public interface ChildActionListener {
        void onRemoveClick(int groupPosition, int childPosition, TrashGroup group, TrashChild child, boolean calculate);

        void onCheckChanged(int groupPosition, int childPosition, boolean checkState, TrashGroup group,
                TrashChild child);

    }

    public TrashWhiteChildItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        defaultScaleType = ivTypeIcon.getScaleType();
    }

    public void bind(final int groupPosition, final int childPosition, final TrashGroup group, final TrashChild child,
            final ChildActionListener listener, boolean isManager) {
        // Reset first, or a recycled holder would keep CENTER_CROP from an earlier type 8 or 9
        // row.
        ivTypeIcon.setScaleType(defaultScaleType);
        // Types 3, 31 and 32 show a fixed string resource instead of child.name, and the default
        // case takes its icon from child.icon.
        switch (child.trashType) {
            case 2:
                tvName.setText(child.name);
                AdHelper.loadImage(itemView.getContext(), 2131231851, ivTypeIcon);
                break;
            case 3:
                tvName.setText(itemView.getContext().getResources().getString(2131755849));
                AdHelper.loadImage(itemView.getContext(), 2131231851, ivTypeIcon);
                break;
            case 4:
                tvName.setText(child.name);
                ApkInfo apkInfo = child.getApkInfo();
                // With no ApkInfo icon the drawable is cleared, so a recycled holder does not keep
                // an icon from a previous row.
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            case 6:
                tvName.setText(child.name);
                AdHelper.loadImage(itemView.getContext(), 2131231853, ivTypeIcon);
                break;
            // Both types load the picture straight from the child's file path, cropped to fill the
            // icon.
            case 8:
            case 9:
                tvName.setText(child.name);
                ivTypeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AdHelper.loadImageFromPath(child.path, ivTypeIcon);
                break;
            case 10:
                tvName.setText(child.name);
                AdHelper.loadImage(itemView.getContext(), 2131232271, ivTypeIcon);
                break;

            case 31:
                tvName.setText(itemView.getContext().getResources().getString(2131755849));
                AdHelper.loadImage(itemView.getContext(), 2131232831, ivTypeIcon);
                break;

            case 32:
                tvName.setText(itemView.getContext().getResources().getString(2131755875));
                AdHelper.loadImage(itemView.getContext(), 2131231853, ivTypeIcon);
                break;

            case 33:
                tvName.setText(child.name);
                AdHelper.loadImage(itemView.getContext(), 2131231853, ivTypeIcon);
                break;

            default:
                tvName.setText(child.name);
                AdHelper.loadImage(itemView.getContext(), child.icon, ivTypeIcon);
                break;
        }


        // Every row but the last in its group shows the divider, and INVISIBLE keeps the row
        // height unchanged; with 3 children, positions 0 and 1 show it and position 2 hides it.
        if (childPosition < group.childList.size() - 1) {
            divide.setVisibility(View.VISIBLE);
        } else {
            divide.setVisibility(View.INVISIBLE);
        }
        // Manager mode swaps the remove button for the check, and a remove tap always passes
        // calculate as true.
        tvRemove.setVisibility(isManager ? View.GONE : View.VISIBLE);
        tvRemove.setOnClickListener(v -> {
            listener.onRemoveClick(groupPosition, childPosition, group, child, true);

        });
        mCheckView.setVisibility(isManager ? View.VISIBLE : View.GONE);
        mCheckView.setSelected(child.isSelect);
        mCheckView.setOnClickListener(v -> {
            // With group status 2 an unselected check cannot be selected, and with status 0 a
            // selected one cannot be cleared; any other status allows both. A blocked tap changes
            // neither view nor model and fires no callback.
            if (group.getStatus() == 2 && !mCheckView.isSelected()) {
                return;
            }
            if (group.getStatus() == 0 && mCheckView.isSelected()) {
                return;
            }
            // The view is flipped first and then read back, so the model flag and the callback
            // both receive the new state.
            mCheckView.setSelected(!mCheckView.isSelected());
            child.setSelect(mCheckView.isSelected());
            listener.onCheckChanged(groupPosition, childPosition, mCheckView.isSelected(), group, child);
        });
        // Outside manager mode a row tap does nothing; inside it, it acts as a tap on the check,
        // so the same status rules apply.
        itemView.setOnClickListener(v -> {
            if (isManager) {
                mCheckView.callOnClick();
            }
        });
    }
}
