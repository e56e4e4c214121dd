/*
 * Binds a forum topic post to a list item: setForumInfos fills the author row, text, thumbnails,
 * opinions, group link and vote bar from a ForumInfo and its TopicInfo, and skips a repeat bind of
 * the same object unless that object is flagged for refresh. Each constructor stores the context
 * before calling init, which inflates the layout and binds the annotated fields. Taps open an
 * album, the group page, or one H5 page whose userCamp value depends on what was tapped.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.TopicInfo;
import com.weltalor.global.App;
import com.weltalor.view.widget.WgPersonItem;
import com.weltalor.view.widget.WgPkBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.expression.widget.EmojiconTextView;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.bean.ImgInfo;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.activity.album.AlbumActivity;

/**
 * 论坛--话题
 *
 */
public class ForumTopicView extends RelativeLayout implements View.OnClickListener {

    /**
     * The fields marked click = true carry the ids handled in onClick; the other bound fields are
     * display only.
     */
    @BindView(id = R.id.item_forum_topic_account)
    private WgPersonItem accountView;
    @BindView(id = R.id.item_forum_topic_content)
    private EmojiconTextView contentView;
    @BindView(id = R.id.item_forum_topic_pk_bar)
    private WgPkBar pkBar;
    @BindView(click = true, id = R.id.item_forum_topic_apply_in_red)
    private ImageView applyInRedButton;
    @BindView(click = true, id = R.id.item_forum_topic_apply_in_blue)
    private ImageView applyInBlueButton;
    @BindView(id = R.id.item_forum_topic_tag)
    private ImageView tagView;
    @BindView(click = true, id = R.id.item_forum_topic_point_img1)
    private ImageView pointImg1;
    @BindView(click = true, id = R.id.item_forum_topic_point_img2)
    private ImageView pointImg2;
    @BindView(click = true, id = R.id.item_forum_topic_point_img)
    private ImageView pointImg;

    @BindView(id = R.id.item_forum_topic_square_point)
    private TextView squareOpinionView;
    @BindView(id = R.id.item_forum_topic_no_point)
    private TextView noOpinionView;

    @BindView(id = R.id.item_forum_topic_point)
    private LinearLayout pointLayout;
    @BindView(id = R.id.item_forum_topic_point_double_img)
    private LinearLayout doublePointImgLayout;
    @BindView(id = R.id.item_forum_topic_point_single_img)
    private LinearLayout singlePointImgLayout;

    @BindView(id = R.id.item_forum_topic_group_holer)
    private LinearLayout groupHolder;
    @BindView(click = true, id = R.id.item_forum_topic_group_name)
    private TextView groupNameView;

    private Context context;
    private App app;

    /**
     * Last bound object; setForumInfos compares against it by reference, and onClick reads its
     * topic and group, so taps rely on a bind having happened first.
     */
    private ForumInfo forumInfo;
    private AppEventListener iUniversal;

    public void setiUniversal(AppEventListener iUniversal) {
        this.iUniversal = iUniversal;
    }

    public void setForumInfos(ForumInfo forumInfo) {
        // A different instance, or the same instance with its refresh flag at 1, is drawn again;
        // the same instance with any other flag value returns early.
        if (this.forumInfo == forumInfo && forumInfo.getIsNeedRefresh() != 1) {
            return;
        }
        // Clearing the flag makes the next call with this unchanged object take the early return
        // above.
        forumInfo.setIsNeedRefresh(0);
        this.forumInfo = forumInfo;
        accountView.setForumInfo(forumInfo);
        //内容
        TopicInfo topicInfo = forumInfo.getTopic();
        //图片
        List<ImgInfo> path = topicInfo.getImgUrls();
        loadImages(path);
        //文字
        if (TextUtils.isEmpty(topicInfo.getContent())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(topicInfo.getContent());
        }

        //观点
        if (TextUtils.isEmpty(topicInfo.getSquareOpinion()) && TextUtils.isEmpty(topicInfo.getNoOpinion())) {
            // The block is hidden only when both opinions are null or empty; if either one is
            // present, both texts are set and the missing one shows blank.
            pointLayout.setVisibility(GONE);
        } else {
            pointLayout.setVisibility(VISIBLE);
            squareOpinionView.setText(topicInfo.getSquareOpinion());
            noOpinionView.setText(topicInfo.getNoOpinion());
        }

        //圈子
        if (forumInfo.getGroup().getGroupId() > 0) {
            // A group id of 0 or below means the post has no group, so the link row is hidden.
            groupHolder.setVisibility(VISIBLE);
            groupNameView.setText(forumInfo.getGroup().getGroupName());
        } else {
            groupHolder.setVisibility(GONE);
        }
        if (forumInfo.getTopic() != null) {
            // Each side of the bar sums logs and people: squareLogs 3 and squarePeoples 5 give 8
            // on the first side, and noPeoples 2 and noLogs 4 give 6 on the second.
            pkBar.setCounts(forumInfo.getTopic().getSquareLogs() + forumInfo.getTopic().getSquarePeoples(), forumInfo.getTopic().getNoPeoples() + forumInfo.getTopic().getNoLogs());
        }

    }

