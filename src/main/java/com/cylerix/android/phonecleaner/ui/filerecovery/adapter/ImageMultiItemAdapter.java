/*
 * Binds a mixed recovery list to a RecyclerView: date headers, square image and video tiles, and
 * audio rows, chosen by each holder's view type (1 header, 2 image, 3 video, 4 audio). For each
 * bound item, convert sizes the tile, fills text and thumbnail from the bean, and attaches a click
 * handler. After a fast-click check, that handler forwards the holder and bean to the shared
 * listener field. Headers show a today or yesterday label from formatRelativeDate, or a full date
 * when that returns an empty string. Video tiles read the clip length from the file at bind time
 * and print it as a clock string.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.ui.util.DpUtils;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.filerecovery.bean.HeadBean;
import com.cylerix.android.phonecleaner.ui.filerecovery.bean.TrashAudioBean;
import com.cylerix.android.phonecleaner.ui.filerecovery.bean.TrashImageBean;
import com.cylerix.android.phonecleaner.ui.filerecovery.bean.TrashVedioBean;
import com.pelrivik.android.base.utils.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageMultiItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Callbacks for taps on the three tile kinds; each receives the holder the tile was bound to
     * and the bean behind it, and the adapter calls them only after the fast-click check passes.
     */
    public interface OnTrashItemClickListener {
         void onImageItemClick(BaseViewHolder holder,TrashImageBean imageBean);
         void onVideoItemClick(BaseViewHolder holder,TrashVedioBean imageBean);
         void onAudioItemClick(BaseViewHolder holder,TrashAudioBean imageBean);
    }

    /**
     * Shared by every tile and read when a tap happens, not when binding, so it may be set or
     * replaced after items are bound; while it is null, taps do nothing.
     */
    public OnTrashItemClickListener listener;

    /**
     * Returns the today label, the yesterday label, or an empty string for two or more days ago, a
     * null context or a parse failure; the header case treats empty as a cue to show a full date
     * instead.
     */
    public static String formatRelativeDate(long dataTime, Context context) {
        if (context != null) {
            String strInfo = "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date desDate = new Date(dataTime);
            Date currentDate = new Date();
            try {
                // Formatting to yyyy-MM-dd and parsing back cuts both times to local midnight, so
                // the difference counts calendar days: a file from 23:50 yesterday checked at
                // 00:10 today gives 24 h, diff 1, yesterday, where the raw times would give 20
                // min, diff 0.
                desDate = format.parse(format.format(desDate));
                currentDate = format.parse(format.format(currentDate));
                long curDateTime = currentDate.getTime();
                long desDateTime = desDate.getTime();
                long diff = (curDateTime - desDateTime) / (1000 * 60 * 60 * 24);
                // Negative differences, from times later than now, also fall in this branch and
                // read as today.
                if (diff < 1) {
                    strInfo = context.getString(R.string.JT_Lock_ToDay);
                } else if (diff == 1) {
                    strInfo = context.getString(R.string.full_yesterday);
                } else {
                    strInfo = "";
                }
                return strInfo;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Protected, so only subclasses or classes in this package create it; null is passed to the
     * base adapter as the starting data list.
     */
    protected ImageMultiItemAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Branches on the holder's view type, which the base adapter takes from each item's
        // getItemType: HeadBean gives 1, TrashImageBean 2, TrashAudioBean 4.
        switch (helper.getItemViewType()) {
            case 2: {
                // Tiles are square, each side a third of the screen width less 30 dp; if dp2px(30)
                // returns 90 on a 1080 px wide screen, each side is (1080 - 90) / 3 = 330 px. The
                // params object is changed in place.
                ViewGroup.LayoutParams itemLayoutParams = helper.getView(R.id.iv_image).getLayoutParams();
                itemLayoutParams.width = (DpUtils.getScreenWidth() - DpUtils.dp2px(30.0F)) / 3;
                itemLayoutParams.height = itemLayoutParams.width;
                if (item instanceof TrashImageBean) {
                    TrashImageBean imageBean = (TrashImageBean) item;
                    String fileImageUrl = imageBean.getFilePath();
                    ImageView img = helper.getView(R.id.iv_image);
                    AdHelper.loadImage(mContext, fileImageUrl, img);
                    long fileSize = imageBean.getFileSize();
                    // Only a positive size is written; at 0 or below, tv_size is not touched.
                    if (fileSize > 0) {
                        helper.setText(R.id.tv_size, FileUtils.formatFileSize(fileSize));
                    }
                    // A fresh listener is set on every bind, replacing the one left by whatever
                    // item the holder showed before; the fast-click check drops rapid repeat taps.
                    helper.getView(R.id.cl_image_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppActionUtils.isFastClick()) return;
                            imageBean.toString();
                            if (listener != null) {
                                listener.onImageItemClick(helper, imageBean);
                            }
                        }
                    });
                }
            }
            break;
            // Video tiles use the same square sizing as image tiles.
            case 3: {
                ViewGroup.LayoutParams itemLayoutParams = helper.getView(R.id.iv_image).getLayoutParams();
                itemLayoutParams.width = (DpUtils.getScreenWidth() - DpUtils.dp2px(30.0F)) / 3;
                itemLayoutParams.height = itemLayoutParams.width;
                if (item instanceof TrashVedioBean) {
                    TrashVedioBean vedioBean = (TrashVedioBean) item;
                    String fileImageUrl = vedioBean.getFilePath();
                    ImageView img = helper.getView(R.id.iv_image);
                    int videoTime = 0;
                    // An empty path skips both the length and the thumbnail, leaving tv_size and
                    // the image as they were.
                    if (!TextUtils.isEmpty(fileImageUrl)) {
                        MediaMetadataRetriever media = null;
                        // Reads metadata synchronously on each bind. A missing duration makes
                        // parseInt throw, and any failure ends in the catch with videoTime 0, so
                        // no length is shown; durations under 1000 ms also become 0 by integer
                        // division.
                        try {
                            media = new MediaMetadataRetriever();
                            media.setDataSource(fileImageUrl);
                            /* 获取时长 */
                            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            videoTime = Integer.parseInt(duration) / 1000;
                            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            videoTime = 0;
                        } finally {
                            if (media != null) {
                                try {
                                    media.release();
                                } catch (Exception releaseEx) {
                                    releaseEx.printStackTrace();
                                }
                            }
                        }
                        // Splits whole seconds into days, hours, minutes and seconds; e.g. 3725 s
                        // gives 0 d, 1 h, 2 min, 5 s and prints 01:02:05, while 45 s prints 00:45
                        // because zero days and hours add nothing.
                        if (videoTime != 0) {
                            long second = 1;
                            long videoOutTime = videoTime;
                            long day = videoOutTime / (3600 * 24);
                            long hour = (videoOutTime - day * 3600 * 24) / 3600;
                            long minute = (videoOutTime - day * 3600 * 24 - hour * 3600) / 60;
                            second = (videoOutTime - day * 3600 * 24 - hour * 3600 - minute * 60) / 1;
                            String content = "";
                            // videoTime is nonzero here, so hour, minute and second are all 0 only
                            // for a whole number of days, e.g. 86400 s gives day 1; that case
                            // prints 0:01 and ignores the day.
                            if (minute == 0 && second == 0 && hour == 0) {
                                minute = 0;
                                second = 1;
                                hour = 0;
                                content = "0:0" + second;
                            } else {
                                StringBuffer stringBuffer = new StringBuffer();
                                // Days and hours appear only when at least 1, padded to two digits
                                // below 10; minutes and seconds always appear, with 00 for zero,
                                // so 600 s prints 10:00.
                                if (day >= 1 && day < 10) {
                                    stringBuffer.append("0" + day + ":");
                                } else if (day >= 10) {
                                    stringBuffer.append(day + ":");

                                }
                                if (hour >= 1 && hour < 10) {
                                    stringBuffer.append("0" + hour + ":");
                                } else if (hour >= 10) {
                                    stringBuffer.append(hour + ":");

                                }
                                if (minute >= 1 && minute < 10) {
                                    stringBuffer.append("0" + minute + ":");
                                } else if (minute >= 10) {
                                    stringBuffer.append(minute + ":");

                                } else {
                                    stringBuffer.append("00" + ":");
                                }
                                if (second >= 1 && second < 10) {
                                    stringBuffer.append("0" + second);
                                } else if (second >= 10) {
                                    stringBuffer.append(String.valueOf(second));

                                } else {
                                    stringBuffer.append("0" + "0");
                                }
                                content = stringBuffer.toString();
                            }
                            helper.setText(R.id.tv_size, content);
                        }
                        // The thumbnail uses the bean's separate thumbnail path, not the video
                        // file path, and is loaded only when that path is set and the view exists.
                        String thumbFilePath = vedioBean.getThumbFilePath();
                        if (!TextUtils.isEmpty(thumbFilePath)) {
                            if (img != null) {
                                AdHelper.loadImage(mContext, thumbFilePath, img);
                            }
                        }
                    }
                    // Unlike the metadata block, the click handler is attached even when the file
                    // path is empty.
                    helper.getView(R.id.cl_image_vedio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppActionUtils.isFastClick()) return;
                            vedioBean.toString();
                            if (listener != null) {
                                listener.onVideoItemClick(helper, vedioBean);
                            }
                        }
                    });
                }
            }
            break;
            case 4: {
                // Casts without an instanceof check, unlike the image and video cases, so any item
                // reporting view type 4 must be a TrashAudioBean or binding throws
                // ClassCastException.
                TrashAudioBean audioBean = (TrashAudioBean) item;
                long fileSize = audioBean.getFileSize();
                if (fileSize > 0) {
                    helper.setText(R.id.tv_size, FileUtils.formatFileSize(fileSize));
                }
                // 标题
                if (!TextUtils.isEmpty(audioBean.getName())) {
                    helper.setText(R.id.tv_title, audioBean.getName());
                }
                helper.getView(R.id.cl_image_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppActionUtils.isFastClick()) return;
                        audioBean.toString();
                        if (listener != null) {
                            listener.onAudioItemClick(helper, audioBean);
                        }
                    }
                });
            }
            break;
            case 1: {
                // Header binding is wrapped so any exception from the date helpers is only logged;
                // the title then keeps its previous text.
                try {
                    if (item instanceof HeadBean) {
                        HeadBean headBean = (HeadBean) item;
                        long modifyTime = headBean.getModifyTime();
                        // A modifyTime of 0, the default for a HeadBean built with its
                        // three-argument constructor, leaves the title unchanged.
                        if (modifyTime > 0) {
                            String relativeDate = formatRelativeDate(modifyTime, mContext);
                            // Empty means older than yesterday or no context, so the full date
                            // from AdHelper.formatDate is used instead, and only if that is
                            // non-empty.
                            if (TextUtils.isEmpty(relativeDate)) {
                                String date = AdHelper.formatDate(modifyTime);
                                if (!TextUtils.isEmpty(date)) {
                                    helper.setText(R.id.title, date);
                                }
                            } else {
                                helper.setText(R.id.title, relativeDate);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }

    }
}
