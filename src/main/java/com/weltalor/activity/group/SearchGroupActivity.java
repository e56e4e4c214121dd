/*
 * Hosts a SearchFragment for finding groups under an action bar whose left button closes the page.
 * initViews creates the fragment, and initListeners watches the body's layout so that the
 * fragment's input bar is closed whenever the body gets shorter.
 */
package com.weltalor.activity.group;

import android.view.View;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class SearchGroupActivity extends BaseActivity {
    @BindView(id = R.id.a_search_body)
    private FrameLayout searchBody;
    /**
     * Created in initViews and used by the layout listener, which calls closeInputBar on it.
     */
    SearchFragment searchFragment;
    @BindView(id = R.id.a_search_action_bar)
    WgActionBar actionBar;

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitle("搜索群组");
        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.OnWgActionBarBaseListener() {
            @Override
            public void onBack() {
                finishPage();
            }

            @Override
            public void onRightAction() {

            }
        });
        searchFragment = new SearchFragment();
        addFragment(R.id.a_search_body, searchFragment);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        searchBody.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrink triggers the close: a bottom that falls from 1800 to 1100 closes
                // the input bar, while growing back to 1800 does nothing.
                if (bottom < oldBottom)//软件盘出现时收回键盘输入区
                    searchFragment.closeInputBar();
            }
        });
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_search_user;
    }
}