    private void loadImages(List<ImgInfo> path) {
        // One image uses the single large slot and two images use the paired slots. With three or
        // more, neither layout's visibility is changed and nothing is loaded, so the slots keep
        // whatever a previous bind left.
        switch (path.size()) {
            case 0:
                doublePointImgLayout.setVisibility(GONE);
                singlePointImgLayout.setVisibility(GONE);
                break;
            case 1:
                doublePointImgLayout.setVisibility(GONE);
                singlePointImgLayout.setVisibility(VISIBLE);
                loadImage(path.get(0).getImgUrl(), pointImg);
                break;
            case 2:
                doublePointImgLayout.setVisibility(VISIBLE);
                singlePointImgLayout.setVisibility(GONE);
                loadImage(path.get(0).getImgUrl(), pointImg1);
                loadImage(path.get(1).getImgUrl(), pointImg2);
                break;
            default:
                break;
        }
    }

    private void loadImage(String url, ImageView v) {
        // getWidth() is 0 until the view has been laid out, so the width requested depends on
        // whether the item was already measured when it was bound.
        app.displayImage(UrlUtils.buildSquareUrl(url, 0, v.getWidth()), v);
    }

    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_forum_topic, this);
        AnnotateUtil.initBindWidget(this);
        // Content is capped at 8 lines except on the page whose pageName is "FroumDetailActivity";
        // the current activity is read only once, when the view is built.
        if (!app.getCurrentActivity().pageName.equals("FroumDetailActivity")) {
            contentView.setMaxLines(8);
        }
        // Taps on the item outside its clickable children reach onClick with v == this and fall
        // through to the default branch.
        setOnClickListener(this);
    }

    public ForumTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ForumTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ForumTopicView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The paired thumbnails open the album at index 0 and 1, and the single thumbnail
            // opens it at 0.
            case R.id.item_forum_topic_point_img1:
                openAlbum(0);
                break;
            case R.id.item_forum_topic_point_img2:
                openAlbum(1);
                break;
            case R.id.item_forum_topic_point_img:
                openAlbum(0);
                break;
            // The red button, the blue button and a plain tap on the item all open the same H5
            // page for this topic id and differ only in userCamp: 0 for red, 1 for blue, 9 for the
            // item.
            case R.id.item_forum_topic_apply_in_red:
               /* 跳转页面h5*/
                Map map = new HashMap();
                map.put("topicId", forumInfo.getTopic().getId() + "");
                map.put("userCamp", 0 + "");
                app.openUrlWithTitle("http://www.api.service.example/dev_sixty/topicPk.html" + app.buildUserParams(map), null);
                break;
            case R.id.item_forum_topic_apply_in_blue:
               /* 跳转页面h5*/
                map = new HashMap();
                map.put("topicId", forumInfo.getTopic().getId() + "");
                map.put("userCamp", 1 + "");
                app.openUrlWithTitle("http://www.api.service.example/dev_sixty/topicPk.html" + app.buildUserParams(map), null);
                break;
            case R.id.item_forum_topic_group_name:
                Object[] objects = {forumInfo.getGroup()};
                app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, objects);
                break;
            default:
                if (v == this)
                { /*跳转页面h5*/
                    map = new HashMap();
                    map.put("topicId", forumInfo.getTopic().getId() + "");
                    map.put("userCamp", 9 + "");
                    app.openUrlWithTitle("http://www.api.service.example/dev_sixty/topicPk.html" + app.buildUserParams(map), null);
                }

                break;
        }
    }

    private void openAlbum(int pos) {
        // The album reads the start position and the whole image list from one Object array under
        // INTENT_TAG, in that order.
        Object[] objects = {pos, forumInfo.getTopic().getImgUrls()};
        app.launchActivityWithTag(app.getCurrentActivity(), AlbumActivity.class, AppConstants.INTENT_TAG, objects);
    }

}
