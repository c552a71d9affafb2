/*
 * Static helpers for friend profiles: a light RenderScript blur, lookup of cached profile icons in
 * an icon folder on external storage, national phone-number formatting through libphonenumber, and
 * two regex checks on text. getProfileImage builds its candidate paths with generateImagePath,
 * which creates the folder when it is absent. When the icon folder was missing, generateImagePath
 * also sets YoCommon.isIconFileNotExist.
 */
package com.miradex.yoapp.architecture.util.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.miradex.yoapp.YoCommon;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendProfileUtil {
    private static final float BLUR_RADIUS_LIGHT = 1f;
    /**
     * The bitmap is shrunk before blurring, so a 1000x500 input is blurred at 200x100 and returned
     * at that smaller size.
     */
    private static final float BITMAP_SCALE_LIGHT = 0.2f;

    public FriendProfileUtil() {
    }

    public static Bitmap blurLight(Context mContext, Bitmap originalBitmap) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(mContext);

            Bitmap outBitmap;
            Bitmap inBitmap = Bitmap.createScaledBitmap(originalBitmap,
                    Math.round(originalBitmap.getWidth() * BITMAP_SCALE_LIGHT),
                    Math.round(originalBitmap.getHeight() * BITMAP_SCALE_LIGHT),
                    false);
            // A second bitmap of the scaled size receives the blur output, so the scaled input is
            // not overwritten while it is being read.
            outBitmap = Bitmap.createBitmap(inBitmap);

            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

            theIntrinsic.setRadius(BLUR_RADIUS_LIGHT);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // forEach writes into the output allocation, and copyTo moves the result back into
            // outBitmap before the allocations are destroyed.
            tmpOut.copyTo(outBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();

            return outBitmap;
        } catch (RSRuntimeException e) {
            // If RenderScript fails, the caller gets the unblurred original at full size rather
            // than the scaled one.
            return originalBitmap;
        } finally {
            if (rs != null) {
                // The RenderScript context is released on both the success path and the failure
                // path.
                rs.destroy();
            }
        }
    }

    public static String getProfileImage(String what) {
        return getProfileImage(what, false);
    }

    /**
     * Lookup order: the hash-named small icon (for example "-5.jpg" for a number whose hashCode is
     * -5) wins only when isNewImage is true. Otherwise "<number>_large.jpg" is preferred, then the
     * small icon. The method returns null when no candidate exists. A null number throws at
     * hashCode().
     */
    public static String getProfileImage(String what, boolean isNewImage) {
        String phoneNumber = what;
        String small = generateImagePath("/YO/.icons/", phoneNumber.hashCode() + "" + ".jpg");
        if (isNewImage && small != null && (new File(small)).exists()) {
            return small;
        }
        String large = generateImagePath("/YO/.icons/", phoneNumber + "_large.jpg");
        if (large != null && (new File(large)).exists()) {
            return large;
        }
        if (small != null && (new File(small)).exists()) return small;
        return null;
    }

    /**
     * Returns the external-storage root plus toName plus "/" plus fileName, without checking that
     * the file exists. The mkdirs result is ignored. Null is returned only when an exception is
     * thrown.
     */
    public static String generateImagePath(String toName, String fileName) {
        try {
            String baseFilePath = Environment.getExternalStorageDirectory() + "";
            File f = new File(baseFilePath + toName);
            if (!f.exists()) {
                if (toName.equalsIgnoreCase("/YO/.icons/")) {
                    YoCommon.isIconFileNotExist = true;
                }
                f.mkdirs();
            }
            String toFile = f.toString() + "/" + fileName;
            return toFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkFileExistence(String toName) {
        return toName != null && (new File(toName)).exists();
    }

    public static String getPhoneNumberNationalFormat(String number) {
        String finalNumber = "";
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = null;
            // With an empty default region, only numbers written with a leading "+" can be parsed.
            // Any parse failure is caught and leaves the result as "".
            numberProto = phoneNumberUtil.parse(number, "");
            finalNumber = phoneNumberUtil.format(numberProto, PhoneNumberFormat.NATIONAL);
            // Characters matching YoCommon.REG_STR are removed from the formatted national number.
            finalNumber = finalNumber.replaceAll(YoCommon.REG_STR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalNumber;
    }

    public static boolean hasSpecialCharacter(String text) {
        String onlyNumber = "";
        // Concatenating onto "" turns a null text into "null", which contains no punctuation, so
        // null yields false instead of throwing.
        onlyNumber = onlyNumber + text;
        Pattern ps = Pattern.compile("[\\p{P}\\p{S}]");
        Matcher ms = ps.matcher(onlyNumber);
        boolean bs = ms.find();
        return bs;
    }

    public static boolean isValidEmailAddress(String text) {
        // The top-level domain must be at least 2 letters. The anchors make find() test the whole
        // string.
        final String EMAIL_PATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(text);
        boolean isValid = matcher.find();
        return isValid;
    }
}
