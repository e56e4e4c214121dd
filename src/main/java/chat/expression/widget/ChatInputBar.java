/*
 * Builds the chat input bar from the wg_chat_input layout and moves it between four modes:
 * keyboard, expression panel, more panel and voice recording. Clicks on the more, expression and
 * voice buttons go to switchMode, and the send button passes the typed text to the callback's
 * onEvent. The current mode is kept in curType, which switchMode reads so that a second press on
 * the expression or more button returns to the keyboard. Panels appear through runnables posted
 * 300 ms after the keyboard is asked to hide, and those runnables set this class's protected views
 * directly.
 */
package chat.expression.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wk.expression.R;
import wk.expression.data.EmojiData;
import wk.frame.app.AppEventListener;
import wk.frame.app.WkApplication;

/**
 * 聊天页面底部的输入区域
 * </p>
 * mode模式包括：键盘、更多、表情、语音
 */
public class ChatInputBar extends LinearLayout implements OnClickListener {
    /**
     * 发送文本
     */
    public static final int MSG_SEND_TEXT = 100;
    /**
     * 键盘展开
     */
    public static final int MSG_KEYBOARD_SHOWN = 101;
    /**
     * 录音完成
     */
    public static final int MSG_RECORD_FINISHED = 102;
    /**
     * 使用键盘输入
     */
    public static final int TYPE_KEYBOARD = 1;
    /**
     * 使用表情输入
     */
    public static final int TYPE_EXPRESSION = 2;
    /**
     * 使用更多输入
     */
    public static final int TYPE_MORE = 3;
    /**
     * 使用语音输入
     */
    public static final int TYPE_VOICE = 4;

    private WkApplication app;

    protected ImageButton moreButton;

    protected ImageButton expressionButton;

    protected ImageButton voiceButton;

    /**
     * 发送按钮
     */
    protected TextView sendButton;

    /**
     * 消息编辑区域
     */
    protected EmojiconEditText inputBox;

    protected WgRecordButton recordButton;

    /**
     * 输入框背景
     */
    protected ImageView inputBoxBg;

    /**
     * 输入区域的block
     */
    protected LinearLayout inputBlock;

    /**
     * 选择区域的block
     */
    protected LinearLayout selectBlock;

    protected WgDynamicPage dynamicPage;
    /** 同 dynamicPage **/
    protected WgDynamicPage panelHelper;

    /**
     * Receives the MSG_SEND_TEXT, MSG_KEYBOARD_SHOWN and MSG_RECORD_FINISHED events. Every sender
     * checks it for null, so these events are dropped until setiUniversal is called.
     */
    protected AppEventListener callback;

    /**
     * Set by switchMode as soon as a mode is chosen. For the more and expression modes it changes
     * before the delayed runnable has shown the panel.
     */
    protected int curType = TYPE_KEYBOARD;

    /**
     * Built on the thread that creates the view, so the delayed panel runnables run on that
     * thread.
     */
    protected Handler handler = new Handler();

    private final int designHeight = 1920;

    private Context context;

    /**
     * Filled in init by looking up the first emojiMap.size() entries of emojiKeys in emojiMap. Its
     * order therefore follows emojiKeys rather than the map.
     */
    protected List<Integer> emojiOrder = new ArrayList<Integer>();

    public LinearLayout getInputSelectBlock(){
        return selectBlock;
    }

    public WgDynamicPage getDynamicPage() {
        return dynamicPage;
    }

    /**
     * Until a listener is set here, pressing send does nothing: the text is neither sent nor
     * cleared.
     */
    public void setiUniversal(AppEventListener listener) {
        this.callback = listener;
    }

    public EmojiconEditText getInput() {
        return inputBox;
    }

    public int getCurType(){
        return this.curType;
    }

    public ChatInputBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ChatInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ChatInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ChatInputBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init(){
        for (int i=0;i<EmojiData.emojiMap.size();i++){
            emojiOrder.add(EmojiData.emojiMap.get(EmojiData.emojiKeys[i]));
        }
        LayoutInflater.from(context).inflate(R.layout.wg_chat_input,this);
        moreButton = (ImageButton) findViewById(R.id.wg_chat_input_more);
        expressionButton = (ImageButton) findViewById(R.id.wg_chat_input_expression);
        voiceButton = (ImageButton) findViewById(R.id.wg_chat_input_voice);
        inputBox = (EmojiconEditText) findViewById(R.id.wg_chat_input_box);
        recordButton = (WgRecordButton) findViewById(R.id.wg_chat_input_record_bar);
        sendButton = (TextView) findViewById(R.id.wg_chat_input_send);
        moreButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        inputBlock = (LinearLayout) findViewById(R.id.wg_chat_input_block);
        selectBlock = (LinearLayout) findViewById(R.id.wg_chat_input_select_block);
        inputBoxBg = (ImageView) findViewById(R.id.wg_chat_input_box_bg);
        dynamicPage = (WgDynamicPage) findViewById(R.id.wg_chat_input_pages);
        panelHelper = dynamicPage;
        // The views must already be found at this point, because switchMode reads inputBox,
        // sendButton and both blocks. A callback cannot be set yet from a constructor, so no
        // MSG_KEYBOARD_SHOWN is sent here.
        switchMode(TYPE_KEYBOARD);

        inputBox.setOnTouchListener(new ChatInputTouchListener(this));
        inputBox.addTextChangedListener(new InputTextWatcher(this));
        recordButton.setOnFinishedRecordListener(new RecordFinishListener(this));
    }

