/*
 * Stand-in for the Umeng feedback SDK's conversation screen, which no registry serves: a plain
 * screen that takes the user's text and keeps it (in the app's preferences), listing what was kept.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Feedback screen: a text box, a send button, and the feedback kept so far.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    static final String PREFS = "umeng_feedback";
    static final String KEY_ITEMS = "items";

    private EditText input;
    private TextView kept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        kept = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(kept);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        input = new EditText(this);
        input.setHint("请输入您的意见或建议");
        input.setMinLines(3);
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button send = new Button(this);
        send.setText("提交");
        send.setOnClickListener(this);
        root.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        showKept();
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            input.setError("内容不能为空");
            return;
        }
        JSONArray items = load(this);
        items.put(text);
        // Submitting only appends the text to the array kept in the preferences; nothing is sent
        // to a server as the SDK does, so no reply ever appears in the list.
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ITEMS, items.toString()).apply();
        input.setText("");
        showKept();
    }

    private void showKept() {
        JSONArray items = load(this);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(items.optString(i));
        }
        kept.setText(sb.length() == 0 ? "暂无反馈" : sb.toString());
    }

    /** The feedback texts kept so far, oldest first. */
    static JSONArray load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            return new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
