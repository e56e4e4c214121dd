/*
 * Builds a reply bar that switches among a text box with a send button, a hold-to-talk record
 * button and an emoji panel, and reports user actions through a ReplyInputListener. initViews
 * inflates the layout once. setInputMode then decides which of the text box, record button,
 * keyboard button, voice toggle and send button are visible. Both text watchers re-run it after
 * each edit, so a non-empty box shows the send button and an empty one shows the voice toggle. A
 * finished recording goes through sendRecord to an upload, while emoji picks and the delete button
 * edit the text box directly.
 */
package com.weltalor.view.widget;

import chat.expression.widget.WgRecordButton;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.api.ResponseParser;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.data.EmojiIcon;
import com.weltalor.view.emoji.data.EmojiNature;
import com.weltalor.view.emoji.data.EmojiObjects;
import com.weltalor.view.emoji.data.EmojiPeople;
import com.weltalor.view.emoji.data.EmojiPlaces;
import com.weltalor.view.emoji.data.EmojiSymbols;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WgReplyInputBar extends LinearLayout implements TextWatcher,
		View.OnClickListener, WgDynamicPage.DynamicPageListener,
		WgRecordButton.OnRecordFinishedListener {

	/**
	 * Null until one of the setOnWgReplyInputBarListener overloads runs; the click handlers skip
	 * reporting while it is null.
	 */
	ReplyInputListener listener;
	// 录音和文字输入互相切换
	public LinearLayout inputBlock;
	/**
	 * Holds the draft; its length decides between MODE_TEXT and MODE_KEYBOARD after each edit and
	 * whenever the bar is made VISIBLE.
	 */
	public EmojiconEditText inputEditText;
	/** inputEditText under the names the screens use */
	public EmojiconEditText inputEdit, inputEt, replyEdtTxt, editText;
	// 录音按钮
	WgRecordButton recordBtn;
	// 发送
	TextView sendTextView;
	/** 发送按钮（即 sendTextView） */
	public TextView sendButton;
	/**
	 * The voice toggle shown in MODE_KEYBOARD; clicking it flips between record and keyboard
	 * modes.
	 */
	private TextView sendRecordView;
	/**
	 * Shown only in MODE_RECORD; clicking it returns to MODE_TEXT.
	 */
	private ImageButton sendKeyboardBtn;
	private ImageButton atFriendBtn;
	private ImageButton expressionBtn;
	/**
	 * Emoji panel; it is hidden on any touch of the text box, on entering MODE_RECORD and when the
	 * bar itself is set GONE.
	 */
	public WgLlo expressionBlock;
	/** expressionBlock under the names the screens use */
	public WgLlo expandPanel, extraPanel, speechPanel;
	private WgDynamicPage expressionPage;

	private ImageButton peopleBtn;
	private ImageButton natureBtn;
	private ImageButton placeBtn;
	private ImageButton objectsBtn;
	private ImageButton symbolsBtn;
	/**
	 * Deletes one character before the cursor in the text box, see onClick.
	 */
	private ImageButton backButton;

	private AppContext appContext;
	private LayoutInflater inflater;
	private InputMethodManager inputMethodManager;
	private ResponseParser uploader;

	private String tag = WgReplyInputBar.class.getSimpleName();
	/**
	 * Mirrors the icon state last set by setAtSelected.
	 */
	private boolean atFriendSelected = false;
	private boolean showAtFriend = false;
	/**
	 * Category ids passed to setExpression; they are only compared with each other.
	 */
	private final int CATEGORY_PEOPLE = 1;
	private final int CATEGORY_NATURE = 2;
	private final int CATEGORY_PLACE = 3;
	private final int CATEGORY_OBJECTS = 4;
	private final int CATEGORY_SYMBOLS = 5;

	// 表情类型
	private int expressionType = CATEGORY_PEOPLE;
	// 发送按钮设置
	int sendPaddingRight = -1;
	/**
	 * Both send paddings stay -1 until initViews reads them from the btn_send_padding dimensions,
	 * truncated to whole pixels.
	 */
	int sendPaddingTop = -1;
	// 输入模式
	public int inputMode = 2;
	/**
	 * Mode ids for setInputMode; inputMode starts at 2, which is MODE_KEYBOARD. MODE_EXPRESSION is
	 * only stored by the emoji button and makes setInputMode change no visibility.
	 */
	public final int MODE_TEXT = 0;
	public final int MODE_RECORD = 1;
	public final int MODE_KEYBOARD = 2;
	public final int MODE_EXPRESSION = 3;

	// 录音相关
	private String recordPath = "";
	/**
	 * Seconds of the last recording as decimal text, for example 7 becomes "7".
	 */
	String recordDuration = "";
	/**
	 * Reused upload list; sendRecord clears it first, so it holds one file per upload.
	 */
	private List<File> recordFiles = new ArrayList<File>();

	/**
	 * Fixed-size lists backed by each emoji class's DATA array; setExpression picks one list per
	 * category.
	 */
	private List<EmojiIcon> peopleFaces = Arrays.asList(EmojiPlaces.DATA);
	private List<EmojiIcon> natureFaces = Arrays.asList(EmojiNature.DATA);
	private List<EmojiIcon> placeFaces = Arrays.asList(EmojiObjects.DATA);
	private List<EmojiIcon> objectFaces = Arrays.asList(EmojiPeople.DATA);
	private List<EmojiIcon> symbolFaces = Arrays.asList(EmojiSymbols.DATA);
	
	/**
	 * When true, setInputMode forces MODE_TEXT whatever mode is asked for.
	 */
	private boolean textOnly = false;
	Context context;

	/**
	 * Each constructor stores the context before initViews, which needs it to inflate the layout
	 * and reach AppContext.
	 */
	public WgReplyInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgReplyInputBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgReplyInputBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/** 初始化控件 */
	private void initViews() {
		// The application context must be an AppContext, or this cast throws ClassCastException.
		appContext = (AppContext) context.getApplicationContext();
		uploader = ResponseParser.getInstance();
		inflater = LayoutInflater.from(context);
		// Inflates with this bar as the parent, so every findViewById below searches its children.
		inflater.inflate(R.layout.wg_reply_input_bar, this);
		/** 录音和文字输入框 */
		inputBlock = (LinearLayout) findViewById(R.id.reply_input_block);
		// 表情按钮
		expressionBtn = (ImageButton) findViewById(R.id.reply_input_expression_btn);
		atFriendBtn = (ImageButton) findViewById(R.id.btn_at_friend);
		expressionBtn.setOnClickListener(this);
		atFriendBtn.setOnClickListener(this);
		// 录音按钮
		recordBtn = (WgRecordButton) findViewById(R.id.reply_input_record_btn);
		recordBtn.setOnFinishedRecordListener(this);
		recordBtn.setTexts("请按住说话", "松开发送录音");
		sendRecordView = (TextView) findViewById(R.id.reply_input_send_record);
		sendRecordView.setOnClickListener(this);
		sendKeyboardBtn = (ImageButton) findViewById(R.id.reply_input_send_keybord);
		sendKeyboardBtn.setOnClickListener(this);

		// 文本输入框
		inputEditText = (EmojiconEditText) findViewById(R.id.reply_input);
		// Every alias is the same view, so text set through any of them lands in the one box.
		inputEdit = inputEt = replyEdtTxt = editText = inputEditText;
		inputEditText.setEmojiconSize(appContext.getBaseInfos().EMOJI_NORMAL_SIZE);
		inputEditText.addTextChangedListener(this);
		// 输入框获得焦点后隐藏表情面板
		inputEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on every touch event, not just the first; returning false still lets the
				// text box take focus and place the cursor.
				setExpressionBlockShow(false);
				return false;
			}
		});
		sendTextView = (TextView) findViewById(R.id.reply_input_send_txt);
		sendButton = sendTextView;
		sendTextView.setOnClickListener(this);

		/** 表情面板 */
		expressionBlock = (WgLlo) findViewById(R.id.reply_input_expression_block);
		// As with the text box, each alias is the same panel view.
		expandPanel = extraPanel = speechPanel = expressionBlock;
		expressionPage = (WgDynamicPage) findViewById(R.id.reply_input_expression);
		expressionPage.setOnItemClickListener(this);
		peopleBtn = (ImageButton) findViewById(R.id.reply_input_people);
		peopleBtn.setOnClickListener(this);
		natureBtn = (ImageButton) findViewById(R.id.reply_input_nature);
		natureBtn.setOnClickListener(this);
		placeBtn = (ImageButton) findViewById(R.id.reply_input_place);
		placeBtn.setOnClickListener(this);
		objectsBtn = (ImageButton) findViewById(R.id.reply_input_objects);
		objectsBtn.setOnClickListener(this);
		symbolsBtn = (ImageButton) findViewById(R.id.reply_input_symbols);
		symbolsBtn.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.reply_input_back);
		backButton.setOnClickListener(this);

		// Fills the page with the first category so the panel has content before it is first
		// shown.
		setExpression(CATEGORY_PEOPLE);

		// Makes the same switch as this bar's own afterTextChanged, so each edit calls
		// setInputMode twice with the same mode.
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (input.length() > 0) {
					setInputMode(MODE_TEXT);
				} else {
					setInputMode(MODE_KEYBOARD);
				}

			}
		});

		// getDimension returns pixels as a float, and the cast drops the fraction.
		sendPaddingRight = (int) context.getResources().getDimension(R.dimen.btn_send_padding_right);
		sendPaddingTop = (int) context.getResources().getDimension(R.dimen.btn_send_padding_top);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Uploads only a file that exists and is over 500 bytes; a 300-byte file gets the toast
	 * instead. The upload result goes to a RecordUploadListener built around this bar.
	 */
	private void sendRecord() {
		File file = new File(recordPath);
		if (file.exists() && file.length() > 500) {
			String recordName = "";
			recordName = appContext.getCurrentUser().getUserId() + "_"
					+ file.getName();
			// 上传录音
			recordFiles.clear();
			recordFiles.add(file);
			uploader.uploadFiles(recordFiles, null,
					new RecordUploadListener(this));
		} else {
			ToastUtil.show(context, "录音文件不存在");
		}
	}

	/** 切换当前布局里的表情 */
	private void setExpression(int category) {
		expressionType = category;
		// Each call replaces the whole page with one list, using the same 5 and 7 layout arguments
		// for every category; an unknown category only updates expressionType.
		if (expressionType == CATEGORY_PEOPLE) {
			expressionPage.setEmojis(objectFaces, 5, 7);
		} else if (expressionType == CATEGORY_NATURE) {
			expressionPage.setEmojis(natureFaces, 5, 7);
		} else if (expressionType == CATEGORY_PLACE) {
			expressionPage.setEmojis(peopleFaces, 5, 7);
		} else if (expressionType == CATEGORY_OBJECTS) {
			expressionPage.setEmojis(placeFaces, 5, 7);
		} else if (expressionType == CATEGORY_SYMBOLS) {
			expressionPage.setEmojis(symbolFaces, 5, 7);
		}
	}

	public void setExpressionBlockShow(boolean show) {
		expressionBlock.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Only MODE_TEXT, MODE_RECORD and MODE_KEYBOARD change visibility; any other value is stored
	 * in inputMode and leaves the views as they were. MODE_TEXT and MODE_KEYBOARD differ only in
	 * which button sits beside the text box: the send button or the voice toggle.
	 */
	public void setInputMode(int mode) {
		if(textOnly){
			mode=MODE_TEXT;
		}
		inputMode = mode;
		if (inputMode == MODE_TEXT) {
			recordBtn.setVisibility(GONE);
			inputEditText.setVisibility(VISIBLE);
			sendKeyboardBtn.setVisibility(GONE);
			sendRecordView.setVisibility(GONE);
			sendTextView.setVisibility(VISIBLE);
			sendTextView.setText("发送");
		} else if (inputMode == MODE_RECORD) {
			
			inputEditText.setVisibility(GONE);
			// Record mode also closes the emoji panel along with the hidden text box.
			expressionBlock.setVisibility(GONE);
			recordBtn.setVisibility(VISIBLE);
			sendKeyboardBtn.setVisibility(VISIBLE);
			sendRecordView.setVisibility(GONE);
			sendTextView.setVisibility(GONE);
		} else if (inputMode == MODE_KEYBOARD) {
			recordBtn.setVisibility(GONE);
			inputEditText.setVisibility(VISIBLE);
			sendKeyboardBtn.setVisibility(GONE);
			sendRecordView.setVisibility(VISIBLE);
			sendTextView.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against this bar's own children; a view that matches none
		// of them is ignored.
		if (v == expressionBtn) {
			// Set directly rather than through setInputMode, so the visible buttons stay as they
			// were.
			inputMode = MODE_EXPRESSION;
			// The panel opens 200 ms later and only if it is currently GONE, while the listener
			// hears about the click at once.
			if (expressionBlock.getVisibility() == View.GONE)
				postDelayed(new Runnable() {
					@Override
					public void run() {
						setExpressionBlockShow(true);
					}
				}, 200);
			if(listener!=null){
				listener.onExpressionClick();
			}
		}else if (v == sendTextView) {
			// Sending needs a listener; the draft passes through EmojiParser and is not cleared
			// here.
			if (listener != null) {
				appContext.vibrate();
				listener.onSendText(EmojiParser.getInstance()
						.parse(inputEditText.getText().toString()));
			}
		} else if (v == inputEditText) {
			expressionBlock.setVisibility(GONE);
		} else if (v == atFriendBtn) {
			if (listener != null) {
				listener.onAtFriendClick();
			}
		} else if (v == sendRecordView) {

			// The record button's visibility decides the direction. If it is hidden, the bar
			// switches to recording and closes the soft keyboard; if it is shown, the bar goes
			// back to keyboard mode.
			if (recordBtn.getVisibility() == View.GONE) {
				setInputMode(MODE_RECORD);
				inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0); 
			} else {
				setInputMode(MODE_KEYBOARD);
			}
		} else if (v == sendKeyboardBtn) {
			// Goes to MODE_TEXT even with an empty box, so the send button shows until the next
			// edit or setVisibility(VISIBLE) checks the text again.
			setInputMode(MODE_TEXT);
		}

		else if (v == peopleBtn) {
			setExpression(CATEGORY_PEOPLE);
		} else if (v == natureBtn) {
			setExpression(CATEGORY_NATURE);
		} else if (v == placeBtn) {
			setExpression(CATEGORY_PLACE);
		} else if (v == objectsBtn) {
			setExpression(CATEGORY_OBJECTS);
		} else if (v == symbolsBtn) {
			setExpression(CATEGORY_SYMBOLS);
		} else if (v == backButton) {
			// 模拟软键盘的删除键
			KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			// A single ACTION_DOWN of KEYCODE_DEL with the soft-keyboard flag, which the text box
			// handles like a backspace press; no matching ACTION_UP is sent.
			inputEditText.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onRecordFinished(String path, int seconds) {

		// Both values are stored before sendRecord, which reads recordPath.
		recordPath = path;
		recordDuration = seconds + "";
		sendRecord();
	}

	// 绑定input监听事件
	public void setOnWgReplyInputBarListener(ReplyInputListener listner) {
		// Replaces any earlier listener; passing null stops all reporting.
		listener = listner;
	}

	/**
	 * 个人主页等页面的回复监听：发文字、发语音、收起输入（打开表情面板时收起键盘）、列表滚动
	 */
	public interface WgReplyInputBarListener {
		void onReplySubmit(String text);

		void onVoiceSubmit(String url, String duration);

		void onReplyInputHide();

		void onListScroll();
	}

	/**
	 * Adapts the older listener. Text and voice map straight across, the emoji button becomes
	 * onReplyInputHide, and the at-friend click is swallowed by an empty override. This adapter
	 * never calls onListScroll.
	 */
	public void setOnWgReplyInputBarListener(final WgReplyInputBarListener barListener) {
		setOnWgReplyInputBarListener(new ReplyInputListener() {
			@Override
			public void onSendText(String msg) {
				barListener.onReplySubmit(msg);
			}

			@Override
			public void onSendRecord(String msgs, String duration) {
				barListener.onVoiceSubmit(msgs, duration);
			}

			@Override
			public void onAtFriendClick() {
			}

			@Override
			public void onExpressionClick() {
				barListener.onReplyInputHide();
			}
		});
	}

	/**
	 * 输入框监听事件
	 */
	public interface ReplyInputListener {
		// The screens take these four events under their own names: each default hands the call
		// on to the next name of the same shape, so a screen overrides whichever it uses.
		default void onSendText(String msg) {
			onReplySubmit(msg);
		}

		/**
		 * Overriding a link cuts off everything below it unless the override calls on; for
		 * example, overriding onSendVoice means onSendSpeech and later links never run.
		 */
		default void onSendRecord(String msgs, String duration) {
			onInputChanged(msgs, duration);
		}

		default void onAtFriendClick() {
			onKeyboardHide();
		}
		
		default void onExpressionClick() {
			onKeyboardShow();
		}

		default void onReplySubmit(String msg) {
			onSendReply(msg);
		}

		default void onSendReply(String msg) {
			sendReply(msg);
		}

		/**
		 * End of the text chain; if no link from onSendText down to here is overridden, the sent
		 * text goes nowhere.
		 */
		default void sendReply(String msg) {
		}

		default void onInputChanged(String msgs, String duration) {
			onSendAt(msgs, duration);
		}

		default void onSendAt(String msgs, String duration) {
			onReplyExtra(msgs, duration);
		}

		default void onReplyExtra(String msgs, String duration) {
			onReplyAtFriend(msgs, duration);
		}

		default void onReplyAtFriend(String msgs, String duration) {
			onReplyDraftChanged(msgs, duration);
		}

		default void onReplyDraftChanged(String msgs, String duration) {
			onSendVoice(msgs, duration);
		}

		default void onSendVoice(String msgs, String duration) {
			onSendSpeech(msgs, duration);
		}

		default void onSendSpeech(String msgs, String duration) {
			onSendSpeechReply(msgs, duration);
		}

		default void onSendSpeechReply(String msgs, String duration) {
			sendSpeechReply(msgs, duration);
		}

		default void sendSpeechReply(String msgs, String duration) {
			sendVoiceReply(msgs, duration);
		}

		/**
		 * End of the voice chain that starts at onSendRecord; with nothing overridden the call
		 * reports nowhere.
		 */
		default void sendVoiceReply(String msgs, String duration) {
		}

		default void onKeyboardHide() {
			onPanelHide();
		}

		default void onPanelHide() {
			onReplyInputClosed();
		}

		default void onReplyInputClosed() {
			onEmptyAction();
		}

		default void onEmptyAction() {
			onCloseInput();
		}

		default void onCloseInput() {
			onScrollEnd();
		}

		default void onScrollEnd() {
			onAtClick();
		}

		default void onAtClick() {
			onBodyClick();
		}

		/**
		 * End of the chain that starts at onAtFriendClick.
		 */
		default void onBodyClick() {
		}

		default void onKeyboardShow() {
			onPanelShow();
		}

		default void onPanelShow() {
			onHideKeyboard();
		}

		default void onHideKeyboard() {
			onReplyInputOpened();
		}

		default void onReplyInputOpened() {
			onInputDismiss();
		}

		default void onInputDismiss() {
			onHideInput();
		}

		default void onHideInput() {
			onSwitchInput();
		}

		default void onSwitchInput() {
			hideReplyKeyboard();
		}

		/**
		 * End of the chain that starts at onExpressionClick.
		 */
		default void hideReplyKeyboard() {
		}

		/** 放弃这次回复（输入栏不报这件事，由页面自己调用） */
		default void onCancelReply() {
		}
	}

	/** 同 ReplyInputListener */
	public interface OnReplyInputBarListener extends ReplyInputListener {
	}

	/** 有附带的图片时，附加按钮显示为选中 */
	public void setHasImage(boolean hasImage) {
		setAtSelected(hasImage);
	}

	public void setHasAttachment(boolean hasAttachment) {
		setHasImage(hasAttachment);
	}

	/** 学校页的名字：带着附件时附加按钮显示为选中 */
	public void setSendEnabled(boolean hasAttachment) {
		setHasAttachment(hasAttachment);
	}

	/**
	 * Reached directly or through setHasImage, setHasAttachment and setSendEnabled; it records the
	 * flag and swaps the at-friend button's icon, nothing else.
	 */
	public void setAtSelected(boolean selected) {
		this.atFriendSelected = selected;
		atFriendBtn
				.setImageResource(selected == true ? R.drawable.icon_at_p2
						: R.drawable.icon_at_n);
	}

	public void setShowAtFriendBtn(boolean show) {
		this.showAtFriend = show;
		atFriendBtn.setVisibility(showAtFriend == true ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onEmojiSelected(EmojiIcon icon) {
		// Inserts at the selection start, so with a selected range the emoji goes before it and
		// the range stays.
		inputEditText.getText().insert(inputEditText.getSelectionStart(),
				icon.getEmoji());
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// This bar's own watcher: a non-empty draft means MODE_TEXT, an empty one MODE_KEYBOARD,
		// unless textOnly forces MODE_TEXT.
		if (s.toString().length() > 0) {
			setInputMode(MODE_TEXT);
		} else {
			setInputMode(MODE_KEYBOARD);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Switches to MODE_TEXT even when turning the flag off; while the flag is on, the record and
	 * keyboard toggles cannot change the mode.
	 */
	public void setTextOnly(boolean textOnly) {
		this.textOnly = textOnly;
		setInputMode(MODE_TEXT);
	}

	/**
	 * Makes the same visibility change as setShowAtFriendBtn but leaves showAtFriend untouched.
	 */
	public void setBtnAtVisible(boolean visible) {
		atFriendBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		// On VISIBLE, the mode is worked out again from the draft unless recording is showing. On
		// GONE, the emoji panel closes too, and INVISIBLE does nothing extra. The bar's own
		// visibility is applied last in every case.
		if(visibility==VISIBLE){
			if(inputMode != MODE_RECORD){
				String input=inputEditText.getText().toString();
				if (input.length() > 0) {
					setInputMode(MODE_TEXT);
				} else {
					setInputMode(MODE_KEYBOARD);
				}  
			}
			
		}else if (visibility==GONE){
			expressionBlock.setVisibility(GONE);
		}
		super.setVisibility(visibility);
	}
}
