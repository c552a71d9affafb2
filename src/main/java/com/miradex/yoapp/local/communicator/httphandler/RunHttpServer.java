/*
 * Serves a small web page to browsers. serve picks a response by substrings in the request URI:
 * CSS, PNG and ICO files and the language-chosen HTML page come from the html/ assets folder, the
 * JPG comes from the userImageLink file, the nickname is sent as plain text, and the APK goes
 * through serveFile. The HTML file names are fixed once in the constructor from the default
 * locale. getResponseFile and getResponseProgress share currentMimeType: progress is broadcast
 * only after getResponseFile has recorded the APK MIME type.
 */
package com.miradex.yoapp.local.communicator.httphandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A simple Java Webserver for Android.
 */
public class RunHttpServer extends LiteAndroidServer {

	private String TAG = this.toString();
	/**
	 * Action of every Intent sent by broadcastInfo, so receivers filter on this string to get
	 * progress.
	 */
	public static final String INSTANT_TRANSFER_PROGRESS_VALUE = "_itpv";
	public static final String STATE_KEY = "_sk";
	public static final String PROGRESS_KEY = "_pk";
	/**
	 * Sent in place of a progress value when an HTML response starts, so receivers can tell the
	 * page load apart from transfer progress.
	 */
	public static final int STATE_NOTIFYCODE =-1;
	/**
	 * Compared with the length argument of getResponseFile, not with a stored state.
	 */
	public static final int STATE_START =1;
	public static final int STATE_END =0 ;

	private Context mContext = null;
	/**
	 * Prefix for every asset path that serve opens.
	 */
	private final String HTML_DIRECTORY_ROOT = "html/";
	private String HTML_INDEX_FILE_NAME;
	private String HTML_HELP_FILE_NAME;
	
	    /** Common MIME Type */
	    private static final String MIME_PLAINTEXT = "text/plain";
	    private static final String MIME_HTML = "text/html";
	    private static final String MIME_CSS = "text/css";
	    private static final String MIME_JS = "application/javascript";
	    private static final String MIME_PNG = "image/png";
	    private static final String MIME_JPG = "image/jpg";
	    private static final String MIME_XML = "text/xml";
	    private static final String MIME_DEFAULT_BINARY = "application/octet-stream";
	    private static final String MIME_ICO = "image/x-icon";
	    private static final String MIME_APK = "application/vnd.android.package-archive";
	    
	    private static final String FILE_TYPE_CSS = ".css";
	    private static final String FILE_TYPE_JAVASCRIPT = ".js";
	    private static final String FILE_TYPE_PNG	 = ".png";
	    private static final String FILE_TYPE_JPG	 = ".jpg";
	    private static final String FILE_TYPE_ICO	 = ".ico";
	    private static final String FILE_TYPE_APK	 = ".apk";
	    /**
	     * A URI containing this suffix returns the nickname instead of a file.
	     */
	    private static final String TYPE_STRING	 = ".str";
	    
	    private String apkLink=null;
	    private String userNickName;
	    private String userImageLink;
	
	 /**
	  * The page names are resolved here once, so a later change of locale does not change which
	  * page is served.
	  */
	 public RunHttpServer(Context context, int port, String apkLink, String nickName, String userImageLink) throws IOException {

	        super(port);
	        mContext = context;
	        this.apkLink=apkLink;
	        this.userNickName=nickName;
	        this.userImageLink=userImageLink;
	        
	        HTML_INDEX_FILE_NAME = getHtmlFileNameBasedOnLanguage();
	        HTML_HELP_FILE_NAME = getHelpFileNameBasedOnLanguage();
	    }

	 private static final String HOMEPAGE="index";
	 private static final String HELP_PAGE="help";
	 /**
	  * Only "es" maps to index-es.html, and every other language code falls to index-en.html,
	  * including the default case.
	  */
	 private String getHtmlFileNameBasedOnLanguage() {
		 String locale= Locale.getDefault().getLanguage();
		 String fileName="";
		 switch (locale) {
		 case "en":
			 fileName="index-en.html";
			 break;
		 case "hi":
			 fileName="index-en.html";
			 break;
		 case "bn":
			 fileName="index-en.html";
			 break;
		 case "fr":
			 fileName="index-en.html";
			 break;
		 case "in":
			 fileName="index-en.html";
			 break;
		 case "pt-rBR":
			 fileName="index-en.html";
			 break;
		 case "es":
			 fileName="index-es.html";
			 break;

		 default:
			 fileName="index-en.html";
			 break;
		 }
		 return fileName;
	 }
	 
