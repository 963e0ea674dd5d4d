package com.pelrivik.android.base.coustom.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * A list row that is its own view: it inflates getLayoutId() into itself and binds its
 * ButterKnife fields. The adapters hand it an item through setData or bind; a row shows the item
 * in whichever of bind, bindData, onBindView or showItem it overrides (each passes on to the next).
 */
public abstract class BaseHolder<T> extends FrameLayout {

    public BaseHolder(Context context) {
        super(context);
        View.inflate(context, getLayoutId(), this);
        ButterKnife.bind(this, this);
    }

    protected abstract int getLayoutId();

    public void setData(T item) {
        bind(item);
    }

    public void bind(T item) {
        bindData(item);
    }

    public void bindData(Object item) {
        onBindView(item);
    }

    @SuppressWarnings("unchecked")
    protected void onBindView(Object item) {
        showItem((T) item);
    }

    public void showItem(T item) {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setText(text);
        }
    }
}
