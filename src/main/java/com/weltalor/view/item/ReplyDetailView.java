/*
 * Shows one comment on a card with avatar, name, praise icon and count, body and time. bindData
 * stores the card and reply that all later clicks and results read, so it must run before any
 * interaction. Praise clicks send a request through a lazily created HTTP helper. onResult then
 * raises the count and switches the icon. Reply clicks raise event 5 on the optional listener, and
 * avatar clicks open either the viewer's own page or another user's page.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.global.App;
import com.weltalor.logic.CardLogic;

import org.json.JSONObject;

import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;

/**
 * 
 * 评论详细页视图
 */
public class ReplyDetailView extends LinearLayout implements View.OnClickListener,
		HttpRequestHelper.ResultCallback {

	/**
	 * These ids go out with each request and are matched against reqId in onResult.
	 */
	private final int praiseRequestId = 123, replyRequestId = 124;
	/** 上下文对象 */
	private Context context;
	private App app;
	@BindView(id = R.id.item_reply_detail_reply_location)
	/** 回复时间 */
	private TextView locationText;
	@BindView(id = R.id.item_reply_detail_reply_body)
	/** 回复内容 */
	private TextView bodyText;
	/** 圆形头像 */
	@BindView(click = true, id = R.id.item_reply_detail_face)
	private WgCircle faceView;
	@BindView(click = true, id = R.id.item_reply_detail_name)
	private TextView nameText;
	@BindView(click = true, id = R.id.item_reply_detail_praise_count)
	private TextView praiseCountText;
	/** 赞图标 */
	@BindView(click = true, id = R.id.item_reply_detail_praise_icon)
	private ImageView praiseIcon;
	@BindView(click = true, id = R.id.item_reply_detail_praise_block)
	private LinearLayout praiseBlock;
	/** 回复图标 */
	@BindView(click = true, id = R.id.item_reply_detail_reply_icon)
	private ImageView replyIcon;
	@BindView(click = true, id = R.id.item_reply_detail_reply_block)
	private LinearLayout replyBlock;

	private HttpRequestHelper httpHelper;
	private AppEventListener universal;
	private ForumInfo forumInfo;
	private ReplyInfo replyInfo;

	public void setiUniversal(AppEventListener iUniversal) {
		universal = iUniversal;
	}

	/**
	 * Acts only when asked to praise. It marks the reply praised at once and sends the request,
	 * while the count and icon wait for onResult.
	 */
	private void praiseReply(boolean ispraise) {
		if (ispraise) {
			replyInfo.setPraised(1);
			CardLogic.getInstance(context).updatePraise(praiseRequestId,
					replyInfo.getId() + "", "0", "2", null, getHttpHelper());
		}
	}

	/**
	 * Created once, on first use, and tied to whichever activity is current at that moment.
	 * Results from it come back to this view's onResult.
	 */
	private HttpRequestHelper getHttpHelper() {
		if (httpHelper == null) {
			httpHelper = new HttpRequestHelper(app.getCurrentActivity());
			httpHelper.setResultCallback(this);
		}
		return httpHelper;
	}

	public void bindData(ForumInfo info, ReplyInfo replyInfo) {
		forumInfo = info;
		this.replyInfo = replyInfo;

		praiseIcon
				.setImageResource(replyInfo.getPraised() == 1 ? R.drawable.comment_icon_like_selected
						: R.drawable.comment_icon_like_normal);
		String url = replyInfo.getUser().getHeadImg();
		url = UrlUtils.buildSquareUrl(url, 0, App.getInstance().getFaceImageSize());
		app.displayRoundImage(url, faceView);
		nameText.setText(replyInfo.getUser().getNickName());
		// A reply marked praised with a count of 0 is shown as 1, so the selected icon never sits
		// beside "0".
		if (replyInfo.getPraiseCount() == 0 && replyInfo.getPraised() == 1) {
			replyInfo.setPraiseCount(1);
		}
		praiseCountText.setText(replyInfo.getPraiseCount() + "");
		// An empty reply nickname shows the content alone. Otherwise the text is prefixed, for
		// example "回复Bob:" followed by the content.
		if (TextUtils.isEmpty(replyInfo.getReplyNickName())) {
			bodyText.setText(replyInfo.getContent());
		} else {
			bodyText.setText("回复" + replyInfo.getReplyNickName() + ":"
					+ replyInfo.getContent());
		}
		locationText.setText(TimeUtil.formatTime(replyInfo.getCreateTime()));
	}

	public ReplyDetailView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ReplyDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ReplyDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public ReplyDetailView(Context context, AttributeSet attrs, int defStyle,
			int styleRes) {
		super(context, attrs, defStyle, styleRes);
		this.context = context;
		initViews();
	}

	private void initViews() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.item_reply_detail, this,
				true);
		AnnotateUtil.initBindWidget(this);
	}

	@Override
	public void onClick(View v) {
		if (v == praiseIcon || v == praiseCountText
				|| v == praiseBlock) {
			// A reply already praised maps to false, so repeated taps send no further requests.
			praiseReply(replyInfo.getPraised() == 0 ? true : false);
		} else if (v == replyIcon || v == replyBlock) {
			if (universal != null) {
				Object[] object = { forumInfo, replyInfo };
				// 自回复
				if (forumInfo.getUser().getAccount()
						.equals(replyInfo.getUser().getAccount())) {
					object[1] = null;
				}
				universal.onEvent(5, object);
			}
		} else if (v == faceView) {
			Object[] object = { replyInfo.getUser() };
			// The avatar opens MyForumActivity when the reply author's account equals the one
			// returned by app.updateNetworkType(), and OtherUserMainPageActivity otherwise.
			if (replyInfo.getUser().getAccount()
					.equals(app.updateNetworkType().getAccount()))
				app.launchActivityWithTag(app.getCurrentActivity(),
						MyForumActivity.class, AppConstants.INTENT_TAG, object);
			else
				app.launchActivityWithTag(app.getCurrentActivity(),
						OtherUserMainPageActivity.class,
						AppConstants.INTENT_TAG, object);
		}
	}

	@Override
	public void onResult(int resType, String resContent, JSONObject resJsonObject, int resCode,
			String resMsg, String resData, int reqId, Object reqObject) {
		// Only result type 2 is handled, and every other type is ignored.
		if (resType != 2)
			return;
		// On a praise result the count goes up by one, for example from 4 to 5, and the icon
		// switches to selected.
		if (reqId == praiseRequestId) {
			replyInfo.setPraised(1);
			replyInfo.setPraiseCount(replyInfo.getPraiseCount() + 1);
			praiseCountText.setText(replyInfo.getPraiseCount() + "");
			praiseIcon.setImageResource(R.drawable.comment_icon_like_selected);
		}
	}
}
