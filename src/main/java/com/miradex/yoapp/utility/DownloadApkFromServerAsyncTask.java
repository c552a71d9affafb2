/*
 * Downloads an app package from a URL kept in preferences to a fixed storage path and shows a
 * horizontal progress dialog while it runs. It offers the file for installation only if it opens
 * as a jar archive and carries the same signing certificates as the installed app. The constructor
 * builds and shows the dialog, onPreExecute fixes and clears the target path, doInBackground
 * streams the bytes, and onPostExecute dismisses the dialog, checks and installs the file, and
 * starts two services. Every step shares the path in appLink.
 */
package com.miradex.yoapp.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.services.YoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.jar.JarFile;

public class DownloadApkFromServerAsyncTask extends AsyncTask<Void, Integer, Void> {

    private final ProgressDialog pd;
    private final Context mContext;
    /**
     * Stays null until onPreExecute sets it, and every later step reads this same path.
     */
    private String appLink = null;

    public DownloadApkFromServerAsyncTask(Context mContext) {
        this.mContext = mContext;
        // The dialog appears when the task is constructed, not when it is executed, and it can't
        // be cancelled by the user, so only onPostExecute takes it down.
        pd = new ProgressDialog(this.mContext);
        pd.setIndeterminate(false);
        pd.setMax(100);
        pd.setProgress(0);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle(this.mContext.getResources().getString(R.string.apk_downloading));
        pd.setMessage(this.mContext.getResources().getString(R.string.please_wait));
        pd.show();

    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before the download starts. Deleting an earlier file here means a
        // failed connection leaves no old package behind for the install step to pick up.
        appLink = YoCommonUtility.getInstance().GenerateSDCardLink(YoCommon.files_locations, "YO!.apk");

        // just a double checking
        deletePreviousAPK(appLink);
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpURLConnection c = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(OnPrefManager.init(OnContext.get(mContext)).getApkUrl());
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            File file = new File(appLink);

            fos = new FileOutputStream(file);
            is = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            long total = 0;
            // Progress is measured against the size stored in preferences, not the response's own
            // length. For example, 512000 bytes read of a stored 1024000 publishes 50.
            long fileLength = OnPrefManager.init(OnContext.get(mContext)).getApkSize();
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                total += len1;
                publishProgress((int) (total * 100 / fileLength));
            }
            fos.close();

            return null;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (c != null) {
                c.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {

        // This runs whether or not the download worked, so the install attempt and the restart of
        // both services happen every time.
        pd.dismiss();

        installApk(appLink);

        mContext.startService(new Intent(mContext, YoService.class));
        mContext.startService(new Intent(mContext, YoHyperLocalService.class));
    }

    private void installApk(String appLink) {

        Intent intent;

        try {
            if (isValidApk(appLink)) {
                intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with the package-archive MIME type hands the file to the system
                // installer, where the user confirms the install.
                intent.setDataAndType(Uri.fromFile(new File(appLink)), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Update failed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks whether the downloaded file is valid apk file or not
     */
    private boolean isValidApk(String apkPath) {
        // Opening the file as a JarFile proves it is a readable archive. If that fails, or the
        // signatures differ, the file is deleted so a bad package isn't left at the fixed path.
        try {
            JarFile jarFile = new JarFile(apkPath);
            jarFile.close();
            if (hasSameSignature(apkPath)) {
                return true;
            }
            deletePreviousAPK(apkPath);
        } catch (Exception ex) {
            deletePreviousAPK(apkPath);
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the apk is signed with the same certificates as the installed app
     */
    private boolean hasSameSignature(String apkPath) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        // getPackageArchiveInfo gives null for a file it can't parse. Arrays.equals compares the
        // signatures element by element in order, so the same certificates listed in another order
        // count as different.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || installedInfo.signatures == null) {
            return false;
        }
        return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
    }

    /**
     * Used both to clear the path before downloading and to discard a rejected package. A failed
     * delete is only logged.
     */
    private void deletePreviousAPK(String apk_path) {
        try {
            File dwFile = new File(apk_path);
            if (dwFile.exists()) {
                dwFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
