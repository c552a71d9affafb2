/*
 * Downloads a list of image URLs into files under /YO/.icons/, naming each file from the matching
 * entry of a parallel queue-name list, and evicts each written path from the memory cache. Every
 * constructor starts a DownloadImage task on the shared thread pool at once. The third constructor
 * sets the listener and friend type only after that start, and onPostExecute is the only place
 * that reads them. The boolean constructor turns on the own-profile path, which names the file
 * from the profile name and a timestamp, records it in preferences and, on completion, sends local
 * broadcasts and notifies local peers.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.interfaces.CallBackListener;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadImageFromInternetAndSaveInSdcard {


    public CallBackListener listener = null;
    DBManager dbManager;
    private boolean isFromProfilePage = false;
    private String LOCAL_BROADCAST_FOR_ORIGINAL_IMAGE = "original_image";
    private Context mContext = null;
    /**
     * Set only by the boolean constructor. doInBackground reads it on the worker thread and
     * onPostExecute reads it on the main thread.
     */
    private volatile boolean ownImageDownload = false;
    private String mFriendsType;


    public DownloadImageFromInternetAndSaveInSdcard(Context mContext, ArrayList<String> urlList, ArrayList<String> queueName, boolean flag) {
        this.isFromProfilePage = flag;
        this.ownImageDownload = flag;
        this.mContext = mContext;
        new DownloadImage(urlList, queueName, null, null, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public DownloadImageFromInternetAndSaveInSdcard(ArrayList<String> urlList, ArrayList<String> queueName, String friendsType, String phone_book_name, String phone_number) {

        new DownloadImage(urlList, queueName, friendsType, phone_book_name, phone_number).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public DownloadImageFromInternetAndSaveInSdcard(CallBackListener listener, ArrayList<String> urlList, ArrayList<String> queueName, String friendsType, String phone_book_name, String phone_number, String mFriendsType) {
        this(urlList, queueName, friendsType, phone_book_name, phone_number);
        this.mFriendsType = mFriendsType;
        this.listener = listener;
    }


    public class DownloadImage extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> urlList = null;
        private ArrayList<String> queueNameList = null;
        /**
         * Starts at 2048 bytes and is multiplied by 5 on the own-image path, giving 10240. The
         * field persists across loop passes, so later entries keep the larger buffer.
         */
        private int readbufferSize = 1024 * 2;
        private String phone_book_name = null;
        private String phone_number = null;
        private String image_url = null;

        public DownloadImage(ArrayList<String> urlList, ArrayList<String> queueNameList, String friendsType, String phone_book_name, String phone_number) {
            this.urlList = urlList;
            this.queueNameList = queueNameList;
            this.phone_book_name = phone_book_name;
            this.phone_number = phone_number;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... param) {

            for (int i = 0; i < urlList.size(); i++) {
                // An entry whose URL is null or contains "_udii" is not downloaded. Instead, the
                // else branch deletes the file cached under that queue name, which clears that
                // image.
                if (urlList.get(i) != null && !urlList.get(i).contains("_udii")) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        input = new URL(urlList.get(i)).openStream();
                        File file = null;

                        String ImageFileLink = null;
                        // The own-image name applies only when the queue name equals the user's
                        // own id, ignoring case, and the flag was passed as true. Any other entry
                        // is named by the hashCode of its queue name, so the same name always maps
                        // to the same file and a new download replaces it.
                        if (queueNameList.get(i).equalsIgnoreCase(OnPrefManager.init(mContext).getMyUserId()) && ownImageDownload) {
                            ImageFileLink = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName() + "_" + System.currentTimeMillis() + ".jpg";
                            ImageFileLink = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ImageFileLink);
                            OnPrefManager.init(OnContext.get(mContext)).storeProfileImagetoSdCard(ImageFileLink);
                            OnPrefManager.init(OnContext.get(mContext)).setUserChangeDefaultImage(false);
                            readbufferSize *= 5;

                            // Clearing this means the "original_image" broadcast in onPostExecute
                            // goes out only when no own image was actually written in this run.
                            isFromProfilePage = false;
                        } else {
                            ImageFileLink = queueNameList.get(i).hashCode() + ".jpg";
                            ImageFileLink = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", ImageFileLink);
                        }

                        // Overwritten on every pass, so the listener receives the path of the last
                        // entry handled.
                        image_url = ImageFileLink;
                        file = new File(ImageFileLink);
                        boolean flag = false;
                        String FixedFileName = ImageFileLink;

                        // write to a temporary file when the target already exists
                        if (file.exists()) {
                            String singleLink = "" + System.currentTimeMillis();
                            ImageFileLink = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", singleLink);
                            flag = true;
                        }


                        output = new FileOutputStream(new File(ImageFileLink));


                        byte data[] = new byte[readbufferSize];

                        int count;

                        while ((count = input.read(data, 0, data.length)) >= 0) {
                            output.write(data, 0, count);

                        }
                        output.close();


                        if (flag) {
                            file.deleteOnExit();
                            File file1 = new File(ImageFileLink);
                            File file2 = new File(FixedFileName);
                            file1.renameTo(file2);
                        }

                        if (FixedFileName != null) {
                            // Drops any cached bitmap for this path so the next load reads the new
                            // file.
                            YoCommonUtility.getInstance().evictFromMemoryCache(FixedFileName);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(output);
                        IOUtils.closeQuietly(input);
                    }
                } else {

                    String uid = queueNameList.get(i);
                    if (!TextUtils.isEmpty(uid)) {
                        uid = uid.hashCode() + ".jpg";
                        uid = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", uid);
                        if (new File(uid).exists()) {
                            new File(uid).delete();
                        }
                    }
                }

            }

            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Called only when a phone-book name was given, which only the second and third
            // constructors do. It reports the first queue name whatever entries were processed.
            if (phone_book_name != null)

                listener.CallBack(phone_book_name, phone_number, image_url, null, queueNameList.get(0), mFriendsType, true);

            if (isFromProfilePage) {

                Intent intent = new Intent(LOCAL_BROADCAST_FOR_ORIGINAL_IMAGE);

                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            if (ownImageDownload) {
                Intent intent = new Intent("IMAGE_DOWNLOAD_COMPLETE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                DiscoverControl.sendToAllLocalPeer(false);
            }
        }
    }
}
