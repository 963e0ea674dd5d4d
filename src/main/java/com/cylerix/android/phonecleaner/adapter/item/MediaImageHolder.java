/*
 * Binds a Media item into a three-column grid cell showing its thumbnail, a video badge, its size,
 * a collect mark, a check mark and, unless display mode is 1, the source app's icon. The static
 * helpers loadAppIcon and getAppDrawable resolve that icon through a weak in-memory cache,
 * AppInstallReceiver and the PackageManager. They save it once as a JPEG under the app's files
 * directory and draw it with rounded corners, falling back to the saved file when no drawable can
 * be loaded. Clicks are reported with a tag naming the tapped view.
 */
package com.cylerix.android.phonecleaner.adapter.item;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.delegate.ItemBinder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.BitmapUtils;

import common.ui.util.DpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaImageHolder extends ItemBinder {
    /**
     * Any value but 1 makes the app icon visible and loads it; with 1 the icon view is left
     * untouched.
     */
    private int displayMode;
    private ImageView icon;
    private ImageView collectIcon;
    private ImageView checkBox;
    private View itemLayout;
    private TextView sizeText;
    private View rootView;
    private ImageView videoBadge;
    private ImageView pkgIcon;
    private BaseRecyclerAdapter.OnItemClickListener clickListener;

    /**
     * Computed when the class is loaded, so AppContext must already hold a context by then.
     */
    private static final String ICON_CACHE_DIR = AppContext.getInstance().getContext().getFilesDir() + File.separator + "app_icon";

    /**
     * Shared by all holders; weak references let unused drawables be collected, after which
     * getAppDrawable loads them again.
     */
    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

    public MediaImageHolder(final int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void initViews(final View rootView) {
        this.rootView = rootView;
        this.itemLayout = rootView.findViewById(R.id.fl_grid_img_item);
        this.icon = (ImageView) rootView.findViewById(R.id.img_res_icon);
        this.videoBadge = (ImageView) rootView.findViewById(R.id.iv_grid_img_video_badge);
        this.sizeText = (TextView) rootView.findViewById(R.id.tv_grid_img_item_size);
        this.checkBox = (ImageView) rootView.findViewById(R.id.iv_grid_img_check_box);
        this.collectIcon = (ImageView) rootView.findViewById(R.id.iv_down_collect);
        this.pkgIcon = (ImageView) rootView.findViewById(R.id.iv_down_app_icon);
    }

    @Override
    public void bind(Object item, int position, int row) {
        if (!(item instanceof Media)) {
            return;
        }
        // Listeners are set again on each bind, rapid repeat taps are dropped, and the tag names
        // the tapped view.
        this.rootView.setOnClickListener(v -> {
            if (!AppActionUtils.isFastClick()) {
                v.setTag("TAG_VIEW");
                MediaImageHolder.this.clickListener.onItemClick(v, item, position);
            }
        });
        this.checkBox.setOnClickListener(v -> {
            if (!AppActionUtils.isFastClick()) {
                v.setTag("TAG_CHECKBOX");
                MediaImageHolder.this.clickListener.onItemClick(v, item, position);
            }
        });
        final Media media = (Media) item;
        AdHelper.loadImage(media.path, this.icon);
        if (media.isVideo()) {
            this.videoBadge.setVisibility(View.VISIBLE);
        }
        if (media.isImage()) {
            this.videoBadge.setVisibility(View.GONE);
        }
        this.sizeText.setText(NotificationUtils.formatByteSize(media.size));
        this.collectIcon.setVisibility(media.isCollect ? View.VISIBLE : View.GONE);
        if (media.isSelect) {
            this.checkBox.setImageResource(R.drawable.ic_app_checked);
        } else {
            this.checkBox.setImageResource(R.drawable.ic_app_check);
        }
        if (this.displayMode != 1) {
            this.pkgIcon.setVisibility(View.VISIBLE);
            // The 6 is a corner radius in dp, converted to pixels inside loadAppIcon.
            loadAppIcon(this.pkgIcon, media.pkgName, 6);
        }
        // row is the index within the media's group, so row % 3 picks the grid column. Row 4 gives
        // 1, the middle column, with 9 dp on both sides; the outer columns get 18 dp on their
        // outer edge only. A row of -1 gives -1 in Java and leaves the margins unchanged.
        int m = row % 3;
        try {
            // Layout params that are not GridLayoutManager.LayoutParams fail this cast, and the
            // catch leaves the margins as they were.
            final ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.itemLayout.getLayoutParams();
            if (m == 0) {
                layoutParams.leftMargin = DpUtils.dp2px(18.0f);
                layoutParams.rightMargin = 0;
            } else if (m == 1) {
                layoutParams.leftMargin = DpUtils.dp2px(9.0f);
                layoutParams.rightMargin = DpUtils.dp2px(9.0f);
            } else if (m == 2) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = DpUtils.dp2px(18.0f);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Caches the app icon on disk and shows it with rounded corners; falls back to the cached file. */
    public static void loadAppIcon(final ImageView target, final String pkgName, final int radius) {
        // When a drawable is found, the rounded copy is shown if a bitmap could be made from it.
        // Only when no drawable is found is the saved file tried. With no file or an empty
        // pkgName, the image is cleared so a reused view shows no old icon.
        Bitmap convertedBitmap = null;
        boolean converted = false;
        Drawable drawable = null;
        try {
            drawable = getAppDrawable(AppContext.getInstance().getContext().getPackageManager(), pkgName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (drawable != null) {
            final Bitmap originalBitmap = BitmapUtils.drawableToBitmap(drawable);
            // The icon is saved as <pkgName>.jpg only when no file exists yet, so the first saved
            // copy is kept; a failed directory creation skips saving but still shows the icon.
            if (originalBitmap != null && !originalBitmap.isRecycled() && !TextUtils.isEmpty(pkgName)) {
                final String pkgIconFile = ICON_CACHE_DIR + File.separator + pkgName + ".jpg";
                final File file = new File(pkgIconFile);
                if (!file.exists()) {
                    final File iconDir = new File(ICON_CACHE_DIR);
                    if (iconDir.exists() || iconDir.mkdirs()) {
                        FileOutputStream os = null;
                        try {
                            os = new FileOutputStream(file);
                            // The icon is written as JPEG at quality 100. Closing again in finally
                            // covers the case where compress or flush throws, and a second close
                            // of a closed FileOutputStream has no effect.
                            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.flush();
                            os.close();
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        finally {
                            if (os != null) {
                                try {
                                    os.close();
                                }
                                catch (Exception ex3) {
                                    ex3.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            if (originalBitmap != null) {
                // Draws the original through a clamped BitmapShader into a same-size bitmap, so
                // only the area inside the rounded rectangle is painted; a radius of 6 becomes
                // DpUtils.dp2px(6) pixels at each corner.
                convertedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
                converted = true;
                final Canvas canvas = new Canvas(convertedBitmap);
                final Paint mPaint = new Paint();
                mPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                mPaint.setAntiAlias(true);
                final RectF rect = new RectF(0.0f, 0.0f, originalBitmap.getWidth(), originalBitmap.getHeight());
                final float roundPx = DpUtils.dp2px(radius);
                canvas.drawRoundRect(rect, roundPx, roundPx, mPaint);
            }
            if (converted) {
                target.setImageBitmap(convertedBitmap);
            }
        } else if (!TextUtils.isEmpty(pkgName)) {
            final String pkgIconFile = ICON_CACHE_DIR + File.separator + pkgName + ".jpg";
            final File file = new File(pkgIconFile);
            if (file.exists()) {
                try {
                    Glide.with(target).asBitmap().load(file).into(target);
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
            } else {
                Glide.with(target).clear(target);
                target.setImageDrawable(null);
            }
        } else {
            Glide.with(target).clear(target);
            target.setImageDrawable(null);
        }
    }

    /**
     * Returns the icon for pkgName, trying the weak cache, then AppInstallReceiver.getAppIcon,
     * then the PackageManager, and caching any non-null result. An unknown package makes
     * getPackageInfo throw, and the catch turns that into a null result.
     */
    public static Drawable getAppDrawable(final PackageManager pm, final String pkgName) {
        Drawable icon = null;
        final WeakReference<Drawable> reference = drawableCache.get(pkgName);
        if (reference != null) {
            icon = reference.get();
            if (icon != null) {
                return icon;
            }
        }
        try {
            if (icon == null) {
                icon = AppInstallReceiver.getAppIcon(pkgName);
            }
            if (icon == null) {
                final PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                if (packageInfo == null) {
                    return icon;
                }
                final ApplicationInfo appINfo = packageInfo.applicationInfo;
                if (appINfo == null) {
                    return icon;
                }
                // Loads the drawable named by applicationInfo.icon from the app's own resources.
                final Resources resources = pm.getResourcesForApplication(pkgName);
                if (resources != null) {
                    icon = resources.getDrawable(appINfo.icon);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (icon != null) {
            drawableCache.put(pkgName, new WeakReference<>(icon));
        }
        return icon;
    }

    @Override
    public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_image;
    }

    @Override
    public void afterViewInit() {
    }
}
