/*
 * Holds data-usage counters as strings and returns them as longs. Each getter parses its field
 * with Long.valueOf and returns 0 when parsing throws for any reason, such as null, non-numeric
 * text or a number out of range. Setters store the raw string unchanged.
 */
package com.miradex.yoapp.utility;

public class DataUsedClass {
	private String msg_sent_count;

	private String msg_received_count;
	
	private String media_byte_sent;
	private String media_byte_received;
	private String message_byte_sent;
	private String message_byte_receiveed;
	private String file_byte_sent;
	private String file_byte_received;
	private String from_where;
	
	/**
	 * For example, "42" returns 42, while null, "12.5" or "abc" return 0.
	 */
	public long getMsg_sent_count() {
		try
		{
			return Long.valueOf(msg_sent_count);
		}catch (Exception e) {
			return 0;
		}
	}
	public void setMsg_sent_count(String msg_sent_count) {
		this.msg_sent_count = msg_sent_count;
	}
	public long getMsg_received_count() {
		try
		{
		return Long.valueOf(msg_received_count);
		}catch (Exception e) {
			return 0;
		}
		
	}
	public void setMsg_received_count(String msg_received_count) {
		this.msg_received_count = msg_received_count;
	}
	public long getMedia_byte_sent() {
		try
		{
		return Long.valueOf(media_byte_sent);
		}catch (Exception e) {
			return 0;
		}
	}
	public void setMedia_byte_sent(String media_byte_sent) {
		this.media_byte_sent = media_byte_sent;
	}
	public long getMedia_byte_received() {
		try
		{
		// On failure this getter also prints the exception text to standard output before
		// returning 0.
		return Long.valueOf(media_byte_received);
		}catch (Exception e) {
			String s = e.toString();
			System.out.println(""+s);
			return 0;
		}
	}
	public void setMedia_byte_received(String media_byte_received) {
		this.media_byte_received = media_byte_received;
	}
	public long getMessage_byte_sent() {
		try
		{
		return Long.valueOf(message_byte_sent);
		}catch (Exception e) {
			return 0;
		}
	}
	public void setMessage_byte_sent(String message_byte_sent) {
		this.message_byte_sent = message_byte_sent;
	}
	public long getMessage_byte_receiveed() {
		try
		{
		return Long.valueOf(message_byte_receiveed);
		}catch (Exception e) {
			return 0;
		}
	}
	public void setMessage_byte_receiveed(String message_byte_receiveed) {
		this.message_byte_receiveed = message_byte_receiveed;
	}
	
	/**
	 * This class has no setter for file_byte_sent, so while the field is null the parse throws and
	 * this returns 0.
	 */
	public long getFile_byte_sent() {
		try
		{
		return Long.valueOf(file_byte_sent);
		}catch (Exception e) {
			return 0;
		}
	}
	public long getFile_byte_received() {
		try
		{
		return Long.valueOf(file_byte_received);
		}catch (Exception e) {
			String s = e.toString();
			System.out.println(""+s);
			return 0;
		}
	}
	
	
	
}
