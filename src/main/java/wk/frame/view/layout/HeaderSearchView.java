/*
 * Display-only search header that inflates the header_search layout into itself and keeps its
 * TextView, so callers change the shown text through setText without touching the view tree. Each
 * constructor saves the context before initView runs, because inflation reads it.
 */
package wk.frame.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import wk.frame.R;

/**
 * Class Name          :HeaderSearchView
 * Class Function      :领页搜索框Textview
 */
public class HeaderSearchView extends LinearLayout {

    private TextView textView;
    private Context context;

    public HeaderSearchView(Context context, AttributeSet attrs, int defStyle,
                            int res) {
        super(context, attrs, defStyle, res);
        this.context = context;
        initView();
    }

    public HeaderSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HeaderSearchView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.header_search, this);
        // The cast assumes the view with id header_search_text in the inflated layout is a
        // TextView; setText relies on this field being assigned here during construction.
        textView = (TextView) findViewById(R.id.header_search_text);
    }

    public void setText(String textString) {
        textView.setText(textString);
    }
}
