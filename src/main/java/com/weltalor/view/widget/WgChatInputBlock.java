/*
 * A chat input bar that switches between typing, voice recording and two emoji panels, and reports
 * finished messages through InputBlockListener. initViews inflates the layout, attaches this
 * view's single onClick dispatcher to its buttons, and starts in the empty-text mode with the
 * first emoji page loaded. Text changes drive setInputMode, so the send button appears only while
 * the box holds text. The record/keyboard toggle swaps the box for the record button.
 * setExpression fills the shared expressionPage, and onEmojiSelected reads expressionMode to
 * decide whether a tapped item is inserted into the box or sent at once.
 */
package com.weltalor.view.widget;

import chat.expression.widget.WgRecordButton;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.emoji.EmojiParser;
import wk.expression.data.EmojiData;
import com.weltalor.view.emoji.data.EmojiIcon;
import com.weltalor.view.emoji.data.EmojiNature;
import com.weltalor.view.emoji.data.EmojiObjects;
import com.weltalor.view.emoji.data.EmojiPeople;
import com.weltalor.view.emoji.data.EmojiPlaces;
import com.weltalor.view.emoji.data.EmojiSymbols;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: WgChatInputBlock
 * @Description: 聊天输入块
 */
public class WgChatInputBlock extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnLongClickListener, WgDynamicPage.DynamicPageListener, WgRecordButton.OnRecordFinishedListener {
    private String TAG = "WgChatInputBlock";
    public AppContext appContext;
    private LayoutInflater inflater;
    private ImageButton expressionBtn, normalExpressionBtn, monkeyExpressionBtn, moreBtn, sendKeyboardBtn, sendImageBtn, nameCardBtn, photoBtn, backBtn;
    LinearLayout moreBlock;
    private TextView sendRecordText;
    WgLlo expressionPanel;
    private InputMethodManager inputMethodManager;
    private Context context;
    private WgRecordButton recordBtn;
    private WgDynamicPage expressionPage;
    private TextView sendBtn;
    public EmojiconEditText inputBox;
    /**
     * The five emoji lists wrap the DATA arrays of their sources. setExpression picks among them
     * by pageIndex, not by the order of these fields.
     */
    private List<EmojiIcon> emojiSetOne = Arrays.asList(EmojiPlaces.DATA);
    private List<EmojiIcon> emojiSetTwo = Arrays.asList(EmojiNature.DATA);

    private List<EmojiIcon> emojiSetThree = Arrays.asList(EmojiObjects.DATA);
    private List<EmojiIcon> emojiSetFour = Arrays.asList(EmojiPeople.DATA);
    private List<EmojiIcon> emojiSetFive = Arrays.asList(EmojiSymbols.DATA);
    /**
     * Holds the EmojiData entries that setExpression builds for the second expression mode. It is
     * cleared and refilled on each switch to that mode.
     */
    private List<EmojiIcon> recentEmojis = new ArrayList<EmojiIcon>();
    /**
     * Index of the next page to show in normal mode, kept in the range 0 to 4. setExpression shows
     * the page at this index and then advances it.
     */
    private int pageIndex = 0;
    private final int EXPRESSION_NORMAL = 1, EXPRESSION_MONKEY = 2;
    /**
     * Read by setExpression and onEmojiSelected. A tapped item is inserted into the box only in
     * EXPRESSION_NORMAL.
     */
    private int expressionMode = EXPRESSION_NORMAL;

