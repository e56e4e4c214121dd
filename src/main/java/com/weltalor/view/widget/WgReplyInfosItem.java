/*
 * Renders one reply message as a list row: the replier's avatar, gender and name, a relative date,
 * a preview of the replied-to post, and the reply itself. setReplyMsgInfos fills every field from
 * a ReplyMsgInfos and keeps the item, so a later tap on the avatar can open a name card for the
 * replier. Card type 5 takes the replier's name, avatar and gender from the nick image array, and
 * other types take them from the user property. The post preview shows the first attached image if
 * there is one, otherwise the post text. The reply shows as a voice clip when it has a speech URL,
 * otherwise as emoji text.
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
import com.weltalor.bean.Img;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;

//reply detail show
public class WgReplyInfosItem extends LinearLayout implements
        View.OnClickListener {

    private Context context;
    private AppContext appContext;
    private LayoutInflater inflater;
    private WgFace face;
    private TextView dateText;
    private TextView nameText;
    private EmojiconTextView bodyText;

    private ImageView postImage;
    private EmojiconTextView postText;
    private ReplyMsgInfos replyMsgInfos;
    private WgPostItemVoice voice;


    private ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions, imageOptions;

    public WgReplyInfosItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public WgReplyInfosItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WgReplyInfosItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Shared by all three constructors; the child lookups depend on the layout having been
     * inflated into this view just before.
     */
    private void init() {
        appContext = (AppContext) this.context.getApplicationContext();

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_reply_info, this);
        face = (WgFace) findViewById(R.id.reply_info_face);
        face.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.reply_info_date);
        nameText = (TextView) findViewById(R.id.reply_info_name);
        bodyText = (EmojiconTextView) findViewById(R.id.reply_info_body);

        voice = (WgPostItemVoice) findViewById(R.id.reply_info_voice);

        bodyText.setEmojiconSize(appContext.getBaseInfos().EMOJI_SMALL_SIZE);

        postImage = (ImageView) findViewById(R.id.reply_info_post_img);
        postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        postText = (EmojiconTextView) findViewById(R.id.reply_info_post_text);
        postText.setEmojiconSize(appContext.getBaseInfos().EMOJI_SMALL_SIZE);

        imageLoader = ImageLoader.getInstance();
        // Avatars are rounded with a radius from a resource integer, and a failed load leaves a
        // transparent image.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0))).build();

        // Post previews show a loading drawable while fetching and an error drawable for an empty
        // URI or a failed load, with no rounding.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_loading)
                .showImageForEmptyUri(R.drawable.bg_loading_error)
                .showImageOnFail(R.drawable.bg_loading_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

    }

    private void showDate(ReplyMsgInfos item) {
        dateText.setText(DateUtil.friendly_time(item.getDate()));
    }

    /**
     * The intent carries only the key; the object itself goes into appContext.extras under that
     * key, so the started activity has to read it back from there. The new-task flag lets
     * startActivity succeed when context is not an Activity.
     */
    protected void launchActivity(Class<?> cls, String putKey, Object putExtra) {

        final Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.INTENT_DATA_KEY, putKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.extras.put(putKey, putExtra);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        if (view == face) {
            // Only cards whose type is not 5 open a name card; for type 5 a tap does nothing.
            if (replyMsgInfos.getReplyBbsBodyInfos().getCardData().getCartType() != 5) {

                // Only the user id is set on the User handed to the name card screen.
                User user = new User();
                user.setUserId(replyMsgInfos.getReplyBbsBodyInfos().getReply_user_id());
                launchActivity(NameCardActivity.class, AppConstants.NAME_CARD_USER, user);


            }

        }

    }

    public void setReplyMsgInfos(ReplyMsgInfos item) {
        // Kept so onClick can read the card type and replier id later.
        this.replyMsgInfos = item;

        showDate(item);

        if (item.getReplyBbsBodyInfos().getCardData().getCartType() == 5) {

            if (item.getReplyBbsBodyInfos() != null && item.getReplyBbsBodyInfos().getNickImg() != null
                    && item.getReplyBbsBodyInfos().getNickImg().length > 3) {
                // Index 3 equal to "1" marks male; index 2 is the avatar URL and index 1 the
                // display name.
                face.setMale(item.getReplyBbsBodyInfos().getNickImg()[3].equals("1"));
                imageLoader.displayImage(item.getReplyBbsBodyInfos().getNickImg()[2], face.getFace_iv(), avatarOptions);

                nameText.setText(item.getReplyBbsBodyInfos().getNickImg()[1]);
            } else {
                // Only the name is set here; the avatar and gender mark keep whatever they showed
                // before.
                nameText.setText("未知");
            }

        } else {
            // For other card types the gender and name come from the user property, and the avatar
            // from the reply user face URL.
            face.setMale(item.getReplyBbsBodyInfos().getUser_property().getGender());
            imageLoader.displayImage(item.getReplyBbsBodyInfos().getReply_user_face(), face.getFace_iv(), avatarOptions);

            nameText.setText(item.getReplyBbsBodyInfos().getUser_property().getName());
        }

        // With no images, the preview bitmap is cleared as well as hidden, so a reused row cannot
        // show an earlier image.
        if (item.getReplyBbsBodyInfos().getCardData().getImgs() == null || item.getReplyBbsBodyInfos().getCardData().getImgs().size() <= 0) {
            postImage.setVisibility(View.GONE);
            postImage.setImageBitmap(null);
            postText.setVisibility(View.VISIBLE);
            postText.setText(item.getReplyBbsBodyInfos().getCardData().getCardBody());
        } else {
            postImage.setVisibility(View.VISIBLE);
            postText.setVisibility(View.GONE);

            // Only the first image is previewed; when it has a non-empty GIF URL, its
            // original-size URL is loaded instead of the small one.
            if(!TextUtils.isEmpty(((Img) item.getReplyBbsBodyInfos().getCardData().getImgs().get(0)).getGifUrl())){
                imageLoader.displayImage(((Img) item.getReplyBbsBodyInfos().getCardData().getImgs().get(0)).getUrlOrg(), postImage, imageOptions);
            }else {
                imageLoader.displayImage(((Img) item.getReplyBbsBodyInfos().getCardData().getImgs().get(0)).getUrlSmall(), postImage, imageOptions);
            }


        }
        // A non-empty speech URL shows the voice player with its duration and hides the body text.
        // Otherwise the text from getShowContent, given the item's getT value, is shown and the
        // voice player is hidden.
        String voiceUrl = item.getReplyBbsBodyInfos().getSpeechUrl();

        if (!TextUtils.isEmpty(voiceUrl)) {
            voice.setVisibility(View.VISIBLE);

            voice.setVoice(voiceUrl, item.getReplyBbsBodyInfos().getSpeechTime());
            bodyText.setVisibility(View.GONE);
        } else {
            voice.setVisibility(View.GONE);
            bodyText.setText(item.getReplyBbsBodyInfos().getShowContent(item.getT()));
            bodyText.setVisibility(View.VISIBLE);
        }
    }
}
