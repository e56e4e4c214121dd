/*
 * Compound search box that inflates the header_search_input layout into itself and hands out the
 * EditText inside it through getInput, so callers read, fill or listen to the text directly. Every
 * constructor stores the context before calling initView, because inflation needs it, so the
 * EditText lookup is done by the time construction returns.
 */
package wk.frame.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import wk.frame.R;

/**
 * Class Name          :HeaderSearchInputView
 * Class Function      :领页搜索框EditText
 */
public class HeaderSearchInputView extends LinearLayout {

    private EditText inputView;
    private Context context;

    public HeaderSearchInputView(Context context, AttributeSet attrs,
            int defStyle, int res) {
        super(context, attrs, defStyle, res);
        this.context = context;
        initView();
    }

    public HeaderSearchInputView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public HeaderSearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HeaderSearchInputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout,
        // which is why findViewById on this view finds the input next; the cast assumes
        // header_search_input is an EditText.
        LayoutInflater.from(context).inflate(R.layout.header_search_input,this);
        inputView = (EditText) findViewById(R.id.header_search_input);
    }

    public EditText getInput(){
        return inputView;
    }
}
