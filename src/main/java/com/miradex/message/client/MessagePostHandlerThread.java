/*
 * Runs a background looper thread whose handler takes POST_MESSAGE messages carrying a Request in
 * obj and passes them to MessageControl's requestNow. An arg1 equal to MESSAGE_RESEND selects the
 * three-argument call with false, and any other arg1 takes the two-argument call. The handler is
 * created lazily under the thread's own lock, either in obtainHandler or when the looper is
 * prepared, so both paths share one instance.
 */
package com.miradex.message.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.miradex.message.control.MessageControl;
import com.miradex.message.data.model.Request;

public class MessagePostHandlerThread extends HandlerThread {
	private Handler handler;

	public static final int POST_MESSAGE = 1;
	public static final int MESSAGE_RESEND = 101;
	public Context context;

	/**
	 * The handler copies this context when it is built, so set it before start; a later call does
	 * not reach a handler that already exists.
	 */
	public void setActivityContext(Context context) {
		this.context = context;
	}

	public MessagePostHandlerThread(String name) {
		this(name, Process.THREAD_PRIORITY_BACKGROUND);
	}

	public MessagePostHandlerThread(String name, int priority) {
		super(name, priority);
	}

	public Handler obtainHandler() {
		Looper looper = getLooper();
		synchronized (this) {
			if (handler == null && looper != null) {
				handler = new InternetHandler(context, looper);
			}
			return handler;
		}
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// The handler exists only after the looper is prepared; obtainHandler() waits for the
		// looper once the thread is started, and returns null before that.
		synchronized (this) {
			if (handler == null) {
				handler = new InternetHandler(context, this.getLooper());
			}
		}
	}

	private static final class InternetHandler extends Handler {
		private Context context;

		InternetHandler(Looper looper) {
			super(looper);
		}

		InternetHandler(Context context, Looper looper) {
			this(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case POST_MESSAGE:
				// arg1 is read only as a resend flag; a message with what other than POST_MESSAGE
				// is ignored by the switch.
				boolean isResend = msg.arg1 == MESSAGE_RESEND ? true : false;

				if (isResend) {
					MessageControl.onControl().requestNow(context, (Request) msg.obj, false);
				} else {
					MessageControl.onControl().requestNow(context, (Request) msg.obj);
				}
				break;
			}
		}
	}
}
