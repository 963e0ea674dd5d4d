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
import butterknife.internal.b_2;
import butterknife.internal.c_2;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.widget.CarouselView;

/**
 * Binds AppSpecialCleanNewActivity views by resource id into its fields and routes clicks on six
 * views to target.onClick, passing the clicked view.
 */
public class AppSpecialCleanNewActivity_ViewBinding implements Unbinder {
    private AppSpecialCleanNewActivity target;
    private View tvBtnClearView;
    private View lyImgView;
    private View lyVideoView;
    private View lyAudioView;
    private View lyFileView;
    private View uselessFileLayoutView;

    /**
     * Must run on the UI thread, with view holding every id looked up here.
     */
    @UiThread
    public AppSpecialCleanNewActivity_ViewBinding(final AppSpecialCleanNewActivity target, View view) {
        this.target = target;
        target.tvTrash = (TextView) c_2.b(view, R.id.tv_trash, "field 'tvTrash'", TextView.class);
        target.tvTrashType = (TextView) c_2.b(view, R.id.tv_trash_type, "field 'tvTrashType'", TextView.class);
        target.tvRamFreeSize = (TextView) c_2.b(view, R.id.tv_ram_free_size, "field 'tvRamFreeSize'", TextView.class);
        target.tvTrashSize = (TextView) c_2.b(view, R.id.tv_trash_size, "field 'tvTrashSize'", TextView.class);
        target.tvImgFileType = (TextView) c_2.b(view, R.id.tv_img_file_type, "field 'tvImgFileType'", TextView.class);
        target.tvVideoFileType = (TextView) c_2.b(view, R.id.tv_video_file_type, "field 'tvVideoFileType'", TextView.class);
        target.tvOhterFileType = (TextView) c_2.b(view, R.id.tv_other_file_type, "field 'tvOhterFileType'", TextView.class);
        target.tvAudioFileType = (TextView) c_2.b(view, R.id.tv_audio_file_type, "field 'tvAudioFileType'", TextView.class);
        target.typeImgDesc = (TextView) c_2.b(view, R.id.type_img_desc, "field 'typeImgDesc'", TextView.class);
        target.typeVideoDesc = (TextView) c_2.b(view, R.id.type_video_desc, "field 'typeVideoDesc'", TextView.class);
        target.typeVoiceDesc = (TextView) c_2.b(view, R.id.type_voice_desc, "field 'typeVoiceDesc'", TextView.class);
        target.typeFileDesc = (TextView) c_2.b(view, R.id.type_file_desc, "field 'typeFileDesc'", TextView.class);
        target.recyclerViewTypePic = (RecyclerView) c_2.b(view, R.id.recyclerView_type_pic, "field 'recyclerViewTypePic'", RecyclerView.class);
        target.recyclerViewTypeVideo = (RecyclerView) c_2.b(view, R.id.recyclerView_type_video, "field 'recyclerViewTypeVideo'", RecyclerView.class);
        // Clickable views are also kept in fields so that a() can remove their listeners later.
        View clearView = c_2.a(view, R.id.tv_btn_clear, "field 'tvBtnClear' and method 'onClick'");
        target.tvBtnClear = (TextView) c_2.a(clearView, R.id.tv_btn_clear, "field 'tvBtnClear'", TextView.class);
        this.tvBtnClearView = clearView;
        // The listener uses the constructor's final target, not the field, so clearing this.target
        // does not stop it; only removing the listener in a() does.
        clearView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vgResult = (ScrollView) c_2.b(view, R.id.vg_result, "field 'vgResult'", ScrollView.class);
        target.cl_anim = c_2.a(view, R.id.cl_anim, "field 'cl_anim'");
        target.lat_anim = (LottieAnimationView) c_2.b(view, R.id.lat_anim, "field 'lat_anim'", LottieAnimationView.class);
        target.tv_clean_title = (TextView) c_2.b(view, R.id.tv_clean_title, "field 'tv_clean_title'", TextView.class);
        target.iv_icon = (ImageView) c_2.b(view, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.carouselView = (CarouselView) c_2.b(view, R.id.carouselView, "field 'carouselView'", CarouselView.class);
        View imgView = c_2.a(view, R.id.ly_img, "field 'lyImg' and method 'onClick'");
        target.lyImg = (ViewGroup) c_2.a(imgView, R.id.ly_img, "field 'lyImg'", ViewGroup.class);
        this.lyImgView = imgView;
        imgView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        View videoView = c_2.a(view, R.id.ly_video, "field 'lyVideo' and method 'onClick'");
        target.lyVideo = (ViewGroup) c_2.a(videoView, R.id.ly_video, "field 'lyVideo'", ViewGroup.class);
        this.lyVideoView = videoView;
        videoView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        View audioView = c_2.a(view, R.id.ly_audio, "field 'lyAudio' and method 'onClick'");
        target.lyAudio = (ViewGroup) c_2.a(audioView, R.id.ly_audio, "field 'lyAudio'", ViewGroup.class);
        this.lyAudioView = audioView;
        audioView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        View fileView = c_2.a(view, R.id.ly_file, "field 'lyFile' and method 'onClick'");
        target.lyFile = (ViewGroup) c_2.a(fileView, R.id.ly_file, "field 'lyFile'", ViewGroup.class);
        this.lyFileView = fileView;
        fileView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        target.vgClean = (ViewGroup) c_2.b(view, R.id.vg_clean, "field 'vgClean'", ViewGroup.class);
        target.mLayoutUselessAppList = (LinearLayout) c_2.b(view, R.id.mLayout_useless_app_list, "field 'mLayoutUselessAppList'", LinearLayout.class);
        target.ivUselessFileSelect = (ImageView) c_2.b(view, R.id.iv_useless_file_select, "field 'ivUselessFileSelect'", ImageView.class);
        View uselessView = c_2.a(view, R.id.useless_file_layout, "field 'uselessFileLayout' and method 'onClick'");
        // uselessFileLayout, cl_anim and ad_divider are plain View fields, so no cast is applied.
        target.uselessFileLayout = uselessView;
        this.uselessFileLayoutView = uselessView;
        uselessView.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ly_new_ad = (ViewGroup) c_2.b(view, R.id.ly_new_ad, "field 'ly_new_ad'", ViewGroup.class);
        target.ad_divider = c_2.a(view, R.id.ad_divider, "field 'ad_divider'");
    }

    /**
     * Subclasses that override this must call it. Nulling this.target first makes a second call
     * throw instead of clearing twice.
     */
    @Override
    @CallSuper
    public void a() {
        AppSpecialCleanNewActivity target = this.target;
        if (target != null) {
            this.target = null;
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
            // Each listener holds a reference to the activity, so listeners are detached before
            // the stored views are dropped.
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
        throw new IllegalStateException("Bindings already cleared.");
    }
}
