// Stand-in for the Underdark library's generated io.underdark.R (library not served).
package io.underdark;

/** The library's resources; its app_name is the app's own. */
public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = com.miradex.yoapp.R.string.app_name;

		private string() {
		}
	}
}
