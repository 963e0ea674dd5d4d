/*
 * Base fragment that wraps each subclass layout in a shared frame and runs a fixed setup once its
 * view exists. onCreateView inflates the frame once and puts getContentLayoutId's layout in its
 * content area; later calls reuse that tree after detaching it from any old parent. onViewCreated
 * adds a status bar strip at the top, finds the title bar and error view, and then calls the
 * subclass hooks. The host activity must be a BackHandler, which onDetach tells to drop this
 * fragment. Permission callbacks go to overridable hooks, and permanent denials can open a
 * settings prompt.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrivik.android.base.coustom.view.PTitleBarView;
import com.pelrivik.android.base.coustom.view.WaveLifecycleListener;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.util.List;

public abstract class BaseFragment2 extends com.trello.rxlifecycle3.components.support.RxFragment implements BaseFragmentCallbacks,
        WaveLifecycleListener, com.yanzhenjie.permission.PermissionListener, com.yanzhenjie.permission.RationaleListener {

    /**
     * Frame from fragment_base_layout. It is kept after the view is destroyed, so onCreateView
     * reuses it instead of inflating again.
     */
    private ViewGroup rootView;
    protected RelativeLayout contentLayout;
    Unbinder unbinder;
    /**
     * Added at index 0 of rootView and kept across view recreation, so a recreated view only has
     * its background reset.
     */
    protected View statusBarView;
    protected int statusBarHeight;
    public PTitleBarView titleBar;
    /**
     * Found by id err_view unless a subclass set it; its network_retry child triggers
     * onRetryClick.
     */
    public View errorView;
    public int getContentLayoutId() {
        return getLayoutId();
    }

    /**
     * The host activity, set in onCreateView and cleared in onDetach after clear is called on it.
     */
    protected BackHandler backHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The frame the fragment's layout lives in, for views added around the content. */
    public ViewGroup getRootContainer() {
        return rootView;
    }

    /** The container the content layout was inflated into. */
    public RelativeLayout getContainerLayout() {
        return contentLayout;
    }

    protected void onRetryClick() {

    }

    @Override
    public void onStart() {
        super.onStart();
        java.lang.String name = this.getClass().getName();
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onStop2() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A host that is not a BackHandler fails here, on every view creation.
        if (!(getActivity() instanceof BackHandler)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        backHandler = (BackHandler) getActivity();
        // Inflates only on the first call, so the content layout is never inflated twice.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base_layout,
                    container, false);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                // Attached straight to contentLayout, so the content root gets RelativeLayout
                // parameters.
                inflater.inflate(getContentLayoutId(), contentLayout, true);
            }
        }
        // A reused tree may still belong to an old container, and a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    protected void removeStatusBar() {
        if (null != statusBarView && null != rootView) {
            rootView.removeView(statusBarView);
        }
    }

    protected void hideStatusBar() {
        if (null != statusBarView) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    protected void setStatusBarBackground(int color) {
        if (null != statusBarView) {
            statusBarView.setBackgroundResource(color);
        }
    }

    /**
     * Requires a view with id base_title_bar in rootView unless titleBar was set earlier.
     */
    protected void initTitleBar() {
        if (titleBar == null) {
            titleBar = (PTitleBarView) rootView.findViewById(R.id.base_title_bar);
        }
        titleBar.setTitleBar(this);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setSubPageTitle(getString(R.string.app_name));
        titleBar.setPageLeftBackDrawable(getActivity(), -1);
    }

    protected void hideTitleBar() {
        if (null != titleBar) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void startActivityByClass(Class cls) {
        if (null == getActivity() || null == getContext()) return;
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), cls);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps do not fall through to views behind the
        // fragment.
        view.setClickable(true);
        int bgColor = R.color.c5;
        // The strip's height comes from the shared cache when it is set; otherwise it is measured.
        if (null == statusBarView) {
            statusBarView = new View(getContext());
            if (BaseActivity2.cachedStatusBarHeight == -1) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            } else {
                statusBarHeight = BaseActivity2.cachedStatusBarHeight;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setLayoutParams(lp);
            statusBarView.requestLayout();
            statusBarView.setBackgroundResource(bgColor);
            if (null != rootView) {
                rootView.addView(statusBarView, 0);
            }
        } else {
            statusBarView.setBackgroundResource(bgColor);
        }
        // The title bar and views are ready before listeners and events are bound. Data loading
        // comes last, after the retry button is wired.
        initTitleBar();
        onViewInflated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initListener();
        bindClickListeners();
        bindEvents();
        if (null == errorView) {
            errorView = rootView.findViewById(R.id.err_view);
        }
        errorView.findViewById(R.id.network_retry).setOnClickListener(new RetryClickListener(this));
        initData();
        loadData();
    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only detaches the tree; rootView stays so the next onCreateView can reuse it.
        if (null != rootView && null != rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding happens here rather than in onDestroyView. clear then lets the host drop this
        // fragment and make the previous one current.
        if (null != unbinder) {
            unbinder.unbind();
        }
        unbinder = null;
        if (null != backHandler) {
            backHandler.clear();
        }
        backHandler = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //这里很重要,如果当前Fragment中包含有子Fragment
        //子Fragment的onActivityResult是需要当前fragment来分发这个事件的
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (null != childFragments) {
            for (Fragment fg : childFragments) {
                fg.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPerms) {
        onPermissionsDenied(requestCode, deniedPerms);
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPerm) {
        onPermissionsGranted(requestCode, grantedPerm);
    }

    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPerms) {
        if (AppActionUtils.isFastTap()) {
            return;
        }
        // Request code 996 never opens the settings dialog. For other codes it opens only if a
        // denied permission was refused permanently and the activity is not finishing.
        if (requestCode != 996) {
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPerms)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity()).show();
                }
            }
        }
    }

    public void onPermissionsGranted(int requestCode, @NonNull List<String> grantedPerm) {
        java.lang.String perm = grantedPerm.get(0);
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale executeCallback) {
        if (AppActionUtils.isFastTap()) {
            executeCallback.cancel();
            return;
        }
        executeCallback.resume();
    }

}
