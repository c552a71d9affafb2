/*
 * Creates, stores and removes photo thumbnails for shared messages under /YO/.icons/. Thumbnail
 * paths come from generateCompressedImageThumbLink with the source file's base name plus ".jpg"
 * and a postfix, "thumb" or "tiny_thumb". Images are scaled and encoded to a string through
 * OnScaler, then written to disk by YoCommonUtility from that string. After a download,
 * afterDownloadThumbCreate writes the share-sized thumb, repoints the stored message at it,
 * removes the earlier tiny thumb and signals the callback.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.callback.AfterReceiveCreateThumbCallBack;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Class for all image sharing tasks
 */
public class ImageSharingOperation {
    private Context context;
    private static ImageSharingOperation imageSharingOperation;

    private ImageSharingOperation(Context context){
        this.context = context;
    }

    /**
     * The first caller's context is kept in the static instance; contexts passed on later calls
     * are ignored.
     */
    public static ImageSharingOperation getInstance(Context context){

        if(imageSharingOperation == null){
           imageSharingOperation = new ImageSharingOperation(context);
        }

        return  imageSharingOperation;
    }

    public void afterDownloadThumbCreate(String filePath, ContentBuilder content,
                                         AfterReceiveCreateThumbCallBack afterReceiveCreateThumbCallBack){


        // A missing file ends the call before the callback, so no completion is signalled in that
        // case.
        if(!new File(filePath).exists()){
            return;
        }

        //get proper sized image for sharing
        Bitmap thumnailBitmap = OnScaler.init(OnContext.get(context)).getThumnailImage(
                OnScaler.ImageTier.SHARE, filePath);

        //encode image for sharing
        String encodedBitmap = OnScaler.init(OnContext.get(context)).Bitmap2String(thumnailBitmap, 80);

        //save thumb link of content
        String thumbLink = YoCommonUtility.getInstance().generateCompressedImageThumbLink(
                "/YO/.icons/",
                FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg",
                "thumb");

        // Order: the stored thumb link is replaced, the image file written, then the link still
        // held in content is deleted and the callback receives that same content.
        MessageDataProvider.getInstance(context).replaceThumbLink(thumbLink, content.getMessageId());
        saveImageInSDCard(thumbLink, encodedBitmap);
        deleteTinyThumbAfterShare(content.getThumbLink());
        afterReceiveCreateThumbCallBack.saveComplete(content);

    }

    private synchronized void saveImageInSDCard( String thumbLink, String encodeBitmap){

        YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                FilenameUtils.removeExtension(new File(thumbLink).getName()), encodeBitmap);
    }


    /**
     * Leaves the message unchanged unless it is a PhotoMessage with a non-null thumbLink whose
     * file exists; then isHighResolutionImage takes the result of getThumbImageSize.
     */
    public void photoContentMessageOperation(ContentMessage contentMessage){

        if(!(contentMessage instanceof PhotoMessage)){
            return;
        }

        if(contentMessage.thumbLink == null){
            return;
        }

        PhotoMessage photoMessage = (PhotoMessage) contentMessage;

        if((new File(contentMessage.thumbLink).exists())){

            if(getThumbImageSize(contentMessage.thumbLink)){
                photoMessage.isHighResolutionImage = true;
            }else{
                photoMessage.isHighResolutionImage = false;
            }
        }
    }

    public boolean getThumbImageSize(String thumnailLink){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read, without allocating pixels; when decoding fails both come
        // back as -1.
        options.inJustDecodeBounds = true;
        //Returns null, sizes are in the options variable

        BitmapFactory.decodeFile(thumnailLink, options);

        int height = options.outHeight;
        int width = options.outWidth;

        // True when either side is at most 30, e.g. 30x200 or an undecodable file at -1x-1; 31x31
        // gives false.
        if(height <= 30 || width <= 30){

            return true;

        }  else {
            return false;
        }

    }

    /**
     * The bitmap is encoded and thumbLink and thumbString are set on every call, even when the
     * file already exists; an existing file is kept, not overwritten.
     */
    public void thumbGeneratingOperation(PhotoMessage photoMessage, String originalImageLink){

        photoMessage.thumbLink = getPath(originalImageLink, "thumb");

        //get proper sized image for sharing
        Bitmap thumnailBitmap = OnScaler.init(OnContext.get(context)).getThumnailImage(
                OnScaler.ImageTier.SHARE, originalImageLink);

        //encode image for sharing
        photoMessage.thumbString = OnScaler.init(OnContext.get(context)).Bitmap2String(thumnailBitmap, 80);

        if(!new File(photoMessage.thumbLink).exists()){

            saveImage(photoMessage.thumbLink, photoMessage.thumbString);
        }

    }


    public void tinyThumbGeneratingOperation(PhotoMessage photoMessage, String originalImageLink){

        photoMessage.tinyThumbPath = getPath(originalImageLink, "tiny_thumb");

        // Encoding is skipped when a tiny thumb already exists at the path, so that file is reused
        // as is.
        if(!new File(photoMessage.tinyThumbPath).exists()){

            String encodedBitmap = OnScaler.init(OnContext.get(context)).prepareThumbString(originalImageLink, 30, 30);
            saveImage(photoMessage.tinyThumbPath, encodedBitmap);

        }
    }

    private synchronized void saveImage( String thumbLink, String encodeBitmap){

        YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                FilenameUtils.removeExtension(new File(thumbLink).getName()), encodeBitmap);
    }

    private void deleteTinyThumbAfterShare(String tinyThumblink){

        if(tinyThumblink == null){
            return;
        }
        File file;

        file = new File(tinyThumblink);

        // Deletion needs isContentPhoto to hold; a null link has already returned, and the delete
        // result is ignored.
        if(!isContentPhoto(tinyThumblink)){
            return;
        }

        if(file.exists()){
            file.delete();
        }
    }

    private boolean isContentPhoto(String thumbLink){

        String mediaType = Util.getMediaType(thumbLink);


        int imageType = OnPrefManager.init(OnContext.get(context)).getImageResolutionForSharing();

        // Needs both a "PHOTO" media type, compared ignoring case, and a sharing resolution
        // setting above 1, e.g. 2 lets the tiny thumb be deleted and 1 keeps it.
        if(mediaType.equalsIgnoreCase("PHOTO") && imageType > 1){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Passes the same folder, name and extension form as afterDownloadThumbCreate, differing only
     * by the postfix.
     */
    private synchronized String getPath(String originalImageLink, String postfix){

        return YoCommonUtility.getInstance().generateCompressedImageThumbLink("/YO/.icons/",
                FilenameUtils.removeExtension(new File(originalImageLink).getName()) + ".jpg",
                postfix);

    }


}
