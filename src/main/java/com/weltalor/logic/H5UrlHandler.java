/*
 * Turns special URLs requested by in-app web pages into native actions: opening screens, sharing,
 * showing toasts, sending broadcasts or going back. shouldOverrideUrlLoading checks a fixed list
 * of URL prefixes in order. For the matched prefix it reads query parameters through
 * app.parseUrlParams, URL-decodes the text fields, fills bean objects and passes them to the
 * current activity through the App launch helpers. Every matched branch returns true, even when it
 * ends up doing nothing, and any other URL returns false. One shared instance holds the
 * application context. The openForum methods all end in openForumWeb, and the handler field runs
 * the delayed SelectionRunnable.
 */
package com.weltalor.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.group.GroupCreatActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.personal.PersonalInfoEditorActivity;
import com.weltalor.activity.post.ActDetailActivity;
import com.weltalor.activity.post.CreateEventActivity;
import com.weltalor.activity.post.ForumWebActivity;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.activity.post.H5ReplyActivity;
import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.TopicInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wk.frame.app.AppConstants;
import wk.frame.app.ImageUtil;
import wk.frame.utils.StringUtils;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;
import wk.share.Share;
import wk.share.activity.WkShareActivity;
import wk.share.model.ShareMsg;

public class H5UrlHandler implements WgWebViewInterface {

	/**
	 * Holds the application context, not the context passed in, so the long-lived singleton never
	 * keeps a reference to an activity.
	 */
	private Context context;
	App app;
	private static H5UrlHandler instance;

	/**
	 * Logging tag used by logDebug, which writes each message under both this tag and App.logTag.
	 */
	private String logTag = "LogicH5";


	/**
	 * 打印调试日志
	 */
	protected void logDebug(Object cont) {
		// Logging happens only when App.debug is set; otherwise logDebug does nothing.
		if (App.debug) {
			Log.i(logTag, logTag + "   " + cont);
			Log.i(App.logTag, logTag + "    " + cont);
		}
	}

	private H5UrlHandler(Context context) {
		this.context = context.getApplicationContext();
		app = (App) this.context.getApplicationContext();
	}

	/**
	 * Created on the first call; contexts passed on later calls are ignored because the stored
	 * application context is reused.
	 */
	public static H5UrlHandler getInstance(Context context) {
		if (instance == null) {
			instance = new H5UrlHandler(context);
		}
		return instance;
	}


