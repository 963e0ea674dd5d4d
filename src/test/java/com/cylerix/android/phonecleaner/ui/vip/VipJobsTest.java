package com.cylerix.android.phonecleaner.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.data.LocalApiServer;
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog;
import com.cylerix.android.phonecleaner.ui.dialog.SubscriptionStatusDialog;
import com.cylerix.android.phonecleaner.ui.dialog.VipBuyDialog;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.pelrivik.android.base.common.UserCache;
import com.syvitia.googlepay.GoogleBillingUtil;
import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.MemberStatus;
import com.standin.ads.PlaceholderAd;

import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateDetailActivity;
import com.cylerix.android.phonecleaner.ui.clean.TrashCleanResultActivity;
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity;
import com.pelrivik.android.base.common.AppConstants;

import java.io.File;
import java.util.Calendar;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/**
 * VIP from its entry (the result pages' "Auto clean" card opens the VIP page with source 7): buying
 * through the billing stand-in, the server's receipt check, the members-only auto clean and auto
 * safety check, and signing in after a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VipJobsTest {
    private static final String PACKAGE = "com.cylerix.android.phonecleaner";
    private static MainActivity home;

    /**
     * Robolectric keeps the app's statics from test to test: each test's user starts unsigned,
     * unpaid, with an empty store (AppFlow.home() forgets the cached user and membership).
     */
    @Before
    public void newUser() throws Exception {
        forgetPurchases();
    }

    /** A new user's billing and sign-in: no account, nothing bought, no store connection kept. */
    public static void forgetPurchases() throws Exception {
        LocalApiServer.fresh();
        ReflectionHelpers.setStaticField(GoogleSignIn.class, "deviceAccount", null);
        ReflectionHelpers.setStaticField(GoogleSignIn.class, "lastSignedIn", null);
        for (String store : new String[]{"PRODUCTS", "APPROVED", "OWNED"}) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(BillingClient.class, store).clear();
        }
        ReflectionHelpers.setStaticField(GoogleBillingUtil.class, "billingClient", null);
        ReflectionHelpers.<List<?>>getField(GoogleBillingUtil.getInstance(), "purchases").clear();
    }

    @Test
    public void withoutAStorePurchaseTheBuyAnswersUnpaidAndThePageStays() throws Exception {
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));

        CommonTipDialog tip = shown((FragmentActivity) vip, CommonTipDialog.class);
        assertNotNull(tip);
        assertNotNull(AppFlow.findText(tip.getView(), vip.getString(com.cylerix.android.phonecleaner.R.string.Setting_GP_description_on_initialized)));
        assertFalse(vip.isFinishing());
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertFalse(member());
    }

    @Test
    public void aPurchaseTheStoreRecordsMakesAMemberWhoseAutoCleanAndAutoCheckTurnOn() throws Exception {
        ApiServer server = LocalApiServer.get();
        buy(server, "tok-week-1", true);
        Activity vip = vipPageFromAJunkClean();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipSuccessActivity.class.getName(), next.getComponent().getClassName());

        Activity autoClean = openPrivilege(vip, 1);
        assertTrue(autoClean instanceof AutoJunkFileActivity);
        ((CompoundButton) AppFlow.find(autoClean, "cbAutoJunkFileSet")).setChecked(true);
        AppFlow.idle(100);
        assertTrue(KvStore.getInstance().getBoolean("auto_junk_file", false));

        Activity autoSafe = openPrivilege(vip, 2);
        assertTrue(autoSafe instanceof AutoSafeActivity);
        ((CompoundButton) AppFlow.find(autoSafe, "cbAutoJunkFileSet")).setChecked(true);
        AppFlow.idle(100);
        assertTrue(KvStore.getInstance().getBoolean("auto_safe", false));
        assertNull(shown((FragmentActivity) autoSafe, VipBuyDialog.class));
    }

    /** The page names its plans by their periods (the server's codes) and prices them in a sentence; buying the monthly plan grants a month. */
    @Test
    public void thePlansAreNamedByTheirPeriodsAndAPurchaseGrantsThatPeriod() throws Exception {
        long before = System.currentTimeMillis();
        buy(LocalApiServer.get(), "tok-month", true);
        long after = System.currentTimeMillis();
        Activity vip = vipPage();
        assertEquals("Monthly", ((TextView) AppFlow.find(vip, "tv_period_1")).getText().toString());
        assertEquals("Quarterly", ((TextView) AppFlow.find(vip, "tv_period_2")).getText().toString());
        assertEquals("Yearly", ((TextView) AppFlow.find(vip, "tv_period_3")).getText().toString());
        assertEquals("Monthly plan at " + ((TextView) AppFlow.find(vip, "tv_discount_price_1")).getText(),
                ((TextView) AppFlow.find(vip, "tv_desc_1")).getText().toString());

        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(() -> member() && UserCache.getUser().expireTime > 0));
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(before);
        from.add(Calendar.MONTH, 1);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(after);
        to.add(Calendar.MONTH, 1);
        long expiry = UserCache.getUser().expireTime;
        assertTrue(expiry + " in a month", expiry >= from.getTimeInMillis() && expiry <= to.getTimeInMillis());
    }

    /** A member's phone boost: no interstitial before its result, no native ad and no VIP card on it. */
    @Test
    public void aMemberMeetsNoAdsOnAResult() throws Exception {
        buy(LocalApiServer.get(), "tok-member", true);
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
        vip.finish();

        AppFlow.click(AppFlow.find(home, "cl1_2"));
        Activity boost = AppFlow.follow(home);
        assertTrue(LocalApiServer.await(() -> AppFlow.find(boost, "tv_ok").isShown()));
        AppFlow.click(AppFlow.find(boost, "tv_ok"));
        Activity screen = boost;
        for (int i = 0; i < 100 && !(screen instanceof AccelerateDetailActivity); i++) {
            assertNull(screen.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG));
            Thread.sleep(50);
            AppFlow.idle(200);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        assertTrue(String.valueOf(screen), screen instanceof AccelerateDetailActivity);
        AppFlow.idle(1500);
        assertNull(screen.getWindow().getDecorView().findViewWithTag(PlaceholderAd.OVERLAY_TAG));
        assertNull(AppFlow.findText(AppFlow.find(screen, "layout_ad_result"), "Ad"));
        assertFalse(AppFlow.find(screen, "autocleanrecommendview").isShown());
    }

    @Test
    public void aReceiptTheServerCannotVerifyMakesNoMember() throws Exception {
        ApiServer server = LocalApiServer.get();
        buy(server, "tok-forged", false);
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        LocalApiServer.await(() -> shown((FragmentActivity) vip, CommonTipDialog.class) != null);
        AppFlow.idle(2000);

        assertFalse(member());
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertTrue(next == null || !VipSuccessActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void nonMembersAreOfferedVipInsteadOfAutoCleanAndAutoCheck() throws Exception {
        Activity vip = vipPage();
        for (int row : new int[]{1, 2}) {
            Activity page = openPrivilege(vip, row);
            ((CompoundButton) AppFlow.find(page, "cbAutoJunkFileSet")).setChecked(true);
            AppFlow.idle(100);
            assertFalse(((CompoundButton) AppFlow.find(page, "cbAutoJunkFileSet")).isChecked());
            assertNotNull(shown((FragmentActivity) page, VipBuyDialog.class));
        }
        assertFalse(KvStore.getInstance().getBoolean("auto_junk_file", false));
        assertFalse(KvStore.getInstance().getBoolean("auto_safe", false));
    }

    @Test
    public void signingInWithGoogleAfterAPurchaseSetsTheUserFromTheServer() throws Exception {
        ApiServer server = LocalApiServer.get();
        buy(server, "tok-week-2", true);
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
        Activity success = AppFlow.follow(vip);

        GoogleSignIn.setTestAccount("g-42", "id-token-42", "Ada", "ada@example.org");
        AppFlow.click(AppFlow.find(success, "rl_gp"));
        Intent signIn = shadowOf(success).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(success).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        assertTrue(LocalApiServer.await(() -> KvStore.getInstance().getInt("login_type", 0) == 1));
        assertNotNull(UserCache.getUser().userid);
        assertNotNull(UserCache.getUser().token);
        assertTrue(member());
    }

    @Test
    public void restoreBringsBackThePurchaseThisDeviceOwns() throws Exception {
        ApiServer server = LocalApiServer.get();
        buy(server, "tok-restore", true);
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "rl_item_1"));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
        // the app loses the membership (signed out); the store still holds the purchase
        UserCache.clear();
        MemberStatus.setCachedMember(null);

        AppFlow.click(AppFlow.find(vip, "tv_renew"));
        assertTrue(LocalApiServer.await(() -> restoreDialogSays((FragmentActivity) vip, 2131758671)));
        AppFlow.click(shown((FragmentActivity) vip, SubscriptionStatusDialog.class).getView().findViewById(com.cylerix.android.phonecleaner.R.id.btn_buy));
        assertTrue(LocalApiServer.await(() -> restoreDialogSays((FragmentActivity) vip, 2131758664)));
        assertTrue(LocalApiServer.await(VipJobsTest::member));
    }

    @Test
    public void restoreWithNothingBoughtFindsNothing() throws Exception {
        Activity vip = vipPage();
        AppFlow.click(AppFlow.find(vip, "tv_renew"));
        assertTrue(LocalApiServer.await(() -> restoreDialogSays((FragmentActivity) vip, 2131757401)));
        assertFalse(member());
    }

    private static boolean restoreDialogSays(FragmentActivity activity, int title) {
        SubscriptionStatusDialog dialog = shown(activity, SubscriptionStatusDialog.class);
        return dialog != null && AppFlow.findText(dialog.getView(), activity.getString(title)) != null;
    }

    /** Home, then the VIP page as the result pages' auto-clean card opens it. */
    public static Activity vipPage() throws InterruptedException {
        home = AppFlow.home();
        VipActivity.Companion.start(home, 7, null, false, false);
        return loaded(AppFlow.follow(home));
    }

    /** Home, "Junk Clean", its clean, then the result page's "Auto clean" card. */
    private static Activity vipPageFromAJunkClean() throws Exception {
        MainActivity main = AppFlow.home();
        File thumbnails = new File(AppConstants.externalStoragePath, "DCIM/.thumbnails");
        thumbnails.mkdirs();
        Files.write(new File(thumbnails, "t1.jpg").toPath(), new byte[4096]);
        AppFlow.click(AppFlow.find(main, "cl1_1"));
        TrashListActivity list = (TrashListActivity) AppFlow.follow(main);
        assertTrue(LocalApiServer.await(() -> {
            AppFlow.idle(500);
            return list.mScanManager.getScanState() == 1;
        }));
        AppFlow.idle(4000);
        AppFlow.click(AppFlow.find(list, "layout_func"));
        Activity anim = AppFlow.follow(untilStarted(list));
        Activity result = AppFlow.follow(untilStarted(anim));
        assertTrue(String.valueOf(result), result instanceof TrashCleanResultActivity);
        AppFlow.click(AppFlow.find(result, "tv_submit"));
        Activity vip = AppFlow.follow(result);
        assertTrue(String.valueOf(vip), vip instanceof VipActivity);
        return loaded(vip);
    }

    /** The page as a user meets it once its plans came from the server (on another thread) and show. */
    private static Activity loaded(Activity vip) throws InterruptedException {
        assertTrue(LocalApiServer.await(() -> ((TextView) AppFlow.find(vip, "tv_desc_1")).length() > 0));
        AppFlow.idle(1000);
        return vip;
    }

    /** Lets background work run in real time until the activity starts another one. */
    private static Activity untilStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            AppFlow.idle(200);
        }
        return from;
    }

    /** The store lists the first VIP item and lets its purchase through; the ledger records it or not. */
    public static void buy(ApiServer server, String token, boolean recorded) {
        String sku = "vip_month";
        BillingClient.setTestPurchase(RuntimeEnvironment.getApplication(), sku, BillingClient.SkuType.SUBS, token);
        if (recorded) {
            server.addOrder(token, sku, PACKAGE, System.currentTimeMillis());
        }
    }

    /** Taps a privilege of the VIP page (1 auto clean, 2 auto safety check) and opens its screen. */
    public static Activity openPrivilege(Activity vip, int row) throws Exception {
        shadowOf(vip).clearNextStartedActivities();
        RecyclerView list = (RecyclerView) AppFlow.find(vip, "recyclerview");
        AppFlow.click(list.getChildAt(row));
        Intent next = shadowOf(vip).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppFlow.idle(500);
        return page;
    }

    public static boolean member() {
        return UserCache.getUser() != null && UserCache.getUser().memberlevel > 0;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
