/*
 * Shows one local image from the "imgLink" extra full screen, using a GifImageView for GIFs and
 * the ImageClient loader for every other file, with the file name as caption. The intent is read
 * in onResume, so the screen is rebuilt each time it comes back to the front. When the
 * "mediagallery" extra is false, a footer shows the like, download and share counts from the
 * extras, with its buttons disabled and each icon highlighted when its count is above zero.
 * ImageClient is configured in onCreate and switched again in onPause around this screen's use.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.view.YOActivity;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class YoImageViewActivity extends YOActivity {
    private TextView imageNameTextView;

    private ImageView mediaImage;
    private GifImageView mediaGifImage;

    private ImageClient imageClient;

    private ImageButton btn_like, btn_reshared, btn_download;

    private TextView like_count, reshared_count, download_count;

    /**
     * Copied from the intent extras in onResume, each defaulting to 0.
     */
    private volatile int Like_count_value, share_count_value, download_count_value;
    private boolean isMediaGallery = false;




    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yo_viewimage);

        mediaImage = (ImageView) findViewById(R.id.imageView_mediaImage);
        mediaGifImage = (GifImageView) findViewById(R.id.gifImgQueue);


        ImageView backButton = (ImageView) findViewById(R.id.imageView_backButton);

        btn_like = (ImageButton) findViewById(R.id.btn_like);
        like_count = (TextView) findViewById(R.id.like_count);

        btn_download = (ImageButton) findViewById(R.id.btn_download);
        download_count = (TextView) findViewById(R.id.download_count);

        btn_reshared = (ImageButton) findViewById(R.id.btn_reshared);
        reshared_count = (TextView) findViewById(R.id.reshared_count);

        imageNameTextView = (TextView) findViewById(R.id.textView_imageName);





        // Loader for non-GIF images; the two calls below configure ImageClient through the
        // application object returned by OnContext.get (it is cast to OnApplication below),
        // setting a 600 by 600 image size and calling stopExitTasksEarly, which onPause pairs with
        // startExitTasksEarly.
        imageClient = ImageClient.with(YoImageViewActivity.this);

        ImageClient.with(OnContext.get(YoImageViewActivity.this)).setImageSize(600, 600);
        ImageClient.with(OnContext.get(YoImageViewActivity.this)).stopExitTasksEarly();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Applies the back animation pair to this finish.
                overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            }
        });



        OnView.init().setStatusBarColor(getWindow(), YoImageViewActivity.this, getResources().getColor(R.color.profile_status_color), true);

        tracker = ((OnApplication) OnContext.get(YoImageViewActivity.this)).getTracker();


    }

    @Override
    public void onResume() {
        super.onResume();
        Intent it = getIntent();
        String imgLink = it.getStringExtra("imgLink");
        // The caption is the last path segment: "/Pictures/cat.gif" gives "cat.gif"; without the
        // extra the array is empty and the name is null.
        String[] parts = imgLink != null ? imgLink.split("/") : new String[0];
        String imgName = parts.length > 0 ? parts[parts.length - 1] : null;


        Like_count_value = it.getIntExtra("like_value", 0);
        download_count_value = it.getIntExtra("download_value", 0);
        share_count_value = it.getIntExtra("share_value", 0);

        // A missing extra counts as media gallery, which hides the footer.
        isMediaGallery = it.getBooleanExtra("mediagallery", true);


        if (imgLink != null) {


            // Only a path that exists on disk is displayed; otherwise the views keep their content
            // and the miss is logged.
            if (new File(imgLink).exists()) {


                // A file whose getMimeType result equals "gif", ignoring case, goes to the
                // animated view; anything else goes to the plain ImageView, and only one of the
                // two is visible.
                if (YoCommonUtilityNew.getMimeType(imgLink).equalsIgnoreCase("gif")) {

                    mediaGifImage.setVisibility(View.VISIBLE);
                    mediaImage.setVisibility(View.GONE);

                    showGIFThumb(mediaGifImage, imgLink);
                } else {

                    mediaGifImage.setVisibility(View.GONE);
                    mediaImage.setVisibility(View.VISIBLE);
                    imageClient.loadImage(imgLink, mediaImage);
                }

                imageNameTextView.setText(imgName);

            } else {
                Log.e("file path:::", "file not found");
            }
        }

        if (isMediaGallery) {
            YoImageViewActivity.this.findViewById(R.id.content_footer).setVisibility(View.GONE);

        } else {
            YoImageViewActivity.this.findViewById(R.id.content_footer).setVisibility(View.VISIBLE);
            // The footer only displays the counts, so its buttons are disabled.
            btn_like.setEnabled(false);
            btn_download.setEnabled(false);
            btn_reshared.setEnabled(false);

            like_count.setText(Like_count_value + "");
            download_count.setText(download_count_value + "");
            reshared_count.setText(share_count_value + "");


            // Each icon is highlighted when its count is above zero: like_value 3 gives the red
            // filled like icon, 0 the grey one.
            if (Like_count_value > 0) {
                btn_like.setImageResource(R.drawable.like_red_filled);

            } else {
                btn_like.setImageResource(R.drawable.like_grey_filled);

            }

            if (download_count_value > 0) {
                btn_download.setImageResource(R.drawable.download_highlight);
            } else {
                btn_download.setImageResource(R.drawable.download_grey);
            }

            if (share_count_value > 0) {
                btn_reshared.setImageResource(R.drawable.reshare_highlight);
            } else {
                btn_reshared.setImageResource(R.drawable.reshare_grey);
            }
        }


    }

    /**
     * Decodes the file into a GifDrawable; on IOException the trace is printed and the view keeps
     * whatever it showed before.
     */
    private void showGIFThumb(ImageView imageView, String imagePath) {

        try {
            GifDrawable gifFromDrawable = new GifDrawable(imagePath);
            imageView.setImageDrawable(gifFromDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // On leaving the screen, ImageClient resumes request processing and early exit tasks are
        // turned back on.
        ImageClient.with(OnContext.get(YoImageViewActivity.this)).startProcessingRequest();
        ImageClient.with(OnContext.get(YoImageViewActivity.this)).startExitTasksEarly();
    }
}
