/*
 * Groups static and singleton helpers for the app's screens and messaging. They tint toolbars and
 * buttons from image colours, text an invitation to picked contacts, turn timestamps into short
 * labels, and do a few package, file and stored-state chores. The contact path runs from
 * listOfPhoneNumbersFromContacts through one contacts query per id. A contact with one number goes
 * straight to sendSms; contacts with several go to multipleContactPopup, whose Send button joins
 * the chosen numbers and calls sendSms. The popup's selection list, list view and dialog are
 * instance fields of the single object from getInstance, so a newer popup replaces what an older
 * one reads. The hotspot methods record a countdown phase in preferences before they start or
 * cancel a HotspotTimer.
 */
package com.miradex.yoapp.utility;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.ColorInt;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.message.control.TimeUtil;
import com.miradex.yo_media.MaterialCab;
import com.miradex.yoapp.HotspotTimer;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.ExpandableMultipleNumbersAdapter;
import com.miradex.yoapp.adapters.datamodel.MultipleContactNameListDataModel;
import com.miradex.yoapp.adapters.datamodel.MultiplePhoneNumberListDataModel;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.local.communicator.LocalFriendsRealImageRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class YoCommonUtilityNew {

    /**
     * Lazily created shared instance; getInstance makes it on first call and returns the same
     * object afterwards, so the instance fields below are shared by every caller.
     */
    public static YoCommonUtilityNew mCommonUtilitynew = null;
    /**
     * Millisecond units used by getTimeAgo; DAY_MILLIS works out to 86,400,000, which still fits
     * in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    //GENERAL
    public static final long FIVE_MINUTE_MILLIS = 5 * MINUTE_MILLIS;
    /**
     * 7 days is 604,800,000 ms; YEAR_MILLIS multiplies this long value by 52, giving
     * 31,449,600,000 ms (364 days), so it never overflows.
     */
    public static final long WEEK_IN_MILLIS = DAY_MILLIS * 7;
    public static final long YEAR_MILLIS = WEEK_IN_MILLIS * 52;

    /**
     * Dialog built by multipleContactPopup; the Send handler acts only while this is non-null and
     * sets it back to null after sending.
     */
    private AlertDialog mAlertDialog;
    /**
     * Numbers chosen for the invitation; refilled on each popup, handed to the list adapter, and
     * read from this field (not a local) when Send is pressed.
     */
    private ArrayList<String> listContactNumbers;
    private RecyclerView recyclerview;
    /**
     * Item kinds given to ExpandableMultipleNumbersAdapter.Item: HEADER for a number-type row,
     * CHILD for a number row, TITLE for the first placeholder row.
     */
    private int HEADER = 0;
    private int CHILD = 1;
    private int TITLE = -1;


    /**
     * Check-then-create with no locking, returning the one shared object.
     */
    public static YoCommonUtilityNew getInstance() {
        if (mCommonUtilitynew == null)
            mCommonUtilitynew = new YoCommonUtilityNew();
        return mCommonUtilitynew;
    }

    /**
     * Asks ExtractingProminentColorsFromImage for a colour and applies it only when it is
     * non-zero, so a 0 result leaves both views unchanged; a null bitmap, toolbar or button is
     * skipped.
     */
    public static void changeColorForToolbarAndFab(Bitmap mBitmap, Toolbar toolbar, FloatingActionButton fab) {
        if (mBitmap != null) {

            int color = ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(mBitmap);

            if (color != 0) {
                if (toolbar != null) {
                    toolbar.setBackgroundColor(color);
                }
                if (fab != null) {
                    fab.setBackgroundTintList(ColorStateList.valueOf(color));
                }
            }
        }
    }

    /**
     * Sets the collapsed-toolbar scrim to the given colour, sets the status bar scrim from the
     * value the code derives, then gives the button the same ripple and tint.
     */
    public static void applyPalette(FloatingActionButton fab, CollapsingToolbarLayout mCollapsingToolbar, @ColorInt int primaryColor) {
        mCollapsingToolbar.setContentScrimColor(primaryColor);
        mCollapsingToolbar.setStatusBarScrimColor(primaryColor * 33);
        updateBackground(fab, primaryColor);
    }

    /**
     * Same scrim settings as the three-argument overload, for screens without a floating button.
     */
    public static void applyPalette(CollapsingToolbarLayout mCollapsingToolbar, @ColorInt int primaryColor) {
        mCollapsingToolbar.setContentScrimColor(primaryColor);
        mCollapsingToolbar.setStatusBarScrimColor(primaryColor * 33);
    }

    /**
     * The ripple and the background tint both take the same colour, so the button stays one colour
     * when pressed.
     */
    private static void updateBackground(FloatingActionButton fab, int primaryColor) {
        fab.setRippleColor(primaryColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
    }

    /**
     * Despite the parameter name, any TextView works; only its background colour changes.
     */
    public static void applyPalette(TextView fab, @ColorInt int primaryColor) {

        fab.setBackgroundColor(primaryColor);
    }

    /**
     * Adds or removes FLAG_TRANSLUCENT_STATUS on the window, so calling with false undoes an
     * earlier true.
     */
    public static void setStatusBarTranslucent(Window window, boolean makeTranslucent) {
        if (makeTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Scales the bitmap to one pixel with filtering on, so that pixel is a blend of the whole
     * image, reads it, then frees the scaled copy; the caller's bitmap is not recycled.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }

    /**
     * Builds HSV from red, 255 minus green, and blue plus 270, logs each component under the HSV_H
     * tag, and returns Color.HSVToColor of that same hsv array.
     */
    public static int OpposeColor(int color) {
        float[] hsv = new float[3];
        Log.i("HSV_H", "Start Color=" + color);
        Color.RGBToHSV(Color.red(color), 255 - Color.green(color), (Color.blue(color) + 270), hsv);
        Log.i("HSV_H", "Hue=" + hsv[0]);
        Log.i("HSV_H", "Saturation=" + hsv[1]);
        Log.i("HSV_H", "Value=" + hsv[2]);
        float hue = (float) (hsv[0] + 1.5);
        float hue2 = hue > 1.0 ? (float) (hue - 1.0) : hue;
        Log.i("HSV_H", "Hue2=" + hue2);
        Log.i("HSV_H", "Color=" + Color.HSVToColor(hsv));
        return Color.HSVToColor(hsv);
    }


    /**
     * Tints the extra button with the extracted colour even when it is 0, then delegates to the
     * three-argument overload, which extracts the colour again and applies it only if non-zero.
     */
    public static void changeColorForToolbarAndFab(Bitmap mBitmap, Toolbar toolbar, FloatingActionButton fab, FloatingActionButton fabAdd) {
        if (mBitmap != null) {
            int color = ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(mBitmap);
            if (fabAdd != null) {
                fabAdd.setBackgroundTintList(ColorStateList.valueOf(color));
            }
            changeColorForToolbarAndFab(mBitmap, toolbar, fab);
        }
    }

    /**
     * Only an active action bar is finished; after that the status bar goes back to the accent
     * colour through OnView, and a null or inactive bar leaves everything untouched.
     */
    public static void ContextualActionMenuDismiss(MaterialCab cab, FragmentActivity context) {
        if (cab != null) {
            if (cab.isActive()) {
                cab.finish();// remove previous CabMenu feature button
                OnView.init().setStatusBarColor(context.getWindow(), context, context.getResources().getColor(R.color.accent), true);
            }
        }
    }


    /**
     * Clears the three YoCommon statics that hold a pending skipped contact-add request: the
     * stored address and queue name become empty and the continue flag becomes false.
     */
    public static void resetForSkipUserContactRequestCancel() {
        YoCommon.temporaryStoreIpForSkipUserContactAddRequest = "";
        YoCommon.temporaryStoreQuenameForSkipUserContactAddRequest = "";
        YoCommon.setFlagForSkipUserContactAddRequestIsContinue = false;
    }


    /**
     * Converts minutes to milliseconds as a long, e.g. 15 gives 900,000 and 5 gives 300,000; the
     * 60000L literal keeps the product from overflowing int.
     */
    private HotspotTimer setHotspotTimeSettings(final Context context, int minute) {
        return new HotspotTimer(context, 313, minute * 60000L);
    }

    /**
     * Stores the before-notify countdown type first, then starts a 15-minute timer.
     */
    public void setHotspotTimeStart(Context context) {
        OnPrefManager.init(context).setCountDownType(YoCommon.HotspotTimeControlTimeBeforeNotify);
        final HotspotTimer timer = setHotspotTimeSettings(context, 15);
        timer.setHotspotTimer();
    }

    /**
     * Stores the after-notify countdown type, then starts a 5-minute timer.
     */
    public void setHotspotTimeAfterNotify(Context context) {
        OnPrefManager.init(context).setCountDownType(YoCommon.HotspotTimeControlTimeAfterNotify);
        final HotspotTimer timer = setHotspotTimeSettings(context, 5);
        timer.setHotspotTimer();
    }

    /**
     * Clears the stored remaining time, then builds a zero-length timer only so it can cancel the
     * scheduled one.
     */
    public void cancelAlarm(Context context) {
        OnPrefManager.init(context).removeRestOfMilliSeconds();
        final HotspotTimer timer = setHotspotTimeSettings(context, 0);
        timer.cancelHotspotTimer();
    }


    /**
     * contactTypeList collects labels from every contact, not just one, and multipleContactPopup
     * later makes a header for each label under every contact.
     */
    public void listOfPhoneNumbersFromContacts(Context context, ArrayList<Long> contactIds) {
        ArrayList<String> contactTypeList = new ArrayList<String>();

        ContactUtility contactUtility = new ContactUtility(context);
        ArrayList<MultipleContactNameListDataModel> mListContactList = new ArrayList<>();
        // Each contact id is queried on its own. A contact with one number is texted at once, and
        // those with several are gathered into one chooser.
        for (long mContactId : contactIds) {

            // Projection order matters: NUMBER is column 0, which getString(0) reads below; the
            // selection keeps only rows with a phone number for this contact id.
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                            ContactsContract.CommonDataKinds.Phone.TYPE
                    },
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "  = ?",
                    new String[]{
                            "1",    //  phoneNumber should be available
                            String.valueOf(mContactId)     //  numbers of this contact
                    },
                    null
            );

            // A null cursor or one with no rows just moves on to the next id; a non-null empty
            // cursor is still closed.
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<MultiplePhoneNumberListDataModel> mPhNumList = new ArrayList<>();
                int isSuperPrimaryCol = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY
                );

                int dispNameCol = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                );


                // The display name comes from the first row and is used for the whole contact.
                String name = cursor.getString(dispNameCol);


                // With one row the number is texted right away, without the popup and without
                // formatNumberToSendServer.
                if (cursor.getCount() == 1) {
                    // Strips whatever YoCommon.REG_STR matches; if the first two characters are
                    // "00" they become "+", e.g. "00441234" becomes "+441234". A one-character
                    // number gives a one-character prefix, which cannot match.
                    String phoneNumber = cursor.getString(0).replaceAll(YoCommon.REG_STR, ""); //phoneNumber Trim
                    String sub = phoneNumber.substring(0, Math.min(phoneNumber.length(), 2));
                    if (sub.contains("00")) {
                        phoneNumber = "+" + phoneNumber.substring(2);
                    }

                    // Closed before sendSms because this branch never returns to the cursor.
                    cursor.close();
                    sendSms(context, context.getResources().getString(R.string.invitation_message), phoneNumber);

                } else {
                    do {
                        // A continue in this do-while jumps to the moveToNext check, so a row
                        // whose TYPE does not parse as an int is skipped but the loop goes on.
                        String phoneNumber = cursor.getString(0).replaceAll(YoCommon.REG_STR, "");
                        String phoneType = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
                        );

                        int type;
                        try {
                            type = Integer.parseInt(phoneType);
                        } catch (NumberFormatException e) {
                            continue;
                        }

                        // Label for the numeric type, added to the shared label list only once
                        // even if many rows share it.
                        String contactType = getContactType(type, context);
                        if (!contactTypeList.contains(contactType))
                            contactTypeList.add(contactType);

                        String sub = phoneNumber.substring(0, Math.min(phoneNumber.length(), 2));
                        if (sub.contains("00")) {
                            phoneNumber = "+" + phoneNumber.substring(2);
                        }

                        // A non-zero IS_SUPER_PRIMARY marks the default number; the popup
                        // preselects it.
                        boolean isSuperPrimary =
                                cursor.getInt(isSuperPrimaryCol) != 0;

                        MultiplePhoneNumberListDataModel mPhoneNumberDetails = new MultiplePhoneNumberListDataModel();
                        // Unlike the one-number path, numbers here go through
                        // formatNumberToSendServer before they are stored.
                        mPhoneNumberDetails.setPhoneNumber(contactUtility.formatNumberToSendServer(phoneNumber));
                        mPhoneNumberDetails.setPhoneNumberIsPrimary(isSuperPrimary);
                        mPhoneNumberDetails.setPhoneNumberType(contactType);
                        mPhNumList.add(mPhoneNumberDetails);


                    } while (cursor.moveToNext());


                    MultipleContactNameListDataModel mDetails = new MultipleContactNameListDataModel();
                    mDetails.setPhoneNumberList(mPhNumList);
                    mDetails.setContactName(name);
                    mListContactList.add(mDetails);

                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        // The popup opens once for all multi-number contacts together, and not at all when every
        // contact was one-number or had no rows.
        if (!mListContactList.isEmpty()) {
            multipleContactPopup(mListContactList, contactTypeList, context);
        }
    }

    /**
     * Opens the messaging app by type with the address and the invitation text as extras; any
     * launch failure is printed only.
     */
    private void sendSMS1(String phoneNumber, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("address", phoneNumber);
            intent.putExtra("sms_body", context.getResources().getString(R.string.invitation_message));

            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the one string in a singleton list, so a comma-joined string of several numbers still
     * ends up as one comma-separated sms: address.
     */
    public static boolean sendSms(Context context, String message, String phoneNumber) {
        return sendSms(context, message, Collections.singletonList(phoneNumber));
    }


    /**
     * Numbers are joined with commas into an sms: URI, e.g. ["+441", "+442"] gives
     * "sms:+441,+442"; the text is put under both EXTRA_TEXT and sms_body for apps that read
     * either.
     */
    public static boolean sendSms(Context context, String message, List<String> phoneNumbers) {
        Uri uri = Uri.parse("sms:" + TextUtils.join(",", phoneNumbers));
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        intent.putExtra("sms_body", message);

        // From KitKat on, uses ACTION_SENDTO and, when the platform reports a default SMS app,
        // sends to that package only; older releases use ACTION_VIEW with the messaging MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_SENDTO);

            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackageName != null && !defaultSmsPackageName.isEmpty())
                intent.setPackage(defaultSmsPackageName);

        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");

        }

        // Returns false only when no activity can take the intent; other exceptions are not
        // caught.
        try {
            // Sending text to SMS app
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    //get the contact Type
    private String getContactType(int type, Context context) {

        // Every label string is loaded on each call, whichever type is asked for.
        String s = "";
        String mobilePhone = context.getResources().getString(R.string.contact_type_assistant);
        String callback = context.getResources().getString(R.string.contact_type_callback);
        String carPhone = context.getResources().getString(R.string.contact_type_car);
        String companyMain = context.getResources().getString(R.string.contact_type_company_main);
        String custom = context.getResources().getString(R.string.contact_type_custom);
        String faxHome = context.getResources().getString(R.string.contact_type_fax_home);
        String faxWork = context.getResources().getString(R.string.contact_type_fax_work);
        String home = context.getResources().getString(R.string.contact_type_home);
        String isdn = context.getResources().getString(R.string.contact_type_isdn);
        String main = context.getResources().getString(R.string.contact_type_main);
        String mms = context.getResources().getString(R.string.contact_type_mms);
        String mobile = context.getResources().getString(R.string.contact_type_mobile);
        String other = context.getResources().getString(R.string.contact_type_other);
        String otherFax = context.getResources().getString(R.string.contact_type_other_fax);
        String pager = context.getResources().getString(R.string.contact_type_pager);
        String radio = context.getResources().getString(R.string.contact_type_radio);
        String telex = context.getResources().getString(R.string.contact_type_telex);
        String ttyTdd = context.getResources().getString(R.string.contact_type_tty_tdd);
        String work = context.getResources().getString(R.string.contact_type_work);
        String workMobile = context.getResources().getString(R.string.contact_type_work_mobile);
        String workPager = context.getResources().getString(R.string.contact_type_work_pager);

        // Numbers follow ContactsContract phone types 1 to 20; 0 (the custom type) and any unknown
        // value fall to default and get the custom label. Case 19 uses the string loaded from
        // contact_type_assistant.
        switch (type) {
            case 1:
                s = home;
                break;

            case 2:
                s = mobile;
                break;

            case 3:
                s = work;
                break;

            case 4:
                s = faxWork;
                break;

            case 5:
                s = faxHome;
                break;

            case 6:
                s = pager;
                break;

            case 7:
                s = other;
                break;

            case 8:
                s = callback;
                break;

            case 9:
                s = carPhone;
                break;

            case 10:
                s = companyMain;
                break;

            case 11:
                s = isdn;
                break;

            case 12:
                s = main;
                break;

            case 13:
                s = otherFax;
                break;

            case 14:
                s = radio;
                break;

            case 15:
                s = telex;
                break;

            case 16:
                s = ttyTdd;
                break;

            case 17:
                s = workMobile;
                break;

            case 18:
                s = workPager;
                break;

            case 19:
                s = mobilePhone;
                break;

            case 20:
                s = mms;
                break;

            default:
                s = custom;
                break;
        }
        return s;
    }


    /**
     * Builds a flat item list for the expandable adapter: one TITLE placeholder, then for each
     * contact a HEADER per collected label, each followed by that contact's numbers of that label
     * as CHILD rows.
     */
    public void multipleContactPopup(ArrayList<MultipleContactNameListDataModel> mContactList, ArrayList<String> contactTypeList, Context context) {

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.multiple_phone_number_selection_popup, null);
        //initialization
        listContactNumbers = new ArrayList<>();
        // recyclerview and listContactNumbers are instance fields, so a second call replaces both
        // before any earlier dialog is dismissed.
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);


        recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ArrayList<ExpandableMultipleNumbersAdapter.Item> data = new ArrayList<>();
        /**
         * Adding Dummy Value at first Init
         */
        setHeaderOrChild(data, TITLE, "***");

        // The name view is overwritten for each contact, so it ends up showing the last contact's
        // name.
        for (MultipleContactNameListDataModel mDetail : mContactList) {
            textViewName.setText(YoCommonUtility.toTitleCase(mDetail.getContactName()));

            // Labels come from all contacts, so a header can appear with no numbers under it when
            // this contact has none of that type.
            for (int k = 0; k < contactTypeList.size(); k++) {

                setHeaderOrChild(data, HEADER, contactTypeList.get(k));

                for (MultiplePhoneNumberListDataModel mDet : mDetail.getPhoneNumberList()) {

                    // Numbers with an empty type are left out, and each number appears only under
                    // the header whose label matches, ignoring case.
                    if (TextUtils.isEmpty(mDet.getPhoneNumberType())) {
                        continue;
                    }
                    if (!mDet.getPhoneNumberType().equalsIgnoreCase(contactTypeList.get(k))) {
                        continue;
                    }
                    String phoneNumber = mDet.getPhoneNumber().replaceAll(YoCommon.REG_STR, "");

                    // Both branches add the row; only a super-primary number, or a contact's only
                    // number, is also preselected in listContactNumbers.
                    if (!mDet.getPhoneNumberIsPrimary() && mDetail.getPhoneNumberList().size() != 1) { // Adding other than Primary Number
                        setHeaderOrChild(data, CHILD, phoneNumber);
                    } else {
                        setHeaderOrChild(data, CHILD, phoneNumber);
                        // By Default Adding the Primary
                        listContactNumbers.add(phoneNumber);
                    }                                           // Set adding the Primary number for Invitation
                }
            }
        }

        // The adapter gets the same list object that the Send handler reads.
        recyclerview.setAdapter(new ExpandableMultipleNumbersAdapter(data, listContactNumbers));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);
        alertDialogBuilder.setView(view);
        // The handler reads the listContactNumbers field at click time and does nothing unless
        // mAlertDialog is still set.
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mAlertDialog != null) {
                    String strContactNu = "";
                    // With nothing selected it shows a toast and returns without sending.
                    if (listContactNumbers.size() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.select_number), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Joins with a trailing comma, then drops it, e.g. "+441", "+442" gives
                    // "+441,+442,", then "+441,+442".
                    if (listContactNumbers.size() > 1) {
                        for (int i = 0; i < listContactNumbers.size(); i++) {
                            strContactNu = strContactNu + listContactNumbers.get(i) + ",";
                        }
                        strContactNu = removeLastChar(strContactNu);
                    } else {
                        strContactNu = listContactNumbers.get(0);
                    }


                    // The joined string goes to the single-number overload, which puts it in one
                    // sms: address.
                    sendSms(context, context.getResources().getString(R.string.invitation_message), strContactNu);

                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    mAlertDialog = null;
                }
            }
        });
        // Cancel only dismisses; the selection list and mAlertDialog keep their values until the
        // next popup.
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog instanceof AlertDialog) {
                    if (((AlertDialog) dialog).isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // The dismiss listener is empty, so closing the dialog by other means does not reset
        // mAlertDialog.
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // create alert dialog
        mAlertDialog = alertDialogBuilder.create();

        // show it
        mAlertDialog.show();
    }

    /**
     * Drops the last character; null and empty strings come back as given, e.g. "a,b," gives
     * "a,b".
     */
    public String removeLastChar(String str) {
        return (str == null || str.length() == 0)
                ? str : str.substring(0, str.length() - 1);
    }

    /**
     * Wraps the kind code and text in an adapter Item and appends it, so the list order is the
     * display order.
     */
    private void setHeaderOrChild(List<ExpandableMultipleNumbersAdapter.Item> data, int CON, String title) {
        ExpandableMultipleNumbersAdapter.Item item = new ExpandableMultipleNumbersAdapter.Item(CON, title);
        data.add(item);
    }

    /**
     * Creates the file if it is missing, then appends the value and a newline through a writer
     * opened in append mode; IO errors are only printed.
     */
    public void saveLogText(String value) {
        File logFile = new File("sdcard/log.file");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {


            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(value);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * getPackageArchiveInfo returns null for a path it cannot parse, so null is returned instead
     * of an icon.
     */
    public static Bitmap getAPKIcon(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
        if (packageInfo == null) {
            return null;
        }

        // the archive path must be set so that icon and label can be loaded
        packageInfo.applicationInfo.sourceDir = filePath;
        packageInfo.applicationInfo.publicSourceDir = filePath;
        Drawable apkIcon = packageInfo.applicationInfo.loadIcon(pm);
        String mAppName = (String) packageInfo.applicationInfo.loadLabel(pm);
        Bitmap bitmap;
        if (apkIcon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) apkIcon).getBitmap();
        } else {
            // Drawables that are not bitmaps are drawn onto a new ARGB_8888 bitmap; Math.max(1, …)
            // keeps it at least 1x1 when the drawable reports no intrinsic size (-1).
            bitmap = Bitmap.createBitmap(Math.max(1, apkIcon.getIntrinsicWidth()),
                    Math.max(1, apkIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            apkIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            apkIcon.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Reads this app's own version code; any failure is printed and 0 is returned.
     */
    public static int getMyAppVersionCode(Context context){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * The cached path uses the id's hashCode, e.g. id "abc" gives "96354_large.jpg" under
     * "/YO/.icons/"; the request is sent only when that file is missing.
     */
    public void sendRequestForOriginalImage(Context mContext, String mUserId, String mImageId, String mImageUrl) {

        try {
            String strPath = "/YO/.icons/";
            String tempFile = YoCommonUtility.getInstance().GenerateSDCardLink(strPath, mImageId.hashCode() + "_large.jpg");

            if (!new File(tempFile).exists()) {// Check Images is already there else Send request to Onwer
                // The request carries both the owner's id and this device user's id taken from
                // preferences.
                String myUserId = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();
                LocalFriendsRealImageRequest.getInstance(mContext).sendRequest(mUserId, myUserId, mImageId, mImageUrl);
            }
        } catch (Exception e) {
            // Any failure, including a null image id, is logged and swallowed, so the caller gets
            // no signal.
            Log.e("Original Image", "Exception occured ");
            e.printStackTrace();
        }
    }

    /**
     * Values below 1,000,000,000,000 count as seconds and are multiplied by 1000, e.g.
     * 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    public static String getTimeAgo(long time, Context context) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }

        long now = TimeUtil.parseToLocalMilliFromMilli(System.currentTimeMillis());
        // A non-positive time returns the current clock time as "hh:mm a".
        if (time <= 0) {
            return DateFormat.format("hh:mm a", new Date(now)).toString();
        }


        long diff = now - time;
        // The absolute difference is used, so future times get the same labels as past ones.
        if (diff < 0) {
            diff = -diff;
        }
        // Up to 2 minutes gives "just now"; under an hour gives whole minutes, e.g. 45 min 30 s
        // gives "45" plus the mins-ago text.
        if (diff <= 2 * MINUTE_MILLIS) {
            return " " + context.getResources().getString(R.string.just_now);
        }
        if (diff < HOUR_MILLIS) {
            return diff / MINUTE_MILLIS + " " + context.getResources().getString(R.string.mins_ago);
        }
        // From 1 to under 4 hours: 1 h 30 min gives "1" with the singular string, and 3 h gives
        // "3" with the plural one.
        if (diff < 4 * HOUR_MILLIS) {
            if (diff >= HOUR_MILLIS && diff < 2 * HOUR_MILLIS) {
                return diff / HOUR_MILLIS + " " + context.getResources().getString(R.string.hour_ago);
            } else {
                return diff / HOUR_MILLIS + " " + context.getResources().getString(R.string.hours_ago);
            }
        }

        // From 4 hours to under a day the clock time of the event is shown, then up to a week the
        // weekday name in the default locale.
        if (diff < DAY_MILLIS) {
            return DateFormat.format("hh:mm a", new Date(time)).toString();
        }

        if (diff < WEEK_IN_MILLIS) {
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            return formatter.format(new Date(time));
        }
        // Under 364 days it shows day and month, adding the year only when TimeUtil.getYear
        // differs between now and the event.
        if (diff < YEAR_MILLIS) {

            if (TimeUtil.getYear(now) != TimeUtil.getYear(time)) {
                return DateFormat.format(" dd MMM yyyy ", new Date(time)).toString();
            } else {
                return DateFormat.format(" dd MMM", new Date(time)).toString();
            }
        }


        // Over 364 days shows the full date; only a difference of exactly YEAR_MILLIS reaches the
        // last line, which gives "364" with the days-ago text.
        if (diff > YEAR_MILLIS) {
            return DateFormat.format(" dd MMM yyyy ", new Date(time)).toString();
        }

        return (diff / DAY_MILLIS) + " " + context.getResources().getString(R.string.day_agos);
    }


    /**
     * Looks through activities that accept plain-text ACTION_SEND and launches the first whose
     * activity class name contains the fixed substring; when none match nothing is started.
     */
    public void sharingUrl(Context context) {

        Intent waIntent;
        waIntent = new Intent(android.content.Intent.ACTION_SEND);
        waIntent.setType("text/plain");

        String shareBody = "share.example/";
        waIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(waIntent, 0);

        for (ResolveInfo resolveInfo : appList) {
            String packageName = resolveInfo.activityInfo.name;

            if (packageName.contains("facebook")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                // The component is built from the matched activity's package and class, so the
                // intent goes straight to that activity instead of through a chooser.
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                waIntent.setComponent(name);

                context.startActivity(waIntent);
                break;
            }
        }

    }


    /**
     * Takes the first letter of the first two space-separated words, e.g. "John Smith" gives "JS";
     * empty or null input gives "".
     */
    public String provideFriendsShortName(String strFriendName) {

        String strName = "";
        if (TextUtils.isEmpty(strFriendName)) {
            return strName;
        }
        if ((strFriendName.contains(" "))) {
            String arr[] = strFriendName.split(" ");


            // When a part is missing or empty the code falls back: "John " splits to one part and
            // gives "J"; " John" has an empty first part, so both tries fail and the result is the
            // first character, a space.
            try {
                strName = strName + arr[0].toUpperCase().charAt(0) + arr[1].toUpperCase().charAt(0);
            } catch (Exception e) {
                try {
                    strName = "" + arr[0].toUpperCase().charAt(0);
                } catch (Exception e1) {
                    strName = "" + strFriendName.toUpperCase().charAt(0);
                }

            }

        } else {
            strName = "" + strFriendName.toUpperCase().charAt(0);
        }

        return strName;
    }


    /**
     * Restores notification state saved to internal storage into the YoCommon lists, then writes
     * empty values back, so a second call finds an empty key list and returns without appending
     * again.
     */
    public void resetAndGetNotificationData(Context context) {
        try {
            InternalStorage.setContext(context);
            Object mArrNotificationUniqureKey_ALI = InternalStorage.readObject("notification_unique_key_appender_list");
            // An empty stored key list skips everything; a null one, meaning nothing has been
            // saved yet, still goes on and ends by writing empty values.
            if (mArrNotificationUniqureKey_ALI != null && ((ArrayList<String>) mArrNotificationUniqureKey_ALI).size() <= 0) {
                return;
            } else {
                if (mArrNotificationUniqureKey_ALI != null) {
                    // Stored entries are appended to the in-memory lists, not put in place of
                    // them.
                    YoCommon.notification_unique_key_appender_list.addAll((ArrayList<String>) mArrNotificationUniqureKey_ALI);
                }

                Object mArrNotificationDisplayName_ALI = InternalStorage.readObject("notification_dispname_appender_list");
                if (mArrNotificationDisplayName_ALI != null) {
                    YoCommon.notification_dispname_appender_list.addAll((ArrayList<String>) mArrNotificationDisplayName_ALI);
                }

                Object mArrNotificationIsLocal_ALI = InternalStorage.readObject("notification_is_local_appender_list");
                if (mArrNotificationIsLocal_ALI != null) {
                    YoCommon.notification_Is_Local_appender_list.addAll((ArrayList<Integer>) mArrNotificationIsLocal_ALI);
                }

                Object msg_appender = InternalStorage.readObject("msg_appender");
                if (msg_appender != null) {
                    YoCommon.msg_appender = (Integer) msg_appender;
                }

                // Reset Storage And get the last info
                InternalStorage.writeObject("notification_dispname_appender_list", new ArrayList<String>());
                InternalStorage.writeObject("notification_unique_key_appender_list", new ArrayList<String>());
                InternalStorage.writeObject("notification_is_local_appender_list", new ArrayList<Boolean>());
                InternalStorage.writeObject("msg_appender", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the text from the last dot onward, or the whole url when there is no dot, to
     * MimeTypeMap.getFileExtensionFromUrl and returns that extension, not a MIME type.
     */
    public static String getMimeType(String url) {

        String name = url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : url;
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(name.toString());

        return fileExtension;
    }


    /**
     * Formats the millisecond timestamp as 12-hour "hh:mm a" in the device's time zone.
     */
    public String getTimeFromTimeStamp(long time) {

        String sendDate = DateFormat.format("hh:mm a", new Date(time)).toString();
        return sendDate;

    }


    /**
     * Picks each of len characters from 62 letters and digits with SecureRandom; len 0 gives "",
     * and a negative len makes the StringBuilder constructor throw.
     */
    public String getPassword(int len) {
        SecureRandom r = new SecureRandom();
        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(r.nextInt(AB.length())));
        return sb.toString();

    }


}
