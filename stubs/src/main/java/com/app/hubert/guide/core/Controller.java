/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: puts a guide's
 * pages over the activity one after another, each closed by a click, and remembers the label as
 * shown (private preferences file "NewbieGuide") so the guide appears only once.
 */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final SharedPreferences shown;
    private FrameLayout current;
    private int pageIndex = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.shown = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    void show() {
        if (builder.pages.isEmpty() || shown.getBoolean(builder.label, false)) {
            return;
        }
        View content = builder.activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        shown.edit().putBoolean(builder.label, true).apply();
        showPage((ViewGroup) content, 0);
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    private void showPage(ViewGroup parent, int index) {
        pageIndex = index;
        GuidePage page = builder.pages.get(index);
        current = new GuideLayout(builder.activity, page);
        if (page.getLayoutResId() != 0) {
            LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), current, true);
            for (int id : page.getClickToDismissIds()) {
                View view = current.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> next(parent));
                }
            }
        }
        current.setClickable(true);
        if (page.isEverywhereCancelable()) {
            current.setOnClickListener(v -> next(parent));
        }
        parent.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void next(ViewGroup parent) {
        parent.removeView(current);
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(parent, pageIndex + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }

    @SuppressLint("ViewConstructor")
    private static final class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.getBackgroundColor());
            for (HighLight highLight : page.getHighLights()) {
                RectF bounds = highLight.boundsIn(this);
                if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                            Math.max(bounds.width(), bounds.height()) / 2f, clear);
                } else {
                    canvas.drawRect(bounds, clear);
                }
            }
        }
    }
}
