/*
 * Shows a header strip that summarizes pending reply messages, and it stays hidden until it is
 * given a non-empty list. When setReplyMsgInfos gets such a list, it shows the view with a fade-in
 * the first time. It then sets the title count from the list size, and takes the avatar and gender
 * mark from the list's last entry. The entry's user property and card type decide where the avatar
 * and gender come from. setCount and setTitle let callers overwrite the title directly. Avatars
 * load through the shared ImageLoader with rounded, memory- and disk-cached options.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.global.AppContext;

import java.util.List;

public class WgReplyHint extends LinearLayout {

    private Context context;
    private AppContext appContext;
    private LayoutInflater inflater;
    private WgFace face;
    private TextView nameText;
    private LinearLayout hintLayout;
    private ReplyMsgInfos lastMsgInfos;
    private Animation fadeInAnimation;
    private int index;

    private ImageLoader imageLoader;
    private DisplayImageOptions faceOptions;

    public WgReplyHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WgReplyHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgReplyHint(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Shared by all three constructors; the layout is inflated into this view itself, so the
     * findViewById lookups must come after the inflate.
     */
    private void init() {
        appContext = (AppContext) this.context.getApplicationContext();

        imageLoader = ImageLoader.getInstance();
        faceOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(
                        R.integer.round_img_0))).
                        build();

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_reply_hint_header, this);

        hintLayout = (LinearLayout) findViewById(R.id.item_reply_hint);
        face = (WgFace) findViewById(R.id.item_reply_hint_face);
        nameText = (TextView) findViewById(R.id.item_reply_hint_name);

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        // Starting gone is what lets setReplyMsgInfos detect the first show and play the fade-in
        // only then, not on every update.
        this.setVisibility(View.GONE);
    }

    public void setFace(String face_url) {
        // Clearing the bitmap first keeps the previous avatar from showing while the new URL
        // loads.
        face.getFace_iv().setImageBitmap(null);
        imageLoader.displayImage(face_url, face.getFace_iv(), faceOptions);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReplyMsgInfos(List<ReplyMsgInfos> msglist) {

        // A null or empty list leaves the view untouched, including its visibility and title.
        if (msglist != null && msglist.size() > 0) {
            // Only the last entry feeds the avatar and gender; the list is otherwise used just for
            // its size, so a list of 3 gives the title count 3 with the face of the entry at index
            // 2.
            lastMsgInfos = msglist.get(msglist.size() - 1);

            if (this.getVisibility() == View.GONE) {
                this.setVisibility(View.VISIBLE);
                this.startAnimation(fadeInAnimation);
            }

            // Stays 0 when no branch assigns it, for example a card type 5 whose nick image array
            // has fewer than 4 entries.
            int male = 0;
            // With null body infos the view is still made visible, but its title, face and gender
            // are not changed.
            if (lastMsgInfos.getReplyBbsBodyInfos() != null) {
                if (lastMsgInfos.getReplyBbsBodyInfos().getUser_property() == null) {
                    male = lastMsgInfos.getReplyBbsBodyInfos().getCardData().getUserVo().getGender();
                    // This branch sets no avatar, and its title wording differs from the one used
                    // when a user property is present.
                    setTitle("你有 " + msglist.size() + " 条新的消息");

                } else {

                    if (lastMsgInfos.getReplyBbsBodyInfos().getCardData().getCartType() == 5) {
                        // At least 4 entries are needed because indices 2 and 3 are read: index 3
                        // equal to "0" gives 0, any other string gives 1, and index 2 is loaded as
                        // the avatar URL.
                        if (lastMsgInfos.getReplyBbsBodyInfos().getNickImg() != null && lastMsgInfos.getReplyBbsBodyInfos().getNickImg().length >= 4) {
                            male = lastMsgInfos.getReplyBbsBodyInfos().getNickImg()[3].equals("0") ? 0 : 1;
                            setFace(lastMsgInfos.getReplyBbsBodyInfos().getNickImg()[2]);
                        }
                    } else {
                        male = lastMsgInfos.getReplyBbsBodyInfos().getUser_property().getGender();
                        setFace(lastMsgInfos.getReplyBbsBodyInfos()
                                .getReply_user_face());
                    }

                    setTitle("你有 " + msglist.size() + " 条未读消息");
                }

                face.setMale(male);
            }

        }
    }

    public void setTitle(String msg) {
        nameText.setText(msg);
    }

    /**
     * 标题显示新消息条数
     */
    public void setCount(int count) {
        // Overwrites whatever title setReplyMsgInfos wrote, using the same wording as the branch
        // without a user property.
        setTitle("你有 " + count + " 条新的消息");
    }
}