	/** 同 shouldOverrideUrlLoading：由应用处理了该地址时返回 true */
	public boolean handleUrl(String url) {
		return shouldOverrideUrlLoading(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		logDebug(url);
		// The friend page needs a non-empty userId; without one nothing is launched, but the URL
		// still counts as handled.
		if (url.startsWith("http://callappfriend.html")) {
			Map<String, String> params = app.parseUrlParams(url);
			if (!TextUtils.isEmpty(params.get("userId"))) {
				UserVoInfo temp = new UserVoInfo();
				temp.setAccount(params.get("userId") != null ? params.get("userId") : "0");
				temp.setHeadImg(params.get("headImg") != null ? params.get("headImg") : "");
				// Gender is parsed only when it is non-empty and numeric: "1" gives 1, while "m"
				// leaves the bean's gender unset instead of throwing NumberFormatException.
				if (!TextUtils.isEmpty(params.get("gender")) && StringUtils.isNumeric((CharSequence) params.get("gender"))) {
					temp.setGender(params.get("gender") != null ? Integer.parseInt(params.get("gender")) : 0);
				}
				// This decode uses the single-argument URLDecoder.decode, so it has no
				// UnsupportedEncodingException to catch, unlike the facultyName decode below.
				temp.setNickName(params.get("nickName") != null ? URLDecoder.decode(params.get("nickName")) : "");
				try {
					temp.setFacultyName(
							URLDecoder.decode(params.get("facultyName") != null ? params.get("facultyName") : "", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				temp.setIsVisitor(0);
				Object[] objs = new Object[]{temp};
				// If the account matches the one returned by app.updateNetworkType(),
				// MyForumActivity opens; any other account opens OtherUserMainPageActivity. Both
				// receive the same one-element array.
				if (temp.getAccount().equals(app.updateNetworkType().getAccount())) {
					app.launchActivityWithTag(app.getCurrentActivity(), MyForumActivity.class, AppConstants.INTENT_TAG, objs);
				} else {
					app.launchActivityWithTag(app.getCurrentActivity(), OtherUserMainPageActivity.class, AppConstants.INTENT_TAG,
							objs);
				}
			}
			return true;
		} else if (url.startsWith("http://callappback.html")) {
			app.getCurrentActivity().onBackPressed();
			return true;
		} else if (url.startsWith("http://callapplogin.html")) {
			app.launchActivity(app.getCurrentActivity(), LoginActivity.class);
			return true;
		} else if (url.startsWith("http://callapplogin503.html")) {
			// Same as the plain login prefix, but also sends BROADCAST_BCR_001 with no payload.
			app.launchActivity(app.getCurrentActivity(), LoginActivity.class);
			app.sendAppBroadcast(Constants.BROADCAST_BCR_001, (Object[]) null);
			return true;
		} else if (url.startsWith("http://callappgroup.html")) {
			GroupInfo temp = new GroupInfo();
			Map<String, String> params = app.parseUrlParams(url);
			// A missing groupId becomes 0 before parsing.
			temp.setGroupId(Long.parseLong(params.get("groupId") != null ? params.get("groupId") : "0"));
			try {
				temp.setGroupName(URLDecoder.decode(
						params.get("groupName") != null ? params.get("groupName") : "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			temp.setGroupImage(params.get("groupImage") != null ? params.get("groupImage") : "");
			Object[] objs = new Object[]{temp};
			// A group found in GroupApi's cache opens its forum screen; otherwise the group info
			// screen opens.
			boolean isGroupMenber = GroupApi.getInstance(context).hasCachedGroup(temp);
			if (isGroupMenber) {
				app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class, AppConstants.INTENT_TAG, objs);
			} else {
				app.launchActivityWithTag(app.getCurrentActivity(), GroupInfoActivity.class, AppConstants.INTENT_TAG, objs);
			}
			return true;
		} else if (url.startsWith("http://callappactivity.html")) {
			ForumInfo temp = new ForumInfo();
			ActInfo actTemp = new ActInfo();
			Map<String, String> params = app.parseUrlParams(url);
			actTemp.setId(Long.parseLong(params.get("activityId") != null ? params.get("activityId") : "0"));
			temp.setCreateUserName(params.get("creatUser") != null ? params.get("creatUser") : "");
			temp.setAct(actTemp);
			// Card type 103 goes together with the ActInfo id set above; the detail screen
			// receives only this ForumInfo.
			temp.setCartType(103);
			Object[] objs = new Object[]{temp};
			app.launchActivityWithTag(app.getCurrentActivity(), ActDetailActivity.class, AppConstants.INTENT_TAG, objs);
			return true;
		} else if (url.startsWith("http://callappsharefn.html")) {
			ForumInfo info = new ForumInfo();
			TopicInfo temp = new TopicInfo();
			Map<String, String> params = app.parseUrlParams(url);
			// The topic always gets exactly one image entry, an empty string when topicImg is
			// missing. The message from info.getShareMsg(app) under card type 104 is passed to
			// HttpLogic.fetchShareEncrypt rather than shown directly.
			try {
				temp.setId(Long.parseLong(params.get("topicId") != null ? params.get("topicId") : "0"));
				temp.setContent(URLDecoder.decode(
						params.get("topicName") != null ? params.get("topicName") : "", "UTF-8"));
				List<String> imgs = new ArrayList<String>();
				imgs.add(URLDecoder.decode(
						params.get("topicImg") != null ? params.get("topicImg") : "", "UTF-8"));
				temp.setImgUrls(imgs);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			info.setTopic(temp);
			info.setCartType(104);
			HttpLogic.getInstance(context).fetchShareEncrypt(info.getShareMsg(app));
			return true;
		} else if (url.startsWith("http://callappsharejingxuan.html")) {
			Map<String, String> params = app.parseUrlParams(url);

			ForumInfo info = new ForumInfo();

			// isEssence "1" gives card type 1009; any other value, or no value, gives 106.
			if (params.get("isEssence") != null) {
				info.setCartType(params.get("isEssence").equals("1") ? 1009 : 106);
			} else {
				info.setCartType(106);
			}
			// id has no default here, so this branch depends on the page sending a numeric id.
			info.setId(Long.parseLong(params.get("id")));

			try {
				info.setCardTitle(URLDecoder
						.decode(params.get("detailsTitle") != null ? params.get("detailsTitle") : "",
								"UTF-8"));
				info.setSummary(URLDecoder
						.decode(params.get("detailsSumary") != null ? params.get("detailsSumary") : "",
								"UTF-8"));
				info.setCoverImg(URLDecoder.decode(params.get("detailsImg") != null ? params.get("detailsImg") : "",
						"UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpLogic.getInstance(context).fetchShareEncrypt(info.getShareMsg(app));
			return true;
		} else if (url.startsWith("http://callappuserinfo.html")) {
			// Passes a null tag and the object returned by app.updateNetworkType() as the only
			// extra.
			app.launchActivityWithTag(app.getCurrentActivity(), PersonalInfoEditorActivity.class, null,
					new Object[]{app.updateNetworkType()});
			return true;
		} else if (url.startsWith("http://callappbanner.html")) {
			Map<String, String> params = app.parseUrlParams(url);
			try {

				String free = "";
				// Defaults matter for the checks below: busId falls back to "0", so it is empty
				// only when sent empty, and a missing busType gives "", which skips the business
				// branch entirely.
				String busType = params.get("busType") != null ? params.get("busType") : "";
				String busId = params.get("busId") != null ? params.get("busId") : "0";
				String cartType = params.get("busCardType") != null ? params.get("busCardType") : "0";
				String title = params.get("bannerName") != null ? params.get("bannerName") : "";
				String url2 = params.get("link");

				// A non-empty link wins over busType and busId: the link and the title are decoded
				// and the page opens as a web view.
				if (!TextUtils.isEmpty(url2)) {
					if (!TextUtils.isEmpty(title)) {
						title = URLDecoder.decode(title, "UTF-8");
					}
					free = URLDecoder.decode(url2, "UTF-8");
					app.openUrlWithTitle(free, title);
				} else if (!TextUtils.isEmpty(busId) && !TextUtils.isEmpty(busType)) {
					if (busType.equals("1")) {
						if (!TextUtils.isEmpty(title)) {
							title = URLDecoder.decode(title, "UTF-8");
						}
						free = url2;
						app.openUrlWithTitle(free, title);
					} else if (busType.equals("2")) {
						ForumInfo temp = new ForumInfo();
						temp.setCartType(Integer.parseInt(cartType));
						temp.setId(Long.parseLong(busId));
						if (temp.getCartType() == 103) {// 活动详情页面
							temp.getAct().setId(Long.parseLong(busId));
							Object[] obs = new Object[]{temp};
							app.launchActivityWithTag(app.getCurrentActivity(), ActDetailActivity.class, AppConstants.INTENT_TAG,
									obs);
						} else if (temp.getCartType() == 104) {// 话题PK
							// The topic page URL carries topicId plus a fixed userCamp of 9.
							// app.buildUserParams appends these to the base page, which then opens
							// with no title.
							Map<String, String> params4 = new HashMap<String, String>();
							params4.put("topicId", busId);
							params4.put("userCamp", "9");
							url2 = "http://www.api.app.example/dev_sixty/topicPk.html"
									+ app.buildUserParams(params4);

							app.openUrlWithTitle(url2, null);

						} else {// 动态详情页面
							// The post detail receives the bean plus the integer 1 as a second
							// extra.
							Object[] obs = new Object[]{temp, 1};
							app.launchActivityWithTag(app.getCurrentActivity(), FroumDetailActivity.class, AppConstants.INTENT_TAG,
									obs);
						}
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		} else if (url.startsWith("http://callappcreatpktopic.html")) {
			app.launchActivity(app.getCurrentActivity(), CreatPkTopicActivity.class);
			return true;
		} else if (url.startsWith("http://callappcreatgroup.html")) {
			app.launchActivity(app.getCurrentActivity(), GroupCreatActivity.class);
			return true;
		} else if (url.startsWith("http://callappcreatactivity.html")) {
			app.launchActivity(app.getCurrentActivity(), CreateEventActivity.class);
			return true;
		} else if (url.startsWith("http://callappshowmsg.html")) {
			Map<String, String> params4 = app.parseUrlParams(url);
			// A missing msg still shows a toast, with an empty text.
			String msg = params4.get("msg") != null ? params4.get("msg") : "";
			try {
				ImageUtil.showToast(context, URLDecoder.decode(msg, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		} else if (url.startsWith("http://callappjingxuan.html")) {
			// Closes every activity except the main one. The broadcast from SelectionRunnable is
			// then posted on the handler to run 300 ms later.
			app.closeOtherActivities(app.getMainActivity());
			handler.postDelayed(new SelectionRunnable(this), 300L);

			return true;
		} else if (url.startsWith("http://callappinput.html")) {// H5回复
			Map<String, String> params = app.parseUrlParams(url);
			// topicId takes precedence over cardId. With neither present nothing is launched, but
			// true is still returned.
			String topicId = params.get("topicId") != null ? params.get("topicId") : "";
			String cardId = params.get("cardId") != null ? params.get("cardId") : "";
			if (!TextUtils.isEmpty(topicId)) {
				String nickName = params.get("nickName") != null ? params.get("nickName") : "";
				if (!TextUtils.isEmpty(nickName)) {
					try {
						nickName = URLDecoder.decode(nickName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				String replyContent = params.get("replyContent") != null ? params.get("replyContent") : "";
				if (!TextUtils.isEmpty(replyContent)) {
					try {
						replyContent = URLDecoder.decode(replyContent, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String logId = params.get("logId") != null ? params.get("logId") : "0";
				// The leading 2 marks a topic reply: [2, topicId, replyContent, logId, nickName].
				// The cardId branch below sends [1, cardId, replyId, replyUserId, replyNickName].
				Object[] obj = new Object[]{2, topicId, replyContent, logId, nickName};
				app.launchActivityWithExtras(app.getCurrentActivity(), H5ReplyActivity.class, AppConstants.INTENT_TAG, obj, 1);
			} else if (!TextUtils.isEmpty(cardId)) {
				String replyId = params.get("replyId") != null ? params.get("replyId") : "0";
				String replyNickName = params.get("replyNickName") != null ? params.get("replyNickName") : "";
				if (!TextUtils.isEmpty(replyNickName)) {
					try {
						replyNickName = URLDecoder.decode(replyNickName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String replyUserId = params.get("replyUserId") != null ? params.get("replyUserId") : "0";
				Object[] obj = new Object[]{1, cardId, replyId, replyUserId, replyNickName};
				app.launchActivityWithExtras(app.getCurrentActivity(), H5ReplyActivity.class, AppConstants.INTENT_TAG, obj, 1);
			}
			return true;
		} else if (url.startsWith("http://www.api.app.example/dev_sixty/details.html")) {
			Map<String, String> params = app.parseUrlParams(url);
			// For example, isEssence=1 calls openForumWithEssence(id, true), while a missing value
			// or "0" opens the post as non-essence.
			long id = Long.parseLong(params.get("id"));
			String isEssence = params.get("isEssence");
			if (isEssence == null || isEssence.equals("0")) {// 正常的文章
				openForum(id);
			} else {
				openForumWithEssence(id, true);
			}
			return true;
		} else if (url.startsWith("http://callappinvite.html")) {
			Map<String, String> params = app.parseUrlParams(url);
			ShareMsg message = new ShareMsg();
			try {
				message.setTitle(URLDecoder.decode(params.get("title") != null ? params.get("title") : "", "UTF-8"));
				message.setSummary(URLDecoder.decode(params.get("summary") != null ? params.get("summary") : "", "UTF-8"));
				message.setImageUrl(URLDecoder.decode(params.get("pic") != null ? params.get("pic") : "", "UTF-8"));
				message.setUrl(URLDecoder.decode(params.get("url") != null ? params.get("url") : "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Maps the page's share type to a share tag, for example "wx" to "share_wx". An
			// unmatched type keeps its raw value as the tag, or null when the type is absent.
			String tag = params.get("type");
			switch (tag != null ? tag : "") {
			case "wx":
				tag = "share_wx";
				break;
			case "wxpyq":
				tag = "share_moments";
				break;
			case "qq":
				tag = "share_qq";
				break;
			case "qzone":
				tag = "share_qqzone";
				break;
			case "wb":
				tag = "share_wb";
				break;
			default:
				break;
			}

			// The same message is stored on the Share builder and also passed as the activity's
			// extra.
			Share.build().setShareMsg(message);
			app.launchActivityWithTag(app.getCurrentActivity(), WkShareActivity.class, tag,
					new ShareMsg[]{message});
			return true;
		} else if (url.startsWith("http://callappdownload.html")) {
			// Passes the full calling URL as the broadcast payload; the callappdown prefix below
			// sends 0 instead.
			app.getCurrentActivity().sendAppBroadcast("INTENT_CALL_DOWNLOAD_APK_ONLY", new Object[]{url});
			return true;
		} else if (url.startsWith("http://callappdown.html")) {
			app.getCurrentActivity().sendAppBroadcast("INTENT_CALL_DOWNLOAD_APK", 0);
			return true;
		}

		return false;
	}

	/**
	 * Page lifecycle callbacks are required by WgWebViewInterface and are left empty here.
	 */
	@Override
	public void onPageFinished() {

	}

	@Override
	public void onBackRequested() {

	}

	@Override
	public void onTitleChanged(String newTitle) {

	}

	@Override
	public void updateProgress(int newProgress) {

	}

	/**
	 * Initialised before the constructor body runs, so the Handler attaches to the Looper of the
	 * thread that first calls getInstance. The delayed selection task runs on that thread.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * 打开指定文章详情
	 *
	 * @param forumId 文章ID
	 */
	public void openForum(long forumId) {
		// Opens the post as non-essence; this leads to openForumWeb with comType 0.
		openForumWithEssence(forumId, false);
	}

	/**
	 * 打开指定文章详情
	 *
	 * @param forumId     文章ID
	 * @param isEssence 是否精选
	 */
	public void openForumWithEssence(long forumId, boolean isEssence) {
		openForumWeb(forumId, isEssence, 0);
	}

	/**
	 * 打开文章详情网页
	 *
	 * @param forumId   文章ID
	 * @param isEssence 是否精选
	 * @param comType   传给详情页面的类型
	 */
	public void openForumWeb(long forumId, boolean isEssence, int comType) {
		// Only the id, the essence flag (1 or 0) and a fixed title are set. The web screen gets
		// [forumInfo, comType] under the tag INTENT_FORUM_H5.
		ForumInfo forumInfo = new ForumInfo();
		forumInfo.setCardTitle("详情--星火");
		forumInfo.setIsEssence(isEssence ? 1 : 0);
		forumInfo.setId(forumId);
		Object[] objects = new Object[]{forumInfo, comType};
		app.launchActivityWithTag(app.getCurrentActivity(), ForumWebActivity.class, "INTENT_FORUM_H5",
				objects);
	}
}
