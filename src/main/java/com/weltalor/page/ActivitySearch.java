/*
 * Base screen for search pages. onCreate inflates the shared search layout, and initViews wires
 * the action bar, the input box, the search button and one popup menu. onPostCreate then runs
 * initSearchViews once, so a subclass can add its content in initContent. Menu picks and searches
 * each pass through a chain of overridable methods, so a page may override any name in a chain and
 * call super to pass the call on. The action bar, body and popup are also stored under several
 * alias fields, and these point to the same three objects. A restored instance is finished at once
 * instead of being rebuilt, so none of the views exist in that case.
 */
package com.weltalor.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;

public class ActivitySearch extends ActivityBase implements TextWatcher, ActionMenuPopup.PopupListener,
        WgActionBar.ActionBarListener {
    public LinearLayout searchBar;
    protected EmojiconEditText searchInput;
    public ActionMenuPopup actionMenu;
    /**
     * An EditText that is never added to the layout here; tapping the search input moves focus
     * onto it before the keyboard is shown.
     */
    private EditText focusHolder;
    private ImageButton searchButton;
    private AdapterView<?> adapterView;
    public WgActionBar actionBar;
    public WgFlo searchBody;
    /* 各搜索页沿用的旧名：与上面的成员是同一个对象，在 initViews 里一并赋值 */
    public WgActionBar searchActionBar;
    public WgFlo contentLayout, bodyContainer, body;
    public ActionMenuPopup popupMenu, tabMenu, menuPopup, categoryPopup, filterPopup, scopeMenu, searchPopup;
    /**
     * Set by initSearchViews so that onPostCreate does not build the page content a second time
     * when the page's own onCreate already called it.
     */
    private boolean searchViewsBuilt;


    @Override
    public void OnActionBarClick(View view) {
        int btnId = view.getId();
        // The keyboard is hidden before either button is handled; the left button goes back, the
        // right one opens actionMenu, and any other id only hides the keyboard.
        HideKeyboard(searchInput);
        switch (btnId) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                actionMenu.show();
                break;
        }
    }

    @Override
    public void onMenuItemSelected(int index, int id) {
        // Entry point from ActionMenuPopup; it hands the pick to the first link of the alias chain
        // described below.
        onPopupItemClick(index, id);
    }

    /*
     * 各搜索页沿用的菜单回调名：onMenuItemSelected → onPopupItemClick → onOptionSelected →
     * onActionBarItemClick，页面覆写其一并调用 super 时沿链往下。
     */
    public void onPopupItemClick(int index, int id) {
        onOptionSelected(index, id);
    }

    public void onOptionSelected(int index, int id) {
        onActionBarItemClick(index, id);
    }

    public void onActionBarItemClick(int index, int id) {
        onTabSelected(index, id);
    }

    public void onTabSelected(int index, int id) {
        onFilterSelected(index, id);
    }

    public void onFilterSelected(int index, int id) {
        onPopupItemSelected(index, id);
    }

    public void onPopupItemSelected(int index, int id) {
        onTabChanged(index, id);
    }

    public void onTabChanged(int index, int id) {
        onSearchScopeSelected(index, id);
    }

    public void onSearchScopeSelected(int index, int id) {
        onMenuSelected(index, id);
    }

    public void onMenuSelected(int index, int id) {
        onSearchMenuSelected(index, id);
    }

    public void onSearchMenuSelected(int index, int id) {
        onPageSelected(index, id);
    }

    public void onPageSelected(int index, int id) {
        // The chain drops index and id here, so onCategoryChanged only learns that a choice was
        // made; a page that needs the picked entry must override an earlier link.
        onCategoryChanged();
    }

    /** 菜单选了另一个搜索范围之后 */
    public void onCategoryChanged() {
    }

    public void bindAdapterView(AdapterView<?> av) {
        // Keeps the list and attaches an AdapterTouchListener built with this activity; a null
        // argument fails on the listener call.
        adapterView = av;
        adapterView.setOnTouchListener(new AdapterTouchListener(this));
    }

    public void setPopupItems(String[] menuItems) {
        actionMenu.setItems(menuItems);
    }

    /**
     * setScopeTitles and setSearchMenu are aliases, and both replace the items of the single
     * actionMenu.
     */
    public void setScopeTitles(String[] menuItems) {
        setPopupItems(menuItems);
    }

    public void setSearchMenu(String[] menuItems) {
        setPopupItems(menuItems);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Must run after setContentView because every lookup targets the activity_search layout;
     * loadColorScheme comes after actionBar and searchBody are found because its override paints
     * both, and the popup is built after it so that setColorScheme gets the loaded colorScheme.
     */
    public void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_search);
        actionBar.setTvLeft("返回");
        actionBar.setTvRight("更多");
        actionBar.setOnActionBarListener(this);

        searchBody = (WgFlo) findViewById(R.id.search_body);
        searchBody.setCorner(0);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EmojiconEditText) findViewById(R.id.search_input_box);
        searchInput.setEmojiInputable(false);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);

        searchButton = (ImageButton) findViewById(R.id.search_do_btn);
        searchButton.setOnClickListener(this);

        loadColorScheme();

        actionMenu = new ActionMenuPopup(this, actionBar,
                resources.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        actionMenu.setCancelable(true);
        actionMenu.setPopupListener(this);
        actionMenu.setColorScheme(colorScheme);

        focusHolder = new EditText(this);

        searchActionBar = actionBar;
        // All alias fields share the same action bar, body and popup objects, so a change made
        // through one name shows through every other.
        contentLayout = bodyContainer = body = searchBody;
        popupMenu = tabMenu = menuPopup = categoryPopup = filterPopup = scopeMenu = searchPopup = actionMenu;
    }

    /** 各页在这里加上自己的内容：页面的 onCreate 没有调用时，onPostCreate 里调用一次 */
    public void initSearchViews() {
        // Marked as built before initContent runs, so onPostCreate skips this step once any caller
        // has run it.
        searchViewsBuilt = true;
        initContent();
    }

    public void initContent() {
    }

    public void onSearchSubmit(String keyword) {
        // End of the search chain: the base version only hides the keyboard, and a page overrides
        // this link or an earlier one to run its search.
        HideKeyboard(searchInput);
    }

    /* 搜索键和回车先到 onSearch，按旧名沿链：onSearch → onSearchKey → doSearch → onSearchSubmit */
    public void onSearch(String keyword) {
        onSearchKey(keyword);
    }

    public void onSearchKey(String keyword) {
        doSearch(keyword);
    }

    public void doSearch(String keyword) {
        onSearchSubmit(keyword);
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        searchBody.setBgColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The search button submits the current text; tapping the input clears its focus, parks
        // focus on focusHolder and then opens the keyboard for searchInput.
        if (view == searchButton) {
            onSearch(searchInput.getText().toString());
        } else if (view == searchInput) {
            searchInput.clearFocus();
            focusHolder.requestFocus();
            ShowKeyboard(searchInput);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is finished instead of rebuilt, so its views stay null; this is why
        // onPostCreate checks actionBar.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            setContentView(R.layout.activity_search);
            initViews();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBar != null && !searchViewsBuilt) {
            initSearchViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Enter runs the same search chain as the search button and returns false, so the
                // key is reported as not consumed.
                onSearch(searchInput.getText().toString());
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        HideKeyboard(searchInput);
    }

}
