/*
 * Gathers shared helpers behind a lazily created singleton and many static methods: GMT and local
 * time formatting, storage paths, type detection by extension, buddy factories, chat
 * delivery-status display, device and Wi-Fi queries, HMAC request signing, MD5 checksums, avatar
 * bitmaps and notification tones. Several groups share static lists on YoCommon that are kept in
 * pairs, such as fileIdentity with storedDataset and StoreCoId with StorSeenStatus, where matching
 * indexes belong together. Status display flows from cacheMessageStatus, which registers a chat
 * row's model, to changSeenStatus, which restyles that row, and failedPendingMessages drives the
 * same path. Many methods swallow exceptions and return "", null, 0 or false.
 */
package com.miradex.yoapp.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jaredrummler.android.device.DeviceName;
import com.miradex.layer.control.util.TextUtil;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.sns.SnsClient;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.mediagallery.activity.YoImageViewActivity;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.permission.YoAppPermissions;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.services.YoService;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FilenameUtils;

/**
 * Holds no per-call state of its own; apart from the singleton reference and the shared
 * MediaPlayer, the data it reads and changes lives in static fields of YoCommon, in preferences
 * and in the database, so any instance behaves the same as the singleton.
 */
public class YoCommonUtility {
    private final String TAG = YoCommonUtility.class.getSimpleName();
    /**
     * Set on the first getInstance call and kept for the life of the process; nothing in this
     * class clears it.
     */
    private static YoCommonUtility mCommonUtility;

    /**
     * Request codes handed to startActivityForResult so the calling Activity's onActivityResult
     * can tell which share flow came back: directBluetoothShare passes SIDE_LOADING_REQUEST_CODE
     * and sendWhatsAppInvitation passes WHATS_APP_INVITE_REQUEST_CODE.
     */
    public static final int SIDE_LOADING_REQUEST_CODE = 0x0001;
    public static final int WHATS_APP_INVITE_REQUEST_CODE = 0x0002;
    public static final int TEXT_MESSAGE_INVITE_REQUEST_CODE = 0x0003;
    /**
     * One MediaPlayer shared by all three tone methods through getMediaInstance; each of them
     * resets it before loading its asset, so a tone that starts cuts off any tone still playing.
     */
    public static MediaPlayer mPlayer;

    /**
     * Private so code elsewhere goes through getInstance, but storeProfileImage in this class
     * still builds a throwaway instance with new, which behaves the same because instances hold no
     * state.
     */
    private YoCommonUtility() {
    }

    /**
     * Synchronized on the class, so two threads making the first call cannot each create and
     * publish a separate instance.
     */
    public static synchronized YoCommonUtility getInstance() {
        if (mCommonUtility == null) {
            mCommonUtility = new YoCommonUtility();
        }
        return mCommonUtility;
    }

