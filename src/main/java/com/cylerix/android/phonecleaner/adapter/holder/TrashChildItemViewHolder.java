/*
 * Renders one child row of the expandable junk-file list and routes its clicks. bind fills the
 * name, icon and formatted size from the TrashChild according to its trash type, and maps the
 * child's status to a check icon. When the child carries details, bind drives a nested
 * TrasjChildDetailsAdapter whose visibility follows the child's expand flag. Check clicks change
 * the child's selection and report it to ChildActionListener, while row clicks toggle the nested
 * list, forward to the check view, or open the whitelist dialog. The dialog reports removal
 * through the same listener: isRemove is true for a direct clean, and false after a whitelist add,
 * which also saves whitelist entries and asks TrashScanner to drop the paths.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.android.skyunion.statistics.StatisticsFacade;
import com.android.pelrivik.statistics.event.WhiteListAddEvent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.TrasjChildDetailsAdapter;
import com.cylerix.android.phonecleaner.command.ViewCommand;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.clean.ChangeItemAnimator;
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.cylerix.android.phonecleaner.ui.dialog.TrashDetailView;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.coustom.view.adapter.expandable.BaseViewHolder;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * RecyclerView reuses one holder for many children, so bind sets each view's state on both sides
 * of its conditions rather than relying on layout defaults.
 */
public class TrashChildItemViewHolder extends BaseViewHolder {

    @BindView(R.id.iv_type_icon)
    ImageView ivTypeIcon;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * tvTotalSize is bound by a raw ID number; the binding class uses the same number, so both
     * must change together.
     */
    @BindView(2131362892)
    TextView tvTotalSize;

    @BindView(R.id.iv_choose_status)
    ImageView mCheckView;

    @BindView(R.id.moregarbage_icon)
    ImageView moregarbage_icon;

    @BindView(R.id.recyclerview_dtails)
    RecyclerView recyclerViewDetails;

