/*
 * A GridLayoutManager with predictive item animations turned off. Its single constructor is the
 * one used when the manager is inflated from XML attributes.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

//  无预测动画的 GridLayoutManager
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    };

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
};