    /**
     * 改变当前模式
     */
    public void switchMode(int type){
        // For every mode except voice, the right-hand button depends on the text. With text such
        // as "hi", send shows and voice hides. With an empty box, voice shows again with
        // selector_btn_voice, undoing the keyboard image that voice mode set.
        if (type!=TYPE_VOICE) {
            if (this.inputBox.getText().length() > 0) {
                this.sendButton.setVisibility(View.VISIBLE);
                this.voiceButton.setVisibility(View.GONE);
            } else {
                this.sendButton.setVisibility(View.GONE);
                this.voiceButton.setVisibility(View.VISIBLE);
                this.voiceButton.setImageResource(R.drawable.selector_btn_voice);
            }
        }
        if (type==TYPE_KEYBOARD){
            selectBlock.setVisibility(View.GONE);
            inputBlock.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            inputBoxBg.setVisibility(View.VISIBLE);
            showKeyboard(inputBox);
            curType = type;
            if (callback!=null){
                callback.onEvent(MSG_KEYBOARD_SHOWN, null);
            }
        } else if (type==TYPE_MORE){
            // A second press on more toggles back to the keyboard instead of reopening the panel.
            if (curType==type){
                switchMode(TYPE_KEYBOARD);
            }
            else {
                // The block is shown 300 ms after the keyboard is asked to hide, not in the same
                // step. curType changes at once, so a second press within that delay already
                // counts as a toggle back.
                handler.postDelayed(new ShowSelectBlockForMore(this), 300);
                hideKeyboard(inputBox);
                curType = type;
            }
        } else if (type==TYPE_EXPRESSION){
            if (curType==type){
                switchMode(TYPE_KEYBOARD);
            }
            else {
                // Uses the same delayed show as the more panel. Both runnables set the same views,
                // so the two modes differ here only in curType.
                handler.postDelayed(new ShowSelectBlockForExpression(this), 300);
                hideKeyboard(inputBox);
                curType = type;
            }

        } else if (type==TYPE_VOICE){
            // Voice mode leaves only the record button and switches the voice button to the
            // keyboard image. Because curType is then no longer TYPE_KEYBOARD, the next press on
            // that button returns to keyboard mode.
            voiceButton.setImageResource(R.drawable.selector_btn_keyboard);
            sendButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            inputBlock.setVisibility(View.GONE);
            selectBlock.setVisibility(View.GONE);
            inputBoxBg.setVisibility(View.GONE);
            hideKeyboard(inputBox);
            curType = type;
        }
    }

    /**
     * Empty hook that onClick calls right after switching to expression mode. It is called even
     * when that press toggled back to the keyboard.
     */
    public void onExpressionPanelOpened() {
    }

    /**
     * Empty hook that onClick calls after every press on the more button, including one that
     * closes the panel.
     */
    public void onMorePanelOpened(){

    }

    public void onPanelClosed() {
    }

    @Override
    public void onClick(View v){
        if (v==moreButton){
            switchMode(TYPE_MORE);
            onMorePanelOpened();
        } else if (v== expressionButton){
            switchMode(TYPE_EXPRESSION);
            onExpressionPanelOpened();
        } else if (v==voiceButton){
            // The voice button works both ways: from keyboard mode it enters voice mode, and from
            // voice, more or expression mode it returns to the keyboard.
            if (curType==TYPE_KEYBOARD)
                switchMode(TYPE_VOICE);
            else
                switchMode(TYPE_KEYBOARD);
        } else if (v==sendButton){
            // The text is sent as the single element of the array and then the box is cleared.
            // Clearing fires the text watcher added in init.
            if (callback!=null) {
                Object[] objects = new Object[1];
                objects[0] = inputBox.getText().toString();
                callback.onEvent(MSG_SEND_TEXT, objects);
                inputBox.setText("");
            }
        }
    }

    /**
     * Null-safe. Hides the soft input for the view's window and also clears its focus, so the box
     * is unfocused while a panel or voice mode is showing.
     */
    public void hideKeyboard(View ipt){
        if (ipt!=null) {
            InputMethodManager imm = (InputMethodManager) ipt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ipt.getApplicationWindowToken(), 0);
            ipt.clearFocus();
        }
    }

    /**
     * Focus is requested before showSoftInput, which acts on the focused view.
     */
    public void showKeyboard(View ipt){
        if (ipt!=null) {
            InputMethodManager imm = (InputMethodManager) ipt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ipt.requestFocus();
            imm.showSoftInput(ipt,InputMethodManager.SHOW_FORCED);
        }
    }

}