	 /**
	  * Mirrors the index choice: "es" gives help-es.html, and anything else gives help-en.html.
	  */
	 private String getHelpFileNameBasedOnLanguage() {
		 String locale= Locale.getDefault().getLanguage();
		 String fileName="";
		 switch (locale) {
		 case "en":
			 fileName="help-en.html";
			 break;
		 case "hi":
			 fileName="help-en.html";
			 break;
		 case "bn":
			 fileName="help-en.html";
			 break;
		 case "fr":
			 fileName="help-en.html";
			 break;
		 case "in":
			 fileName="help-en.html";
			 break;
		 case "pt-rBR":
			 fileName="help-en.html";
			 break;
		 case "es":
			 fileName="help-es.html";
			 break;

		 default:
			 fileName="help-en.html";
			 break;
		 }
		 return fileName;
	 }

	    @Override
	    public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {

	        Log.e(toString(), "[Rowan]::Request for: "+uri);
	        if(uri!=null){

	            try{
	            	if(uri.contains(FILE_TYPE_JAVASCRIPT)){
	            		//do nothing			
	            	}else if(uri.contains( FILE_TYPE_CSS )){

	                    // substring(1) drops the leading slash, e.g. /css/main.css opens
	                    // html/css/main.css.
	                    InputStream open = mContext.getAssets().open(HTML_DIRECTORY_ROOT + uri.substring(1));
	                    return new Response("200 OK", MIME_CSS, open);

	                }else if(uri.contains(FILE_TYPE_PNG)){

	                	InputStream open = mContext.getAssets().open(HTML_DIRECTORY_ROOT + uri.substring(1));
	        	        return new Response("200 OK", MIME_PNG, open);
	        	        
	                }else if(uri.contains(FILE_TYPE_JPG)){

	                	// Every .jpg request gets the same user image file, whatever name the path
	                	// holds.
	                	FileInputStream fileInputStream = new FileInputStream(userImageLink);
	        	        return new Response("200 OK", MIME_JPG, fileInputStream);
	        	        
	                }else if(uri.contains(FILE_TYPE_ICO)){

	                	InputStream open = mContext.getAssets().open(HTML_DIRECTORY_ROOT + uri.substring(1));
	        	        return new Response("200 OK", MIME_ICO, open);
	        	        
	                }else if(uri.contains(FILE_TYPE_APK)){

	        	        // The APK always comes from apkLink, whatever file name was requested. The
	        	        // request headers are passed on to serveFile.
	        	        return serveFile(uri, header, new File(apkLink).getAbsoluteFile(), true); 
	        	        
	                }else if(uri.contains(TYPE_STRING)){
	                	
	                	// getBytes uses the platform default charset.
	                	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(userNickName.getBytes()); 
	        	        return new Response("200 OK", MIME_PLAINTEXT, byteArrayInputStream);
	        	        
	                }else if(uri.contains(HELP_PAGE)){
	            		InputStream open = mContext.getAssets().open(HTML_DIRECTORY_ROOT + HTML_HELP_FILE_NAME);
	                    return new Response("200 OK", MIME_HTML, open);
	            	}else{
	            		//load index page
	                    InputStream open = mContext.getAssets().open(HTML_DIRECTORY_ROOT + HTML_INDEX_FILE_NAME);
	                    return new Response("200 OK", MIME_HTML, open);
	            	}
	            }catch (Exception e){
	                // Failures are only printed, so the caller receives null as the response.
	                e.printStackTrace();
	            }

	        }

	        return null;
	    }
	    
	    /**
	     * External command to stop server
	     */
		public void stopServerTask() {
			try {
		     // Errors from stopping are printed and not rethrown.
		     stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * previousProgressValue is the last value broadcast and starts at 0. currentMimeType holds
		 * the type most recently given to getResponseFile.
		 */
		private int previousProgressValue = 0;
		private String currentMimeType = null;

		@Override
		void getResponseProgress(int progressValue) {
			// Only APK transfers report progress. A repeated value is dropped, so 40, 40, 41 sends
			// 40 then 41, and a first value of 0 is not sent.
			if(currentMimeType != null && currentMimeType.equals(MIME_APK)){
				if(previousProgressValue != progressValue){
					previousProgressValue = progressValue;
					broadcastInfo(previousProgressValue);
				}
			}
		}

		@Override
		void getResponseFile(String mimeType, int fileLenth) {
			// The type is stored before the check so later progress calls see it. An HTML response
			// whose length argument equals STATE_START (1) triggers a STATE_NOTIFYCODE broadcast.
			currentMimeType = mimeType;
			if(currentMimeType != null 
					&& currentMimeType.equals(MIME_HTML)
					&& fileLenth == STATE_START){
				broadcastInfo(STATE_NOTIFYCODE);
			}
		}

		/**
		 * synchronized, so concurrent callers build and send their Intents one at a time. The
		 * value goes under PROGRESS_KEY, and a failed send is only printed.
		 */
		public synchronized void broadcastInfo(int progressValue) {
			try {
				Intent intent = new Intent(INSTANT_TRANSFER_PROGRESS_VALUE);
				intent.putExtra(PROGRESS_KEY, progressValue);
				mContext.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    
	}
