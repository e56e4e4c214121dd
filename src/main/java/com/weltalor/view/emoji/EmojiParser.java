package com.weltalor.view.emoji;

import android.content.Context;
import android.text.TextUtils;

import wk.expression.emojitext.EmojiManager;

/**
 * 表情文字的转换。服务器上的文字把 unicode 表情存成“≮码点≯”标记：parse 把标记还原成表情用于显示，
 * encode 把输入框里的表情换成标记用于发送。parseSingleEmoji 把一个图片表情代码（如 "[wk靠]"）
 * 变成带图片的文字。转换本身由 EmojiManager 完成。
 */
public class EmojiParser {

	private static EmojiParser instance;
	private Context context;

	private EmojiParser(Context context) {
		this.context = context;
	}

	/** Keeps the application context; call once at start. */
	public static void init(Context context) {
		getInstance(context);
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser(context.getApplicationContext());
		} else if (instance.context == null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/** The parser made by init, or one without context when init has not run yet. */
	public static synchronized EmojiParser getInstance() {
		if (instance == null) {
			instance = new EmojiParser(null);
		}
		return instance;
	}

	private EmojiManager manager() {
		return EmojiManager.getInstance(context);
	}

	/** Server text to display text; null gives "". */
	public String parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return manager().toUnicodeText(text);
	}

	/** Server text to display text for Html.fromHtml, as parse. */
	public String toHtml(String text) {
		return parse(text);
	}

	/** Display text to server text; null gives "". */
	public String encode(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return manager().toTokenText(text);
	}

	/** A picture emoji code shown as its picture. */
	public CharSequence parseSingleEmoji(CharSequence code) {
		return manager().toSpannable(code);
	}
}
