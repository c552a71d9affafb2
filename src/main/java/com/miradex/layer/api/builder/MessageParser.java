package com.miradex.layer.api.builder;

import android.util.Log;

import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.MessageBase;
import com.miradex.security.SecureProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message json parser class
 * This class is used to parse message json object
 */
public class MessageParser {

	/**
	 * Only static parsing entry points are offered, so no instance is ever created.
	 */
	private MessageParser() {
	}

	/**
	 * This method is used to parse server response message
	 * 
	 * @param serverReponse
	 *            server response json object
	 * @return object of ResponseMessageBuilder
	 */
	 
	public static MessageBuilder toParseServerResponse(
			JSONObject serverReponse) {
		// Each public method hands the JSON object to the private parser of the same kind and
		// returns its builder, or null on a JSONException.
		return toParseResponse(serverReponse);
	}

	/**
	 * This method is used to parse view response message
	 * 
	 * @param server_response_status
	 *            view response json object
	 * @return object of StatusResponseMessageBuilder
	 */

	public static MessageBuilder toParseSeenResponse(
			JSONObject server_response_status) {
		return toParseViewResponse(server_response_status);
	}

	/**
	 * This method is used to parse delivered status
	 * 
	 * @param textMessage
	 *            delivered status json object
	 * @return object of StatusMessageNewDeliveredBuilder
	 */

	public static MessageBuilder toParseDeliverStatus(JSONObject textMessage) {
		return toParseReceivedStatus(textMessage);
	}

	/**
	 * This method is used to parse seen status of your message by a receiver
	 * 
	 * @param textMessage
	 *            seen status json object
	 * @return object of StatusMessageBuilder
	 */
	public static MessageBuilder toParseSeenStatus(JSONObject textMessage) {
		return toParseViewedStatus(textMessage);
	}

	/**
	 * This method is used to parse incoming text message and convert it
	 * into a TextMessageBuilder or SecretMessageBuilder object
	 * 
	 * @param textMessage
	 *            JSON object
	 * @return {@link TextMessageBuilder} or {@link SecretMessageBuilder} object
	 */
	public static MessageBuilder toParseTextMessage(JSONObject textMessage) {
		return toParseTextMessages(textMessage);
	}

	/**
	 * This method is used to parse bot message
	 * 
	 * @param textMessage
	 *            bot message json object
	 * @return object of BotMessageBuilder
	 */

	public static MessageBuilder toParseBotMessage(JSONObject textMessage) {
		return toParseBotMessages(textMessage);
	}

	/**
	 * This method is used to parse new user Message
	 * 
	 * @param textMessage
	 *            new user json object
	 * @return {@link AddNewUserBuilder} object
	 */
	public static MessageBuilder toParseNewUserMessage(JSONObject textMessage) {
		return toParseNewUserMessages(textMessage);
	}

	/**
	 * This method is used to parse server response messages
	 * 
	 * @param server_response_status
	 *            server response json object
	 * @return object of {@link ResponseMessageBuilder}
	 */

	private static MessageBuilder toParseResponse(
			JSONObject server_response_status) {
		// A key that is absent leaves its field at this default (null or 0), and the builder is
		// still returned with it.
		String messageId = null;
		String serverMessageId = null;
		long messageBodyTime = 0;
		String toUserId = null;
		String message = null;
		String responseType = null;

		// A value that cannot be read as the requested type raises JSONException, and the method
		// returns null instead of a partly filled builder.
		try {
			if (server_response_status.has("c")) {
				messageId = server_response_status
						.getString("c");
			}
			if (server_response_status.has("sc")) {
				serverMessageId = server_response_status
						.getString("sc");
			}
			if (server_response_status.has("ts")) {
				messageBodyTime = server_response_status
						.getLong("ts");
			}
			if (server_response_status.has("to")) {
				toUserId = server_response_status
						.getString("to");
			}
			if (server_response_status.has("m")) {
				message = server_response_status.getString("m");
			}
			if (server_response_status.has("st")) {
				responseType = server_response_status
						.getString("st");
			}
		} catch (JSONException e) {
			return null;
		}
		ResponseMessageBuilder builder = new ResponseMessageBuilder();
		builder.setToUserId(toUserId);
		builder.setMessage(message);
		builder.setResponseType(responseType);
		// sent status
		builder.setStatus(MessageBase.STATUS_SENT);
		builder.setMessageId(messageId);
		builder.setServerMessageId(serverMessageId);
		builder.setMessageBodyTime(messageBodyTime);
		return builder;
	}

