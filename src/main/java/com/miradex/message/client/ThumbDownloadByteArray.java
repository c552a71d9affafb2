/*
 * Downloads a thumbnail over HTTPS from the thumb command's signed URL, buffers the whole body in
 * memory and writes it to the local path from the content builder's thumb link. On success it
 * stops the thumb command and reports the received content to NetManager. When mobile data is off
 * and the content is not a video, it also queues a FileReceiverCommandInternet for the main file
 * on InternetFilemanager. Failures are reported to NetManager and cancel the thumb command, and
 * the connection is disconnected on every path.
 */
package com.miradex.message.client;

import android.content.Context;
import android.util.Log;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.VideoContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.Constant;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;
import com.miradex.yoapp.onimage.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ThumbDownloadByteArray extends AsyncTask<String, Void, String> {
	Context context;
	HttpsURLConnection http = null;
	boolean isFailed = false;
	FileReceiverCommandInternet fileReceiverCommandInternet;
	ThumbReceiverCommandInternet thumbReceiverCommandInternet;
	String thumbSignedUrl;
	String thumbName;

	/**
	 * The signed URL and target path are read here, so the thumb command and its content builder
	 * must already be set when the task is built.
	 */
	public ThumbDownloadByteArray(Context context, ThumbReceiverCommandInternet thumbReceiverCommandInternet, FileReceiverCommandInternet fileReceiverCommandInternet) {
		this.context = context;
		this.thumbReceiverCommandInternet = thumbReceiverCommandInternet;
		this.fileReceiverCommandInternet = fileReceiverCommandInternet;
		thumbSignedUrl = thumbReceiverCommandInternet.getThumbSignedUrl();
		thumbName = thumbReceiverCommandInternet.contentBuilder.getThumbLink();
	}


	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		try {
			http = (HttpsURLConnection) new URL(thumbSignedUrl).openConnection();

			int fileLength = 0;
			InputStream is = null;
			FileOutputStream fos = null;

			http.setRequestMethod("GET");
			// getContentLength returns -1 when the server sends no length; the buffer is then
			// default-sized, otherwise sized to that length, for example 2048 bytes.
			fileLength = http.getContentLength();
			is = http.getInputStream();

			// The file is opened before any byte is read, but bytes reach it only through writeTo
			// after the whole body is in memory, so a failed read leaves it empty.
			fos = new FileOutputStream(new File(thumbName));

			ByteArrayOutputStream baos = fileLength >= 0 ? new ByteArrayOutputStream(fileLength) : new ByteArrayOutputStream();

			try {
				// One 1 MiB buffer is reused for each read; the loop ends when read returns -1.
				byte[] buffer = new byte[1024 * 1024];
				int bufferLength;
				Util.log("Thumb Downloading");
				while ((bufferLength = is.read(buffer)) != -1) {
					baos.write(buffer, 0, bufferLength);
				}
				baos.writeTo(fos);
				baos.flush();
				fos.flush();
				Util.log("Thumb Downloaded");
				// The command is stopped before NetManager is told the thumbnail arrived.
				thumbReceiverCommandInternet.stopCommand();
				NetManager.receiveFileMessageFromInternet(thumbReceiverCommandInternet.contentBuilder);

				// The main file is queued only when mobile data is off and the content is not a
				// video.
				if (!MobileDataCurrentStatus.isMobileDataOn(OnContext.get(context)) && !(thumbReceiverCommandInternet.contentBuilder instanceof VideoContentBuilder)) {
					if(thumbReceiverCommandInternet.contentBuilder!=null) {
						ContentBuilder contentBuilder = thumbReceiverCommandInternet.contentBuilder;
						InternetMessage internetMessage = InternetMessage.getInternetMessageObject();
						FileReceiverCommandInternet receiverCommand = new FileReceiverCommandInternet(context, contentBuilder, internetMessage);

						InternetFilemanager.getInstance().addExecuteCommandToInvoker(receiverCommand);
					}
				}
			} catch (IOException ioe) {
				// Read and write errors are reported against the sender's user id with
				// TRIVIAL_CAUSE, then the thumb command is cancelled.
				NetManager.fileFailed(thumbReceiverCommandInternet.contentBuilder.getMessageId(), thumbReceiverCommandInternet.contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
				Log.e("Downloader", "File could not be downloaded", ioe);
				thumbReceiverCommandInternet.cancelCommand();
			}
			catch(Exception e){
				NetManager.fileFailed(thumbReceiverCommandInternet.contentBuilder.getMessageId(), thumbReceiverCommandInternet.contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
				thumbReceiverCommandInternet.cancelCommand();
			}
			finally {
				// All three streams were opened before the inner try, so none of them is null
				// here.
				try {
					is.close();
					baos.close();
					fos.close();
				} catch (IOException ioe) {

				}
			}
		} catch (FileNotFoundException e) {
			// Reached when getInputStream throws FileNotFoundException for an error response, or
			// when the thumb path cannot be opened for writing; this case goes through
			// fileNotFoundException instead of fileFailed.
			e.printStackTrace();
			Util.log("File Not Found");
			NetManager.fileNotFoundException(thumbReceiverCommandInternet.contentBuilder);
			thumbReceiverCommandInternet.cancelCommand();
		} catch (IOException e) {
			// Other I/O errors while connecting or opening streams are reported like the read
			// errors above.
			NetManager.fileFailed(thumbReceiverCommandInternet.contentBuilder.getMessageId(), thumbReceiverCommandInternet.contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
			e.printStackTrace();
			thumbReceiverCommandInternet.cancelCommand();
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
		return null;
	}

}
