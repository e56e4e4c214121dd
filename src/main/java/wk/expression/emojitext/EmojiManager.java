/*
 * Converts emoji between three text forms. toTokenText rewrites private-use characters, mapped
 * code points, keycap sequences and a fixed set of flag pairs into ≮decimal≯ tags. toUnicodeText
 * turns such tags back into Unicode through Emojicon. toSpannable separately shows the bracketed
 * custom tokens as images, using a regex built once from tokens when the shared instance is
 * created. peekInstance returns null until getInstance has been called.
 */
package wk.expression.emojitext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wk.expression.R;
import wk.expression.data.EmojiIndex;
import wk.expression.data.EmojiResources;
import wk.expression.emoji.Emojicon;

/**
 * Emoji 索引管理
 */
public class EmojiManager {

	/**
	 * Every token starts with "[wk" and ends with "]", so none is a prefix of another, and the
	 * alternation order in buildPattern never changes which token matches.
	 */
	public final static String tokens[] = {"[wk靠]",
			"[wk拜拜]",
			"[wk恨]",
			"[wk心动]",
			"[wk鬼脸]",
			"[wk走你]",
			"[wk傻笑]",
			"[wk伤心]",
			"[wk汗]",
			"[wk饿了]",
			"[wk瀑布泪]",
			"[wk中意]",
			"[wk不好意思]",
			"[wk震惊]",
			"[wk头晕]",
			"[wk摇滚]",
			"[wk思考]",
			"[wk诧异]",
			"[wk得瑟]",
			"[wk赢了]",
			"[wk惊悚]"};
	/**
	 * 客户端打印log
	 */
	private String logTag = "LogicEmoji";
	/**
	 * Kept from the first getInstance call and used by toSpannable to build each ImageSpan.
	 */
	private Context context;

	private EmojiManager(Context context) {
		this.context = context;
		//建立表情索引
		this.pattern = buildPattern();
	}

	protected void log(Object o) {
		Log.i("emoji", this.logTag + "   " + o);
	}

	private static EmojiManager instance;

