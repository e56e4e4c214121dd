/*
 * Renders one contact row. setUser sets the face gender, shows the friend remark or else the user
 * name, then the location and signature, and loads the small face image. A tap on the face opens
 * the name card, and a tap on the row goes to a ContactItemClickListener or else opens a chat;
 * each page gets the User through appContext.extras under its key. When the list flag is set, a
 * long press asks ResponseParser whether the user is a friend and shows a DlgMenu whose entries
 * depend on the answer. onMenuItemClick then turns the chosen id into an ACTION_EVENT broadcast
 * that carries the user.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weltalor.R;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgMenu;
import com.weltalor.view.popup.DlgOkCancel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表项
 */
public class WgContactsItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, DlgMenu.OnMenuItemClickListener {
    private String tag = "WgContactsItem";
    private LinearLayout frame;
    private WgFace faceView;
    private EmojiconTextView nameView;
    private TextView locationView;
    private EmojiconTextView signatureView;
    /**
     * This shared parser instance does the friend lookup in onLongClick.
     */
    private ResponseParser contactManager;
    private boolean selected;// select为true:框为黑色
    AppContext appContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ContactItemClickListener listener;
    private DlgOkCancel okCancelDialog;
    private DlgMenu menu;
    /**
     * Refreshed on each long press before the menu shows and read by onMenuItemClick, so the
     * meaning of id 0 follows the most recent press.
     */
    private boolean isFriend;
    private User user;
    /**
     * Defaults to off, which disables the long-press menu; WgContactsListItem turns it on for the
     * items it creates.
     */
    private boolean isContactListActivity = false;
    private ImageLoadingListener displayListener;
    private Context context;
    private User currentUser;


    public WgContactsItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgContactsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgContactsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    private void initView() {
        appContext = (AppContext) context.getApplicationContext();
        contactManager = ResponseParser.getInstance(context);
        currentUser = appContext.getCurrentUser();


        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with this view as the root makes the layout's children children of this
        // LinearLayout for the lookups below.
        li.inflate(R.layout.item_contact, this);

        frame = (LinearLayout) findViewById(R.id.contacts_frame);
        faceView = (WgFace) findViewById(R.id.contacts_iv_face);
        faceView.setOnClickListener(this);
        nameView = (EmojiconTextView) findViewById(R.id.contacts_tv_name);
        locationView = (TextView) findViewById(R.id.contacts_tv_location);
        signatureView = (EmojiconTextView) findViewById(R.id.contacts_tv_signature);

        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        imageLoader = ImageLoader.getInstance();
        // A failed load shows a transparent colour instead of an error image, and corners use the
        // radius in R.integer.round_img_0.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0)))
                .build();

    }

    /**
     * obj reaches the target only through appContext.extras under key, since the Intent carries
     * just the key. NEW_TASK allows starting from a non-Activity context.
     */
    protected void openPage(Class<?> cls, String key, Object obj) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.EXTRA_KEY, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.extras.put(key, obj);
        context.startActivity(intent);
    }

    /**
     * A null obj leaves the extras untouched. A ContactCacheCleanupTask for the key is posted 1000
     * ms after the broadcast is sent.
     */
    protected void broadcastEvent(String key, Object obj) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_EVENT);
        intent.putExtra(AppConstants.ACTION_EVENT, key);

        if (obj != null)
            appContext.extras.put(key, obj);

        context.sendBroadcast(intent);

        postDelayed(new ContactCacheCleanupTask(WgContactsItem.this, key), 1000);
    }


    @Override
    public void onMenuItemClick(int position, int id) {
        if (id == 0) {
            if (isFriend) {
                broadcastEvent(AppConstants.KEY_CONTACT_REMOVE_BLACKLIST, user);
            } else {
                broadcastEvent(AppConstants.KEY_CONTACT_MOVE_GROUP, user);
            }
        } else if (id == 1) {
            broadcastEvent(AppConstants.KEY_CONTACT_DELETE_FRIEND, user);
        } else if (id == 2) {
            broadcastEvent(AppConstants.KEY_CONTACT_ADD_BLACKLIST, user);
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the forum item, no reset task is posted after a click here.
        if (v == faceView) {
            openPage(NameCardActivity.class, AppConstants.KEY_NAME_CARD, user);
        } else if (v == WgContactsItem.this) {

            if (listener != null) {
                listener.onItemClick(WgContactsItem.this);
            } else {
                openPage(WkChatActivity.class, AppConstants.KEY_CHAT, user);
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        if (isContactListActivity) {
            if (menu == null) {
                menu = new DlgMenu(context);
            }
            isFriend = contactManager.isFriend(user.getUserId());
            List<String> tmp = new ArrayList<String>();
            // A non-friend gets three entries (move to group, delete friend, add to blacklist); a
            // friend gets a single entry (remove from blacklist).
            if (!isFriend) {
                tmp.add("移动到组");
                tmp.add("删除好友");
                tmp.add("加入黑名单");
            } else {
                tmp.add("移出黑名单");
            }
            menu.showAtThemeIndex(appContext.userType, 0, v, tmp);
            // The listener is set on every press, after the menu is shown.
            menu.setOnMenuItemClickListener(this);
        }
        // When the menu is shown the press is consumed, so the row's onClick does not run on release.
        return isContactListActivity;
    }


    public void setIsContactListActivity(boolean isContactListActivity) {
        this.isContactListActivity = isContactListActivity;

    }


    public void setOnWgContactsItemListener(ContactItemClickListener contactItemlistener) {
        this.listener = contactItemlistener;
    }

    @Override
    public void setSelected(boolean select) {
        this.selected = select;
        if (selected)
            frame.setBackgroundResource(R.drawable.selector_btn_transparent_reverse);
        else
            frame.setBackgroundResource(R.drawable.selector_btn_transparent);
        signatureView.setTextColor(select ? 0xFFEEEEEE : 0xFF27AE60);
    }

    public void setUser(User user) {
        // Gender 0 draws the female face and any other value draws the male one.
        this.user = user;
        if (user.getGender() == 0) { // 性别 1:男 0：女
            faceView.setMale(false);
        } else {
            faceView.setMale(true);
        }

        // An empty or null friend remark falls back to the plain user name.
        if (TextUtils.isEmpty(user.getFriendMarks())) {
            nameView.setText(user.getUserName());
        } else {
            nameView.setText(user.getFriendMarks());
        }

        locationView.setText(user.getCommunityDescription());
        // An empty description is shown as a single space rather than empty text.
        if (TextUtils.isEmpty(user.getDescription())) {
            signatureView.setText(" ");
        } else {
            signatureView.setText(user.getDescription());

        }


        // A non-empty profile image string is parsed into a face and replaces any face already on
        // the user; an empty string keeps the existing one.
        if (!TextUtils.isEmpty(user.getProfileImgs()))
            user.setUserFace(ResponseParser.getInstance(context).parseFace(user.getProfileImgs()));
        // The old bitmap is cleared first, so a row reused for another user does not keep the
        // previous picture while loading, or at all when the user has no face.
        faceView.getFace_iv().setImageBitmap(null);
        if (user.getUserFace() != null) {

            imageLoader.displayImage(user.getUserFace().getUrlSmall(), faceView.getFace_iv(), displayOptions, displayListener);
        }

    }

    public void setmDlgOkCancel(DlgOkCancel dialog) {
        this.okCancelDialog = dialog;
    }

    public interface ContactItemClickListener {
        public void onItemClick(View v);
    }


}