    @BindView(R.id.separator)
    View separator;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.layout_item)
    View layoutItem;

    public TrashChildItemViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind fills the annotated fields through
        // TrashChildItemViewHolder_ViewBinding; the layout must contain every bound ID or binding
        // fails.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Called on each bind of a child position. group supplies the status that gates check clicks
     * and the child count used for the divider. actionListener receives selection and removal
     * events, and itemActionListener reaches only a newly created details adapter.
     */
    public void bind(final int groupPosition, final int childPosition, final TrashGroup group, final TrashChild child, final ChildActionListener actionListener, TrasjChildDetailsAdapter.OnItemActionListener itemActionListener) {
        // 初始化
        switch (child.getTrashType()) {
            case 0:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131232282, ivTypeIcon);
                break;
            case 2:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131231851, ivTypeIcon);
                break;
            case 4:
                tvName.setText(child.name);
                ApkInfo info = child.getApkInfo();
                // Type 4 falls back to a null drawable so a recycled row does not keep the
                // previous child's icon.
                if (info != null && info.getIcon() != null) {
                    ivTypeIcon.setImageDrawable(info.getIcon());
                } else {
                    ivTypeIcon.setImageDrawable(null);
                }
                break;
            case 3:
                tvName.setText(itemView.getContext().getResources().getString(2131755849));
                AdHelper.loadIcon(itemView.getContext(), 2131231853, ivTypeIcon);
                break;
            case 6:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131232831, ivTypeIcon);
                break;
            case 8:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131232834, ivTypeIcon);
                break;
            case 9:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131232839, ivTypeIcon);
                break;
            case 14:
                tvName.setText(itemView.getContext().getResources().getString(2131757232));
                AdHelper.loadIcon(itemView.getContext(), 2131231853, ivTypeIcon);
                break;
            case 31:
                tvName.setText(itemView.getContext().getResources().getString(2131755879));
                AdHelper.loadIcon(itemView.getContext(), 2131232831, ivTypeIcon);
                break;
            case 32:
                tvName.setText(itemView.getContext().getResources().getString(2131755875));
                AdHelper.loadIcon(itemView.getContext(), 2131231853, ivTypeIcon);
                break;
            case 33:
                tvName.setText(child.name);
                AdHelper.loadIcon(itemView.getContext(), 2131231853, ivTypeIcon);
                break;
            default:
                tvName.setText(child.name);
                // Any type not listed, including 1 and 5, loads child.icon through the
                // four-argument AdHelper.loadIcon.
                AdHelper.loadIcon(itemView.getContext(), child.icon, 20, ivTypeIcon);
                break;
        }

        // FormatUtil splits the byte count into a number and a unit; the text shown is the
        // formatted number followed directly by content.unit with no separator.
        FileSize content = FormatUtil.toFileSize(child.getSize());
        tvTotalSize.setText(NotificationUtils.formatFileSize(content) + content.unit);

        // Only type 5 posts a ViewCommand carrying this row's view on RxBus, and it does so on
        // every bind of such a row, not just once.
        if (child.getTrashType() == 5) {
            tvDesc.setText(2131755897);
            RxBus.getInstance().post(new ViewCommand(itemView));
        } else {
            tvDesc.setText(2131755871);
        }


        // Statuses 0, 1 and 2 each map to their own check icon; any other value leaves the icon as
        // it was, which on a recycled holder is the previous child's.
        switch (child.getStatus()) {
            case 0:
                mCheckView.setImageResource(2131232557);

                break;
            case 1:
                mCheckView.setImageResource(2131232816);

                break;
            case 2:
                mCheckView.setImageResource(2131231313);
                break;
            default:
                break;
        }
        // The selected state comes from child.isSelect, separately from the status icon, and the
        // click handler reads this state rather than the status.
        mCheckView.setSelected(child.isSelect());

        // The listener is replaced on every bind, so it always closes over the current child and
        // positions. With group status 2, a click on an unselected child is dropped, and with
        // group status 0, a click on a selected child is dropped.
        mCheckView.setOnClickListener(v -> {
            if (group.getStatus() == 2 && !mCheckView.isSelected()) {
                return;
            }
            if (group.getStatus() == 0 && mCheckView.isSelected()) {
                return;
            }

            // The view is toggled first so that child.setSelect and the listener both read the new
            // value.
            mCheckView.setSelected(!mCheckView.isSelected());
            child.setSelect(mCheckView.isSelected());
            actionListener.onChildSelectChanged(groupPosition, childPosition, mCheckView.isSelected(), group, child);
        });

        // Row click by type: 0 and 1 open the whitelist dialog when they have no details and
        // otherwise toggle the nested list. 4 and 33 always open the dialog, and 14 does nothing.
        // Every other type acts like a check click, including its group-status gate.
        layoutItem.setOnClickListener(v -> {
            if (child.getTrashType() == 1
                    || child.getTrashType() == 0) {
                if (child.getDetails() == null) {
                    showWhiteListDialog(groupPosition, childPosition, group, child, actionListener);
                } else {
                    // The expand state is stored on the child, so later binds of this position
                    // restore it.
                    child.setExpand(!child.isExpand());
                    recyclerViewDetails.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
                    separator.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
                }
            } else if (child.getTrashType() == 4 || child.getTrashType() == 33) {
                showWhiteListDialog(groupPosition, childPosition, group, child, actionListener);
            } else if (child.getTrashType() == 14) {
                // 此类型点击无操作
            } else {
                mCheckView.callOnClick();
            }
        });

        // 处理右侧图标和子列表的显示逻辑
        if (child.getDetails() != null && child.getDetails().size() > 0) {
            // 显示详情图标
            moregarbage_icon.setVisibility(View.VISIBLE);

            // The nested adapter is built once per RecyclerView, and later binds swap data into
            // it, so the itemActionListener and animator from the first bind stay in use. Changes
            // are detected by list identity: a different list object, even with equal contents,
            // goes through setNewData and re-points child and group. The same object only gets
            // notifyDataSetChanged.
            if (recyclerViewDetails.getAdapter() == null) {
                // 第一次加载，设置适配器
                recyclerViewDetails.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                ChangeItemAnimator animator = new ChangeItemAnimator();
                TrasjChildDetailsAdapter adapter = new TrasjChildDetailsAdapter(child.getDetails(), group, child,
                        itemActionListener, animator);
                recyclerViewDetails.setAdapter(adapter);
            } else {
                // 获取现有适配器
                TrasjChildDetailsAdapter adapter = (TrasjChildDetailsAdapter) recyclerViewDetails.getAdapter();

                // 检查数据源是否有变化
                if ((Object) adapter.getData() != child.getDetails()) {
                    // 数据源已变化，重新设置数据
                    adapter.setNewData((List) child.getDetails());

                    // 更新适配器中的引用
                    adapter.setChild(child);
                    adapter.setGroup(group);
                } else {
                    // 只刷新数据显示
                    adapter.notifyDataSetChanged();
                }
            }

            // 设置列表可见性
            recyclerViewDetails.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
            // Both the list and the separator follow child.isExpand, the same flag a row click
            // toggles.
            separator.setVisibility(child.isExpand() ? View.VISIBLE : View.GONE);
        } else {
            // 隐藏详情图标和列表
            moregarbage_icon.setVisibility(View.GONE);
            // Rows without details hide the arrow, list and separator so a reused holder does not
            // show a former child's list.
            recyclerViewDetails.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        // 处理分隔线显示
        if (childPosition == group.childList.size() - 1) {
            // The group's last child hides its divider: with three children, position 2 equals 3
            // minus 1 and gets GONE, while positions 0 and 1 keep it.
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a CommonDialog around a TrashDetailView. view.expanded records whether the whitelist
     * button was pressed and not undone; the dismiss listener acts on it, and onNegative reads it
     * to choose between clean and done.
     */
    private void showWhiteListDialog(int groupPosition, int childPosition, TrashGroup group, TrashChild child,
                                     ChildActionListener actionListener) {
        child.toString();
        CommonDialog dlg = new CommonDialog();
        TrashDetailView view = new TrashDetailView(itemView.getContext(), child);
        // Nothing happens on dismiss unless a whitelist add is pending. In that case entries are
        // saved first, then the scanner drops the collected paths, and finally the listener gets
        // onChildRemoved with isRemove false.
        dlg.setOnDismissListener(dialog -> {
            // 是否是白名单状态
            if (!view.expanded) {
                return;
            }

            // Type 1 with details whitelists each detail entry and logs one event per entry. Type
            // 33 whitelists its file list as a whole and logs its cache type with an empty path.
            // Any other type whitelists the child itself.
            if (child.getTrashType() == 1 && child.getDetails() != null) {
                for (TrasjChildDetails details : child.getDetails()) {
                    // 添加白名单
                    TrashWhiteListInfoDaoHelper.getInstance().add(details);
                    StatisticsFacade.onEvent(new WhiteListAddEvent(details.getPackageName(), details.getPath()));
                }
            } else if (child.getTrashType() == 33) {
                TrashWhiteListInfoDaoHelper.getInstance().addNewByPathList(child, child.getFileList());
                StatisticsFacade.onEvent(new WhiteListAddEvent(child.getCacheType(), ""));
            } else {
                // 添加白名单
                TrashWhiteListInfoDaoHelper.getInstance().add(child);
                StatisticsFacade.onEvent(new WhiteListAddEvent(child.getPackageName(), child.getPath()));
            }

            // 通知删除残留
            ArrayList<String> paths = new ArrayList<>();
            // Paths keep insertion order with duplicates skipped: a file list of a, b, a yields
            // [a, b]. Types 1 and 33 use the file list, and others use only child.path.
            if (child.getTrashType() == 1 || child.getTrashType() == 33) {
                for (String path : child.getFileList()) {
                    if (!paths.contains(path)) {
                        paths.add(path);
                    }
                }
            } else {
                if (!paths.contains(child.path)) {
                    paths.add(child.path);
                }
            }
            // 通知删除残留
            TrashScanner.getInstance().removeTrash(paths, false);
            actionListener.onChildRemoved(groupPosition, childPosition, group, child, false);

        });

        // Pressing the whitelist button sets expanded to true and arms an undo handler. The
        // handler restores the action button and both dialog buttons and sets expanded back to
        // false. The single button text changes while the add is pending.
        View.OnClickListener onClickListener = v -> {
            // 点击加入白名单，并设置撤销操作
            if (child.getTrashType() == 33) {
                StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_WhiteList_Add_Click");
            } else {
                StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Add_Click");
            }
            view.expanded = true;
            view.bindAgreement(v1 -> {
                view.showActionButton();
                dlg.showTwoButtons();
                view.expanded = false;
                if (child.getTrashType() == 33) {
                    StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_WhiteList_Undo_Click");
                } else {
                    StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Cancel_Click");
                }
            });
            dlg.setSingleButtonText(2131758714);
        };
        // Only types 1, 4 and 33 get a binder that attaches this listener; for type 0 none of the
        // three is called.
        if (child.getTrashType() == 1) {
            view.bindDetails(onClickListener);
        } else if (child.getTrashType() == 4) {
            view.bindSingleFile(onClickListener);
        } else if (child.getTrashType() == 33) {
            view.bindFileList(onClickListener);
        }
        dlg.setTitle(child.name);
        dlg.setConfirmResId(2131758713);
        dlg.setCustomView(view.rootView);
        // onPositive only logs a cancel event. With no whitelist pending, onNegative logs a clean
        // event and reports onChildRemoved with isRemove true. Otherwise it only logs a done
        // event, since the dismiss listener handles the whitelist.
        dlg.setClickListener(new CommonDialog.CommonDialogClickListener() {
            @Override
            public void onPositive(@Nullable Integer flag) {
                // 取消
                if (child.getTrashType() == 33) {
                    StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_Popup_Cancel_Click");
                } else {
                    StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Cancle_Click");
                }
            }

            @Override
            public void onNegative(@Nullable Integer flag) {
                // 未加入白名单时清理，否则为完成
                if (!view.expanded) {
                    if (child.getTrashType() == 33) {
                        StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_Popup_Clean_Click");
                    } else {
                        StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Clean_Click");
                    }
                    actionListener.onChildRemoved(groupPosition, childPosition, group, child, true);
                } else {
                    // 完成
                    if (child.getTrashType() == 33) {
                        StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_WhiteList_Done_Click");
                    } else {
                        StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Added_Click");
                    }
                }
            }
        });
        // The item view's context must be a BaseActivity, or the cast fails before the dialog
        // shows; the show event is logged after show is called.
        dlg.show(((BaseActivity) itemView.getContext()).getSupportFragmentManager(), "");
        if (child.getTrashType() == 33) {
            StatisticsAgent.onEvent("JunkFile_AD_Junk_Detail_Popup_Show");
        } else {
            StatisticsAgent.onEvent("JunkFiles_UnuseApk_WhiteListDialoge_Show");
        }
    }

    /**
     * Implemented by the list owner. onChildSelectChanged receives the new selection after the
     * child has been updated. onChildRemoved's isRemove is true when the dialog cleans the child
     * and false after it is whitelisted.
     */
    public interface ChildActionListener {
        void onChildSelectChanged(int groupPosition, int childPosition, boolean isSelected, TrashGroup group, TrashChild child);

        void onChildRemoved(int groupPosition, int childPosition, TrashGroup group, TrashChild child, boolean isRemove);
    }
}