	/**
	 * This method is used to parse view status message
	 * 
	 * @param server_response_status
	 *            view status json object
	 * @return object of StatusResponseMessageBuilder
	 */
	private static MessageBuilder toParseViewResponse(
			JSONObject server_response_status) {
		String messageId = null;
		String serverMessageId = null;
		String status = null;
		try {
			if (server_response_status.has("c")) {

				messageId = server_response_status
						.getString("c");
			}
			if (server_response_status.has("sc")) {

				serverMessageId = server_response_status
						.getString("sc");
			}
			if (server_response_status.has("m")) {

				// Here "m" holds the status word; StatusResponseMessageBuilder maps only
				// "delivered" and "seen", and any other word leaves the status as it was.
				status = server_response_status.getString("m");
			}
		} catch (JSONException e) {
			return null;
		}

		StatusResponseMessageBuilder builder = new StatusResponseMessageBuilder();
		builder.setStatus(status);
		builder.setMessageId(messageId);
		builder.setServerMessageId(serverMessageId);
		return builder;

	}

	/**
	 * This method is used to parse incoming delivered status message json
	 * object
	 * 
	 * @param received
	 *            JSON object of received(delivered) message
	 * @return object of StatusMessageNewDeliveredBuilder
	 * 
	 */

	private static MessageBuilder toParseReceivedStatus(JSONObject received) {
		String fromUserId = null;
		String toUserId = null;
		String messageId = null;
		String serverMessageId = null; // declared new string for
										// serverMessageId
		JSONObject message = null;
		String messageValue = null;
		String type = null;

		try {
			if (received.has("c")) {

				messageId = received.getString("c");
			}
			if (received.has("sc")) {

				serverMessageId = received
						.getString("sc");
			}
			if (received.has("to")) {

				toUserId = received.getString("to");
			}
			if (received.has("fr")) {
				fromUserId = received.getString("fr");
			}
			if (received.has("m")) {
				// For a delivered status "m" is an object; its "v" and "rt" keys fill
				// typeValueMessage and type.
				message = received.getJSONObject("m");
			}
			if (message != null && message.has("v")) {
				messageValue = message.getString("v");
			}
			if (message != null && message.has("rt")) {
				type = message.getString("rt");
			}
		} catch (JSONException e) {
			return null;
		}

		StatusMessageNewDeliveredBuilder builder = new StatusMessageNewDeliveredBuilder();
		// The status is always "delivered" whatever the payload says, which sets code 8192.
		builder.setStatus("delivered");
		builder.setType(type);
		builder.setTypeValueMessage(messageValue);
		builder.setToUserId(toUserId);
		builder.setFromUserId(fromUserId);
		builder.setMessageId(messageId);
		builder.setServerMessageId(serverMessageId);
		return builder;
	}

	/**
	 * This method is used to parse incoming seen status message json object and
	 * convert into StatusMessageBuilder object
	 * 
	 * @param receivedViewed
	 *            JSON object of seen incoming message
	 * @return object of StatusMessageBuilder
	 */
	private static MessageBuilder toParseViewedStatus(JSONObject receivedViewed) {
		String fromUserId = null;
		String toUserId = null;
		String messageId = null;
		String serverMessageId = null; // declared new string for
										// serverMessageId
		try {
			if (receivedViewed.has("c")) {
				messageId = receivedViewed.getString("c");
			}
			if (receivedViewed.has("sc")) {
				serverMessageId = receivedViewed
						.getString("sc");
			}
			if (receivedViewed.has("to")) {
				toUserId = receivedViewed.getString("to");
			}
			if (receivedViewed.has("fr")) {
				fromUserId = receivedViewed.getString("fr");
			}
			if (receivedViewed.has("m")) {
				receivedViewed.getString("m");
			}
		} catch (JSONException e) {
			return null;
		}
		StatusMessageBuilder builder = new StatusMessageBuilder();
		// seen status
		builder.setStatus(MessageBase.STATUS_SEEN);
		builder.setToUserId(toUserId);
		builder.setFromUserId(fromUserId);
		builder.setMessageId(messageId);
		builder.setServerMessageId(serverMessageId);
		return builder;
	}

