/*
 * A plain holder for the widgets of one details page: whoever inflates the page stores each view
 * through a setter, so the code that fills the page does not have to look them up again. The
 * header, zoom and content parts and the file name label can be read back through getters. The
 * other widgets are only stored through setters in this class. Nothing is checked or built here,
 * so every field stays null until its setter runs.
 */
package com.miradex.yoapp.mediagallery.model;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.mediagallery.view.LayoutedTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * The views of one file details page: the header, zoomed picture and content parts and the
 * widgets inside them.
 */
public class ViewModel {

    /**
     * The three parts the page is split into: header, zoomed picture and content.
     */
    private View headView;
    private View zoomView;
    private View contentView;
    private TextView tvFileName;
    /**
     * Counter labels that go with the like, download and reshare buttons further down.
     */
    private TextView like_count;
    private TextView download_count;
    private TextView reshared_count;
    /**
     * Uses the app's own TextView subclass because the layouts declare the description with that
     * class.
     */
    private LayoutedTextView tvDetail;
    private FloatingActionButton fabButton;
    /**
     * The plain image view and the GIF view are kept side by side, so either one can show the
     * picture.
     */
    private ImageView imageView;
    private GifImageView imageViewGif;
    private View fabView;
    /**
     * The like, download and reshare buttons that go with the counter labels above.
     */
    private ImageButton btn_like;
    private ImageButton btn_download;
    private ImageButton btn_reshared;
    private ImageView imageView_failed;
    /**
     * The progress widget shown on the details page, from the app's own widget package.
     */
    private CircularProgressBar circularProgressBar;

    public View getHeadView() {
        return headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public View getZoomView() {
        return zoomView;
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public TextView getTvFileName() {
        return tvFileName;
    }

    public void setTvFileName(TextView tvFileName) {
        this.tvFileName = tvFileName;
    }

    public void setLike_count(TextView like_count) {
        this.like_count = like_count;
    }

    public void setDownload_count(TextView download_count) {
        this.download_count = download_count;
    }

    public void setReshared_count(TextView reshared_count) {
        this.reshared_count = reshared_count;
    }

    public void setTvDetail(LayoutedTextView tvDetail) {
        this.tvDetail = tvDetail;
    }

    public void setFabButton(FloatingActionButton fabButton) {
        this.fabButton = fabButton;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setImageViewGif(GifImageView imageViewGif) {
        this.imageViewGif = imageViewGif;
    }

    public void setFabView(View fabView) {
        this.fabView = fabView;
    }

    public void setBtn_like(ImageButton btn_like) {
        this.btn_like = btn_like;
    }

    public void setBtn_download(ImageButton btn_download) {
        this.btn_download = btn_download;
    }

    public void setBtn_reshared(ImageButton btn_reshared) {
        this.btn_reshared = btn_reshared;
    }

    public void setImageView_failed(ImageView imageView_failed) {
        this.imageView_failed = imageView_failed;
    }

    public void setCircularProgressBar(CircularProgressBar circularProgressBar) {
        this.circularProgressBar = circularProgressBar;
    }
}
