/*
 * Loads and shows Mintegral splash ads for the app-open slot. Each load path stores a token in
 * payLoad, which is empty for loadAd and the bid id for loadBidAd. It then posts to the main
 * thread the creation of an MBSplashHandler with a load timeout of 30, its load and show
 * listeners, and a preload with or without that token. showAd finds or builds a container,
 * optionally adds logo text, and shows the ad through the tokened or untokened calls matching
 * payLoad.
 */
package com.jalvator.ads.adapter.mintegral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBSplashHandler;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;

import java.util.Map;

public class SplashAdapter extends AdsAppOpen<MBSplashHandler> {

    private MBSplashHandler splashHandler;
    private String payLoad;
    /**
     * Package-visible so SplashShowListener can hide it; stays null until showAd finds or creates
     * a container.
     */
    ViewGroup splashContainer;

    public SplashAdapter(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadAd(int orientation, String sdkCodeId, Map<String, Object> extra) {
        SdkConfig.getInstance().getContext();
        // Clearing payLoad means a later showAd uses the untokened isReady and show, even if an
        // earlier bid load had set a token.
        payLoad = "";
        final String token = payLoad;

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // The handler exists only once the main thread runs this block, and showAd
                // dereferences splashHandler, so showing must come after the posted load has run.
                splashHandler = new MBSplashHandler("", sdkCodeId);

                splashHandler.setLoadTimeOut(30);
                splashHandler.setSplashLoadListener(new SplashLoadListener(SplashAdapter.this));
                splashHandler.setSplashShowListener(new SplashShowListener(SplashAdapter.this));
                // In this path token is always "", so preLoad is the branch taken.
                if (TextUtils.isEmpty(token)) {
                    splashHandler.preLoad();
                } else {
                    splashHandler.preLoadByToken(token);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (splashHandler != null) {
            // onDestroy runs before the reference is cleared, and a second destroy does nothing.
            splashHandler.onDestroy();
            splashHandler = null;
        }
    }


    @Override
    public String getExtraInfo() {
        return null;
    }


    @Override
    public void loadBidAd(int orientation, String optPlacementId, BidInfo bidInfo) {

        SdkConfig.getInstance().getContext();

        // The bid id is stored so showAd uses the tokened checks; an empty bid id falls back to
        // preLoad and the untokened show.
        payLoad = bidInfo.getBidId();
        final String token = payLoad;

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {


                splashHandler = new MBSplashHandler("", optPlacementId);

                splashHandler.setLoadTimeOut(30);
                splashHandler.setSplashLoadListener(new SplashLoadListener(SplashAdapter.this));
                splashHandler.setSplashShowListener(new SplashShowListener(SplashAdapter.this));
                if (TextUtils.isEmpty(token)) {
                    splashHandler.preLoad();
                } else {
                    splashHandler.preLoadByToken(token);
                }
            }
        });
    }


    @Override
    public boolean showAd(@Nullable Activity activity) {
        // Nothing can be shown without an activity, so false is returned at once.
        if (activity == null) {
            return false;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // The extra holds a view id resource name; when the activity has no intent, an empty
        // Intent makes every extra read as absent or default.
        String containerId = intent.getStringExtra("mintegral_intent_key_splash_ad_container");
        if (TextUtils.isEmpty(containerId)) {

            //用户没有传入容器，需要自行创建
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return false;
            }

            ViewGroup contentParent = (ViewGroup) content;
            // The new container is added inside the first child of the content view, so a content
            // view with no children cannot host the splash.
            if (contentParent.getChildCount() <= 0) {
                return false;
            }

            ViewGroup parent = (ViewGroup) contentParent.getChildAt(0);
            if (parent == null) {
                return false;
            }

            splashContainer = new FrameLayout(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A new full-size FrameLayout is added each time showAd takes this branch.
            parent.addView(splashContainer, layoutParams);

        } else {
            // getIdentifier returns 0 when no id of that name exists in the app package, which the
            // <= 0 check turns into a false result.
            int resId = activity.getResources().getIdentifier(containerId, "id", activity.getPackageName());
            if (resId <= 0) {
                return false;
            }
            splashContainer = (ViewGroup) activity.findViewById(resId);
            if (splashContainer == null) {
                return false;
            }
        }
        // Made visible explicitly because onDismiss and zoom-out finish set it to GONE, which
        // would leave a reused container hidden.
        splashContainer.setVisibility(View.VISIBLE);


        //用户传入的 logo 文字
        String logoTextStr = intent.getStringExtra("mintegral_intent_key_splash_logo_txt");
        if (!TextUtils.isEmpty(logoTextStr)) {
            TextView logoText = new TextView(activity);
            logoText.setText(logoTextStr);
            logoText.setTextColor(Color.GREEN);
            logoText.setVisibility(View.VISIBLE);

            // Width and height each default to 100 when the extras are missing.
            int width = intent.getIntExtra("mintegral_intent_key_splash_logo_width", 100);
            int height = intent.getIntExtra("mintegral_intent_key_splash_logo_height", 100);
            splashHandler.setLogoView(logoText, width, height);
        }

        // The show call must match the load path: an empty payLoad uses isReady() and
        // show(container), and a bid token uses isReady(payLoad) and show(container, payLoad).
        if (TextUtils.isEmpty(payLoad)) {
            if (splashHandler.isReady()) {
                splashHandler.show(splashContainer);
            }
        } else {
            if (splashHandler.isReady(payLoad)) {
                splashHandler.show(splashContainer, payLoad);
            }
        }

        // True is returned once a container exists, even when the ad was not ready and nothing was
        // shown; false covers only a missing activity or container.
        return true;
    }
}
