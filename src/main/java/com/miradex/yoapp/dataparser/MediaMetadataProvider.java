/*
 * Reads title, album and artist tags from one media file through a single MediaMetadataRetriever,
 * falling back to defaults when tags are missing. setMediaData must be called before any getter;
 * it releases the previous retriever and opens the new path, and the getters then read whichever
 * file was set last.
 */
package com.miradex.yoapp.dataparser;

import android.media.MediaMetadataRetriever;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class MediaMetadataProvider {

	private static final String DEFAULT_SONG_TITLE = "Unknown Title";
	public static final String DEFAULT_SONG_ALBUM = "Unknown Album";
	public static final String DEFAULT_SONG_ARTIST = "Unknown Artist";

	private MediaMetadataRetriever mediaMetadataRetriever = null;
	private File file = null;

	/**
	 * Releasing first frees the old retriever's native resources before the field is overwritten.
	 */
	public void setMediaData(String filePath) {
		try{
			if (mediaMetadataRetriever != null) {
				mediaMetadataRetriever.release();
			}
			mediaMetadataRetriever = new MediaMetadataRetriever();
			file = new File(filePath);
			mediaMetadataRetriever.setDataSource(file.getPath());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A missing title falls back to the file name without its extension, so /music/song.mp3 gives
	 * song; if no file was set, the exception is caught and Unknown Title is returned.
	 */
	public String getSongTitle() {
		String title = DEFAULT_SONG_TITLE;
		
		try{
			title = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			if (title != null) {
				return title;
			} else {
				return FilenameUtils.removeExtension(file.getName());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return title;
	}

	public String getSongAlbumName() {
		String albumName = DEFAULT_SONG_ALBUM;

		try{
			albumName = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			if (albumName != null) {
				return albumName;
			}
			return DEFAULT_SONG_ALBUM;
		}catch(Exception e){
			e.printStackTrace();
		}
		return albumName;
	}

	/**
	 * Tries the track artist first, then the album artist; if both are null, the method returns
	 * null rather than Unknown Artist.
	 */
	public String getSongArtistName() {
		String artistName = DEFAULT_SONG_ARTIST;
		try{
			artistName = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if (artistName != null) {
				return artistName;
			} else {
				artistName = mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
				if (artistName != null) {
					if (!artistName.equals(DEFAULT_SONG_ARTIST)) {
						return artistName;
					} else {
						return DEFAULT_SONG_ARTIST;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return artistName;
	}
}
