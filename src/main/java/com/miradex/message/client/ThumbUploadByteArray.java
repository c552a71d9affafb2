/*
 * Uploads a message's thumbnail before its main file. onPreExecute reads the local thumbnail into
 * PNG bytes unless the thumb link is "no_thumb", and doInBackground PUTs those bytes to the
 * sender's signed URL. On a 200 response with no cancel it reports the thumbnail as uploaded and
 * starts GetUploadSignedUrl for the main file, and without bytes it starts that step directly. An
 * exception, or any other response without a cancel, reports failure through NetManager and
 * cancels the sender command.
 */
package com.miradex.message.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miradex.aync_task.GetUploadSignedUrl;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.onimage.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ThumbUploadByteArray extends AsyncTask<String, Void, String> {
	Context context;

	byte[] fileByte = null;
	HttpsURLConnection http = null;
	FileSenderCommandInternet fileSender;
	boolean isFailed = false;
	String thumbSignedUrl;
	String thumbFileName;
	String fileType;
	ContentBuilder content;

	/**
	 * The signed URL and file name are read from the sender command here, so it must already hold
	 * them.
	 */
	public ThumbUploadByteArray(Context context, FileSenderCommandInternet fileSender, String fileType, ContentBuilder content) {
		this.context = context;
		this.fileSender = fileSender;
		thumbSignedUrl = this.fileSender.getThumbSignedUrl();
		thumbFileName = this.fileSender.getThumbFileName();
		this.fileType = fileType;
		this.content = content;
	}


	@Override
	protected void onPreExecute() {
		try {
			// For "no_thumb", fileByte stays null, so doInBackground skips the upload and goes
			// straight to the main file.
			if (!content.getThumbLink().equals("no_thumb")) {
				content.setThumbFileName(thumbFileName);
				fileByte = getThumbByte(content.getThumbLink());
			} else {
				content.setThumbFileName("no_thumb");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {

		if (null != fileByte) {
			try {
				// This property is process-wide, so it turns off keep-alive for later HTTP
				// connections too, not only this one.
				System.setProperty("http.keepAlive", "false");

				int fileSize = fileByte.length;
				OutputStream dos = null;
				InputStream is = null;


				http = (HttpsURLConnection) new URL(thumbSignedUrl).openConnection();

				int responseCode = 0;
				http.setDoOutput(true);
				http.setRequestMethod("PUT");
				http.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length mode declares exactly fileSize bytes and streams the body instead
				// of buffering it.
				http.setFixedLengthStreamingMode(fileSize);
				http.connect();

				dos = http.getOutputStream();
				is = new ByteArrayInputStream(fileByte);

				int bufferLength = 0;
				byte[] buffer = new byte[1024 * 1024];
				// Cancellation is checked before each chunk; a thumbnail under 1 MiB goes out in
				// one write.
				while ((bufferLength = is.read(buffer)) > 0) {
					if (!fileSender.isCancelled) {
						dos.write(buffer, 0, bufferLength);
					} else {
						isFailed = true;
						break;
					}
				}
				dos.flush();
				responseCode = http.getResponseCode();

				// The main upload continues only on HTTP 200 with no cancel. Any other response
				// code reports failure code 10 and cancels the sender command.
				if (!fileSender.isCancelled && responseCode == 200) {
					NetManager.thumbUploaded(content.getMessageId());
					new GetUploadSignedUrl(context, fileType, fileSender, content, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (!fileSender.isCancelled) {
					NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
					fileSender.cancelCommand();
				}
			} catch (Exception e) {
				NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
				e.printStackTrace();
				fileSender.cancelCommand();
			} finally {
				if (http != null) {
					http.disconnect();
				}
			}
		} else {
			// Also reached when decoding failed, since getThumbByte returned null.
			new GetUploadSignedUrl(context, fileType, fileSender, content, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return null;
	}

	/**
	 * Decodes the image at the path and re-encodes it as PNG; returns null when the file is
	 * missing or cannot be decoded as an image.
	 */
	public byte[] getThumbByte(String thumbnailsPath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(new File(thumbnailsPath).getAbsolutePath());
		byte[] byteArray=null;
		if(null!=bitmap) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteArray = stream.toByteArray();
		}
		return byteArray;
	}
}