    /**
     * Capitalizes the first character of each word and leaves every other character as it is, so
     * "red fOX" becomes "Red FOX"; input that TextUtil.isEmpty reports as empty gives an empty
     * string.
     */
    public static String toTitleCase(String input) {
        if (TextUtil.isEmpty(input)) {
            return "";
        }

        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            // isSpaceChar is true for Unicode space, line and paragraph separators but false for
            // tab and newline, so a word after a tab keeps its lowercase first letter; runs of
            // several spaces are copied unchanged.
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }
            titleCase.append(c);
        }

        return titleCase.toString();
    }

    /**
     * Shows a modal notice with the no-connectivity message and a single close button; the context
     * must be able to host a dialog window, and any failure while building or showing it is
     * printed and swallowed, leaving no dialog.
     */
    public void viewNoInternetPopup(Context mContext) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
            builder.setMessage(mContext.getResources().getString(R.string.initial_internet_connectivity_message));
            builder.setPositiveButton(mContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Dismisses only when there is something to close: a null dialog, or a Dialog
                    // that is no longer showing, is left alone, so a second tap does not dismiss
                    // twice.
                    if ((dialog == null) || ((dialog instanceof Dialog) && (!((Dialog) dialog).isShowing()))) {
                        return;
                    } else {
                        dialog.dismiss();
                        return;
                    }
                }
            });
            // create and show run at once, so this method must be called on the main thread.
            final Dialog dia = builder.create();
            dia.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a GMT timestamp in the form yyyy-MM-dd HH:mm:ss.SSS into a clock time in the device's
     * zone, following the user's 12 or 24 hour setting: 14:05:00.000 GMT on a device at GMT+6
     * gives 08:05 PM or 20:05. Any parse or format failure returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public String TimeStamp2TimeNew(String timestampInGMT) {
        String localTime = "";

        try {
            // The parse format is pinned to English and GMT so the stored digits and zone are read
            // the same way whatever the device locale.
            SimpleDateFormat formatForDateNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale("en"));
            formatForDateNow.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date givenDate = null;
            try {
                // A parse failure leaves givenDate null; formatting null then throws, and the
                // outer catch returns the empty string, so callers never get a partial time.
                givenDate = formatForDateNow.parse(timestampInGMT);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String pattern = "hh:mm a";

            if (DateFormat.is24HourFormat(OnContext.get(null))) {
                // kk numbers hours 1 to 24, so a time just after midnight shows as 24:15 rather
                // than 00:15.
                pattern = "kk:mm";
            }

            // No locale is passed, so the output digits and the AM/PM marker follow the device's
            // default locale, unlike the English parse format above.
            SimpleDateFormat simpleDateFormatForToday = new SimpleDateFormat(pattern);
            simpleDateFormatForToday.setTimeZone(TimeZone.getDefault());
            String today = simpleDateFormatForToday.format(givenDate);

            localTime = today;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTime;
    }

    /**
     * Adds the offset the default zone has at that instant, daylight saving included: 0 ms in a
     * zone at GMT+5:30 gives 19,800,000 ms.
     */
    public static long getLocalTimestampFromGMTTimestamp(long givenTimeInGMTMiliSecond) {
        long tsLong = givenTimeInGMTMiliSecond;

        //get current TimeZone using getDefault()
        final Calendar cal = Calendar.getInstance();
        TimeZone currentTimeZone = cal.getTimeZone();
        int offset = currentTimeZone.getOffset(tsLong);

        return (tsLong + offset);
    }

    /**
     * Subtracts the zone's raw offset, which leaves daylight saving out: with a raw offset of +1 h
     * and DST in effect, a local reading of 10:00 maps to 09:00, not 08:00, so this undoes
     * getLocalTimestampFromGMTTimestamp exactly only outside DST.
     */
    public static long getGMTTimestampFromLocalTimestamp(long givenTimeInMiliSecond) {
        long tsLong = givenTimeInMiliSecond;

        //get current TimeZone using getDefault()
        TimeZone currentTimeZone = TimeZone.getDefault();
        int offset = currentTimeZone.getRawOffset();

        return (tsLong - offset);
    }

    /**
     * The pattern is anchored at both ends, so find() succeeds only when the whole string is one
     * host or URL, with an optional http, https or ftp scheme or a www/ftp prefix: "abc.de/a b"
     * matches because anything may follow a slash, while "see abc.de" does not. No
     * case-insensitive flag is set, so "Abc.de" fails, and any dotted token such as 3.14 matches.
     */
    public boolean isStringContainUrl(String inputStr) {
        String pattern = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

        boolean isUrl = Pattern.compile(pattern).matcher(inputStr).find();

        return isUrl;
    }

    /**
     * Despite the name, renders the GMT timestamp in the device's default zone as dd-MMM hh:mm a,
     * always in 12-hour form; parsing and failure handling match TimeStamp2TimeNew, so bad input
     * returns "".
     */
    public String LastSeenTimeInPST(String timestampInGMT) {
        String localTime = "";

        try {
            SimpleDateFormat formatForDateNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale("en"));
            formatForDateNow.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date givenDate = null;
            try {
                givenDate = formatForDateNow.parse(timestampInGMT);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String pattern = "dd-MMM hh:mm a";

            SimpleDateFormat simpleDateFormatForToday = new SimpleDateFormat(pattern);
            simpleDateFormatForToday.setTimeZone(TimeZone.getDefault());
            String today = simpleDateFormatForToday.format(givenDate);

            localTime = today;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTime;
    }

    /**
     * Today's date in the device zone as MMM dd, yyyy, with English month abbreviations whatever
     * the device locale.
     */
    public String getLocalTime() {
        String localTime = "";

        try {
            Date date = new Date();

            SimpleDateFormat formatForDateNow = new SimpleDateFormat("MMM dd, yyyy", new Locale("en"));
            formatForDateNow.setTimeZone(TimeZone.getDefault());

            localTime = formatForDateNow.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTime;
    }

    /**
     * Same check as isGreaterThanInterValofCurrentTime, delegated to TimeClient.checkDifference
     * but with 5 rather than 3 as its third argument.
     */
    public boolean isGreaterThanInterVal(String gmtTime, String firstGmtTime) {
        return TimeClient.on().checkDifference(gmtTime, firstGmtTime, 5);
    }

    public static boolean isGreaterThanInterValofCurrentTime(String gmtTime, String currentGmtTime) {
        return TimeClient.on().checkDifference(gmtTime, currentGmtTime, 3);
    }

    /**
     * Returns whatever TimeClient.getMinDate yields for the two times, passed in the same order.
     */
    public String getGreaterDateBtween2(String firstGMTTime, String secondGMTTime) {
        return TimeClient.on().getMinDate(firstGMTTime, secondGMTTime);
    }

    /**
     * Moves a timestamp back by one second and formats it the same way: 12:00:00.500 becomes
     * 11:59:59.500, and just after midnight the date part rolls back a day. No zone is set, so
     * parse and format both use the default zone and cancel out; a parse failure returns "".
     */
    public String getMinusTime(String timestamp) {
        String date = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale("en"));

            long millisec = (sdf.parse(timestamp).getTime()) - 1000;

            date = sdf.format(new Date(millisec));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Parses in the device's default zone, not GMT, so the same string gives different
     * milliseconds on devices in different zones; a parse failure returns 0, which cannot be told
     * apart from the epoch.
     */
    public long ConverTimstapm2Millisecond(String time) {
        long millisec = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", new Locale("en"));

            millisec = sdf.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return millisec;
    }

    /**
     * Puts a name's initials into the text view over a cleared image view: "red fox" gives "RF",
     * "red" gives "R", and "red " gives "R" because split drops the trailing empty piece. A
     * leading space gives an empty first piece, so both inner attempts throw and the space itself
     * is used. A null or empty name sets realName to null.
     */
    public static void setUserCustomProfile(Context context, ImageView profileImageView, TextView NameInitialTextView, String name) {

        String realName = "";

        String capitalName = null;

        if (name != null && name.contains(" ")) {
            String[] arrayName;
            arrayName = name.split(" ");

            try {
                realName = "" + arrayName[0].toUpperCase().charAt(0) + arrayName[1].toUpperCase().charAt(0);
            } catch (Exception ex) {
                try {
                    realName = "" + arrayName[0].toUpperCase().charAt(0);
                } catch (Exception exc) {
                    realName = "" + name.toUpperCase().charAt(0);
                }
            }

        } else if (name != null && !(name.isEmpty())) {
            realName = "" + name.toUpperCase().charAt(0);
        } else {
            realName = null;
        }

        // Only the background is cleared; no image is loaded here, so the initials show on
        // whatever sits behind the image view.
        profileImageView.setBackgroundColor(Color.TRANSPARENT);

        capitalName = realName;

        NameInitialTextView.setText("" + capitalName);

        NameInitialTextView.setTextColor(context.getResources().getColor(R.color.initial_color_name));

        // The typeface comes from YoFont for this context and is applied in bold, on top of the
        // initials color set above.
        Typeface tempFont = YoFont.init(context).getCaviarDreamsFont();

        NameInitialTextView.setTypeface(tempFont, Typeface.BOLD);
    }

    /**
     * Deletes an existing image by file name; if it cannot be deleted, its "_large" variant is deleted instead.
     *
     * @param requiredFileLocation
     * @param fileName
     */

    public void deleteExistingFile(String requiredFileLocation, String fileName) {
        // Builds the path under external storage plus requiredFileLocation, appending ".jpg"
        // unless the name already contains it; nothing happens when that folder is missing.
        String fileAddress = null;
        try {
            String mLogo = Environment.getExternalStorageDirectory() + requiredFileLocation;
            File mFolder = new File(mLogo);
            if (mFolder.exists()) {

                if (fileName.contains(".jpg"))
                    fileAddress = mFolder.toString() + "/" + fileName;
                else
                    fileAddress = mFolder.toString() + "/" + fileName + ".jpg";
                // Drops the image from Fresco's caches before deleting the file, so a later load
                // of the same URI reads from disk instead of showing the deleted bitmap.
                evictFromMemoryCache(fileAddress);
                File file = new File(fileAddress);
                boolean isDeleted = false;
                // isDeleted stays false when the file does not exist, so a missing main image also
                // sends control to the _large fallback.
                if (file.exists()) isDeleted = file.delete();
                // The fallback name depends on how the main name was written: "a.jpg" becomes
                // "a.jpg_large" with no further extension, while "a" becomes "a_large.jpg".
                if (!isDeleted) {
                    //  File could not be deleted
                    if (fileName.contains(".jpg"))
                        fileAddress = mFolder.toString() + "/" + fileName + "_large";
                    else
                        fileAddress = mFolder.toString() + "/" + fileName + "_large.jpg";
                    file = new File(fileAddress);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes base64 image text as raw bytes to a .jpg under external storage and returns that
     * path; null and strings of 20 characters or fewer are skipped and give null. The path is set
     * before the stream opens, so a failed write still returns it.
     */
    public String storeImage2SDfromEncString(String requiredFileLocation, String fileName, String imageStrng) {
        String fileAddress = null;
        if (imageStrng != null && imageStrng.length() > 20) {
            Log.e("Image_s", "Image string not null");

            // Decoding sits outside the try block, so text that Base64 cannot decode throws
            // IllegalArgumentException to the caller instead of being swallowed.
            byte[] imageByte = Base64.decode(imageStrng, Base64.DEFAULT);
            String mLogo = Environment.getExternalStorageDirectory() + requiredFileLocation;
            File mFolder = new File(mLogo);
            // mkdirs creates every missing parent; its result is not checked, and a folder that
            // could not be made shows up as an exception from FileOutputStream below.
            if (!mFolder.exists()) mFolder.mkdirs();
            try {
                if (fileName.contains(".jpg"))
                    fileAddress = mFolder.toString() + "/" + fileName;
                else
                    fileAddress = mFolder.toString() + "/" + fileName + ".jpg";
                FileOutputStream out = new FileOutputStream(fileAddress);
                out.write(imageByte);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileAddress;
    }

    /**
     * Returns folder + "/" + fileName under external storage and creates the folder when missing,
     * but never creates or checks the file itself. Creating the icons folder this way also sets
     * YoCommon.isIconFileNotExist, with the folder name compared ignoring case. fileLocation
     * should start with "/" since it is appended straight to the storage root.
     */
    public String GenerateSDCardLink(String fileLocation, String fileName) {
        try {
            String mLogo = Environment.getExternalStorageDirectory() + fileLocation;
            File mFolder = new File(mLogo);

            if (!mFolder.exists()) {
                if (fileLocation.equalsIgnoreCase("/YO/.icons/")) {
                    YoCommon.isIconFileNotExist = true;
                }
                mFolder.mkdirs();
            }

            return mFolder.toString() + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Internal-storage counterpart of GenerateSDCardLink under getFilesDir; it sets no flag and
     * returns null on any exception without printing it.
     */
    public String GenerateInternalStorageLink(Context context, String fileLocation, String fileName) {
        try {
            String requiredLocation = context.getFilesDir() + fileLocation;
            File mFolder = new File(requiredLocation);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            return mFolder.toString() + "/" + fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Free space in whole megabytes, truncated by integer division: 3,000,000 free bytes gives 2.
     * true reads the mounted external storage and gives 0 when it is not mounted; false reads the
     * system root directory, not the app's data partition. Failures are logged and give 0.
     */
    public long FreeMemory(boolean external) {
        // Get memory

        long megAvailable = 0;

        try {
            if (external) {
                Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (isSDPresent) {
                    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                    // Both factors are widened to long before multiplying; as ints, 2,000,000
                    // blocks of 4096 bytes would overflow past Integer.MAX_VALUE.
                    long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

                    megAvailable = bytesAvailable / 1048576;
                }
            } else {
                File path = Environment.getRootDirectory();
                StatFs stat = new StatFs(path.getAbsolutePath());
                long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

                megAvailable = bytesAvailable / 1048576;
            }
        } catch (Exception e) {
            Log.e("FreeMemory", e.toString());
        }

        // Return free memory
        return megAvailable;
    }

    /**
     * Renders an exception as text with HTML line breaks: its toString, then each stack frame,
     * each followed by <br />. Only a failure while building the text returns the fixed fallback
     * string.
     */
    public static String errorMessageModifier(Exception e) {
        try {
            String output = e.toString() + "<br />";

            StackTraceElement[] stackTrElements = e.getStackTrace();

            for (int i = 0; i < stackTrElements.length; i++) {
                output += stackTrElements[i].toString() + "<br />";
            }

            return output;
        } catch (Exception ex) {


            System.out.println("----------ERROR---------------" + ex.toString());
            return "ErrorMessageModifier Exception Line : 228. YoCommonUtility.java";
        }
    }

    /**
     * Keeps the part before the first '@': "abc@host" gives "abc". Input with no '@' comes back
     * unchanged, and a null input throws inside the try and comes back as null.
     */
    public String getOffRealNameFromQueueName(String queueName) {
        try {
            if (queueName.contains("@"))
                queueName = queueName.substring(0, queueName.indexOf("@"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queueName;
    }

    public void ShareFile(String str, Context context) {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            String shareType = getFileSharingTypeKey(str);
            Uri shareFileURI = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(str)) : Uri.fromFile(new File(str));
            // shareType is null only when getFileSharingTypeKey caught an exception; every
            // extension otherwise gets some type, and with null nothing is started.
            if (shareType != null) {
                share.setType(shareType);
                share.putExtra(Intent.EXTRA_STREAM, shareFileURI);
                context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_wave_file)));
            }
        } catch (Exception exception) {
            Log.e("ShareFile", exception.toString());
            Toast.makeText(context, "Problem sharing file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks a type string from the extension using contains, so "jpg" inside "jpgx" also counts as
     * an image. The chosen value is a comma-joined list set as one MIME type; image and video
     * extensions get their own lists, and anything else, including no extension, gets the long
     * audio and document list.
     */
    private String getFileSharingTypeKey(String str) {
        String filetype = null;
        try {
            String ext = FilenameUtils.getExtension(str).toLowerCase(Locale.US);
            if (ext.contains("jpg") || ext.contains("jpeg") || ext.contains("png") || ext.contains("bmp")) {
                filetype = "image/*, images/*";
            } else if (ext.contains("3gp") || ext.contains("mpg") || ext.contains("mpeg") || ext.contains("mpe") || ext.contains("mp4") || ext.contains("avi") || ext.contains("mov")) {
                filetype = "video/*, videos/*";
            } else {
                filetype = "audio/*, audio/x-wav, application/vnd.android.package-archive, application/msword, application/pdf, application/vnd.ms-powerpoint, application/x-wav";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return filetype;
    }

    /**
     * Opens a file with the app or viewer suited to its extension. A null context or path does
     * nothing; the path is trimmed, and lowercased only to pick the type and to build uriFile.
     */
    public void openFile(final Context context, String absoluteFilePath) {
        if (context == null || absoluteFilePath == null) {
            return;
        }

        absoluteFilePath = absoluteFilePath.trim();

        try {
            // uriFile comes from the lowercased path, while the image branch passes the trimmed
            // original path and the video branch parses it, so those two keep mixed-case names
            // intact.
            String urlString = absoluteFilePath.toLowerCase(Locale.US);
            Uri uriFile = Uri.fromFile(new File(urlString));

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (urlString.endsWith(".doc") || urlString.endsWith(".docx")) {
                // Word document
                intent.setDataAndType(uriFile, "application/msword");
            } else if (urlString.endsWith(".pdf")) {
                // PDF file
                intent.setDataAndType(uriFile, "application/pdf");
            } else if (urlString.endsWith(".ppt") || urlString.endsWith(".pptx")) {
                intent.setDataAndType(uriFile, "application/vnd.ms-powerpoint");
            } else if (urlString.endsWith(".xls") || urlString.endsWith(".xlsx")) {
                // Excel file
                intent.setDataAndType(uriFile, "application/vnd.ms-excel");
            } else if (urlString.endsWith(".zip") || urlString.endsWith(".rar")) {
                intent.setDataAndType(uriFile, "application/x-wav");
            } else if (urlString.endsWith(".rtf")) {
                // RTF file
                intent.setDataAndType(uriFile, "application/rtf");
            } else if (urlString.endsWith(".m4p")
                    || urlString.endsWith(".3gpp")
                    || urlString.endsWith(".mp3")
                    || urlString.endsWith(".wma")
                    || urlString.endsWith(".wav")
                    || urlString.endsWith(".ogg")
                    || urlString.endsWith(".m4a")
                    || urlString.endsWith(".aac")
                    || urlString.endsWith(".ota")
                    || urlString.endsWith(".imy")
                    || urlString.endsWith(".rtx")
                    || urlString.endsWith(".rtttl")
                    || urlString.endsWith(".xmf")
                    || urlString.endsWith(".mid")
                    || urlString.endsWith(".mxmf")
                    || urlString.endsWith(".amr")
                    || urlString.endsWith(".flac")) {
                if (context instanceof Activity) {
                    intent.setDataAndType(uriFile, "audio/x-wav");

                    CommonObjectClasss.GetAudioPlayer().showPopUp(absoluteFilePath, context);

                    return;
                } else {
                    intent.setDataAndType(uriFile, "audio/*");
                }
            } else if (urlString.endsWith(".jpg") || urlString.endsWith(".jpeg") || urlString.endsWith(".png") || urlString.endsWith(".gif") || urlString.endsWith(".bmp")) {
                // image file
                intent = new Intent(context, YoImageViewActivity.class);
                // Images replace the generic view intent with an explicit intent for the in-app
                // image viewer, which gets the path through the "imgLink" extra.
                intent.putExtra("imgLink", absoluteFilePath);
            } else if (urlString.endsWith(".txt")) {
                // Text file
                intent.setDataAndType(uriFile, "text/plain");
            } else if (urlString.endsWith(".3gp")
                    || urlString.endsWith(".mpg")
                    || urlString.endsWith(".mpeg")
                    || urlString.endsWith(".mpe")
                    || urlString.endsWith(".mp4")
                    || urlString.endsWith(".avi")
                    || urlString.endsWith(".mov")) {
                // 3GP, MP4, etc...
                Uri tempuriFile = Uri.parse(absoluteFilePath);
                // Video uses Uri.parse on the raw path, which yields a URI with no scheme, instead
                // of the file URI the other branches use.
                intent.setDataAndType(tempuriFile, "video/*");
            } else if (urlString.endsWith(".apk")) {
                intent.setDataAndType(uriFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(uriFile, "*/*");
            }

            // NEW_TASK lets startActivity work from a non-Activity context, such as a service or
            // the application context, which otherwise throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The custom slide transition can only be set on an Activity, so other contexts open
            // with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            }

        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the intent; the user sees a short message
            // instead of a crash.
            new CustomToast(context, "No file viewer found.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last path segment, or "" for a null path; File.getName does no disk access, so the file
     * need not exist.
     */
    public String getFileName(String absoluteFilePath) {
        String fileName = "";

        try {
            File file = new File(absoluteFilePath);

            fileName = file.getName();
        } catch (Exception e) {
        }

        return fileName;
    }

    /**
     * Display name for a file: the plain file name, or for an APK the app label read from the
     * archive plus ".apk". Setting sourceDir and publicSourceDir points the label loader at the
     * archive's own resources, which an uninstalled archive needs. An archive the package manager
     * cannot parse makes getPackageArchiveInfo return null, and the exception propagates.
     */
    public String getContentName(Context  context, String filePath){
        String fileType = getFileType(filePath);

        String contentName = "";

        // getFileType returns ".apk" only for paths that contain .apk and matched no audio, image
        // or video extension first.
        if (!fileType.equalsIgnoreCase(".apk")) {
            File file = new File(filePath);

            contentName = file.getName();
        } else {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageArchiveInfo(filePath, 0);

            packInfo.applicationInfo.sourceDir = filePath;
            packInfo.applicationInfo.publicSourceDir = filePath;

            contentName = packInfo.applicationInfo.loadLabel(pm) + fileType;
        }

        return contentName;

    }

    /**
     * Function to get the file size
     */
    public synchronized long FileSizeLong(String str) {
        // Size in bytes as reported by available() on a fresh stream, so it cannot exceed
        // Integer.MAX_VALUE; a missing or unreadable file gives 0. Synchronized on the instance,
        // so calls through the singleton run one at a time.
        long length = 0;

        try {
            File mFile = new File(str);
            InputStream mStream = new FileInputStream(mFile);

            // Set the length
            length = mStream.available();
            mStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return length;
    }

    /**
     * Takes everything after the first dot, not the last, and checks it with
     * isAllowedDocumentFormat: "report.final.pdf" gives "final.pdf", which contains "pdf" and
     * passes; a dot in a folder name pulls the rest of the path in.
     */
    public boolean isAllowedDocumentFile(String fileLocation) {
        String targetFileExtension = getFileExtension(fileLocation);

        if (targetFileExtension != null)
            return isAllowedDocumentFormat(targetFileExtension);
        else
            return false;
    }

    public boolean isAllowedDocumentFormat(String targetFileExtension) {
        if (targetFileExtension == null)
            return false;

        // Substring tests, not equality, so "docx" and "xlsx" are already covered by "doc" and
        // "xls", and an extension such as "xlsm" or "pdfa" passes too.
        return (targetFileExtension.contains("pdf")
                || targetFileExtension.contains("doc")
                || targetFileExtension.contains("docx")
                || targetFileExtension.contains("ppt")
                || targetFileExtension.contains("pptx")
                || targetFileExtension.contains("apk")
                || targetFileExtension.contains("zip")
                || targetFileExtension.contains("rar")
                || targetFileExtension.contains("xls")
                || targetFileExtension.contains("xlsx")
        );

    }

    /**
     * Generating BotBuddy Object
     *
     * @param buddyId
     * @param buddyNickName
     * @param photoUrl
     * @return
     */

    public static BotBuddy getBotBuddy(String buddyId, String buddyNickName, String photoUrl) {
        // Builds a BotBuddy with id, name and photo URL only; the overload below adds a status.
        BotBuddy botBuddy = new BotBuddy();
        botBuddy.setId(buddyId);
        botBuddy.setName(buddyNickName);
        botBuddy.setPhotoUrl(photoUrl);

        return botBuddy;
    }

    /**
     * Generating BotBuddy Object
     *
     * @param buddyId
     * @param buddyNickName
     * @param photoUrl
     * @param status
     * @return
     */
    public static BotBuddy getBotBuddy(String buddyId, String buddyNickName, String photoUrl, String status) {
        BotBuddy botBuddy = getBotBuddy(buddyId, buddyNickName, photoUrl);
        // The status goes on the object getProfile returns, not on the buddy itself, so this
        // relies on a new BotBuddy already having a profile.
        botBuddy.getProfile().setStatus(status);

        return botBuddy;
    }


    /**
     * Creating HyperNetBuddy.
     *
     * @param buddyId
     * @param buddyName
     * @param buddyNickName the buddy's IP address
     * @param photoUrl
     * @return
     */
    public static HyperNetBuddy getHypernetBuddy(String buddyId, String buddyName, String buddyNickName, String photoUrl) {

        // The nickname argument is stored through setIp, so callers pass the buddy's IP address in
        // that slot.
        HyperNetBuddy hyperNetBuddy = new HyperNetBuddy();
        hyperNetBuddy.setId(buddyId);
        hyperNetBuddy.setDisplayName(buddyName);
        hyperNetBuddy.setIp(buddyNickName);
        hyperNetBuddy.setPhotoUrl(photoUrl);

        return hyperNetBuddy;
    }

    /**
     * Creating HyperNetBuddy.
     *
     * @param buddyId
     * @param buddyName
     * @param photoUrl
     * @return
     */
    public static HyperNetBuddy getHypernetBuddy(long buddyIds, String buddyId,
                                                 String buddyName, String buddyNickName, String photoUrl,
                                                 String status, String regId, String regType) {

        // Layers status, registration id and type, and the numeric id as uuid onto the four-field
        // buddy; the blocked flag keeps its default.
        HyperNetBuddy hyperNetBuddy = getHypernetBuddy(buddyId, buddyName, buddyNickName, photoUrl);

        hyperNetBuddy.setStatus(status);
        hyperNetBuddy.setRegistrationId(regId);
        hyperNetBuddy.setRegistrationType(regType);
        hyperNetBuddy.setUuid(buddyIds);

        return hyperNetBuddy;
    }

    /**
     * Creating HyperNetBuddy.
     *
     * @param buddyId
     * @param buddyName
     * @param buddyNickName
     * @param photoUrl
     * @param isBlocked
     * @return
     */

    public static HyperNetBuddy getHypernetBuddy(long buddyIds, String buddyId,
                                                 String buddyName, String buddyNickName, String photoUrl, boolean isBlocked) {

        // Delegates to the five-argument overload for the blocked flag, then adds the numeric id
        // as uuid.
        HyperNetBuddy hyperNetBuddy = getHypernetBuddy(buddyId, buddyName, buddyNickName, photoUrl, isBlocked);
        hyperNetBuddy.setUuid(buddyIds);

        return hyperNetBuddy;

    }

    public static HyperNetBuddy getHypernetBuddy(String buddyId,
                                                 String buddyName, String buddyNickName, String photoUrl, boolean isBlocked) {

        HyperNetBuddy hyperNetBuddy = getHypernetBuddy(buddyId, buddyName, buddyNickName, photoUrl);
        hyperNetBuddy.setBlocked(isBlocked);

        return hyperNetBuddy;
    }

    /**
     * Generating InternetBuddy Object
     *
     * @param buddyId
     * @param name
     * @param photoUrl
     * @return
     */
    public static InternetBuddy getInternetBuddy(String buddyId, String name, String photoUrl) {
        // Builds an InternetBuddy with id, name and photo URL; the two overloads below add either
        // a blocked flag or a status on top.
        InternetBuddy internetBuddy = new InternetBuddy();
        internetBuddy.setId(buddyId);
        internetBuddy.setName(name);
        internetBuddy.setPhotoUrl(photoUrl);

        return internetBuddy;
    }


    /**
     * Generating InternetBuddy Object
     *
     * @param buddyId
     * @param name
     * @param photoUrl
     * @return
     */
    public static InternetBuddy getInternetBuddy(String buddyId, String name, String photoUrl,
                                                 boolean isBlocked) {
        InternetBuddy internetBuddy = getInternetBuddy(buddyId, name, photoUrl);
        internetBuddy.setBlocked(isBlocked);

        return internetBuddy;
    }

    public static InternetBuddy getInternetBuddy(String buddyId, String name, String photoUrl,
                                                 String status) {
        InternetBuddy internetBuddy = getInternetBuddy(buddyId, name, photoUrl);
        internetBuddy.setBuddyStatus(status);

        return internetBuddy;
    }

    /**
     * Comparing two messages according to their timestamp.
     *
     * @param mInformation
     */
    public void sortMessageList(ArrayList<ChatAdapterDataModel> mInformation) {
        // Sorts in place, oldest first, by comparing timestamp strings; this matches time order
        // only while every timestamp has the same fixed-width form, such as yyyy-MM-dd
        // HH:mm:ss.SSS. Collections.sort is stable, so rows with equal timestamps keep their
        // order. A null timestamp throws and the exception is printed.
        try {
            Collections.sort(mInformation, new Comparator<ChatAdapterDataModel>() {
                @Override
                public int compare(ChatAdapterDataModel lhs, ChatAdapterDataModel rhs) {
                    return lhs.getTimestamp().compareTo(rhs.getTimestamp());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creating the video thumbnail of a video file.
     */

    public Bitmap createVideoThumb(String filePath) {
        // Asks the platform for a MINI_KIND thumbnail; null comes back when no frame can be
        // extracted or when any exception or Error, such as running out of memory, occurs.
        try {
            return ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return null;
    }

    /*
    convert file size in KiloByte,MegaByte,GigaByte
     */

    public String formatFileSize(long size) {
        // Picks the largest unit whose value is strictly above 1 and prints two decimals: 1536
        // gives "1.50 KB", but exactly 1024 gives "1024 B" and 1,048,576 gives "1024.00 KB", since
        // 1.0 is not above 1.
        double fileTotalSize = size;
        double k = fileTotalSize / 1024.0;
        double m = ((fileTotalSize / 1024.0) / 1024.0);
        double g = (((fileTotalSize / 1024.0) / 1024.0) / 1024.0);
        double t = ((((fileTotalSize / 1024.0) / 1024.0) / 1024.0) / 1024.0);
        DecimalFormat dec = new DecimalFormat("0.00");
        String hrSize = "";
        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            // Plain bytes drop the decimals by splitting "500.00" at the decimal separator, giving "500 B".
            hrSize = dec.format(fileTotalSize).split(Pattern.quote(String.valueOf(dec.getDecimalFormatSymbols().getDecimalSeparator())))[0]
                    .concat(" B");
        }
        // A size of 0 prints as a single zero digit, which under some default locales is a
        // non-Latin zero; these three checks turn each form into "0.00 B", so zero reads the same
        // everywhere. Sizes 1 to 1023 keep the "N B" form.
        if (hrSize.equalsIgnoreCase("০ B")) {
            hrSize = "0.00 B";
        }
        if (hrSize.equalsIgnoreCase("٠ B")) {
            hrSize = "0.00 B";
        }
        if (hrSize.equalsIgnoreCase("0 B")) {
            hrSize = "0.00 B";
        }
        return hrSize;

    }

    /**
     * Always megabytes with one decimal, rounded half-even by DecimalFormat: 1,572,864 bytes gives
     * "1.5 MB" and 0 gives "0.0 MB".
     */
    public String formatFileSizeInMB(long size) {
        double fileTotalSize = size;
        double m = ((fileTotalSize / 1024.0) / 1024.0);
        DecimalFormat dec = new DecimalFormat("0.0");
        String hrSize = "";
        hrSize = dec.format(m).concat(" MB");
        return hrSize;
    }

    /**
     * Prints the count as a whole number with no grouping, so 1234 stays "1234"; digits follow the
     * default locale, and only a zero in the two non-Latin forms checked below is turned back into
     * "0".
     */
    public String formatmessage(long format) {
        double fileTotalSize = format;
        String hrSize = "";
        DecimalFormat decFmt = new DecimalFormat("0");
        hrSize = decFmt.format(fileTotalSize);
        Log.i("Alex>>", hrSize);
        if (hrSize.equalsIgnoreCase("০")) {
            hrSize = "0";
        }
        if (hrSize.equalsIgnoreCase("٠")) {
            hrSize = "0";
        }

        return hrSize;
    }

    /**
     * Splits milliseconds into minutes and seconds as "m:s", dropping whole hours and with no zero
     * padding: 65,000 gives "1:5", and 3,725,000 (1 h 2 min 5 s) gives "2:5".
     */
    public String getDurationInMinute(int duration) {
        int hours = duration / 3600000;
        int remainingMinutes = duration - hours * 3600000;
        int minutes = remainingMinutes / 60000;
        int remainingSeconds = duration - hours * 3600000 - minutes * 60000;
        return ("" + minutes + ":"
                + remainingSeconds % 60000 / 1000);
    }

    /**
     * Everything after the first dot: "a.tar.gz" gives "tar.gz" and ".nomedia" gives "nomedia"; a
     * name without a dot, or null, gives null.
     */
    public String getFileExtension(String url) {
        if (url == null) {
            return null;
        }

        int dotPos = url.indexOf('.');
        if (0 <= dotPos) {
            return url.substring(dotPos + 1);
        }

        return null;
    }


    /**
     * Given a number, this method returns it's corresponding number in its
     * international format with country code.
     *
     * @param countryCode
     * @param number
     * @return
     */
    public String getInternationalFormatNumber(String countryCode, String number) {
        // The number in international form with separators stripped, or null for numbers under
        // five characters and numbers the library cannot parse. countryCode is passed as the
        // default region, so it must be a two-letter region code such as "GB"; a number that
        // already starts with + ignores it. A null number throws before the try.
        String systemCountryCodeNumber = null;

        if (number.length() >= 5) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Here number is in general format ex: 0172012345
            try {
                Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(number, countryCode);

                systemCountryCodeNumber = phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

                // remove all the space & ' - ' character from here
                systemCountryCodeNumber = systemCountryCodeNumber.replaceAll(YoCommon.REG_STR, "");
            } catch (NumberParseException e) {
                e.printStackTrace();

                systemCountryCodeNumber = null;
            }
        }

        return systemCountryCodeNumber;
    }

    public boolean isRabbitMQReadyToSendMessage() {
        return false;
    }

    /**
     * Orders maps by the String stored under key in natural String order, which is case-sensitive,
     * so "B" sorts before "a". As an inner class it needs an enclosing YoCommonUtility instance to
     * be created.
     */
    public class KeyComparator implements Comparator<Map<String, String>> {
        private final String key;

        public KeyComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, String> first, Map<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.compareTo(secondValue);
        }
    }

    /**
     * Offers the file through the system Bluetooth share screen and reports back with
     * SIDE_LOADING_REQUEST_CODE. context must be an Activity; any other context fails the cast and
     * the exception is only printed.
     */
    public void directBluetoothShare(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(file.getPath())) : Uri.fromFile(new File(file.getPath()));

            // On API 24 and up the content URI needs read and write grants, or the receiving app
            // cannot open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            String bluetoothPackageName = "com.android.bluetooth";
            String bluetoothClassName = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
            // One manufacturer value gets a different package, but setComponent below names the
            // standard Bluetooth launcher activity, and an explicit component takes precedence
            // over the package when the intent is resolved.
            if (Build.MANUFACTURER.equalsIgnoreCase("alps")) {
                intent.setPackage("com.mediatek.bluetooth");
            } else {
                intent.setPackage(bluetoothPackageName);
            }
            intent.setComponent(new ComponentName(bluetoothPackageName, bluetoothClassName));
            intent.setType("application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Share YO!"), SIDE_LOADING_REQUEST_CODE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the invitation text as plain text to the package set on the intent, through a chooser,
     * and reports back with WHATS_APP_INVITE_REQUEST_CODE. There is no try block, so a context
     * that is not an Activity throws ClassCastException to the caller.
     */
    public void sendWhatsAppInvitation(Context context) {
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("text/plain");

        in.setPackage("com.whatsapp");
        in.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.invitation_message));

        ((Activity) context).startActivityForResult(Intent.createChooser(in, "Share with"), WHATS_APP_INVITE_REQUEST_CODE);
    }

    /**
     * Resets the six views of the invitation popup to the default system typeface.
     */
    public void setFontForPopupInvitation(Context context, TextView mini_help_icon_text_view, TextView mini_help_description_text_view, Button direct_bluetooth_share_item_text_view, TextView whatsApp_item_text_view, Button text_message_item_text_view, Button copy_link_item_text_view) {
        mini_help_icon_text_view.setTypeface(Typeface.DEFAULT);

        mini_help_description_text_view.setTypeface(Typeface.DEFAULT);

        direct_bluetooth_share_item_text_view.setTypeface(Typeface.DEFAULT);

        whatsApp_item_text_view.setTypeface(Typeface.DEFAULT);

        text_message_item_text_view.setTypeface(Typeface.DEFAULT);

        copy_link_item_text_view.setTypeface(Typeface.DEFAULT);
    }


    /**
     * Looks up a cached data model by sender id and correlation id.
     *
     * @param mSenderId
     * @param mCoId
     */

    public ChatAdapterDataModel getPreviousDataModel(String mSenderId, String mCoId) {
        // YoCommon.fileIdentity and YoCommon.storedDataset are parallel lists: the key at an index
        // in the first names the model at the same index in the second. The key is the two
        // arguments joined without a separator, so "ab"+"c" and "a"+"bc" are the same key. An
        // unknown key gives index -1, get throws, and null comes back.
        ChatAdapterDataModel tempDataModel = null;

        try {
            if (YoCommon.fileIdentity == null || YoCommon.storedDataset == null || YoCommon.fileIdentity.size() == 0 || YoCommon.storedDataset.size() == 0)
                return null;

            int index = YoCommon.fileIdentity.indexOf(mSenderId + mCoId);

            tempDataModel = YoCommon.storedDataset.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempDataModel;
    }

    /**
     @param dataModel - the data model to store
     @param mType
     @param mCoId
     */


    public void setDataModel(ChatAdapterDataModel dataModel, String mType, String mCoId) {
        // Appends without checking for an existing key, so a second model stored under the same
        // key sits after the first and indexOf keeps returning the earlier one. Both lists must
        // exist, or the add throws and is only printed.
        try {
            YoCommon.fileIdentity.add(mType + mCoId);
            YoCommon.storedDataset.add(dataModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     @param fileIdentity - Represents the file name or link of the unique image which you want to delete
     @param mCoId
     */


    public void removeDataModel(String fileIdentity, String mCoId) {
        // Removes the first match at the same index from both lists, which keeps their entries
        // paired; an absent key or empty lists change nothing.
        try {
            if (YoCommon.fileIdentity == null || YoCommon.storedDataset == null || YoCommon.fileIdentity.size() == 0 || YoCommon.storedDataset.size() == 0)
                return;

            if (!YoCommon.fileIdentity.contains(fileIdentity + mCoId))
                return;

            int index = YoCommon.fileIdentity.indexOf(fileIdentity + mCoId);

            YoCommon.fileIdentity.remove(index);
            YoCommon.storedDataset.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is fileIdentity followed by mType; setDataModel, getPreviousDataModel and
     * removeDataModel also join their first and second arguments, so callers must pass the same
     * pair in the same order for lookups to match.
     */
    public boolean hasDataModel(String fileIdentity, String mType) {
        try {
            if (YoCommon.fileIdentity == null || YoCommon.storedDataset == null || YoCommon.fileIdentity.size() == 0 || YoCommon.storedDataset.size() == 0)
                return false;

            if (YoCommon.fileIdentity.contains(fileIdentity + mType)) return true;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Plays nothing: MediaPlayer.create prepares the media only to read its length, formatted by
     * getDurationInMinute, so 95,000 ms gives "1:35". create returns null when the media cannot be
     * opened, and the resulting exception leaves "0.0".
     */
    public String getMediaLength(Context context, String path) {
        String time = "0.0";
        try {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(context, uri);

            int duration = mp.getDuration();
            String mTime = getDurationInMinute(duration);
            time = mTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Length in milliseconds, read the same way; 0 when the media cannot be opened.
     */
    public int getMediaDuration(Context context, String path) {
        int duration = 0;
        try {
            Uri uri = Uri.parse(path);
            MediaPlayer mp = MediaPlayer.create(context, uri);

            duration = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * for showing seen delivery status
     *
     * @param mSeenStatus
     * @param contentViewType - in which way you want to show
     * @param context         - you want to send the context
     * @return
     */

    public String getSeenDeliveryStatus(String mSeenStatus, String contentViewType, Context context) {
        // Maps a stored status word to its display string, with "" for any other word. For
        // "pending" and "not delivered" the text depends on whether the row is a plain message,
        // compared with YoCommon.message_indicator, or a file transfer. A null status throws,
        // since there is no try block.
        String status = "";

        if (mSeenStatus.equals("pending")) {
            status = (contentViewType.equals(YoCommon.message_indicator)) ? context.getResources().getString(R.string.SENDING_) : context.getResources().getString(R.string.TRANSFERRING_);
        } else if (mSeenStatus.equals("sending")) {
            status = context.getResources().getString(R.string.TRANSFERRING_);
        } else if (mSeenStatus.equals("sent")) {
            status = context.getResources().getString(R.string.SEND_);
        } else if (mSeenStatus.equals("delivered")) {
            status = context.getResources().getString(R.string.DELIVERED_);
        } else if (mSeenStatus.equals("unseen")) {
            status = context.getResources().getString(R.string.UNSEEN_);
        } else if (mSeenStatus.equals("seen")) {
            status = context.getResources().getString(R.string.SEEN_);
        } else if (mSeenStatus.equals("not delivered")) {
            status = (contentViewType.equals(YoCommon.message_indicator)) ? context.getResources().getString(R.string.FAILED_) : context.getResources().getString(R.string.TRANSFER_FAIL);
        }

        return status;
    }

    /**
     * Restyles the chat row cached for coId by cacheMessageStatus: it stores the new status on the
     * data model, then updates the row's status, time, background and button views. It touches
     * views, so it must run on the main thread, and failedPendingMessages posts it there. An
     * unknown coId makes get(-1) throw, which is caught, and nothing changes.
     */
    public void changSeenStatus(String coId, String mSeenStatus, Context context) {
        try {
            if (YoCommon.StoreCoId.isEmpty() || YoCommon.StorSeenStatus.isEmpty()) return;
            Log.e(toString(), " [Casey]:: changSeenStatus, " + mSeenStatus);
            int indexOf = YoCommon.StoreCoId.indexOf(coId);
            ChatAdapterDataModel dataModel = YoCommon.StorSeenStatus.get(indexOf);
            dataModel.setSeenSatus(mSeenStatus);

            TextView stausView = dataModel.getStatusView();

            TextView timeStampView = dataModel.getTimestampView();

            String contentViewType = dataModel.getContentViewType();

            String timestamp = dataModel.getTimestamp();

            if (timeStampView != null) {
                // The time view is first reset to local time; the pending and not-delivered
                // branches below then overwrite it with a status word.
                timeStampView.setText(TimeStamp2TimeNew(timestamp));
            }

            if (stausView != null) {
                stausView.setVisibility(View.VISIBLE);
                stausView.setText(getSeenDeliveryStatus(dataModel.getSeenStatus(), contentViewType, context));

                // Pending hides the status view and the resend button; plain messages show the
                // sending text in the time view and other content the transferring text, each with
                // the normal outgoing background.
                if (mSeenStatus.equalsIgnoreCase("pending")) {
                    stausView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    if (dataModel.getContentViewType().equalsIgnoreCase(YoCommon.message_indicator)) {
                        TextView msgContentView = dataModel.getMsgContentView();

                        if (msgContentView != null) {
                            msgContentView.setBackgroundResource(R.drawable.rectangle_shape_outgoing_message);
                        }

                        stausView.setVisibility(View.INVISIBLE);

                        if (timeStampView != null)
                            timeStampView.setText(getSeenDeliveryStatus(dataModel.getSeenStatus(), contentViewType, context));
                    } else {
                        RelativeLayout nine_patch_layout = dataModel.getNinePatchLayout();
                        if (nine_patch_layout != null)
                            nine_patch_layout.setBackgroundResource(R.drawable.rectangle_shape_outgoing_message);

                        stausView.setText(context.getResources().getString(R.string.TRANSFERRING_));
                        if (timeStampView != null) {
                            timeStampView.setText(context.getResources().getString(R.string.TRANSFERRING_));
                        }
                    }

                    stausView.setVisibility(View.INVISIBLE);
                    dataModel.getResend_button().setVisibility(View.INVISIBLE);
                } else if (mSeenStatus.equalsIgnoreCase("sent")) {
                    stausView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    stausView.setTypeface(null, Typeface.NORMAL);

                    dataModel.getResend_button().setVisibility(View.INVISIBLE);
                } else if (mSeenStatus.equalsIgnoreCase("delivered")) {
                    stausView.setTypeface(null, Typeface.BOLD);

                    stausView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (mSeenStatus.equalsIgnoreCase("seen")) {
                    stausView.setTypeface(null, Typeface.BOLD_ITALIC);

                    stausView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (mSeenStatus.equalsIgnoreCase("not delivered")) {
                    stausView.setTextColor(context.getResources().getColor(R.color.app_red));

                    stausView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    Button resendButton = dataModel.getResend_button();
                    if (resendButton != null) {
                        resendButton.setVisibility(View.VISIBLE);
                    }

                    if (contentViewType.equalsIgnoreCase(YoCommon.message_indicator)) {
                        if (dataModel.getMsgContentView() != null) {
                            dataModel.getMsgContentView().setBackgroundResource(R.drawable.rectangle_shape_outgoing_message_error);
                        }
                    } else {
                        // getAudioTypeFromFileLink tells recorded clips from music by a marker in
                        // the file link.
                        String messageTypeIndicator = YoCommonUtility.getInstance().getAudioTypeFromFileLink(dataModel.getMessageBody());

                        if ((contentViewType.equalsIgnoreCase(YoCommon.audio_indicator) && messageTypeIndicator.equalsIgnoreCase(YoCommon.audio_indicator)) || contentViewType.contains(YoCommon.file_type_indicator)) {
                            if (dataModel.getNinePatchLayout() != null) {
                                dataModel.getNinePatchLayout().setBackgroundResource(R.drawable.rectangle_shape_outgoing_message_error);
                            }
                        } else {
                            if (dataModel.getNinePatchLayout() != null) {
                                dataModel.getNinePatchLayout().setBackgroundResource(R.drawable.rectangle_shape_outgoing_message);
                            }
                        }

                        Button fileActionButton = dataModel.getFileActionButton();
                        if (fileActionButton != null) fileActionButton.setVisibility(View.INVISIBLE);

                        HoloCircularProgressBar fileUploadDownProgress = dataModel.getFileUploadDownloadProgressBarView();
                        if (fileUploadDownProgress != null)
                            fileUploadDownProgress.setVisibility(View.INVISIBLE);
                    }

                    if (timeStampView != null)
                        timeStampView.setText(context.getResources().getString(R.string.RETRY));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free bytes, not megabytes, on external storage; 0 on any failure. TargetApi silences the
     * lint check for the long getters, which the code calls only on API 18 and above.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long FreeMemoryinLong() {

        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // SDK_INT > 17 means API 18 or later, where getAvailableBlocksLong and
            // getBlockSizeLong exist; older releases widen the first int factor before
            // multiplying.
            long bytesAvailable = (Build.VERSION.SDK_INT > 17) ? (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) : ((long) stat.getAvailableBlocks() * stat.getBlockSize());
            return bytesAvailable;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Joins the parts with no separators, so mFileLocation must end with "/" and ext must include
     * its dot, as in ("/.icons/", "abc", ".jpg").
     */
    public boolean isFileAvailable(String mFileLocation, String filename, String ext) {
        try {
            String mLogo = Environment.getExternalStorageDirectory() + mFileLocation;
            String fileAddress = mLogo + filename + ext;

            File mySavedPic = new File(fileAddress);

            if (mySavedPic.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checking whether WiFi connecting / connected.
     */

    public boolean isWiFiConnectingOrConnected(Context mContext) {
        // true while Wi-Fi is connecting or connected, false when Wi-Fi is off. The state is
        // compared by its enum name, and any exception, such as no network info for type 1, gives
        // false.
        boolean wiFiConnecting = false;

        try {
            // Get Connectivity Manager
            ConnectivityManager cm;
            NetworkInfo.State wifiState;

            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);

            if (wifiManager.isWifiEnabled()) {
                cm = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                wifiState = cm.getNetworkInfo(1).getState();
            } else
                return wiFiConnecting;

            if ((wifiState.toString().compareTo("CONNECTED") == 0)
                    || (wifiState.toString().compareTo("CONNECTING") == 0)) {
                wiFiConnecting = true;
            }
        } catch (Exception e) {
            return false;
        }

        return wiFiConnecting;
    }



    /**
     * As above but true only for CONNECTED, so a link still being set up counts as not connected.
     */
    public boolean isWiFiConnected(Context mContext) {
        boolean wiFiConnected = false;

        try {
            // Get Connectivity Manager
            ConnectivityManager cm;
            NetworkInfo.State wifiState;

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager.isWifiEnabled()) {
                cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                wifiState = cm.getNetworkInfo(1).getState();

                if (wifiState.toString().compareTo("CONNECTED") == 0) wiFiConnected = true;
            }
        } catch (Exception e) {
            return false;
        }

        return wiFiConnected;
    }

    /**
     * Reads the hidden getWifiApState through reflection and treats the values 12 and 13 as on.
     * Any failure, such as the method not existing, leaves false.
     */
    public boolean isHotspotOpen(Context context){
        boolean isOn = false;
        try{
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            Method method = manager.getClass().getDeclaredMethod("getWifiApState");

            method.setAccessible(true);

            int actualState = (Integer) method.invoke(manager);

            if(actualState==13 || actualState ==  12){
                isOn = true;
            }
        }catch (Exception e){}

        return isOn;
    }

    /**
     * Searches WifiManager's declared methods for getWifiApConfiguration and returns the SSID of
     * its result; the loop does not stop at a match, and "" comes back when no method matches or
     * the call or a null result throws.
     */
    public String getHotspotName(Context mContext) {
        String apName = "";

        try {
            WifiManager wifi=(WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

            Method[] wmMethods = wifi.getClass().getDeclaredMethods();

            for (Method method: wmMethods) {
                if(method.getName().equals("getWifiApConfiguration")){
                    WifiConfiguration apConfig =
                            (WifiConfiguration) method.invoke(wifi);

                    apName = apConfig.SSID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apName;
    }

    /**
     * Builds a Cognito credentials provider whose region is fixed to US East 1; getPrefix and
     * getS3Client both go through it, and a construction failure returns null.
     */
    public CognitoCachingCredentialsProvider getCredProvider(Context context, String accountId,
                                                             String identityPoolId, String unAuthRole) {

        CognitoCachingCredentialsProvider credentialsProvider = null;

        try{

            // Pass Null for AuthRoleArn, for Unauthenticated Identities

            credentialsProvider = new CognitoCachingCredentialsProvider(context,

                    accountId, identityPoolId, unAuthRole,

                    null, Regions.US_EAST_1);

        }catch(Exception e){

            e.printStackTrace();

        }

        return credentialsProvider;

    }

    /**
     * The identity id followed by "/"; getIdentityId may need a network round trip when no id is
     * cached, so this should run off the main thread. A null provider throws to the caller.
     */
    public String getPrefix(Context context, String accountId,

                            String identityPoolId, String unAuthRole){

        CognitoCachingCredentialsProvider credentialsProvider = getCredProvider(context, accountId, identityPoolId, unAuthRole);

        String accessFolder = credentialsProvider.getIdentityId()+"/";

        return accessFolder;

    }

    /**
     * An S3 client signed with the Cognito credentials from getCredProvider; null when creating
     * the client throws.
     */
    public AmazonS3Client getS3Client(Context context, String accountId,String identityPoolId, String unAuthRole){
        AmazonS3Client s3Client = null;

        try{
            CognitoCachingCredentialsProvider credentialsProvider = getCredProvider(context, accountId, identityPoolId, unAuthRole);

            s3Client = new AmazonS3Client(credentialsProvider);
        }catch(Exception e){

            e.printStackTrace();
        }

        return s3Client;
    }

    /**
     * storing Profile Image Path into SD Card
     */
    public void storeProfileImage(Context context, String buddyId, String imgBase64) {
        // Saves a base64 profile image as JPEG quality 90 in the icons folder as buddyId.jpg,
        // recording that path in preferences before the write.
        try {
            evictFromMemoryCache(imgBase64);

            // FreeMemory returns whole megabytes, so this fires below 3 MB free and also when
            // external storage is not mounted, since that gives 0; the image is then swapped for
            // the placeholder, encoded through OnScaler, and a no-memory toast appears.
            if (new YoCommonUtility().FreeMemory(true) <= 2) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder_200px);
                imgBase64 = OnScaler.init(OnContext.get(context)).Bitmap2String(bmp, 90);
                new CustomToast(context, context.getResources().getString(R.string.no_mem));
            }

            byte[] byteImage = Base64.decode(imgBase64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode; compress then throws, the
            // exception is printed, and no file is written, although the path is stored in
            // preferences just before.
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);

            String mLogo = Environment.getExternalStorageDirectory() + "/YO/.icons/";
            File mFolder = new File(mLogo);
            mFolder.mkdirs();

            String mProfileImagePath = mFolder.toString() + "/" + buddyId + ".jpg";

            OnPrefManager objectOnPref = OnPrefManager.init(OnContext.get(context));
            objectOnPref.storeProfileImagetoSdCard(mProfileImagePath);

            FileOutputStream fosBitmap;
            fosBitmap = new FileOutputStream(mProfileImagePath);
            BufferedOutputStream bos = new BufferedOutputStream(fosBitmap);

            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends Content, Hmac and Date parameters to originalUrl. The signature is HMAC-SHA256 with
     * secretKey over the content followed directly by the GMT time from getDateTime, with no
     * separator, and Hmac carries userId, a colon and the URL-encoded signature, so the server
     * must rebuild the same concatenation to check it. Content and Date are appended without
     * encoding, and any failure returns "".
     */
    public String setHMACSignatureToGetFinalParams(String originalUrl, String strContentParams,String secretKey, String userId) {
        String timestamp			= getDateTime();
        String finalUrlWithAuthToken	= "";

        try {
            String toBeEncodedSigString	= strContentParams + timestamp;

            Log.e("contentParams_value",""+strContentParams);
            Log.e("signVar_value",""+toBeEncodedSigString);
            String encodedString2 		= Hmac(secretKey, toBeEncodedSigString);

            Log.e("Hmac_value",""+encodedString2);
            // Encoding is needed because Hmac returns base64 with '+', '/' and '=' and, from
            // Base64.DEFAULT, a trailing newline, which ends up as %0A.
            String encodedString 		= URLEncoder.encode(encodedString2, "UTF-8");

            String encodedContent 		= strContentParams;

            finalUrlWithAuthToken 		= originalUrl + "&Content="+encodedContent+"&Hmac="+userId+":"+encodedString+"&Date="+timestamp;

        } catch (Exception e) {
            e.printStackTrace();
        }


        return finalUrlWithAuthToken;
    }

    /**
     * HMAC-SHA256 of value under secret, returned as base64 with a trailing newline: 44 characters
     * plus the newline for the 32-byte MAC. Key bytes are taken as UTF-8 and the value with the
     * platform default charset, which on Android is UTF-8. A null argument throws
     * NullPointerException before any work.
     */
    public static String Hmac(String secret, String value) throws NoSuchAlgorithmException, UnsupportedEncodingException,
            InvalidKeyException {
        String digest = null;
        if( secret == null || value == null ){
            throw new NullPointerException();
        }
        String algo = "HmacSHA256";
        Mac mac = Mac.getInstance(algo);
        mac.init(new SecretKeySpec(
                secret.getBytes("UTF-8"), algo));

        byte[] bytes = mac.doFinal(value.getBytes());

        digest = Base64.encodeToString(bytes,Base64.DEFAULT);

        return  digest;
    }

    /**
     * Signs a request map again with the stored session token and a new date, for its retry after
     * an expired token was renewed. content is the signed text that comes before the date.
     */
    public static void signAgainWithSessionToken(Context context, Map<String, String> data, String content) {
        // The session token from preferences is the key, and a fresh GMT date is signed after
        // content. If signing throws, for instance with a null token, the old Hmac entry stays
        // while session_token and Date are still replaced.
        String token = OnPrefManager.init(OnContext.get(context)).getSessionToken();
        String date = getDateTime();
        try {
            data.put("Hmac", data.get("registration_id") + ":" + URLEncoder.encode(Hmac(token, content + date), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("session_token", token);
        data.put("Date", date);
    }


    /**
     * HMAC-SHA256 of the value as a lowercase hex string, or null if either argument is null.
     */

    public static String HmacSha256(String secret, String value) throws NoSuchAlgorithmException, UnsupportedEncodingException,InvalidKeyException
    {
        // Hex-encodes each MAC byte by adding 0x100 and dropping the leading 1, which keeps two
        // digits per byte: 0x0a becomes 0x10a, "10a", then "0a". A non-null result is 64
        // characters for SHA-256.
        String digest = null;
        if( secret == null || value == null ){
            digest = null;
        }else{
            digest = "";

            Mac mac = Mac.getInstance("HmacSHA256");

            mac.init(new SecretKeySpec(
                    secret.getBytes("UTF-8"), "HmacSHA256"));

            byte[] bytes = mac.doFinal(value.getBytes());

            int len = bytes.length;

            for(int i=0 ;i<len ;i++){
                digest += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
            }
        }

        return  digest;


    }

    /**
     * Picks one entry of YoCommon.session_id uniformly at random; an empty array makes nextInt(0)
     * throw IllegalArgumentException, which is not caught.
     */
    public String getSessionValue(){
        int spinnerCount = YoCommon.session_id.length;

        Random rand = new Random();

        int r = rand.nextInt(spinnerCount);

        String s = YoCommon.session_id[r];
        Log.e("SessionVal",s);

        return s;
    }
    /**
     * Current time in GMT as yyyy-MM-dd HH:mm:ss, whole seconds only; both signing methods sign
     * this exact string, and "" comes back on failure.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime()
    {
        String convertedDateTime =  "";

        try{
            Date date = new Date();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            convertedDateTime = format.format(date.getTime());

        }catch (Exception e){

            e.printStackTrace();

        }

        return convertedDateTime;
    }

    /**
     * Appends albumId as the last path segment of the media album-art base URI, so id 42 gives
     * that URI followed by /42.
     */
    public String getAlbumUriAsString(long albumId, Context context) {

        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

        String profileUri = ContentUris.withAppendedId(sArtworkUri,albumId).toString();


        return profileUri;


    }

    /**
     * Generating File Link/Path by fileLocation & fileName and generating unique key
     * @param fileLocation
     * @param fileName
     * @return
     */

    public String GenerateUniqueSDCardFileLink(String fileLocation, String fileName) {
        // Inserts "_" and the current milliseconds before the extension: "photo.jpg" becomes
        // "photo_<millis>.jpg", and a name with no extension gets a trailing dot,
        // "notes_<millis>.". Two calls with the same name in the same millisecond give the same
        // path. The folder is created when missing.
        try {

            String mLogo = Environment.getExternalStorageDirectory().getAbsolutePath() + fileLocation;
            File mFolder = new File(mLogo);

            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }

            String finalFileName = FilenameUtils.removeExtension(fileName);
            String finalFileExtension  = FilenameUtils.getExtension(fileName);

            finalFileName  = finalFileName + "_"+System.currentTimeMillis()+"." + finalFileExtension;

            return mFolder.toString() + "/" + finalFileName;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generating compressed file path
     * @param fileLocation
     * @param fileName
     * @param compressedPrefix
     * @return
     */

    public String generateCompressedImageThumbLink(String fileLocation, String fileName,String compressedPrefix) {
        // Adds "_" plus compressedPrefix before the extension, so ("photo.jpg", "thumb") gives
        // photo_thumb.jpg; the result is fixed for given inputs, so writing to it replaces an
        // earlier thumbnail.
        try {

            String mLogo = Environment.getExternalStorageDirectory().getAbsolutePath() + fileLocation;
            File mFolder = new File(mLogo);

            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }

            String finalFileName = FilenameUtils.removeExtension(fileName)+"_"+compressedPrefix+"." + FilenameUtils.getExtension(fileName);

            return mFolder.toString() + "/" + finalFileName;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Links containing the recorded-clip marker count as audio recordings and every other link as
     * music; a null link throws inside the try and gives null.
     */
    public String getAudioTypeFromFileLink(String fileLink) {
        try {
            if (fileLink.contains("YO_Record_")) return YoCommon.audio_indicator;
            return YoCommon.music_indicator;
        }
        catch (Exception e) {
            return null;
        }
    }


    /**
     * Broadcasts the message to receivers of the "TimeLine_Message" action; setPackage limits
     * delivery to receivers in this app.
     */
    public void showOnTimeLine(String from, String to, String msg,Context mcontext){
        Intent intent = new Intent("TimeLine_Message");
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("msg", msg);
        intent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(intent);
    }

    /**
     * Broadcasts a seen or delivery update under the "Seen_Message" action with sender, message,
     * correlation id and arrival time as extras; unlike showOnTimeLine, no package is set on the
     * intent.
     */
    public void seenDeliveyStatusReceived(String from, String msg, String coID,String arrivaltime,Context mcontext){
        Intent intent = new Intent("Seen_Message");
        intent.putExtra("from", from);
        intent.putExtra("msg", msg);
        intent.putExtra("coID", coID);
        intent.putExtra("arrivaltime", arrivaltime);
        mcontext.sendBroadcast(intent);
    }


    /**
     * Reports whether the top task belongs to this app or to the default camera app. Only the top
     * task is requested; an empty task list or no camera app makes a lookup throw, which is caught
     * and leaves false.
     */
    public boolean CheckMyappisRunningInFroground(Context context){
        boolean isInForground=false;
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
            String pname = taskInfo.get(0).topActivity.getPackageName();

            Log.e("TKB : ", "p name : " + pname);

            //Getting PackageManager reference
            PackageManager pm = context.getPackageManager();
            //Getting name of the package with IMAGE_CAPTURE action
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String cameraPackageName = intent.resolveActivity(pm).getPackageName();
            Log.e("Camera Pack name: ",cameraPackageName+" camera pack");

            // A package containing "com.miradex", or the default camera app, on top counts as in
            // foreground.
            if (pname.contains("com.miradex") || pname.equalsIgnoreCase(cameraPackageName)) {
                isInForground=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInForground;
    }

    /**
     * true when the version stored in preferences is higher than the installed versionCode; false
     * when it is equal or lower, or on any failure. The Double round trip leaves the int
     * unchanged.
     */
    public static boolean IsVersionUpdated(Context context){
        boolean IsChanged=false;
        try{

            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);



            SnsClient.log(""+OnPrefManager.init(OnContext.get(context)).getApkVersion());
            SnsClient.log(""+ Double.valueOf(pinfo.versionCode).intValue());

            if(OnPrefManager.init(OnContext.get(context)).getApkVersion()>Double.valueOf(pinfo.versionCode).intValue())
                return true;
            else
                return false;

        }catch(Exception e){
            e.printStackTrace();
        }
        return IsChanged;
    }

    /**
     * Empties the two shared hyper-local lists in YoCommon, skipping any that is null.
     */
    public void clearHyperLocalUserList(){
        try{
            if(YoCommon.hyperLocalQueueList != null && !YoCommon.hyperLocalQueueList.isEmpty())
                YoCommon.hyperLocalQueueList.clear();

            if(YoCommon.hyperLocalUserDataList != null && !YoCommon.hyperLocalUserDataList.isEmpty())
                YoCommon.hyperLocalUserDataList.clear();

            Log.e("clearHyperLocalUserList", "AAA::Clear");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stopping all services of YO! App
     * @param mContext
     */

    public void stopAllServices(Context mContext){
        // Stops both background services; stopping one that is not running has no effect.
        try{
            mContext.stopService(new Intent(mContext, YoHyperLocalService.class));
            mContext.stopService(new Intent(mContext, YoService.class));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // while seen delivery status received store it for further use
    public void cacheMessageStatus(String coID,ChatAdapterDataModel dataModel){
        // Registers the data model a chat row uses under its correlation id, so changSeenStatus
        // can find the row later. The first model for a coID wins and later ones are ignored;
        // StoreCoId and StorSeenStatus grow together, so their indexes stay paired. A null
        // argument is logged and skipped.
        if(coID==null || dataModel==null){Log.e("cacheMessageStatus", "Not cached, CoID or Data Model NULL");return;}

        if(!YoCommon.StoreCoId.contains(coID)) {
            YoCommon.StoreCoId.add(coID);
            YoCommon.StorSeenStatus.add(dataModel);

            Log.e("cacheMessageStatus", "CoID: " + coID + ", cache size: " + YoCommon.StoreCoId.size());
        }else{
            Log.e("cacheMessageStatus", "Cache already exist");
        }
    }

    /**
     * Clears both parallel lists together so no stale pairing survives; only the status list is
     * checked for emptiness, which relies on both lists having the same length.
     */
    public void clearMessageStatusCache(){
        if(!YoCommon.StorSeenStatus.isEmpty()){
            YoCommon.StoreCoId.clear();
            YoCommon.StorSeenStatus.clear();
        }
    }

    /**
     * Same for the push-notification cache pair, with the data-model list checked.
     */
    public void clearPushMessageCache(){
        if(!YoCommon.StoreDatamodelForPushNoti.isEmpty()){
            YoCommon.StoreCoIdForPushNoti.clear();
            YoCommon.StoreDatamodelForPushNoti.clear();
        }
    }

    /**
     * Locks the Activity to the orientation matching the display's current rotation, so it stops
     * rotating until setUserDefinedActivityOrientation runs: 90 maps to landscape, 180 to reverse
     * portrait, 270 to reverse landscape, and 0 or anything else to portrait. A context that is
     * not an Activity fails the cast and is only printed.
     */
    public void setCurrentOrientationAsFixedActivityOrientation(Context context) {
        try {
            int currOrientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();

            switch (currOrientation) {
                case Surface.ROTATION_0:

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    break;

                case Surface.ROTATION_90:

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    break;

                case Surface.ROTATION_180:

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

                    break;

                case Surface.ROTATION_270:

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                    break;

                default:

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands orientation back to the user's rotation preference, undoing the fixed orientation set
     * above.
     */
    public void setUserDefinedActivityOrientation(Context context) {
        try {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each message still listed as pending as failed: when the database status is pending or
     * not delivered, the row becomes MessageBase.STATUS_FAILED and, inside an Activity,
     * changSeenStatus shows "not delivered" on the main thread. The list is cleared afterwards; an
     * exception, such as a null status from the database, stops the loop before that clear.
     */
    public void failedPendingMessages(final Context mContext){
        try{
            if(YoCommon.pendingInternetMessageCorRelationId.size() > 0){
                DBManager myDb = CommonObjectClasss.getDatabase(mContext);
                for(final String corRelationId : YoCommon.pendingInternetMessageCorRelationId){
                    String seenStatus = myDb.getMessageSeenDeliveryStatus(corRelationId);

                    if(seenStatus.equals("pending") || seenStatus.equals("not delivered")) {
                        myDb.updateSmsStatus(corRelationId, MessageBase.STATUS_FAILED);

                        if(mContext instanceof Activity){
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changSeenStatus(corRelationId,"not delivered",mContext);
                                }
                            });
                        }
                    }
                }

                YoCommon.pendingInternetMessageCorRelationId.clear();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes a partial wake lock tagged with mFrom, which keeps the CPU running with the screen off
     * and has no timeout, so every non-null result must reach releaseWakeLock; null comes back on
     * failure.
     */
    public PowerManager.WakeLock acquireWakeLock(Context context,String mFrom){
        PowerManager.WakeLock wakeLock = null;
        try{
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mFrom);
            wakeLock.acquire();
        }catch(Exception e){
            e.printStackTrace();
        }

        return wakeLock;
    }

    /**
     * Tolerates null; wake locks are reference-counted by default, so releasing the same lock
     * twice for one acquire throws.
     */
    public void releaseWakeLock(PowerManager.WakeLock mWakeLock){
        if(mWakeLock != null)
            mWakeLock.release();
    }

    /**
     * Returns the name stored in the database for this number when isUserUnknown reports true for
     * it with argument 1 and that name differs from the bare number; otherwise mOldName is kept.
     */
    public String getPhoneBookName(String mobileNumber, long userRowId, String mOldName, Context mContext){
        DBManager myDb = CommonObjectClasss.getDatabase(mContext);
        String name = mOldName;

        if(myDb.isUserUnknown(mobileNumber, 1)){
            String rowName = myDb.getUserName(mobileNumber);

            if(!rowName.equalsIgnoreCase(mobileNumber))
                name = rowName;
        }

        return name;
    }

    /**
     * Transform Bitmap object to Bitmap with mCircle corner
     *
     * @param mBitmap
     * @param mColor
     * @param mBorderWidth
     * @return
     */
    public Bitmap getTransformedBitmap(Bitmap mBitmap, int mColor, int mBorderWidth) {
        // Crops the centered square and draws it as a circle inside a ring of mColor mBorderWidth
        // pixels wide: a 200×120 bitmap gives a 120 square taken from x 40, y 0, radius 60, with
        // the image circle at radius 60 minus the border. Running out of memory returns the input
        // bitmap unchanged.
        if (mBitmap == null) {
            return null;
        }

        try {
            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();

            int length = Math.min(width, height);
            Bitmap squareBitmap = Bitmap.createBitmap(mBitmap, (width - length) / 2, (height - length) / 2,
                    length, length);
            Bitmap output = Bitmap.createBitmap(length, length, mBitmap.getConfig());
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            paint.setShader(new BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            final float radius = length / 2f;

            Paint paintColor = new Paint();

            paintColor.setColor(mColor);
            paintColor.setAntiAlias(true);
            // The full circle in mColor is drawn first, so the smaller image circle on top leaves
            // only a ring of it showing.
            canvas.drawCircle(radius, radius, radius, paintColor);

            canvas.drawCircle(radius, radius, radius - mBorderWidth, paint);

            squareBitmap.recycle();

            return output;
        } catch (OutOfMemoryError e) {
            System.gc();
            return mBitmap;
        }
    }

    /**
     * Converts a path to a file URI so it matches the key under which Fresco cached an image
     * loaded from that file.
     */
    public void evictFromMemoryCache(String fileAddress) {
        Uri uri = Uri.fromFile(new File(fileAddress));
        evictFromMemoryCache(uri);
    }

    /**
     * Drops the URI from Fresco's memory and disk caches so the next request reads the file again;
     * Fresco must already be initialized.
     */
    public void evictFromMemoryCache(Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
    }

    //*****************getting file path from folder*******************//
    public  String getProfileImageUrl(String url){
        // Looks in the icons folder for two names derived from url: its hashCode plus ".jpg",
        // which can be negative such as "-123.jpg", and url plus "_large.jpg". The hash name wins
        // when both exist, null comes back when neither does, and GenerateSDCardLink creates the
        // folder as a side effect.
        if(url==null) return null;
        YoCommonUtility commonUtility=YoCommonUtility.getInstance();
        String fileAddressHashName=commonUtility.GenerateSDCardLink("/YO/.icons/",""+url.hashCode()+".jpg");
        String fileAddress=commonUtility.GenerateSDCardLink("/YO/.icons/",url+"_large.jpg");

        if(new File(fileAddressHashName).exists()){
            return fileAddressHashName;
        }else if(new File(fileAddress).exists()){
            return fileAddress;
        }else{
            return null;
        }
    }

    //*****************getting file path (priority large image thumb) *******************//
    public  String getProfileImageUrlPriorityLargeImage(String url){
        // Same two candidates as getProfileImageUrl, but the _large file is preferred when both
        // exist.
        if(url==null) return null;
        YoCommonUtility commonUtility=YoCommonUtility.getInstance();
        String fileAddressHashName=commonUtility.GenerateSDCardLink("/YO/.icons/",""+url.hashCode()+".jpg");
        String fileAddress=commonUtility.GenerateSDCardLink("/YO/.icons/",url+"_large.jpg");

        if(new File(fileAddress).exists()){
            return fileAddress;
        }else if(new File(fileAddressHashName).exists()){
            return fileAddressHashName;
        }else{
            return null;
        }
    }

    /**
     * Unread message count from the database, with any negative value turned into 0.
     */
    public static int getMessageCount(Context context){
        DBManager myDB			= CommonObjectClasss.getDatabase(context);
        int unreadMsgCount		= myDB.getUnreadMessage();

        if(unreadMsgCount<=0) return 0;
        return unreadMsgCount;
    }

    /**
     * Pending friend request count from the database, with negatives turned into 0.
     */
    public static int getFriendRequeestCount(Context context){
        DBManager myDB			= CommonObjectClasss.getDatabase(context);
        int reqCount		= myDB.getNumberOfFriendRequests();

        if(reqCount<=0) return 0;
        return reqCount;
    }

    /**
     * Badge text: 0 gives "", 100 or more gives "99+", and any other value, negatives included, is
     * printed as is.
     */
    public String getMessageCountString(int count){
        if(count==0) return "";
        String text=""+count;
        if(count>99) text="99+";
        return text;
    }

    public String generateUserUniqueKey(Context mContext) {
        String deviceHardwareAddress = getDeviceHardwareAddress();

        StringBuilder uniquekeyBuilder = new StringBuilder();

        uniquekeyBuilder.append(deviceHardwareAddress);
        uniquekeyBuilder.append("@");
        uniquekeyBuilder.append(System.currentTimeMillis());
        uniquekeyBuilder.append("@");

        Random randomGenerator = new Random();

        int randomInt = randomGenerator.nextInt(999999);

        uniquekeyBuilder.append(randomInt);

        String uniqueKey = uniquekeyBuilder.toString();

        uniqueKey = uniqueKey.toLowerCase(Locale.US);
        uniqueKey = uniqueKey.replace(" ", "");

        Log.e(this.toString(), "Uniquekey: " + uniqueKey);

        return uniqueKey;
    }

    /**
     * Device id from TelephonyManager, fetched only when InvokePermission reports the permission
     * named here as granted; null otherwise or on failure.
     */
    private String getDeviceTelephonyID(Context context) {
        String telephonyId = null;

        try {
            if (InvokePermission.getInstance().isPermitted(context, YoAppPermissions.GetPermissionsArray("android.permission.READ_SMS"))) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                telephonyId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return telephonyId;
    }




    /**
     * Reads a serial number through reflection on the hidden SystemProperties.get(key, default)
     * with a null default, trying a second property when the first is null or empty; null when
     * both are empty or reflection fails.
     */
    private String getDeviceSerialNo() {
        String serialNumber = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", new Class[]{String.class, String.class});

            String serialnum = (String) (getMethod.invoke(cls, "sys.serialnumber", null));

            if (serialnum == null || serialnum.length() < 1) {
                serialNumber = serialnum;

                // fallback to this in case the other one fails.
                serialnum = (String) (getMethod.invoke(cls, "ril.serialnumber", null));
            }

            if (serialnum == null)
                return null;
            if (serialnum.length() < 1)
                return null;
            else
                serialNumber = serialnum;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * The first interface, in the order the system lists them, that has a hardware address, as
     * uppercase hex with no separators, 12 characters for a 6-byte address; an empty byte array
     * gives "", and null comes back when no interface has one.
     */
    public String getDeviceHardwareAddress() {
        try
        {
            List<NetworkInterface> interfaces
                    = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces)
            {
                if (intf != null)
                {
                    byte[] mac = intf.getHardwareAddress();

                    if (mac != null)
                    {
                        StringBuilder buf = new StringBuilder();

                        for (int idx = 0; idx < mac.length; idx++)
                            buf.append(String.format("%02X%s", mac[idx], ""));

                        return buf.toString();
                    }
                }
            }
        }
        catch (SocketException e)
        {
        }

        return null;
    }

    /**
     * The ANDROID_ID secure setting; null when reading it throws.
     */
    public String getAndroidDeviceId(Context mContext){
        String androidId = null;
        try{
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch(Exception e){
            e.printStackTrace();
        }

        return androidId;
    }

    /**
     * Parses mCountryCode as a phone number for region mISO and returns "+" with its calling code,
     * so any valid national number for region "FR" gives "+33"; null on a parse failure.
     */
    public String getCountryCodeFromAlphaCode(String mISO, String mCountryCode) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        String finalCountryCode = null;
        try {

            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(mCountryCode, mISO);

            finalCountryCode = Integer.toString(phoneNumberProto.getCountryCode());
            finalCountryCode = "+" + finalCountryCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalCountryCode;
    }


    //header set of the contact screen
    public static ArrayList<FriendsAdapterDataModel> headerSet(ArrayList<FriendsAdapterDataModel> listDataDrawer) {
        // Expects the list already sorted by nickname and sets a header only on the first row of
        // each starting letter, compared ignoring case: "apple", "Apricot", "banana" get "A", "",
        // "B". An empty nickname throws StringIndexOutOfBoundsException, which is not caught.
        Log.e("jordan header:","header has been set");
        String beforeLetter = "";

        if(listDataDrawer.size()>0){
            for(int i=0;i<listDataDrawer.size();i++) {
                String str1 = listDataDrawer.get(i).getNickName().substring(0, 1);

                if (beforeLetter.equalsIgnoreCase(str1)) {
                    listDataDrawer.get(i).setHeader("");

                } else {

                    beforeLetter = str1.toUpperCase();

                    listDataDrawer.get(i).setHeader("" + beforeLetter);
                }


            }

        }

        return listDataDrawer;


    }

    /**
     * Creates the shared player on first use; this method is not synchronized, but the three tone
     * methods that call it are synchronized on the instance.
     */
    public static MediaPlayer getMediaInstance(){
        if(mPlayer==null){
            mPlayer= new MediaPlayer();
        }
        return mPlayer;
    }

    /**
     * Plays the bundled activity sound once on the ring stream, only when the activity-feed tone
     * preference equals the app's default tone name and activity notifications are on; both
     * preferences default that way, so the sound plays when they are unset.
     */
    public synchronized void playActivityInComingTone(Context mContext) {

        if(mContext==null) return;

        String activityFeedAlertSoundValue			= CommonObjectClasss.getPreferenceObject(mContext).getString("activity_feed_tone_settings", mContext.getString(R.string.tone_yo));

        if (activityFeedAlertSoundValue.equalsIgnoreCase(mContext.getString(R.string.tone_yo))
                && CommonObjectClasss.getPreferenceObject(mContext).getBoolean("activity_notification", true)) {

            MediaPlayer mp = getMediaInstance();
            // reset returns the shared player to its idle state, which setDataSource requires even
            // after a previous tone has finished.
            mp.reset();

            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd("activity_sound.mp3");
                // The stream type must be set before prepare, or it has no effect on the prepared
                // player.
                mp.setAudioStreamType(AudioManager.STREAM_RING);
                mp.setLooping(false);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.prepare();
                mp.start();
                Log.e("activity_tone","play");

            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Same flow for the send sound, gated by the send-tone preference and the all-notifications
     * switch.
     */
    public synchronized void playMessageSendingTone(Context mContext){

        if(mContext==null) return;

        String messageSendSoundValue		= CommonObjectClasss.getPreferenceObject(mContext).getString("message_send_tone_settings", mContext.getString(R.string.tone_yo));

        if (messageSendSoundValue.equalsIgnoreCase(mContext.getString(R.string.tone_yo))
                && CommonObjectClasss.getPreferenceObject(mContext).getBoolean("all_notifications", true)) {

            MediaPlayer mp = getMediaInstance();

            mp.reset();

            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd("yo_message_send.mp3");
                mp.setAudioStreamType(AudioManager.STREAM_RING);
                mp.setLooping(false);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.prepare();
                mp.start();
                Log.e("Message_tone","play");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Message_tone","play exception::"+e.toString());
            }
        }


    }

    /**
     * Same flow for the receive sound, gated by the tone_settings preference and the
     * all-notifications switch; here the data source is set before the stream type, which still
     * comes before prepare as required.
     */
    public synchronized void playMessageReceivingTone(Context mContext){

        if(mContext==null) return;

        String messageAlertSoundValue			= CommonObjectClasss.getPreferenceObject(mContext).getString("tone_settings", mContext.getString(R.string.tone_yo));

        if (messageAlertSoundValue.equalsIgnoreCase(mContext.getString(R.string.tone_yo))
                && CommonObjectClasss.getPreferenceObject(mContext).getBoolean("all_notifications", true)) {

            MediaPlayer mp = getMediaInstance();
            mp.reset();

            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd("yo.mp3");

                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                mp.setAudioStreamType(AudioManager.STREAM_RING);
                mp.prepare();
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
    special for add me request
     */
    public static void failedContactAddRequest(String bodyTypeString, String contentTypeString, String mRegID, DBManager myDb){
        // For contact_add_info content only, maps each of four body words to the status number
        // written for that contact through updateContactStatus; other words change nothing. A null
        // contentTypeString throws, since it is dereferenced before the body is checked for null.
        if(contentTypeString.equalsIgnoreCase("contact_add_info") && bodyTypeString != null){
            if(bodyTypeString.equalsIgnoreCase("ADD ME")){
                myDb.updateContactStatus(mRegID, 2, 0, null);
            }else if(bodyTypeString.equalsIgnoreCase("ADD DONE")){
                myDb.updateContactStatus(mRegID, 12, 0, null);
            }else if(bodyTypeString.equalsIgnoreCase("ADD CANCEL")){
                myDb.updateContactStatus(mRegID, 5, 0, null);
            }else if(bodyTypeString.equalsIgnoreCase("ADD CLOSE")){
                myDb.updateContactStatus(mRegID, 1, 0, null);
            }
        }
    }


    /**
     * Same initials rule as setUserCustomProfile, so "red fox" gives "RF"; an empty name throws
     * StringIndexOutOfBoundsException and a null name NullPointerException, since there is no null
     * check or outer try.
     */
    public String defaultNotificationString(String name) {
        String RealName = "";

        if (name.contains(" ")) {
            String[] NameArray;
            NameArray = name.split(" ");

            try {
                RealName = "" + NameArray[0].toUpperCase().charAt(0) + NameArray[1].toUpperCase().charAt(0);
            } catch (Exception ex) {
                try {
                    RealName = "" + NameArray[0].toUpperCase().charAt(0);
                } catch (Exception exc) {
                    RealName = "" + name.toUpperCase().charAt(0);
                }
            }

        } else {
            RealName = "" + name.toUpperCase().charAt(0);
        }

        return RealName;
    }

    /**
     * Draws a 50 dp notification avatar: a filled circle of the background color, then the name's
     * initials centered. The radius is three quarters of the side with the center at (radius,
     * radius), so the circle runs past the right and bottom edges and is clipped: at 150 px the
     * center and radius are both 112.5.
     */
    public Bitmap notificationDefaultImage(Context context,String nameString,int background) {
        Bitmap icon = Bitmap.createBitmap(OnScaler.init(context).convertDipToPixels(50),

                OnScaler.init(context).convertDipToPixels(50), Bitmap.Config.ARGB_8888);

        Bitmap image= icon.copy(icon.getConfig(), true);
        Canvas canvas = new Canvas(image);
        Paint myPaint = new Paint();
        myPaint.setColor(background);
        float radius= (float) (OnScaler.init(context).convertDipToPixels(50)*3)/4;
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.fab_button_image_name_text_size);
        canvas.drawCircle(radius,radius,radius,myPaint);
        Paint textPaint = new Paint();

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(context.getResources().getColor(R.color.invite_btn_color));
        int xPos = (canvas.getWidth() / 2);

        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

        String string=defaultNotificationString(nameString);
        // drawCenter places the initials by their glyph bounds.
        drawCenter(canvas, textPaint, string);

        return image;
    }
    /**
     * Centers text on the glyphs' measured bounds rather than the font metrics: on a 150 px
     * canvas, bounds with left 2 and width 40 give x = 75 − 20 − 2 = 53, and the same is done
     * vertically with the bounds' height and bottom.
     */
    private void drawCenter(Canvas canvas, Paint paint, String text) {
        int cHeight = canvas.getClipBounds().height();
        int cWidth = canvas.getClipBounds().width();
        Rect r = new Rect();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), r);
        float x = cWidth / 2f - r.width() / 2f - r.left;
        float y = cHeight / 2f + r.height() / 2f - r.bottom;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Same initials rule as defaultNotificationString, used by notificationDefault.
     */
    private String DefaultString(String name) {
        String RealName = "";

        if (name.contains(" ")) {
            String[] NameArray;
            NameArray = name.split(" ");

            try {
                RealName = "" + NameArray[0].toUpperCase().charAt(0) + NameArray[1].toUpperCase().charAt(0);
            } catch (Exception ex) {
                try {
                    RealName = "" + NameArray[0].toUpperCase().charAt(0);
                } catch (Exception exc) {
                    RealName = "" + name.toUpperCase().charAt(0);
                }
            }

        } else {
            RealName = "" + name.toUpperCase().charAt(0);
        }

        return RealName;
    }


    /**
     * Draws the initials on a bitmap box wide and width high, filled with the default profile
     * color, then cuts it to an oval. The opaque oval is drawn first and the image goes over it
     * with SRC_IN, which keeps image pixels only where the oval is, so the corners become
     * transparent. The intermediate bitmap is recycled and only the oval bitmap is returned.
     */
    public Bitmap notificationDefault(String nameString, int box, int width, Context context)

    {

        final Bitmap image = Bitmap.createBitmap(box, width, Bitmap.Config.ARGB_8888);
        Canvas objCanvas = new Canvas();
        Rect boundsText = new Rect();
        TextPaint mPaint = new TextPaint();
        objCanvas.setBitmap(image);

        objCanvas.drawColor(context.getResources().getColor(R.color.default_profile_background));

        String defaultString = DefaultString(nameString);

        Resources resources = context.getResources();

        mPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mPaint.setColor(context.getResources().getColor(R.color.fab_back));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.notification_text_size));

        mPaint.getTextBounds(defaultString, 0, defaultString.length(), boundsText);

        // Text is center-aligned at box / 2, and half the text height is added to the vertical
        // middle so the glyphs sit roughly centered.
        objCanvas.drawText(defaultString, 0, defaultString.length(), (box / 2) + 0,
                (width / 2) + 0 + (boundsText.bottom - boundsText.top) / 2, mPaint);

        final Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);


        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffff0000);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(image, rect, rect, paint);
        image.recycle();


        return output;
    }

    /**
     * Writes status 9 for the contact, then reads the first Registration row for this friend id
     * and queues a server sync command with that row's reg_id and reg_type. The command gets the
     * application context, so it does not hold the caller's Activity. Nothing is queued when no
     * row matches.
     */
    public void addToTheContact ( String mRegID, DBManager myDb, Context context) {

        myDb.updateContactStatus( mRegID, 9, 0, null);
        String[] columns = new String[] { "reg_id", "reg_type" };
        String selection = "friends_user_id = ?";
        Cursor cursor_reg = myDb.query("Registration", columns, selection, new String[] {mRegID} );
        if ( cursor_reg != null && cursor_reg.moveToFirst() ) {
            final int buddy_id_index	= cursor_reg.getColumnIndex("reg_id");
            final int buddy_type_index	= cursor_reg.getColumnIndex("reg_type");

            String temp_buddy_id		= cursor_reg.getString(buddy_id_index);
            String temp_buddy_type		= cursor_reg.getString(buddy_type_index);

            ContactClient.getInstance().addCommand(new IndividualContactSyncingWithServerCommand(context.getApplicationContext(), temp_buddy_id, temp_buddy_type));

            cursor_reg.close();
        }
    }
    /**
     * Copies this app's installed APK to a backup folder on external storage as <label>.apk in 1
     * KB chunks and returns that path. The launcher activity is chosen by its label matching
     * app_name and its source path containing the package name; null when none matches or when any
     * step throws.
     */
    public String backApk(Context context) {
        String movedFileLocation=null;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(intent, 0);
        PackageManager pm  = context.getPackageManager();
        String packageName=context.getPackageName();
        String appName=context.getResources().getString(R.string.app_name);
        for (ResolveInfo ri : pkgAppsList) {
            File file = new File(ri.activityInfo.applicationInfo.publicSourceDir);

            try {

                String output = ri.loadLabel(pm).toString();
                if(output.equalsIgnoreCase(appName) && file.toString().contains(packageName) ){

                    File f = new File(Environment.getExternalStorageDirectory().toString()+"/YO/Backup APK");
                    f.mkdirs();
                    File outputFile = new File(f.getPath() + "/" + output + ".apk");
                    outputFile.createNewFile();

                    InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(outputFile);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    movedFileLocation=outputFile.getPath();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return movedFileLocation;
    }

    /**
     * The part before the first space, so "yyyy-MM-dd HH:mm:ss" gives its date part; a string with
     * no space comes back whole, and null throws.
     */
    public static String getDateFromTimestamp(String mTimestamp)
    {
        String[] array_timestamp	= mTimestamp.split(" ");
        String date_formatted		= array_timestamp[0];

        return date_formatted;
    }

    /**
     * Classifies a path by its ending: audio, image (GIF is not listed) and video get their
     * YoCommon indicators, and documents accepted by isAllowedDocumentFile get file_type_indicator
     * followed by the extension from the last dot, such as ".pdf". null, "" and any other file
     * give null. Because it tests endings, a folder name never makes a file audio, image or video.
     */
    public String getMediaTypeToSend(String mLocalFilePath){

        if((mLocalFilePath==null || mLocalFilePath.equals(""))){
            // no file path given, so return null;
            return null;
        }

        String mAbsoluteFilePath=mLocalFilePath ;
        if(mAbsoluteFilePath !=null) mAbsoluteFilePath = mAbsoluteFilePath.toLowerCase(Locale.US).trim();
        String lastSegment = mAbsoluteFilePath;

        if (
                lastSegment.endsWith(".m4p")
                        ||lastSegment.endsWith(".3gpp")
                        ||lastSegment.endsWith(".mp3")
                        ||lastSegment.endsWith(".wma")
                        ||lastSegment.endsWith(".wav")
                        ||lastSegment.endsWith(".ogg")
                        ||lastSegment.endsWith(".m4a")
                        ||lastSegment.endsWith(".aac")
                        ||lastSegment.endsWith(".ota")
                        ||lastSegment.endsWith(".imy")
                        ||lastSegment.endsWith(".rtx")
                        ||lastSegment.endsWith(".rtttl")
                        ||lastSegment.endsWith(".xmf")
                        ||lastSegment.endsWith(".mid")
                        ||lastSegment.endsWith(".mxmf")
                        ||lastSegment.endsWith(".amr")
                        ||lastSegment.endsWith(".flac")
                ) {
            // ringtone, audio files
            return YoCommon.audio_indicator;
        } else if (
                lastSegment.endsWith(".jpg")
                        ||lastSegment.endsWith(".jpeg")
                        ||lastSegment.endsWith(".png")
                        ||lastSegment.endsWith(".bmp")
                ) {
            // image file
            return YoCommon.img_indicator;
        } else if (
                lastSegment.endsWith(".3gp")
                        ||lastSegment.endsWith(".mpg")
                        ||lastSegment.endsWith(".mpeg")
                        ||lastSegment.endsWith(".mpe")
                        ||lastSegment.endsWith(".mp4")
                        ||lastSegment.endsWith(".avi")
                        ||lastSegment.endsWith(".mov")
                ) {
            // video file
            return YoCommon.video_indicator;
        } else {

            if(isAllowedDocumentFile(lastSegment)){
                String desFormat = lastSegment.substring(lastSegment.lastIndexOf("."));
                return (YoCommon.file_type_indicator + desFormat);
            }
        }

        return null;
    }

    /**
     * false when connectivity is off; the toast is held back only when a hotspot is on and
     * allowHotspot is true, and the result stays false even then.
     */
    public boolean connectivityChecking(Context context, boolean allowHotspot){
        boolean hotspotEnable = isHotspotOpen(context);
        if(!(ConnectionUtility.isConnectivityEnabled(context))) {
            if(!hotspotEnable || !allowHotspot) {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;

    }


    /*
    * md5 hash of file
    * */

    public static String getFileToMd5Hash(String filePath){
        // MD5 of the file as hex without leading zeros, read in 2048-byte chunks; a missing file
        // gives null, and a digest starting with byte 0x0f prints as 31 characters.
        String checksum=null;
        try {
            MessageDigest instance=MessageDigest.getInstance("MD5");
            InputStream inputStream=new FileInputStream(filePath);
            checksum=getDigest(inputStream,instance,2048);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return checksum;
    }

    /*
    * file input Stream helper
    * */
    private static String getDigest(InputStream inputStream,MessageDigest digest,int size) throws IOException {
        // reset clears any earlier input so a reused digest starts fresh; each pass adds only the
        // n bytes actually read, not the whole buffer.
        digest.reset();
        byte[] b=new byte[size];
        int n=0;
        while((n=inputStream.read(b))!=-1){
            digest.update(b,0,n);
        }
        // Signum 1 makes the digest a positive number, but toString(16) drops leading zero digits.
        BigInteger bigInt = new BigInteger(1,digest.digest());
        return bigInt.toString(16);
    }

    /**
     * Hashes the PNG encoding of the pixels, so two bitmaps with the same pixels match whatever
     * files they came from; PNG is lossless and ignores the quality 100, and the same leading-zero
     * rule applies.
     */
    public static String bitmapToMd5Hash(Bitmap bmp){
        String checksum=null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bArr = bos.toByteArray();
        MessageDigest instance= null;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        instance.update(bArr, 0, bArr.length);
        BigInteger bigInt = new BigInteger(1,instance.digest());
        checksum= bigInt.toString(16);
        return checksum;
    }

    /**
     * Tints the action bar's overflow icon once it exists: after each layout it searches the
     * window for views whose content description is the appcompat overflow text, tints the first,
     * and removes the listener. Until a match is found the listener stays and runs on every
     * layout.
     */
    public static void setOverflowButtonColor(final Activity activity, final int color) {
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(color);
                removeOnGlobalLayoutListener(decorView, this);
            }
        });
    }

    /**
     * API levels below 16 only have removeGlobalOnLayoutListener; the other name was added in 16.
     */
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    /**
     * Classifies by substring over the whole lowercased path, first match in listed order: ".3gpp"
     * is audio but ".3gp" video, and a folder such as "/a.mp3s/clip.mp4" makes the file audio.
     * Paths containing ".apk" give ".apk", anything else file_type_indicator, and a null path "".
     */
    public static  String getFileType(String mAbsoluteFilePath){
        String type = "";
        try{
            if(mAbsoluteFilePath !=null) mAbsoluteFilePath =mAbsoluteFilePath.toLowerCase(Locale.US);
            if (mAbsoluteFilePath.toString().contains(".m4p"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".3gpp"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mp3"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".wma"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".wav"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".ogg"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".m4a"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".aac"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".ota"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".imy"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".rtx"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".rtttl"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".xmf"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mid"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mxmf"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".amr"))
                type = YoCommon.audio_indicator;
            else if (mAbsoluteFilePath.toString().contains(".flac"))
                type = YoCommon.audio_indicator;

            else if (mAbsoluteFilePath.toString().contains(".jpg"))
                type = YoCommon.img_indicator;
            else if (mAbsoluteFilePath.toString().contains(".jpeg"))
                type = YoCommon.img_indicator;
            else if (mAbsoluteFilePath.toString().contains(".png"))
                type = YoCommon.img_indicator;
            else if (mAbsoluteFilePath.toString().contains(".gif"))
                type = YoCommon.img_indicator;
            else if (mAbsoluteFilePath.toString().contains(".bmp"))
                type = YoCommon.img_indicator;

            else if (mAbsoluteFilePath.toString().contains(".3gp"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mpg"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mpeg"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mpe"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mp4"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".avi"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".wmv"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mkv"))
                type = YoCommon.video_indicator;
            else if (mAbsoluteFilePath.toString().contains(".mov"))
                type = YoCommon.video_indicator;

                /*APK files*/

            else if (mAbsoluteFilePath.toString().contains(".apk")) type = ".apk";
            else type = YoCommon.file_type_indicator;
        }catch(Exception e){
            e.printStackTrace();
        }
        return type;
    }
    /**
     * Appends dataString to a file under external storage, creating it when missing. When
     * HelperStorage reports storage not writable the path stays null, new File(null) throws, and
     * nothing is written.
     */
    public void appendAndWriteDataIntoFile(String dataString,String folderLocation,String logfileName) {
        String output_File_Location = null;
        HelperStorage helperStorage=new HelperStorage();
        if (helperStorage.isExternalStorageAvailableAndWriteable())
            output_File_Location = helperStorage.generateExternalStorageLink(folderLocation, logfileName);
        BufferedWriter bufWriter = null;
        try {
            File f = new File(output_File_Location);
            if (!f.exists()) f.createNewFile();
            FileWriter fWriter;

            fWriter = new FileWriter(f, true);
            bufWriter = new BufferedWriter(fWriter);
            bufWriter.write(dataString);
            bufWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling code for a region, such as "+49" for "DE"; an unknown region gets 0 from the
     * library, giving "+0".
     */
    public static String getCountryCode(String code){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        int countryCode = phoneUtil.getCountryCodeForRegion(code);
        return "+"+countryCode;
    }

    /**
     * Exact match on the downloads documents provider authority; a URI with no authority gives
     * false.
     */
    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Case-sensitive substring test on the authority, so an authority ending in ".provider", as
     * ShareFile builds, does not match; a URI with no authority gives false.
     */
    public boolean isFileProvider(Uri uri) {
        String authority=uri.getAuthority();
        return authority!=null && authority.contains("FileProvider");
    }

    /**
     * Handles document/<id> and tree/<tree>/document/<id>: "tree/a/document/b" gives "b", because
     * the first test needs "document" at position 0. Any other shape throws
     * IllegalArgumentException.
     */
    public String getDocumentId(Uri documentUri)
    {
        final List<String> paths = documentUri.getPathSegments();
        if (paths.size() >= 2 && "document".equals(paths.get(0)))
        {
            // Document ID is expected on path position 1 or 3, depending on URI
            return paths.get(1);
        }
        if (paths.size() >= 4 && "tree".equals(paths.get(0))
                && "document".equals(paths.get(2)))
        {
            return paths.get(3);
        }
        throw new IllegalArgumentException("Invalid URI: " + documentUri);
    }

    /**
     * true only for 404, 500, 503 and 504; the int is boxed and List.contains compares with
     * equals, so the check is by value.
     */
    public static boolean isValidResponseCode(int responseCode) {
        Integer[] validResponseArray=new Integer[]{500,503,504,404};

        List <Integer> validResponseCodeList = Arrays.asList(validResponseArray);

        return validResponseCodeList.contains(responseCode);
    }

    /**
     * Newest profile-image update time: the two YoCommon server markers, null and "" give 0; a
     * fractional part is cut, so "1500000000.25" becomes 1500000000; and the larger of that and
     * the stored value is returned. Text that is not a number throws NumberFormatException to the
     * caller.
     */
    public long getProfileImageUpdateTime(String UpdateTimeString, String friendUserId,DBManager myDb){
        if(UpdateTimeString== null || UpdateTimeString.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || UpdateTimeString.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) || UpdateTimeString.equalsIgnoreCase(""))
            return 0;
        else{
            if(UpdateTimeString.contains(".")){
                String[] stringArray=UpdateTimeString.split("\\.");
                UpdateTimeString=stringArray[0];
            }
            long oldImgTimeStamp=myDb.getFriendProfileImageUpdateTime(friendUserId);
            return oldImgTimeStamp<=Long.parseLong(UpdateTimeString)? Long.parseLong(UpdateTimeString):oldImgTimeStamp;
        }
    }

    /**
     * Same as getProfileImageUpdateTime but for profile info and without the empty-string case, so
     * "" reaches parseLong and throws NumberFormatException.
     */
    public long getProfileInfoUpdateTime(String UpdateTimeString, String friendUserId,DBManager myDb){
        if(UpdateTimeString== null || UpdateTimeString.equalsIgnoreCase(YoCommon.SERVER_NULL_DATA) || UpdateTimeString.equalsIgnoreCase(YoCommon.SERVER_NONE_DATA) )
            return 0;
        else{
            if(UpdateTimeString.contains(".")){
                String[] stringArray=UpdateTimeString.split("\\.");
                UpdateTimeString=stringArray[0];
            }
            long oldImgTimeStamp=myDb.getFriendProfileInfoUpdateTime(friendUserId);
            return oldImgTimeStamp<=Long.parseLong(UpdateTimeString)? Long.parseLong(UpdateTimeString):oldImgTimeStamp;
        }
    }

    /**
     * File URI for an existing file; null when link is null or no file exists there.
     */
    public static Uri getImageUriFromLink(String link){
        Uri mUri = null;
        if(link != null && new File(link).exists() )
            mUri = Uri.fromFile(new File(link));

        return mUri;
    }

    /**
     * A URI with scheme res and the decimal resource id as its path.
     */
    public static Uri getImageUriFromResource(int mResource){
        String imageString = String.valueOf(mResource);
        Uri uri = new Uri.Builder().scheme("res").path(imageString).build();
        return uri;
    }

    /**
     * Next id for the table: the highest id plus 1, or 1 for an empty table; the table must have
     * an id column.
     */
    public static long getLastRowID(String table,SQLiteDatabase db){
        String countQuery = "select id from "+table +" order by id desc limit 1";
        Cursor cursor = db.rawQuery(countQuery, null);
        long id;
        if(cursor!=null && cursor.moveToFirst()){

            int idCol=cursor.getColumnIndex("id");
            id=cursor.getLong(idCol);
        }else {
            id=0;
        }
        if(cursor!=null)
            cursor.close();
        return id+1;

    }

    /**
     * Marketing name of the device from the DeviceName library.
     */
    public String getAndroidDeviceName(){
        String mAndroidDeviceName = DeviceName.getDeviceName();
        return mAndroidDeviceName;
    }
    public String getAndroidVersion(){
        String release = Build.VERSION.RELEASE;
        return release;
    }
    /**
     * getDeviceId throws SecurityException when the app lacks the phone-state permission, and
     * nothing here catches it; null comes back only for a null context.
     */
    public String getIMEI(Context context){
        if(context != null){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String identifier = telephonyManager.getDeviceId();
            return identifier;
        } else {
            return null;
        }
    }
    /**
     * true for null, blank, or "no_thumb" after trimming.
     */
    public static boolean isdefaultThumb(String thumbstr){
        if(thumbstr == null ||thumbstr.trim().equals("") || thumbstr.trim().equals("no_thumb")){
            return true;
        }else {
            return false;
        }


    }

    /**
     * Creates an empty file directly in the external storage root, named prefix + random digits +
     * suffix. createTempFile needs a prefix of at least 3 characters and uses ".tmp" when the
     * suffix is null; failures throw IOException.
     */
    public File createImageFile(String initialFileName,String filePrefix , String fileSuffix) throws IOException {
        File storageDir = Environment.getExternalStorageDirectory();
        try
        {
            storageDir.mkdirs();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        File image = File.createTempFile(
                filePrefix,     /* prefix */
                fileSuffix,     /* suffix */
                storageDir      /* directory */
        );

        return image;
    }
    public String GenerateLocalUniqueKey(String fileLocation, String fileName) {

        return fileLocation;

    }
    // return oldstatus if oldStatus is one of(6,8,10,13,16,17,18)
    public int getNewStatusFromOldStatus(int oldStatus){
        // Every value outside that set maps to 4, so 7 becomes 4.
        if(oldStatus==6
                || oldStatus==8
                || oldStatus==10
                || oldStatus==13
                || oldStatus==16
                || oldStatus==17
                || oldStatus==18)
        return oldStatus;
        else return 4;

    }
}
