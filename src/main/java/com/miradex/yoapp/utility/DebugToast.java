/*
 * Lazily created singleton that shows a long toast and also logs the same message at info level
 * under the given tag.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugToast {
	private static DebugToast mDebugToast;
	
	public static synchronized DebugToast init()
	{
		if(mDebugToast==null)
		{
			mDebugToast = new DebugToast();
		}
		return mDebugToast;
	}
	
	public void showToast(String TAG,String messageToPrint,Context context)
	{
		

			Toast.makeText(context, messageToPrint,
					Toast.LENGTH_LONG).show();
			Log.i(TAG, messageToPrint);
		
	}
}
