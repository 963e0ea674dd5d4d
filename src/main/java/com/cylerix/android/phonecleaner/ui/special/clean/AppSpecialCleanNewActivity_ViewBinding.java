/*
 * Connects the views of an AppSpecialCleanNewActivity layout to the activity's fields and wires
 * six clickable views to its onClick. The constructor looks up each view by resource id, checks
 * its type and stores it on the activity. The clickable ones are also kept here, each with a
 * debouncing listener that forwards the clicked view. unbind reverses this once: it nulls every
 * activity field, detaches the six listeners and drops its own references, and a second call
 * throws.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.widget.CarouselView;

/**
 * Implements Butterknife's Unbinder, so an owner holding it as an Unbinder can release every
 * binding through unbind.
 */
public class AppSpecialCleanNewActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind, and that null is how a repeated call is detected.
     */
    private AppSpecialCleanNewActivity target;
    /**
     * Each of these six fields is set only in the constructor and cleared in unbind right after
     * its listener is removed.
     */
    private View tvBtnClearView;
    private View lyImgView;
    private View lyVideoView;
    private View lyAudioView;
    private View lyFileView;
    private View uselessFileLayoutView;

    /**
     * Runs on the UI thread, and view must contain every id below. Each lookup is required and
     * fails with an exception whose message quotes the description string, such as field
     * 'tvTrash', when the view is missing or has the wrong type.
     */
    @UiThread
    public AppSpecialCleanNewActivity_ViewBinding(final AppSpecialCleanNewActivity target, View view) {
        this.target = target;
        // findRequiredViewAsType does the lookup and the type check in one call; fields bound this
        // way get no listener.
        target.tvTrash = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_trash, "field 'tvTrash'", TextView.class);
        target.tvTrashType = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_trash_type, "field 'tvTrashType'", TextView.class);
        target.tvRamFreeSize = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_ram_free_size, "field 'tvRamFreeSize'", TextView.class);
        target.tvTrashSize = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_trash_size, "field 'tvTrashSize'", TextView.class);
        target.tvImgFileType = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_img_file_type, "field 'tvImgFileType'", TextView.class);
        target.tvVideoFileType = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_video_file_type, "field 'tvVideoFileType'", TextView.class);
        target.tvOhterFileType = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_other_file_type, "field 'tvOhterFileType'", TextView.class);
        target.tvAudioFileType = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_audio_file_type, "field 'tvAudioFileType'", TextView.class);
        target.typeImgDesc = (TextView) Utils.findRequiredViewAsType(view, R.id.type_img_desc, "field 'typeImgDesc'", TextView.class);
        target.typeVideoDesc = (TextView) Utils.findRequiredViewAsType(view, R.id.type_video_desc, "field 'typeVideoDesc'", TextView.class);
        target.typeVoiceDesc = (TextView) Utils.findRequiredViewAsType(view, R.id.type_voice_desc, "field 'typeVoiceDesc'", TextView.class);
        target.typeFileDesc = (TextView) Utils.findRequiredViewAsType(view, R.id.type_file_desc, "field 'typeFileDesc'", TextView.class);
        target.recyclerViewTypePic = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.recyclerView_type_pic, "field 'recyclerViewTypePic'", RecyclerView.class);
        target.recyclerViewTypeVideo = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.recyclerView_type_video, "field 'recyclerViewTypeVideo'", RecyclerView.class);
        // Clickable views are also kept in fields so that unbind() can remove their listeners later.
        View clearView = Utils.findRequiredView(view, R.id.tv_btn_clear, "field 'tvBtnClear' and method 'onClick'");
        // castView checks the view already found against TextView before it is stored.
        target.tvBtnClear = (TextView) Utils.castView(clearView, R.id.tv_btn_clear, "field 'tvBtnClear'", TextView.class);
        this.tvBtnClearView = clearView;
        // The listener uses the constructor's final target, not the field, so clearing this.target
        // does not stop it; only removing the listener in unbind() does.
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener passes one click to doClick and drops further debounced
            // clicks until the main thread re-enables it, so a fast double tap reaches onClick
            // once.
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vgResult = (ScrollView) Utils.findRequiredViewAsType(view, R.id.vg_result, "field 'vgResult'", ScrollView.class);
        // cl_anim is stored as a plain View, so no type is checked; ad_divider below is bound the
        // same way.
        target.cl_anim = Utils.findRequiredView(view, R.id.cl_anim, "field 'cl_anim'");
        target.lat_anim = (LottieAnimationView) Utils.findRequiredViewAsType(view, R.id.lat_anim, "field 'lat_anim'", LottieAnimationView.class);
        target.tv_clean_title = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_clean_title, "field 'tv_clean_title'", TextView.class);
        target.iv_icon = (ImageView) Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.carouselView = (CarouselView) Utils.findRequiredViewAsType(view, R.id.carouselView, "field 'carouselView'", CarouselView.class);
        // The four file-type rows follow the same pattern as the clear button. All of them share
        // target.onClick, which can only tell them apart by the view passed in.
        View imgView = Utils.findRequiredView(view, R.id.ly_img, "field 'lyImg' and method 'onClick'");
        target.lyImg = (ViewGroup) Utils.castView(imgView, R.id.ly_img, "field 'lyImg'", ViewGroup.class);
        this.lyImgView = imgView;
        imgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View videoView = Utils.findRequiredView(view, R.id.ly_video, "field 'lyVideo' and method 'onClick'");
        target.lyVideo = (ViewGroup) Utils.castView(videoView, R.id.ly_video, "field 'lyVideo'", ViewGroup.class);
        this.lyVideoView = videoView;
        videoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View audioView = Utils.findRequiredView(view, R.id.ly_audio, "field 'lyAudio' and method 'onClick'");
        target.lyAudio = (ViewGroup) Utils.castView(audioView, R.id.ly_audio, "field 'lyAudio'", ViewGroup.class);
        this.lyAudioView = audioView;
        audioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View fileView = Utils.findRequiredView(view, R.id.ly_file, "field 'lyFile' and method 'onClick'");
        target.lyFile = (ViewGroup) Utils.castView(fileView, R.id.ly_file, "field 'lyFile'", ViewGroup.class);
        this.lyFileView = fileView;
        fileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vgClean = (ViewGroup) Utils.findRequiredViewAsType(view, R.id.vg_clean, "field 'vgClean'", ViewGroup.class);
        target.mLayoutUselessAppList = (LinearLayout) Utils.findRequiredViewAsType(view, R.id.mLayout_useless_app_list, "field 'mLayoutUselessAppList'", LinearLayout.class);
        target.ivUselessFileSelect = (ImageView) Utils.findRequiredViewAsType(view, R.id.iv_useless_file_select, "field 'ivUselessFileSelect'", ImageView.class);
        View uselessView = Utils.findRequiredView(view, R.id.useless_file_layout, "field 'uselessFileLayout' and method 'onClick'");
        // uselessFileLayout is a plain View field, so the found view is stored without castView.
        target.uselessFileLayout = uselessView;
        this.uselessFileLayoutView = uselessView;
        uselessView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ly_new_ad = (ViewGroup) Utils.findRequiredViewAsType(view, R.id.ly_new_ad, "field 'ly_new_ad'", ViewGroup.class);
        target.ad_divider = Utils.findRequiredView(view, R.id.ad_divider, "field 'ad_divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local and nulled first, so the clearing below goes through the
        // local and any later call finds null and throws.
        AppSpecialCleanNewActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Nulling each view field releases the activity's references into the layout; any read
            // of these fields afterwards gives null.
            target.tvTrash = null;
            target.tvTrashType = null;
            target.tvRamFreeSize = null;
            target.tvTrashSize = null;
            target.tvImgFileType = null;
            target.tvVideoFileType = null;
            target.tvOhterFileType = null;
            target.tvAudioFileType = null;
            target.typeImgDesc = null;
            target.typeVideoDesc = null;
            target.typeVoiceDesc = null;
            target.typeFileDesc = null;
            target.recyclerViewTypePic = null;
            target.recyclerViewTypeVideo = null;
            target.tvBtnClear = null;
            target.vgResult = null;
            target.cl_anim = null;
            target.lat_anim = null;
            target.tv_clean_title = null;
            target.iv_icon = null;
            target.carouselView = null;
            target.lyImg = null;
            target.lyVideo = null;
            target.lyAudio = null;
            target.lyFile = null;
            target.vgClean = null;
            target.mLayoutUselessAppList = null;
            target.ivUselessFileSelect = null;
            target.uselessFileLayout = null;
            target.ly_new_ad = null;
            target.ad_divider = null;
            // Removing the listener drops the anonymous class, which holds the activity through
            // the captured constructor parameter.
            this.tvBtnClearView.setOnClickListener(null);
            this.tvBtnClearView = null;
            this.lyImgView.setOnClickListener(null);
            this.lyImgView = null;
            this.lyVideoView.setOnClickListener(null);
            this.lyVideoView = null;
            this.lyAudioView.setOnClickListener(null);
            this.lyAudioView = null;
            this.lyFileView.setOnClickListener(null);
            this.lyFileView = null;
            this.uselessFileLayoutView.setOnClickListener(null);
            this.uselessFileLayoutView = null;
            return;
        }
        // Reached only when target is already null, meaning unbind has been called before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
