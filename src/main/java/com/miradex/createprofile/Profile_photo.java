/*
 * Lets the user replace a profile photo by taking a picture, picking one from the gallery or
 * editing the current one, and each route ends in a crop screen. The image in use lives in the
 * static CreateProfile.bitmap, which this activity shows on start and replaces after every crop.
 * Each source is started with startActivityForResult, and onActivityResult chains the steps:
 * camera result 2 and gallery result 4 both lead to startCropImage, and crop result 3 decodes the
 * cropped file, shows it and re-encodes it into encodedStr. CreateProfile.tempRequestCode records
 * which crop source was used last, so the edit option can crop the same source again.
 */
package com.miradex.createprofile;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.photoCrop.CropImage;
import com.miradex.photoCrop.InternalStorageContentProvider;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Profile_photo extends AppCompatActivity {
    ImageView profile_image;
    FloatingActionButton fab_local;
    /**
     * Output file for the camera, chosen by gettingStateAndFilePath. The result-1 branch replaces
     * it with the picked image's path.
     */
    private File mFileTemp;

    private int stateValue = 0;
    private String path_name;

    MenuItem item;
    /**
     * String form of the current photo. It starts as the encoded default avatar and is replaced
     * after each crop.
     */
    private String encodedStr = "";
    String[] planets;
    private Bitmap photo;
    /**
     * JPEG written by StoreAgaing or ProfilePictureProcessor. startCropImage prefers it over
     * CreateProfile.mCurrentPhotoPath.
     */
    private File destination;
    private Toolbar mActionToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_photo);

        photo = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_contact);
        // The default avatar is encoded at quality 70 up front, so encodedStr is non-empty even if
        // no new photo is chosen.
        encodedStr = OnScaler.init(OnContext.get(Profile_photo.this)).Bitmap2String(photo, 70);

        profile_image = (ImageView) findViewById(R.id.user_image);
        fab_local = (FloatingActionButton) findViewById(R.id.fab_local);

        try {
            // Any exception from showing the shared bitmap is caught and printed, so the screen
            // still opens.
            profile_image.setImageBitmap(CreateProfile.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initActionToolbarUi();
        initActionToolbarData();

        fab_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(Profile_photo.this, fab_local);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.camera_fab_menu_after_selection, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.take_picture) {

                            // Drops the default avatar bitmap and empties the saved profile image
                            // path in preferences before the camera starts.
                            photo = null;
                            MyInfoPrefManager.onPref(OnContext.get(Profile_photo.this)).setMyProfileImagePath("");
                            takePicture();
                            return true;
                        } else if (item.getItemId() == R.id.choose_photo) {

                            photo = null;
                            MyInfoPrefManager.onPref(OnContext.get(Profile_photo.this)).setMyProfileImagePath("");
                            imageFromGallery();
                            return true;
                        } else if (item.getItemId() == R.id.edit_photo) {
                            // Rewrites the current bitmap to profilepic.jpg, then crops with the
                            // code saved from the last crop. A value of 1 crops that file (or
                            // mCurrentPhotoPath), and any other value crops
                            // CreateProfile.mFileTemp.
                            StoreAgaing();
                            startCropImage(CreateProfile.tempRequestCode);
                            return true;
                        }

                        // Unknown items are still reported as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * With datatype 1, destination wins over CreateProfile.mCurrentPhotoPath. If both are empty,
     * the cropper starts without an "image-path" extra. Any other datatype crops
     * CreateProfile.mFileTemp. tempRequestCode is set to the branch taken, and the crop result
     * returns as request 3.
     */
    private void startCropImage(int datatype) {
        Intent intent = new Intent(Profile_photo.this, CropImage.class);
        if (datatype == 1) {
            if (destination != null && !destination.toString().equalsIgnoreCase("")) {
                intent.putExtra("image-path", destination.toString());
                CreateProfile.tempRequestCode = 1;
            } else if (CreateProfile.mCurrentPhotoPath != null && !CreateProfile.mCurrentPhotoPath.toString().equalsIgnoreCase("")) {
                intent.putExtra("image-path", CreateProfile.mCurrentPhotoPath.toString());
                CreateProfile.tempRequestCode = 1;
            }
        } else {
            intent.putExtra("image-path", CreateProfile.mFileTemp.getPath());
            CreateProfile.tempRequestCode = 2;
        }
        intent.putExtra("scale", true);
        intent.putExtra("orientation_in_degrees", 180);

        // Equal aspect values, 2 and 2, request a 1:1 crop ratio.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, 3);
    }

    private void imageFromGallery() {
        try {
            // The result comes back as request 4 with the picked image URI in the intent data.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 4);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void takePicture() {

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        try {

            // mFileTemp must be set before EXTRA_OUTPUT is built, because the file URI is derived
            // from it.
            gettingStateAndFilePath();

            // With mounted external storage the camera writes to mFileTemp. Otherwise it writes to
            // the internal content provider URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? Uri.fromFile(mFileTemp) : InternalStorageContentProvider.CONTENT_URI);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
            Log.d("YoProfilePic", "cannot take picture", ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids remove the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_photo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            setTitle(mActionToolbar, getResources().getString(R.string.text_profile), Typeface.DEFAULT);
            mActionToolbar.setTitleTextColor(Color.WHITE);
        }
    }

    /**
     * The toolbar's inner title TextView is looked up by the field name "mTitleTextView". It is
     * resized to title_text_size in sp only in landscape, and a failed lookup leaves the size
     * unchanged.
     */
    private void setTitle(Toolbar mActionToolbar, String title, Typeface tfValue) {
        getSupportActionBar().setTitle(title);
        TextView tvTile = OnView.init().getTextViewFrom(mActionToolbar, "mTitleTextView");
        if ((tvTile != null) && OnView.init().getIsLandscapMode(Profile_photo.this)) {
            tvTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, OnView.init().getDimenInSp(Profile_photo.this, R.dimen.title_text_size));
        }
    }

    /**
     * Both branches use the same relative folder and file name, so only the storage root differs.
     */
    private void gettingStateAndFilePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
            mFileTemp = new File(path);
        } else {
            String path = YoCommonUtility.getInstance().GenerateInternalStorageLink(this, "/YO/.icons/", "profilepic.jpg");
            mFileTemp = new File(path);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int _id = menuItem.getItemId();

        if (_id == R.id.item_share) {
            if (CreateProfile.mCurrentPhotoPath != null)
                YoCommonUtility.getInstance().ShareFile(CreateProfile.mCurrentPhotoPath, Profile_photo.this);
            // Share is consumed even when there is no current photo path.
            return true;
        }

        if (_id == android.R.id.home) {
            // After finishing, the home event still falls through to the superclass handler.
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results return here without calling super.onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2:
                // The camera result is cropped from CreateProfile.mFileTemp, not from the intent
                // data.
                startCropImage(2);
                break;
            case 1:
                try {
                    gettingStateAndFilePath();
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The returned URI is resolved to a file path through the DATA column. A null
                    // intent, a null cursor or an empty cursor throws, is logged, and no crop
                    // starts.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    mFileTemp = new File(picturePath);
                    cursor.close();

                    startCropImage(1);
                } catch (Exception e) {
                    Log.e("YoProfilePic", "Error while creating temp file", e);
                }
                break;
            case 3:
                // The cropper returns the cropped file's path under "image-path". A missing path
                // ends handling early, again skipping super.
                String path = imageReturnedIntent.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                path_name = path;
                compressImage(path);
                break;
            case 4:
                Uri imguri = imageReturnedIntent.getData();
                if (imguri == null) return;
                // The picked URI is turned into profilepic.jpg by ProfilePictureProcessor, and the
                // crop starts when that finishes.
                ProfilePictureProcessor imagetask = new ProfilePictureProcessor(imguri);
                imagetask.execute();
                break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Saves CreateProfile.bitmap as a quality-100 JPEG at the SD card link, even when external
     * storage is not mounted. destination is assigned before writing, so it points at the file
     * even if the write throws. A null bitmap throws inside the try and is only printed.
     */
    public void StoreAgaing() {
        try {
            String path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
            destination = new File(path);

            FileOutputStream output = new FileOutputStream(destination);
            CreateProfile.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compressImage(final String path) {
        // The cropped file becomes the shared bitmap, and encodedStr is rebuilt from the same path
        // by OnScaler.
        CreateProfile.bitmap = BitmapFactory.decodeFile(path);
        profile_image.setImageBitmap(CreateProfile.bitmap);
        encodedStr = OnScaler.init(OnContext.get(Profile_photo.this)).compressScaleImageFromSDCard(path);

    }

    /**
     * Decodes the picked image and writes it to profilepic.jpg, with a non-cancelable progress
     * dialog shown from onPreExecute until onPostExecute.
     */
    public class ProfilePictureProcessor extends AsyncTask<Void, Integer, Void> {
        private Uri selectedImage = null;
        private ProgressDialog pd = null;

        public ProfilePictureProcessor(Uri selectedImage) {
            super();
            this.selectedImage = selectedImage;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Profile_photo.this);
            pd.setMessage(getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Cursor returnCursor = null;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The cursor is closed in finally whether or not a row exists.
                returnCursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                String picturePath = null;
                if (returnCursor != null) {
                    try {
                        if (returnCursor.moveToFirst()) {
                            int columnIndex = returnCursor.getColumnIndex(filePathColumn[0]);
                            picturePath = returnCursor.getString(columnIndex);
                        }
                    } finally {
                        returnCursor.close();
                    }
                }

                if (TextUtils.isEmpty(picturePath)) picturePath = selectedImage.getPath();

                Bitmap bitmap = null;
                InputStream imageStream = null;
                // Decoding from the resolver stream comes first, because it works even for URIs
                // with no file path behind them.
                imageStream = getContentResolver().openInputStream(selectedImage);
                if (imageStream != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        imageStream.close();
                    }
                }
                // fall back to decoding the resolved file path
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(picturePath);
                }

                // This local path_name hides the activity's field of the same name, so the field
                // keeps the last crop path.
                String path_name = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
                destination = new File(path_name);

                FileOutputStream output = new FileOutputStream(destination);
                try {
                    // A null bitmap throws here, and the catch below handles it like any other
                    // failure.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                    output.flush();
                } finally {
                    output.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Clearing destination on any failure makes startCropImage fall back to
                // CreateProfile.mCurrentPhotoPath.
                destination = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd != null && pd.isShowing()) pd.dismiss();
            // The crop starts after both success and failure, always with datatype 1.
            startCropImage(1);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }
}
