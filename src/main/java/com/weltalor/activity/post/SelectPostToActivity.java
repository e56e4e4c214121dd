/*
 * Lets the user pick where a new post goes, campus square and/or own school, and reports both
 * choices back as boolean extras. Both options start checked, and the result is sent whether the
 * user leaves by the action-bar back item or the device back key.
 */
package com.weltalor.activity.post;

import android.content.Intent;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.CardLogic;
import com.weltalor.view.item.ItemSelect;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class SelectPostToActivity extends BaseActivity {
    @BindView(id = R.id.a_select_post_to_action_bar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_select_post_to_square)
    private ItemSelect squareItem;
    @BindView(id = R.id.a_select_post_to_school)
    private ItemSelect schoolItem;

    /**
     * sourceType defaults to 1 and is replaced by the first launch argument when one is given.
     */
    private int sourceType = 1;
    private Intent resultIntent;
    private final int requestCode = 19;

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        layoutId = R.layout.activity_select_post_to;
    }

    @Override
    protected void initViews() {
        super.initViews();
        squareItem.setText("校园广场");
        schoolItem.setText("本校");
        schoolItem.setChecked(true);
        squareItem.setChecked(true);
    }

    @Override
    public void applyArgs(String tag, Object[] objects) {
        super.applyArgs(tag, objects);
        if (objects != null && objects.length > 0) {
            sourceType = (Integer) objects[0];
        }
    }

    @Override
    protected void initData() {
        super.initData();
        actionBar.setOnWgActionBarBaseListener(new SelectPostActionListener(this));
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        // Request code 19 tags this group load in the shared result callback.
        CardLogic.getInstance(context).loadUserGroups(requestCode, 1, getResultCallback());
        // resultIntent is created here, so finishWithResult must not run before initData.
        resultIntent = new Intent();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling, so the caller still receives it.
        finishWithResult();
        super.onBackPressed();
    }

    final void finishWithResult() {
        resultIntent.putExtra("toSchool", schoolItem.isChecked());
        resultIntent.putExtra("toSquare", squareItem.isChecked());
        setResult(RESULT_OK, resultIntent);
        finishActivity();
    }
}
