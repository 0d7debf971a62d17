/*
 * A grid cell view that inflates the emoji_grid_view layout into itself and shows one emoji in its
 * text view. setEmoji renders the raw text through ParseMsgUtil.convertToHtml and keeps the raw
 * string for getEmoji.
 */
package com.minelor.engine.utils.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.engine.utils.chat.emoji.ParseMsgUtil;
import com.minelor.engine.utils.common.ResourceUtils;

public class EmojiItem extends RelativeLayout {

	private String emoji = null;
	private Context mContext;

	private TextView emojiTv;

	public EmojiItem(Context context) {
		super(context);
		mContext = context;

		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtils.getLayout("emoji_grid_view"), this);
		emojiTv = (TextView) view.findViewById(ResourceUtils.getId("emoji_image"));
	}

	public void setEmoji(String emoji) {
		// The raw string, not the rendered spans, is stored, so getEmoji returns exactly what was
		// passed in.
		SpannableStringBuilder sBuilder = ParseMsgUtil.convertToHtml(emoji, mContext);
		this.emoji = emoji;
		emojiTv.setText(sBuilder);
	}

	public String getEmoji() {
		return this.emoji;
	}
}
