package com.minelor.engine.utils.common;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch facts from the window's display cutout, which exists from API 28.
 */
public class NotchUtils {

	private static DisplayCutout getCutout(Activity activity) {
		if (Build.VERSION.SDK_INT < 28) {
			return null;
		}
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets == null ? null : insets.getDisplayCutout();
	}

	public static boolean hasNotch(Activity activity) {
		return getCutout(activity) != null;
	}

	/**
	 * The depth of the cutout: its largest safe inset, on whichever edge it sits.
	 */
	public static int getNotchHeight(Activity activity) {
		DisplayCutout cutout = getCutout(activity);
		if (cutout == null) {
			return 0;
		}
		return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
				Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
	}
}
