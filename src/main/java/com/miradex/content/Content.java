/*
 * Serializable data holder for one shared item, made of getter/setter pairs plus setContent, which
 * copies the file and media fields from another instance. The transient fields (transactionId,
 * isFailed, progress, bluryBitmap) are skipped by Java serialization, so a deserialized copy has
 * them at null, false, 0 and null. The three counters are volatile, so a value written on one
 * thread is seen by reads on others.
 */
package com.miradex.content;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Content implements Serializable {

	private long duration;
	public long getDuration() {
		return this.duration;
	}
	public void setDuration(final long duration) {
		this.duration = duration;
	}
	
	
	
	/**
	 * Transient, so it is not written when serialized and reads back as null after
	 * deserialization.
	 */
	private transient String transactionId;
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(final String transactionId) {
		this.transactionId = transactionId;
	}
	
	
	private long contentId;
	public long getContentId() {
		return contentId;
	}
	public void setContentId(final long contentId) {
		this.contentId = contentId;
	}
	
	private String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(final String title) {
		this.title = title;
	}
	
	
	/**
	 * Transient: a deserialized instance always reports false here.
	 */
	private transient boolean isFailed;
	public boolean isFailed() {
		return isFailed;
	}
	public void setFailed(final boolean isFailed) {
		this.isFailed = isFailed;
	}
	
	
	/**
	 * Transient: reads back as 0 after deserialization, so progress is only meaningful for the
	 * live object.
	 */
	private transient int progress;
	public int getProgress() {
		return progress;
	}
	public void setProgress(final int progress) {
		this.progress = progress;
	}
	
	
	private long byteRate;
	public void setByteRate(final long byteRate) {
		this.byteRate = byteRate;
	}
	
	
	
	/**
	 * Volatile gives cross-thread visibility of each single get or set.
	 */
	private volatile int reshareCount;
	public int getReshareCount() {
		return reshareCount;
	}
	public void setReshareCount(final int reshareCount) {
		this.reshareCount = reshareCount;
	}
	
	
	private volatile int downloadCount;
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(final int downloadCount) {
		this.downloadCount = downloadCount;
	}
	
	
	private volatile int likeCount;
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(final int likeCount) {
		this.likeCount = likeCount;
	}
	
	
	//YO App related fields
	private String userIP;
	
	private String queueName;												//name of the queue

	private String fileName;												//name of the file

	/**
	 * Size is kept as text here.
	 */
	private String fileSize;
	
	private String filePath;												//path of the file
	
	private String fileIdentity;											//identity
	
	private String fileType;												//type of file
	
	private String corellationId;
	
	private String thumbSource;
	
	private boolean isThumbed;
	
	private String thumbString;
	
	private String fileDescription;
	
	/**
	 * The class has no setter for this field; setContent is the only method in the class that
	 * writes it.
	 */
	private long publishDate;
	
	private String mediaDuration;
	
	private String artist;
	
	private String album;

	private String packageName;
	
	/**
	 * Transient, because android.graphics.Bitmap is not Serializable and would make serialization
	 * fail if it were included.
	 */
	private transient Bitmap bluryBitmap;
	
	private int dominateColor;
	
	private int alterColor;
	
	/**
	 * Null input returns with nothing changed. Only the file and media fields below are copied;
	 * duration, transactionId, contentId, title, isFailed, progress, byteRate and the three
	 * counters keep this object's values. Object fields are copied by reference, not duplicated.
	 */
	public void setContent(final Content content) {
		if (content == null)
			return;
		
		this.queueName = content.queueName;
		this.fileName = content.fileName;
		this.fileSize = content.fileSize;
		this.filePath = content.filePath;
		this.fileIdentity = content.fileIdentity;
		this.fileType = content.fileType;
		this.corellationId = content.corellationId;
		this.thumbSource = content.thumbSource;
		this.userIP = content.userIP;
		this.isThumbed = content.isThumbed;
		this.thumbString = content.thumbString;
		this.fileDescription = content.fileDescription;
		this.publishDate = content.publishDate;
		this.mediaDuration = content.mediaDuration;
		this.artist = content.artist;
		this.album = content.album;
		this.packageName = content.packageName;
		// Both instances now point at the same Bitmap object, so recycling it through one affects
		// the other.
		this.bluryBitmap = content.bluryBitmap;
		this.dominateColor = content.dominateColor;
		this.alterColor = content.alterColor;
	}
	
	public void setBluryBitmap(final Bitmap bitmap) {
		this.bluryBitmap = bitmap;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(final String key) {
		this.packageName = key;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(final String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(final String album) {
		this.album = album;
	}

	/**
	 * The text form of the duration, kept apart from the long duration field at the top of the
	 * class.
	 */
	@Deprecated
	public String getMediaDuration() {
		return mediaDuration;
	}

	@Deprecated
	public void setMediaDuration(final String mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileDescription(final String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(final String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}

	public String getFileIdentity() {
		return fileIdentity;
	}

	public void setFileIdentity(final String fileIdentity) {
		this.fileIdentity = fileIdentity;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(final String fileType) {
		this.fileType = fileType;
	}
	
	public String getThumbSource() {
		return thumbSource;
	}
	
	public void setThumbSource(final String thumbSource) {
		this.thumbSource = thumbSource;
	}

	public String getQueueName() {
		return queueName;
	}
	
	public void setQueueName(final String queueName) {
		this.queueName = queueName;
	}
	
	public String getThumbString() {
		return thumbString;
	}
	
	/**
	 * The value passed in is stored as the thumbnail string, the same field that setContent
	 * copies.
	 */
	public void setThumbString(final String bitmapString) {
		this.thumbString = bitmapString;
	}
}