	/**
	 * This method is used to parse incoming text message json object and
	 * convert into TextMessageBuilder or SecretMessageBuilder object
	 * 
	 * @param jsonObject_of_message
	 *            JSON object of TextMessage
	 * @return object of TextMessageBuilder or SecretMessageBuilder
	 * 
	 */

	private static MessageBuilder toParseTextMessages(
			JSONObject jsonObject_of_message) {
		String fromUserId = null;
		String toUserId = null;
		String messageId = null;
		String serverMessageId = null; // declared new string for
										// serverMessageId
		long messageBodyTime = 0;

		try {
			if (jsonObject_of_message.has("c")) {

				messageId = jsonObject_of_message.getString("c");
			}
			if (jsonObject_of_message.has("sc")) {

				serverMessageId = jsonObject_of_message
						.getString("sc");
			}
			if (jsonObject_of_message.has("to")) {

				toUserId = jsonObject_of_message.getString("to");
			}
			if (jsonObject_of_message.has("fr")) {
				fromUserId = jsonObject_of_message
						.getString("fr");
			}
			if (jsonObject_of_message.has("ts")) {
				messageBodyTime = jsonObject_of_message.getLong("ts");
			}
			// Here "m" is an array and only its first element is read; that element must have "v"
			// or the method returns null.
			JSONArray mArray = jsonObject_of_message
					.has("m") ? jsonObject_of_message
					.getJSONArray("m") : null;
			JSONObject single_arrayValue = mArray.getJSONObject(0);
			// here the message itself is an array , hence
			// start reading the message array

			String encryptedMessage = single_arrayValue
					.getString("v");
			// The "s" key only has to be present to pick the secret builder; its value is never
			// read. Both branches then fill the same fields.
			if (single_arrayValue.has("s")) {
				SecretMessageBuilder builder = new SecretMessageBuilder();
				builder.setEncryptedText(encryptedMessage);
				// Both the raw "v" text and its SecureProcessor.onDecrypt result are kept.
				builder.setText(SecureProcessor.onDecrypt(encryptedMessage));
				builder.setMessageId(messageId);
				builder.setServerMessageId(serverMessageId);
				builder.setFromUserId(fromUserId);
				builder.setToUserId(toUserId);
				// time is the local time of receipt, while messageBodyTime is the sender's "ts"
				// value (0 if absent).
				builder.setTime(TimeUtil.toCurrentTime());
				builder.setMessageBodyTime(messageBodyTime);
				// Incoming messages start at the delivered code 8192 with messaging mode 2,
				// unarchived.
				builder.setStatus(MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME);
				builder.setIsIncomingMessage(true);
				builder.setIsArchived(false);
				builder.setMessagingMode(2);
				return builder;
			}else {
			TextMessageBuilder builder = new TextMessageBuilder();
			builder.setEncryptedText(encryptedMessage);
			builder.setText(SecureProcessor.onDecrypt(encryptedMessage));
			builder.setMessageId(messageId);
			builder.setServerMessageId(serverMessageId);
			builder.setFromUserId(fromUserId);
			builder.setToUserId(toUserId);
			builder.setTime(TimeUtil.toCurrentTime());
			builder.setMessageBodyTime(messageBodyTime);
			builder.setStatus(MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME);
			builder.setIsIncomingMessage(true);
			builder.setIsArchived(false);
			builder.setMessagingMode(2);

			return builder;}
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * This method is used to parse incoming bot message json object and convert
	 * into BotMessageBuilder object
	 * 
	 * @param jsonObject_of_message
	 *            json object of bot message
	 * @return object of BotMessageBuilder
	 */

	private static MessageBuilder toParseBotMessages(
			JSONObject jsonObject_of_message) {
		String messageId = null;
		String serverMessageId = null;
		String fromUserId = null;
		String toUserId = null;
		String messageBody = null;
		String botName = null;
		long time = 0;

		try {
			if (jsonObject_of_message.has("c")) {

				messageId = jsonObject_of_message
						.getString("c");
			}
			if (jsonObject_of_message.has("sc")) {

				serverMessageId = jsonObject_of_message
						.getString("sc");
			}
			if (jsonObject_of_message.has("fr")) {

				fromUserId = jsonObject_of_message
						.getString("fr");
			}
			if (jsonObject_of_message.has("to")) {

				toUserId = jsonObject_of_message.getString("to");
			}
			if (jsonObject_of_message.has("ts")) {

				time = jsonObject_of_message.getLong("ts");
			}

			JSONArray messageArray = jsonObject_of_message
					.has("m") ? jsonObject_of_message
					.getJSONArray("m") : null;
			// Both "v" and "n" of the first array element are required; if either is missing the
			// method returns null.
			JSONObject single_arrayValue = messageArray.getJSONObject(0);
			messageBody = single_arrayValue.getString("v");
			botName = single_arrayValue.getString("n");

		} catch (JSONException e) {
			return null;
		}
		BotMessageBuilder builder = new BotMessageBuilder();
		builder.setMessageId(messageId);
		builder.setServerMessageId(serverMessageId);
		builder.setFromUserId(fromUserId);
		builder.setToUserId(toUserId);
		// A bot message puts "ts" into time, while a text message puts the local clock there.
		builder.setTime(time);
		builder.setText(messageBody);
		builder.setBotName(botName);
		return builder;

	}

	/**
	 * This method is used to parse incoming new user json object and convert
	 * into AddNewUserBuilder object
	 * 
	 * @param jsonObject_of_message
	 *            json object of new user
	 * @return object of AddNewUserBuilder
	 */
	private static MessageBuilder toParseNewUserMessages(
			JSONObject jsonObject_of_message) {
		String userId = null;
		String userName = null;
		String userRegId = null;
		String userRegType = null;
		String userAvaterUpdateTime = null;
		String userAvater = null;
		String infoUpdateTime = null;
		String countryCode = null;

		try {
			// This logs at error level on every call, not only on failure.
			Log.e("New_user", "New user in Message Parser");
			// The new user's id comes from the sender field "fr".
			if (jsonObject_of_message.has("fr")) {
				userId = jsonObject_of_message
						.getString("fr");
			}

			// Here "m" is read as an object. Its keys map cn to name, i to reg id, rt to reg type,
			// mt to info update time, ut to avatar update time, av to avatar and cc to country
			// code.
			JSONObject messageArray = jsonObject_of_message
					.has("m") ? jsonObject_of_message
					.getJSONObject("m") : null;
			if (messageArray.has("cn")) {
				userName = messageArray.getString("cn");
			}
			if (messageArray.has("i")) {
				userRegId = messageArray.getString("i");
			}
			if (messageArray.has("rt")) {
				userRegType = messageArray.getString("rt");
			}
			if (messageArray.has("mt")) {
				infoUpdateTime = messageArray
						.getString("mt");
			}
			if (messageArray.has("ut")) {
				userAvaterUpdateTime = messageArray
						.getString("ut");
			}
			if (messageArray.has("av")) {
				userAvater = messageArray.getString("av");
			}
			if (messageArray.has("cc")) {
				countryCode = messageArray.getString("cc");
			}
		} catch (JSONException e) {
			// This is the only parser that prints the stack trace before returning null.
			e.printStackTrace();
			return null;
		}
		AddNewUserBuilder builder = new AddNewUserBuilder();
		builder.setUserName(userName);
		builder.setUserId(userId);
		builder.setUserRegId(userRegId);
		builder.setUserRegType(userRegType);
		builder.setUserAvaterUpdateTime(userAvaterUpdateTime);
		builder.setInfoUpdateTime(infoUpdateTime);
		builder.setUserAvater(userAvater);
		builder.setCountryCode(countryCode);
		return builder;
	}

}
