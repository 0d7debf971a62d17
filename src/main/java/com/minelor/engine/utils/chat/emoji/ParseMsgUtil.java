package com.minelor.engine.utils.chat.emoji;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

public class ParseMsgUtil {

	/**
	 * The message is HTML markup; the result holds its text with the markup as spans.
	 */
	@SuppressWarnings("deprecation")
	public static SpannableStringBuilder convertToHtml(String msg, Context context) {
		return new SpannableStringBuilder(Html.fromHtml(msg == null ? "" : msg));
	}
}
