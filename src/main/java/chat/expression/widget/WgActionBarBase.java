/*
 * Builds a horizontal title bar entirely in code: a left button group, a weighted title that
 * shares the middle with a hidden search field, and a right button group. onClick turns a click on
 * the left group, the title or the right group into 1, 2 or 3 for the one registered listener.
 * That listener's default method sends only left and right on to onBack and onRightAction.
 */
package chat.expression.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;

/**
 * 标题栏：左边一个按钮（图标加文字），中间标题（或搜索框），右边一个按钮。
 * 点左边、标题、右边分别以 1、2、3 通知 OnWgActionBarBaseListener。
 */
public class WgActionBarBase extends LinearLayout implements View.OnClickListener {

	/** Index passed to the listener for the left button, the title and the right button. */
	public static final int ACTION_LEFT = 1;
	public static final int ACTION_TITLE = 2;
	public static final int ACTION_RIGHT = 3;

	protected Context context;
	protected LinearLayout leftLayout;
	protected LinearLayout rightLayout;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView leftText;
	protected TextView titleText;
	protected TextView rightText;
	/** 搜索页的输入框，默认隐藏。 */
	public EditText searchEdit;
	/** 同 searchEdit（各页面所用的名字） */
	public EditText searchEditText, searchEdt, searchText, editText, etContent;
	/**
	 * Only one listener is kept: a later setOnWgActionBarBaseListener call replaces the earlier
	 * one, and null stops click delivery.
	 */
	private OnWgActionBarBaseListener baseListener;

	public WgActionBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public WgActionBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	public WgActionBarBase(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	protected void init(AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(10);
		// A background set by the layout or a style is kept; the default colour is applied only
		// when none was given.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.action_bar_bg));
		}
		setMinimumHeight(dp(48));

		leftLayout = new LinearLayout(context);
		leftLayout.setId(R.id.action_bar_llo_left);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setPadding(pad, 0, pad, 0);
		leftIcon = new ImageView(context);
		leftIcon.setVisibility(GONE);
		leftText = new TextView(context);
		leftText.setVisibility(GONE);
		leftLayout.addView(leftIcon);
		leftLayout.addView(leftText);
		// The click listener sits on the whole left group, so a click on either the icon or the
		// text reports as ACTION_LEFT.
		leftLayout.setOnClickListener(this);
		addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setOnClickListener(this);
		// 布局里的 android:text 是标题的初始文字，页面的 setTitle 会换掉它
		if (attrs != null) {
			// Only android:text is read, at index 0 of this one-element array; without that
			// attribute the title starts empty.
			android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			titleText.setText(a.getText(0));
			a.recycle();
		}
		// Title and search field both take weight 1 with zero width, so whichever of them is
		// visible fills the space between the buttons.
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setVisibility(GONE);
		// All the aliases point to the same EditText, so changing any one of them changes the
		// search field itself.
		searchEditText = searchEdt = searchText = editText = etContent = searchEdit;
		addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightLayout = new LinearLayout(context);
		rightLayout.setId(R.id.action_bar_llo_right);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightLayout.setPadding(pad, 0, pad, 0);
		rightText = new TextView(context);
		rightText.setVisibility(GONE);
		rightIcon = new ImageView(context);
		rightIcon.setVisibility(GONE);
		rightLayout.addView(rightText);
		rightLayout.addView(rightIcon);
		rightLayout.setOnClickListener(this);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(int value) {
		// Converts dp to pixels with the display density; the cast truncates, so 10 dp gives 15 at
		// density 1.5 and 13 at density 1.33.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * An icon resource of 0 hides the icon; an empty text hides the text.
	 */
	public void setLeftButton(int iconRes, String text) {
		setButton(leftIcon, leftText, iconRes, text);
	}

	public void setRightButton(int iconRes, String text) {
		setButton(rightIcon, rightText, iconRes, text);
	}

	private void setButton(ImageView icon, TextView label, int iconRes, String text) {
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}
		// The text is set even when empty, so a null or empty string clears the old label before
		// it is hidden.
		label.setText(text);
		label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	public TextView getTextViewRight() {
		return rightText;
	}

	public void setOnWgActionBarBaseListener(OnWgActionBarBaseListener listener) {
		baseListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is set are dropped.
		if (baseListener == null) {
			return;
		}
		if (v == leftLayout) {
			baseListener.onActionBarClick(ACTION_LEFT);
		} else if (v == titleText) {
			baseListener.onActionBarClick(ACTION_TITLE);
		} else if (v == rightLayout) {
			baseListener.onActionBarClick(ACTION_RIGHT);
		}
	}

	/**
	 * 实现 onActionBarClick 收到全部点击；或只实现 onBack（左边）与 onRightAction（右边）
	 */
	public interface OnWgActionBarBaseListener {
		/**
		 * Only left and right are routed by default; a title click (2) does nothing unless this
		 * method is overridden.
		 */
		default void onActionBarClick(int index) {
			if (index == ACTION_LEFT) {
				onBack();
			} else if (index == ACTION_RIGHT) {
				onRightAction();
			}
		}

		/** 点了左边（返回） **/
		default void onBack() {
		}

		/** 点了右边 **/
		default void onRightAction() {
		}
	}
}
