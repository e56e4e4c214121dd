/*
 * Gives pages a standard layout: an action bar whose left button goes back and whose right button
 * opens a popup menu, above a body container. onCreate inflates the layout and calls initViews
 * when there is no saved state, and finishes the page when there is. The loadColorScheme override
 * recolours the bar and body, so it needs initViews to have set those views first.
 */
package com.weltalor.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;

/**
 * Empty TextWatcher and popup callbacks let subclasses override only what they need.
 */
public class ActivityNormal extends ActivityBase implements TextWatcher, ActionMenuPopup.PopupListener,
        WgActionBar.OnActionBarListener
{
    public LinearLayout normalPage;
    public WgActionBar actionBar;
    public WgFlo bodyLayout;
    public ActionMenuPopup rightMenuPopup;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void OnActionBarClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
            // The left button acts like the system back key; the right button shows the popup
            // built in initViews.
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            case R.id.action_bar_llo_right:
                rightMenuPopup.show();
                break;
            default:
                break;

        }
    }

    @Override
    public void onMenuItemSelected(int groupId, int groupIndex)
    {

    }

    public void initViews()
    {
        normalPage = (LinearLayout) findViewById(R.id.normal_page);
        actionBar = (WgActionBar) findViewById(R.id.action_bar_normal);
        // The left label is set here and not taken from the layout.
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);
        bodyLayout = (WgFlo) findViewById(R.id.normal_body);
        bodyLayout.setCorner(0);

        // Runs after actionBar and bodyLayout are assigned, since the override colours them.
        loadColorScheme();

        // The popup is as wide as the right_box_width dimension and as tall as its content.
        int popupWidth = resources.getDimensionPixelSize(R.dimen.right_box_width);

        rightMenuPopup = new ActionMenuPopup(this, actionBar, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightMenuPopup.setCancelable(true);
        rightMenuPopup.setPopupListener(this);
        rightMenuPopup.setColorScheme(colorScheme);
    }

    @Override
    protected void initHomeWatcher()
    {

        super.initHomeWatcher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A rebuilt page finishes without inflating the layout, so initViews never runs and the
        // views stay null.
        if (savedInstanceState != null)
        {
            finishSafely();
        }
        else
        {
            setContentView(R.layout.activity_normal);
            initViews();
        }


    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    @Override
    protected void loadColorScheme()
    {
        super.loadColorScheme();
        // Index 9 of the palette is used as the bar background resource and index 3 as the body
        // colour, so the array needs at least ten entries.
        actionBar.setBackgroundResource(colorScheme[9]);
        bodyLayout.setBgColor(colorScheme[3]);
    }


}
