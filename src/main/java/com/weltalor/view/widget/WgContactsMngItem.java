/*
 * Header for the contact list with two buttons that report taps as ACTION_EVENT broadcasts, one
 * carrying the add-friend key and the other the create-team key. Unlike the row views, it sends no
 * object and writes nothing to the application extras. setTheme restyles both buttons from the
 * theme array.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.AppConstants;

/**
 * 联系人列表头部
 */
public class WgContactsMngItem extends FrameLayout implements View.OnClickListener {

    private String tag = "WgContactsMngItem";
    private LayoutInflater inflater;

    private Button addContactButton;
    private Button createTeamButton;

    private int[] theme = AppConstants.DEFAULT_THEME;
    private Context context;

    public WgContactsMngItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgContactsMngItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgContactsMngItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_contacts_manager, this);
        // setPadding takes raw pixels, so this 100-pixel gap under the buttons looks different on
        // screens of different density.
        setPadding(0, 0, 0, 100);

        addContactButton = (Button) findViewById(R.id.contacts_btn_add_contact);
        addContactButton.setOnClickListener(this);
        createTeamButton = (Button) findViewById(R.id.contacts_btn_create_team);
        createTeamButton.setOnClickListener(this);
    }


    /**
     * The Intent holds only the action and the key, with no payload.
     */
    protected void broadcastAction(String key) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_EVENT);
        intent.putExtra(AppConstants.ACTION_EVENT, key);
        context.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (addContactButton == v) {
            broadcastAction(AppConstants.KEY_CONTACT_ADD_FRIEND);
        } else if (createTeamButton == v) {
            broadcastAction(AppConstants.KEY_CONTACT_CREATE_TEAM);
        }
    }


    /**
     * Element 2 of theme is used as a drawable resource id for both buttons, so the array needs at
     * least three entries.
     */
    public void setTheme(int[] theme) {
        this.theme = theme;
        addContactButton.setBackgroundResource(theme[2]);
        createTeamButton.setBackgroundResource(theme[2]);
    }

}