	/**
	 * Creates the shared instance lazily; the context passed on any later call is ignored.
	 */
	public static EmojiManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new EmojiManager(cxt);
		}
		return instance;
	}

	public static EmojiManager peekInstance() {
		return instance;
	}

	/**
	 * 将 ≮码点≯ 标记还原为 unicode 表情
	 */
	public String toUnicodeText(String txt) {
		if (!TextUtils.isEmpty(txt)) {
			StringBuilder result = new StringBuilder(txt);
			// Index just after the most recent ≮, or -1 when no tag is open; a later ≮ restarts
			// the tag.
			int left = -1;
			for (int i = 0; i < result.length(); i++) {
				String ch = result.substring(i, i + 1);
				if (ch.equals("≮")) {
					left = i + 1;
				} else if (ch.equals("≯") && left != -1 && left < i && result.substring(left, i).matches("[0-9]{1,7}")
						&& Character.isValidCodePoint(Integer.parseInt(result.substring(left, i)))) {
					// The tag holds a decimal code point, for example "≮128512≯" for 0x1f600. Other
					// content between ≮ and ≯ stays as literal text.
					int code = Integer.parseInt(result.substring(left, i));
					Emojicon e;
					// Code points above 0x10000 need a surrogate pair and go through
					// fromCodePoint; smaller values fit in a single char.
					if (code > 0x10000)
						e = Emojicon.fromCodePoint(code);
					else
						e = Emojicon.fromChar((char) code);

					if (e != null) {
						String unicode = e.getUnicode();
						result.replace(left - 1, i + 1, unicode);
						// Puts i on the last inserted char so the loop's i++ resumes right after
						// the replacement. Example: in "a≮128512≯b", left is 2 and ≯ is at 8;
						// after a two-char emoji is inserted, i becomes 2 and scanning continues
						// at "b", index 3.
						i = left - 2 + unicode.length();
					}

					// Also reached when e is null, which leaves the tag text in place.
					left = -1;
				}
			}
			return result.toString();
		} else {
			return "";
		}
	}

	private static boolean isPrivateUse(char high) {
		// True for chars U+E000 through U+EFFF, whose top four bits are 0xE.
		return high >> 12 == 0xe;
	}


	private static int iconForChar(char high) {
		// toTokenText treats a result of 0 as no icon.
		return EmojiIndex.charIcons.get(high);
	}

	private static int iconForCodePoint(Context context, int codePoint) {
		return EmojiIndex.codePointIcons.get(codePoint);
	}

	/**
	 * 将unicode编码转为客户端展示方式
	 */
	public String toTokenText(String txt) {
		StringBuilder str = new StringBuilder(txt);
		int skip;
		// Each pass sets skip to the number of chars it consumed, at least one, so the loop always
		// advances.
		for (int i = 0; i < str.length(); i += skip) {
			skip = 0;
			int icon = 0;
			char firstChar = str.charAt(i);
			if (isPrivateUse(firstChar)) {
				icon = iconForChar(firstChar);
				if (icon == 0) {
					skip = 0;
				} else {
					// A private-use char is tagged with its char value, for example U+E001 becomes
					// "≮57345≯".
					String token = "≮" + (int) firstChar + "≯";
					str.replace(i, i + 1, token);
					skip = token.length();
				}
			}
			// Reached when the char is not private-use or has no icon.
			if (icon == 0) {
				int codePoint = Character.codePointAt(str, i);
				skip = Character.charCount(codePoint);
				// Chars up to 0xff skip the map lookup, so '#' and digits go on to the keycap
				// check below.
				if (codePoint > 0xff)
					icon = iconForCodePoint(context, codePoint);
				if (icon == 0 && i + skip < str.length()) {
					int nextCodePoint = Character.codePointAt(str, i + skip);
					int nextSkip = Character.charCount(nextCodePoint);
					//数字符号等
					if (nextCodePoint == 8419) {
						switch (codePoint) {
							case 0x23:
								icon = R.drawable.emoji_0023;
								break;
							case 0x30:
								icon = R.drawable.emoji_0030;
								break;
							case 0x31:
								icon = R.drawable.emoji_0031;
								break;
							case 0x32:
								icon = R.drawable.emoji_0032;
								break;
							case 0x33:
								icon = R.drawable.emoji_0033;
								break;
							case 0x34:
								icon = R.drawable.emoji_0034;
								break;
							case 0x35:
								icon = R.drawable.emoji_0035;
								break;
							case 0x36:
								icon = R.drawable.emoji_0036;
								break;
							case 0x37:
								icon = R.drawable.emoji_0037;
								break;
							case 0x38:
								icon = R.drawable.emoji_0038;
								break;
							case 0x39:
								icon = R.drawable.emoji_0039;
								break;
							default:
								nextSkip = 0;
								break;
						}
						skip += nextSkip;
					} else {
						//国旗
						switch (codePoint) {
							case 0x1f1e8:
								// China!
								icon = nextCodePoint == 0x1f1f3 ? R.drawable.emoji_1f1e8_1f1f3 : 0;
								break;
							case 0x1f1ef:
								// Japan!
								icon = nextCodePoint == 0x1f1f5 ? R.drawable.emoji_1f1ef_1f1f5 : 0;
								break;
							case 0x1f1f0:
								// South Korea!
								icon = nextCodePoint == 0x1f1f7 ? R.drawable.emoji_1f1f0_1f1f7 : 0;
								break;
							case 0x1f1eb:
								// France!
								icon = nextCodePoint == 0x1f1f7 ? R.drawable.emoji_1f1eb_1f1f7 : 0;
								break;
							case 0x1f1ea:
								// Spain!
								icon = nextCodePoint == 0x1f1f8 ? R.drawable.emoji_1f1ea_1f1f8 : 0;
								break;
							case 0x1f1ee:
								// Italy!
								icon = nextCodePoint == 0x1f1f9 ? R.drawable.emoji_1f1ee_1f1f9 : 0;
								break;
							case 0x1f1f7:
								// Russia!
								icon = nextCodePoint == 0x1f1fa ? R.drawable.emoji_1f1f7_1f1fa : 0;
								break;
							case 0x1f1ec:
								// Britain!
								icon = nextCodePoint == 0x1f1e7 ? R.drawable.emoji_1f1ec_1f1e7 : 0;
								break;
							case 0x1f1fa:
								// United States
								icon = nextCodePoint == 0x1f1f8 ? R.drawable.emoji_1f1fa_1f1f8 : 0;
								break;
							case 0x1f1e9:
								// Germany!
								icon = nextCodePoint == 0x1f1ea ? R.drawable.emoji_1f1e9_1f1ea : 0;
								break;
							default:
								nextSkip = 0;
								break;
						}
						skip += nextSkip;
					}
				}

				// Keycap and flag pairs get one token per code point, so toUnicodeText restores
				// both. Setting skip to the token length, which is 8 for "≮128512≯", resumes
				// scanning after the token rather than inside it.
				if (icon > 0) {
					String token = "≮" + codePoint + "≯";
					// Example: "#" followed by U+20E3 gives skip 2 and the token "≮35≯≮8419≯", ten
					// chars, which replaces both code points.
					if (skip > Character.charCount(codePoint))
						token += "≮" + Character.codePointAt(str, i + Character.charCount(codePoint)) + "≯";
					str.replace(i, i + skip, token);
					skip = token.length();
					// Logs the whole string after each replacement.
					log(str.toString());
				}

			}


		}

		return str.toString();
	}

	private Pattern pattern;

	private Pattern buildPattern() {
		// Three chars per token is only the initial capacity; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(tokens.length * 3);
		patternString.append('(');
		for (String s : tokens) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the trailing '|' for ')', closing the group of quoted alternatives.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}


	public CharSequence toSpannable(CharSequence source) {
		Spannable spannable = new SpannableStringBuilder(source);
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()) {
			// The matched text is used directly as the key, so every entry in tokens needs a
			// resource.
			int resId = EmojiResources.resIdMap.get(matcher.group());
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from extending over text inserted at either
			// edge.
			spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}


}