    /**
     * @Constructor create chat_details input block
     */
    public WgChatInputBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public WgChatInputBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WgChatInputBlock(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    // MODE term
    private int MODE_KEYBOARD = 2;
    int MODE_SEND = 0;
    private int MODE_RECORD = 1;
    int MODE_EMPTY = 2;

    /**
     * Each branch sets the visibility of all five controls, so the result never depends on the
     * previous mode. MODE_SEND shows the box and the send button. MODE_EMPTY shows the box with
     * the record toggle text. MODE_RECORD hides the box and shows the record button with the
     * keyboard toggle. A value that matches no branch changes nothing.
     */
    private void setInputMode(int mode) {
        if (mode == MODE_SEND) {
            recordBtn.setVisibility(GONE);
            inputBox.setVisibility(VISIBLE);
            sendKeyboardBtn.setVisibility(GONE);
            sendRecordText.setVisibility(GONE);
            sendBtn.setVisibility(VISIBLE);
            sendBtn.setText("发送");
        } else if (mode == MODE_RECORD) {
            inputBox.setVisibility(GONE);
            recordBtn.setVisibility(VISIBLE);
            sendKeyboardBtn.setVisibility(VISIBLE);
            sendRecordText.setVisibility(GONE);
            sendBtn.setVisibility(GONE);

        } else if (mode == MODE_EMPTY) {
            recordBtn.setVisibility(GONE);
            inputBox.setVisibility(VISIBLE);
            sendKeyboardBtn.setVisibility(GONE);
            sendRecordText.setVisibility(VISIBLE);
            sendBtn.setVisibility(GONE);

        }
    }

    /**
     * Each constructor calls this once after super. Later methods assume the view fields set here
     * are non-null. The cast requires the application object to be an AppContext.
     */
    private void initViews() {
        appContext = (AppContext) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wg_input_block, this);
        expressionBtn = (ImageButton) findViewById(R.id.wg_input_block_expression);
        expressionBtn.setOnClickListener(this);
        moreBtn = (ImageButton) findViewById(R.id.wg_input_block_more);
        moreBtn.setOnClickListener(this);
        moreBlock = (LinearLayout) findViewById(R.id.wg_input_more_block);
        expressionPanel = (WgLlo) findViewById(R.id.wg_input_expression_block);
        expressionPage = (WgDynamicPage) findViewById(R.id.wg_input_expression_body);
        expressionPage.setOnItemClickListener(this);
        normalExpressionBtn = (ImageButton) findViewById(R.id.wg_input_normal_expression);
        normalExpressionBtn.setOnClickListener(this);
        monkeyExpressionBtn = (ImageButton) findViewById(R.id.wg_input_monkey_expression);
        monkeyExpressionBtn.setOnClickListener(this);
        inputBox = (EmojiconEditText) findViewById(R.id.wg_input_block_input_box);
        inputBox.setEmojiconSize(appContext.getBaseInfos().EMOJI_NORMAL_SIZE);
        inputBox.setOnFocusChangeListener(new InputFocusListener(this));
        // Registering this view as the watcher is what lets afterTextChanged keep the input mode
        // in step with the text.
        inputBox.addTextChangedListener(this);
        inputBox.setOnClickListener(this);
        recordBtn = (WgRecordButton) findViewById(R.id.wg_input_block_record_btn);
        recordBtn.setTexts("请按住说话", "松开发送录音");
        recordBtn.setOnFinishedRecordListener(this);
        sendRecordText = (TextView) findViewById(R.id.wg_input_block_send_record);
        sendKeyboardBtn = (ImageButton) findViewById(R.id.wg_input_block_send_keyboard);
        sendRecordText.setOnClickListener(this);
        sendKeyboardBtn.setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.wg_input_block_back);
        backBtn.setOnClickListener(this);
        sendBtn = (TextView) findViewById(R.id.wg_input_block_send_tbtn);
        sendBtn.setOnClickListener(this);
        sendBtn.setOnLongClickListener(this);
        sendImageBtn = (ImageButton) findViewById(R.id.wg_input_block_send_img);
        sendImageBtn.setOnClickListener(this);
        nameCardBtn = (ImageButton) findViewById(R.id.wg_input_block_send_name_card);
        nameCardBtn.setOnClickListener(this);
        photoBtn = (ImageButton) findViewById(R.id.wg_input_block_send_photo);
        photoBtn.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 默认显示普通表情
        setExpression(EXPRESSION_NORMAL);
        // The bar starts with no text, so the record toggle text is shown and the send button is
        // hidden.
        setInputMode(MODE_EMPTY);

    }

    /**
     * isNorMode records whether the mode is unchanged. In normal mode, a repeat call pages forward
     * through the five sets and wraps after the fifth. A switch back from the other mode restarts
     * at page 0. Example: after init pageIndex is 1, so successive taps show emojiSetTwo,
     * emojiSetOne, emojiSetThree, emojiSetFive, then emojiSetFour again. The second mode ignores
     * pageIndex and rebuilds one list each time.
     */
    private void setExpression(int mode) {
        boolean isNorMode = expressionMode == mode;
        expressionMode = mode;
        if (expressionMode == EXPRESSION_NORMAL) {
            if (!isNorMode) {
                pageIndex = 0;
            }
            if (pageIndex == 0) {
                expressionPage.setEmojis(emojiSetFour, 5, 7);
            } else if (pageIndex == 1) {
                expressionPage.setEmojis(emojiSetTwo, 5, 7);
            } else if (pageIndex == 2) {
                expressionPage.setEmojis(emojiSetOne, 5, 7);
            } else if (pageIndex == 3) {
                expressionPage.setEmojis(emojiSetThree, 5, 7);
            } else if (pageIndex == 4) {
                expressionPage.setEmojis(emojiSetFive, 5, 7);
            }

            pageIndex++;
            if (pageIndex == 5) {
                pageIndex = 0;
            }
        } else if (expressionMode == EXPRESSION_MONKEY) {
            // Monkey expressions
            recentEmojis.clear();
            // The list is cleared above and rebuilt each time, so it never holds duplicates. Every
            // name in emojiNames needs an entry in emojiMap, or intValue() is called on null.
            for (int i = 0; i < EmojiData.emojiNames.length; i++) {
                EmojiIcon monkey = new EmojiIcon();
                monkey.setCode(EmojiData.emojiNames[i]);
                monkey.setIcon(EmojiData.emojiMap.get(monkey.getCode()).intValue());
                recentEmojis.add(monkey);
            }
            expressionPage.setEmojis(recentEmojis, 2, 4);
        }
    }

    /**
     * Hides both the more panel and the expression panel. The keyboard is left as it is.
     */
    public void hideExpressionPanels() {
        moreBlock.setVisibility(GONE);
        expressionPanel.setVisibility(GONE);
    }

    /**
     * Looks up the input service from the view's own context and hides the keyboard for the window
     * the view is attached to. When the service reports no active input, the hide call is skipped.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onEmojiSelected(EmojiIcon o) {
        if (expressionMode == EXPRESSION_NORMAL) {
            inputBox.getText().insert(inputBox.getSelectionStart(), o.getEmoji());
        } else if (expressionMode == EXPRESSION_MONKEY && listener != null) {
            listener.sendText(o.getCode());
        }
    }

    @Override
    public void onRecordFinished(String songPath, int duration) {
        if (listener != null) {
            listener.sendVoice(songPath, duration);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            setInputMode(MODE_SEND);
        } else {
            setInputMode(MODE_EMPTY);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean onLongClick(View v) {
        setInputMode(MODE_RECORD);
        hideKeyboard(inputBox);
        return true;
    }

    /**
     * True while either panel is showing, whatever the keyboard state.
     */
    public boolean getIsExpanded() {
        return expressionPanel.getVisibility() == View.VISIBLE || moreBlock.getVisibility() == View.VISIBLE;
    }

    public ImageButton getNameCardBtn() {
        return nameCardBtn;
    }

    /**
     * Set from outside through setImmShowed. onClick reads it to delay showing a panel while the
     * keyboard is up.
     */
    private boolean immShowed;

    public void setImmShowed(boolean immShowed) {
        this.immShowed = immShowed;
    }

    @Override
    public void onClick(View v) {
        if (v == expressionBtn) {
            if (expressionPanel.getVisibility() == GONE) {
                // With the keyboard up, the show task runs 200 ms later, while the hide call below
                // runs at once. Otherwise the task is posted with no delay. In both cases, opening
                // this panel closes the more panel.
                postDelayed(new ExpressionShowTask(this), immShowed ? 200 : 0);
            } else {
                expressionPanel.setVisibility(GONE);
            }
            moreBlock.setVisibility(GONE);
            inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        } else if (v == moreBtn) {
            if (moreBlock.getVisibility() == GONE) {
                postDelayed(new MoreShowTask(this), immShowed ? 200 : 0);
            } else {
                moreBlock.setVisibility(GONE);
            }
            // Opening or closing the more panel always hides the expression panel, mirroring the
            // branch above.
            expressionPanel.setVisibility(GONE);
            inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        } else if (v == normalExpressionBtn) {
            setExpression(EXPRESSION_NORMAL);
        } else if (v == monkeyExpressionBtn) {
            setExpression(EXPRESSION_MONKEY);
        } else if (v == sendBtn) {
            String content = inputBox.getText().toString();
            // Nothing is sent when no listener is set or the text is empty. Otherwise the device
            // vibrates, the text is handed over and the box is cleared, which returns the bar to
            // MODE_EMPTY through afterTextChanged.
            if (listener != null && !TextUtils.isEmpty(content)) {
                appContext.vibrate();
                listener.sendText(content);
                inputBox.setText("");
            }
        } else if (v == sendRecordText || v == sendKeyboardBtn) {
            // The record button's visibility tells which side of the toggle is active. Hidden
            // means text input, so this switches to recording. Shown means going back to whichever
            // mode the current text calls for.
            if (recordBtn.getVisibility() == GONE) {
                setInputMode(MODE_RECORD);
                inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
            } else {
                setInputMode(inputBox.getText().length() > 0 ? MODE_SEND : MODE_EMPTY);
            }

        } else if (v == sendImageBtn) {
            if (listener != null) {
                listener.sendImage();
            }
        } else if (v == nameCardBtn) {
            if (listener != null) {
                listener.sendNameCard();
            }
        } else if (v == photoBtn) {
            if (listener != null) {
                listener.sendPhoto();
            }
        } else if (v == inputBox) {
            // Each tap on the box re-applies the mode that matches its current text.
            if (inputBox.getText().length() > 0) {
                setInputMode(MODE_SEND);
            } else {
                setInputMode(MODE_EMPTY);
            }
        } else if (v == backBtn) {
            // Builds a key event and dispatches it to the input box, so the box handles it as it
            // would a key press of its own.
            KeyEvent ev = new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 6);
            inputBox.dispatchKeyEvent(ev);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Null until setOnWgChatInputBlock is called. Every send path checks it before calling it.
     */
    private InputBlockListener listener;

    public void setOnWgChatInputBlock(InputBlockListener listener) {
        this.listener = listener;
    }

    /**
     * Receives what the bar produces. That is text (typed, or an item code from the second emoji
     * mode), a recorded voice file with its duration, and the signals from the image, name card
     * and photo buttons.
     */
    public interface InputBlockListener {
        public void sendText(String text);

        public void sendVoice(String fileName, int duration);

        public void sendImage();

        public void sendNameCard();

        public void sendPhoto();
    }
}
