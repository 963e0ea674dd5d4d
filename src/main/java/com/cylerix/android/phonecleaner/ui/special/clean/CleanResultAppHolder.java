/*
 * Binds one AppSpecialTrash row of the result list. It fills in the app name and icon, then builds
 * a description from a string resource that takes the name and a formatted size, and colors the
 * size text inside it. A tap posts ResidualAppClickCommand on RxBus, launches the app by package
 * name and finishes the result activity, in that order.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.ResidualAppClickCommand;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

/**
 * Holder for app items display
 */
class CleanResultAppHolder extends BaseHolder {
    final AppSpecialCleanResultActivity.AppSpecialTrashAdapter adapter;

    CleanResultAppHolder(AppSpecialCleanResultActivity.AppSpecialTrashAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return 2131558767;
    }

    @Override
    public void bind(final Object item_p) {
        final AppSpecialTrash item = (AppSpecialTrash) item_p;
        setText(R.id.tv_title, item.getAppName());

        try {
            // Icon lookup failures are printed and leave the icon view unchanged, so the rest of
            // the row still binds.
            Drawable drawable = AppUtils.getAppIcon(item.getPkgName(), getContext());
            if (drawable != null) {
                ((ImageView) findView(R.id.img_icon)).setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String des;
        FileSize fileSize = FormatUtil.toFileSize(item.getSize());
        // Number and unit are joined with no separator, and the same string is passed into the
        // resource and later searched for, so both must be built identically.
        String sizeText = NotificationUtils.formatValue(fileSize) + fileSize.unit;
        des = adapter.activity.getString(2131755045, item.getAppName(), sizeText);
        SpannableString spannable = new SpannableString(des);
        // indexOf finds the first occurrence. If the formatted resource does not contain sizeText,
        // the result is -1 and the text stays uncolored.
        int pOfSizeStr = des.indexOf(sizeText);
        if (pOfSizeStr != -1) {
            int endIdx = pOfSizeStr + sizeText.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the size from taking the
            // color.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapter.activity, 2131100051)), pOfSizeStr,
                    endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(R.id.tv_des, spannable);

        setOnClickListener(v -> {
            RxBus.getInstance().post(new ResidualAppClickCommand());
            AppUtils.launchApp(getContext(), item.getPkgName(), 0);
            adapter.activity.finish();
        });
    }
}
