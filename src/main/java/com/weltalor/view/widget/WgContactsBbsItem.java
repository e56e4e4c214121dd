/*
 * Shows one forum entry in a contact-list row. setBbsInfos loads the face image, writes the name
 * and the member and post counts, and toggles the news tag. Taps go through onClick: the face
 * opens the forum name card, the create-post label opens the post editor, and the row itself goes
 * to a registered BbsItemClickListener or else to the forum main page. Each page gets the current
 * BbsInfos through appContext.extras, under a key that also travels on the Intent. A long press
 * instead broadcasts the forum under the long-press key.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.bbs.OrgBbsMainlPageActivity;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.forum.CreateForumPostActivity;

/**
 * 论坛列表项 ,群 列表项显示用
 */
public class WgContactsBbsItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private String tag = "WgContactsItem";
    private LayoutInflater inflater;
    private WgStuffImg faceView;
    private WgMarqueeBtn nameView;

    private ImageView tagView;
    private WgLlo memberBlock;
    private TextView memberView;
    private TextView postView;
    private WgFlo faceBlock;
    private LinearLayout frameLayout;
    private TextView createPostView;

    BbsInfos bbsInfos;

    private boolean selected;// select为true:框为黑色

    private int[] theme = AppConstants.DEFAULT_THEME;

    AppContext appContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    /**
     * When set, this replaces the default main-page navigation for row taps only; face and
     * create-post taps still open their pages.
     */
    private BbsItemClickListener listener;

    Context context;

    public WgContactsBbsItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgContactsBbsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgContactsBbsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    private void initView() {
        appContext = (AppContext) context.getApplicationContext();

        inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.item_contact_bbs, this);

        faceView = (WgStuffImg) findViewById(R.id.contact_item_bbs_face);
        faceBlock = (WgFlo) findViewById(R.id.item_bbs_face_block);

        faceView.setOnClickListener(this);

        faceBlock.setCornerSide(0);


        frameLayout = (LinearLayout) findViewById(R.id.bbs_item_frame);

        nameView = (WgMarqueeBtn) findViewById(R.id.contact_item_bbs_name);

        tagView = (ImageView) findViewById(R.id.contact_item_bbs_tag);

        memberBlock = (WgLlo) findViewById(R.id.contact_item_bbs_member_block);
        memberBlock.setRound(true);
        memberView = (TextView) findViewById(R.id.contact_item_bbs_member);
        postView = (TextView) findViewById(R.id.contact_item_bbs_post);

        createPostView = (TextView) findViewById(R.id.contact_item_create_post);
        createPostView.setOnClickListener(this);

        // The row listens too, and onClick tells the row, the face and the create-post label apart
        // by comparing view identity.
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        imageLoader = ImageLoader.getInstance();
        // These options are built once per item: images are cached in memory and on disk and drawn
        // with the corner radius from R.integer.wg_corner.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.wg_corner)))
                .build();

    }

    /**
     * Only the key travels on the Intent as EXTRA_KEY, so obj is reachable only through
     * appContext.extras under that key, and a later call with the same key overwrites it.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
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
     * The broadcast carries only the key. A non-null obj is stored in appContext.extras before
     * sending, and a BbsCacheCleanupTask for that key is posted on this view's queue 1000 ms
     * later.
     */
    protected void broadcastEvent(String key, Object obj) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.ACTION_EVENT);
        intent.putExtra(AppConstants.ACTION_EVENT, key);

        if (obj != null)
            appContext.extras.put(key, obj);

        context.sendBroadcast(intent);

        postDelayed(new BbsCacheCleanupTask(WgContactsBbsItem.this, key), 1000);
    }

    @Override
    public void onClick(View v) {

        if (v == faceView) {
            openPage(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_NAME_CARD, bbsInfos);
        } else if (v == createPostView) {
            openPage(CreateForumPostActivity.class, AppConstants.KEY_BBS_CREATE_POST, bbsInfos);
        } else if (v == WgContactsBbsItem.this) {
            if (listener != null) {
                listener.onItemClick(WgContactsBbsItem.this);
            } else {
                openPage(OrgBbsMainlPageActivity.class, AppConstants.KEY_BBS_MAIN, bbsInfos);
            }
        }

        // A ClickResetTask is posted 500 ms after every click, whichever branch ran.
        postDelayed(new ClickResetTask(WgContactsBbsItem.this), 500);


    }


    /**
     * Returning true consumes the long press, so the framework does not deliver onClick
     * for the row on release. A long press only broadcasts.
     */
    @Override
    public boolean onLongClick(View v) {
        // If setBbsInfos was never called, bbsInfos is null, so broadcastEvent stores nothing and
        // only the key is sent.
        broadcastEvent(AppConstants.KEY_BBS_LONG_PRESS, bbsInfos);
        return true;
    }


    /**
     * bbs and its face image are dereferenced before any check, so both must be non-null. A null
     * people count and an empty card count are written back into the bean as 0 and "0", so the
     * same object later handed to other pages carries these defaults.
     */
    public void setBbsInfos(BbsInfos bbs) {
        this.bbsInfos = bbs;


        imageLoader.displayImage(bbs.getFaceImg().getUrlSmall(), faceView.getIvBg(), displayOptions);

        // Concatenating with an empty string renders a null name as the text "null" instead of
        // throwing.
        nameView.setText("" + bbs.getBbsName());

        if (bbs.getPeopleNum() == null) {
            bbs.setPeopleNum(0);
        }
        if (TextUtils.isEmpty(bbs.getCardNum())) {
            bbs.setCardNum("0");
        }
        memberView.setText("" + bbs.getPeopleNum());
        postView.setText("" + bbs.getCardNum());

        // The tag shows only when getHasNews() returns 0 and is gone for any other value.
        tagView.setVisibility(bbs.getHasNews() == 0 ? View.VISIBLE : View.GONE);

    }


    /**
     * Only the frame background follows the flag: the black focused drawable when selected, the
     * plain input box otherwise.
     */
    @Override
    public void setSelected(boolean select) {
        selected = select;
        if (selected) {
            frameLayout.setBackgroundResource(R.drawable.input_focused_black);
        } else {
            frameLayout.setBackgroundResource(R.drawable.input_box);
        }
    }

    /**
     * The array is stored, but the face block gets the fixed corner value 8 and the bbs_header_bg
     * colour whatever the array holds.
     */
    public void setTheme(int[] theme) {
        this.theme = theme;


        faceBlock.setCorner(8);


        faceBlock.setBgColor(getResources().getColor(R.color.bbs_header_bg));

    }


    public void setWgContactsBbsItemListener(BbsItemClickListener bbsItemClickListener) {
        this.listener = bbsItemClickListener;
    }


    public interface BbsItemClickListener {
        public void onItemClick(View v);
    }
}
