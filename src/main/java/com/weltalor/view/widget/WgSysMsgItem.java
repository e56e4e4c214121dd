/*
 * Renders one system-notification row with a face image, a title, a body sentence and a friendly
 * date, and opens a related page when the face is tapped. setNoticeInfos stores the notice, then
 * builds and runs a NoticeInfosBinder with this view and the notice. bindNotice chooses the body
 * text and the face source from the type code returned by getT(). Faces load through the shared
 * ImageLoader with one of three rounded option sets, or come from a logo bitmap decoded once and
 * cached. onClick reads the same stored notice to choose a page and passes the payload through
 * startPage and the application's extras map.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NoticeBbsBody;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.NoticePBRemind;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.contact.PhoneContactsActivity;
import com.weltalor.page.contact.RecommendFriendsActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.emoji.EmojiconTextView;

public class WgSysMsgItem extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private AppContext appContext;
	private ImageLoader imageLoader;
	/**
	 * Rounded person faces; a failed load shows a transparent image.
	 */
	private DisplayImageOptions displayOptions;
	private DisplayImageOptions plainOptions;
	/**
	 * Used by setMctFace for circle faces, with the wg_corner radius instead of round_img_0.
	 */
	private DisplayImageOptions cornerOptions;
	private WgFace face;
	private TextView dateTv;
	private TextView nameTv;
	private EmojiconTextView bodyTv;
	private Bitmap defaultFace;//默认的通知图标
	/**
	 * The notice last given to setNoticeInfos. Both bindNotice's switch and onClick read it, so it
	 * must be set before a bind or a tap.
	 */
	private NoticeInfos notice;

	public WgSysMsgItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WgSysMsgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgSysMsgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	private void showDefaultFace(){
		// The logo is decoded and rounded only on the first call; later binds reuse the cached
		// bitmap.
		if(defaultFace==null){
			defaultFace = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small);
			// A radius of half the bitmap width rounds the logo into a circle; for a 96-pixel-wide
			// logo the radius is 48.
			defaultFace = ImageUtils.getRoundedBitmap(defaultFace, defaultFace.getWidth() / 2, 0, 0);
		}
		face.getFace_iv().setImageBitmap(defaultFace);
		face.setNormalSize();
	}
	/**
	 * The switch reads the type from the stored field, while all text comes from the parameter.
	 * The field must already hold the notice, which setNoticeInfos ensures.
	 */
	final void bindNotice(NoticeInfos notice){
		// The title is reset on every bind, so the override set for recommendation types does not
		// carry over to a reused row.
		nameTv.setText("系统消息");
		switch (this.notice.getT()) {
		case 100:
			if (notice.getAddFriendBody() != null) {
				face.setMale(notice.getAddFriendBody().getUserCardVo().getGender());
				imageLoader.displayImage(notice.getAddFriendBody().getUserCardVo().getFaceImg().getUrlSmall(),
						face.getFace_iv(), displayOptions);
				// A non-empty result string replaces the generated request sentence.
				if (TextUtils.isEmpty(notice.getAddFriendBody().getResutStr())) {
					// With msg "hi" the body ends in "申请加为好友：hi。"; with an empty msg it ends in
					// "申请加为好友。".
					String tail = TextUtils.isEmpty(notice.getAddFriendBody().getMsg()) ? "。"
							: "：" + notice.getAddFriendBody().getMsg() + "。";
					bodyTv.setText(notice.getAddFriendBody().getUserCardVo().getName()
							+ "申请加为好友" + tail);
				} else {
					bodyTv.setText(notice.getAddFriendBody().getResutStr());
				}
			}
			break;
		case 102:
			if (notice.getUser() != null) {
				face.setMale(notice.getUser().getGender());
				imageLoader.displayImage(notice.getUser().getUserFace().getUrlSmall(), face.getFace_iv(),
						displayOptions);
				if (notice.getUserProperty() != null) {
					bodyTv.setText("你和" + notice.getUserProperty().getName() + "已经是好友了。");
				}
			}
			break;
		case 103:
			if (notice.getUserProperty() != null) {
				face.setMale(notice.getUserProperty().getGender());
				imageLoader.displayImage(notice.getUserProperty().getProfile_img(), face.getFace_iv(),
						displayOptions);
				bodyTv.setText(notice.getUserProperty().getName() + "拒绝了你的好友申请。");
			}
			break;
		case 208:
			if (notice.getNoticeBbsInviteResponse() != null
					&& notice.getNoticeBbsInviteResponse().getBbsVo() != null) {
				NoticeBbsBody bbsInfo = notice.getNoticeBbsInviteResponse()
						.getBbsVo();
				String str = notice.getNoticeBbsInviteResponse().getUserVo().getName()
						+ "接受了你的邀请加入"
						+ bbsInfo.getBbsName() + "圈子。";
				bodyTv.setText(str);
				// The circle's face uses the small URL of the first entry in its face image list.
				setMctFace(bbsInfo.getFaceImg().get(0).getUrlSmall());
			}
			break;
			// These types show the body string supplied with the notice, next to the default logo.
			case  108:
		case   109:
					case 500:
			case 800:
			case 801:
			case 802:
			case 803:
			case 804:
			case 805:
			case 806:
			case 807:
			case 808:
			case 809:
				bodyTv.setText(notice.getBodyStr());
				showDefaultFace();
				break;
		case   405:
		case 112:
		case 211:
	    case 306:
	    case 111:
			bodyTv.setText(notice.getBodyStr());
			showDefaultFace();
			// The default title set at the start of the method is overridden for this group only.
			nameTv.setText("悟空推荐");
			break;
		case 209:
			if (notice.getNoticeBbsInviteResponse() != null
					&& notice.getNoticeBbsInviteResponse().getBbsVo() != null) {
				NoticeBbsBody bbsInfo = notice.getNoticeBbsInviteResponse()
						.getBbsVo();
				String str = notice
						.getNoticeBbsInviteResponse()
						.getUserVo()
						.getName()
						+ "拒绝了你加入"
						+ bbsInfo.getBbsName() + "圈子的邀请";
				// A non-empty remark is appended directly after "邀请" with no separator, and "。"
				// follows it.
				if (!TextUtils.isEmpty(notice.getNoticeBbsInviteResponse()
						.getSmark())) {
					str += notice.getNoticeBbsInviteResponse().getSmark() + "。";
				} else {
					str += "。";
				}

				bodyTv.setText(str);
				setMctFace(bbsInfo.getFaceImg().get(0).getUrlSmall());
			}
			break;
		case 204:
			// str is declared here, but all switch cases share one scope, so later cases assign it
			// without declaring it again. Case 204 does not need to run first.
			String str = "你加入圈子"
					+ notice.getNoticeBbsApplyInReject().getBbs_proprerty()
							.getBbsName() + "的申请已被拒绝";
			if (!(TextUtils.isEmpty(notice.getNoticeBbsApplyInReject().getMsg())))
				str += "：" + notice.getNoticeBbsApplyInReject().getMsg();
			str += "。";
			bodyTv.setText(str);
			showDefaultFace();
			break;
		case 203:
			str = "你已加入圈子" + notice.getBbsInfos().getBbsName() + "。";
			bodyTv.setText(str);
			showDefaultFace();
			break;
		case 207:
			if (notice.getNoticeBbsInvite() != null
					&& notice.getNoticeBbsInvite().getBbs() != null) {
				NoticeBbsBody bbsInfo = notice.getNoticeBbsInvite().getBbs();
				UserProperty fromUser = notice.getNoticeBbsInvite().getUser();

				str = "";
				// A non-empty result replaces the generated invitation sentence.
				if (TextUtils.isEmpty(notice.getNoticeBbsInvite().getResult())) {
					str = fromUser.getName()
							+ "邀请你加入圈子"
							+ bbsInfo.getBbsName();
					if (!TextUtils.isEmpty(notice.getNoticeBbsInvite().getMsg())) {
						str += "：" + notice.getNoticeBbsInvite().getMsg() + "。";
					} else {
						str += "。";
					}
				} else {
					str = notice.getNoticeBbsInvite().getResult();
				}
				bodyTv.setText(str);
				setMctFace(bbsInfo.getFaceImg().get(0).getUrlSmall());
			}
			break;
		case 202:
			String  logStr="";
			if (TextUtils.isEmpty(notice.getNoticeBbsApply().getResult())) {
				logStr = notice.getNoticeBbsApply().getUser_property().getName()
						+ "申请加入"
						+ notice.getNoticeBbsApply().getBbs_proprerty()
								.getBbsName() + "圈子";
				if (!TextUtils.isEmpty(notice.getNoticeBbsApply().getMsg())) {
					logStr += "：" + notice.getNoticeBbsApply().getMsg() + "。";
				} else {
					logStr += "。";
				}
			} else {
				logStr = notice.getNoticeBbsApply().getResult();
			}
			bodyTv.setText(logStr);
			showDefaultFace();
			break;
		case 201:
			if (notice.getNoticeBbsBody() != null) {
				str = "你申请的" + notice.getNoticeBbsBody().getBbsName()
						+ "圈子未审核通过。";
				bodyTv.setText(str);
				showDefaultFace();
			}
			break;
		case 200:
			if (notice.getNoticeBbsBody() != null) {
				str = "你申请的" + notice.getNoticeBbsBody().getBbsName()
						+ "圈子已审批通过。";
				bodyTv.setText(str);
				showDefaultFace();
			}
			break;
		case 403:
			if (notice.getNoticeForumRemind() != null) {
				UserProperty user = notice.getNoticeForumRemind().getRemindUserVo();
				String smark = notice.getNoticeForumRemind().getSmark();
				str = user.getName() + "向你推荐了一个帖子";
				// The result takes precedence over the remark. With result "看看" and remark "x",
				// the text ends "：看看。". With an empty result, it ends "：x。".
				String message = notice.getNoticeForumRemind().getResult();
				if (!TextUtils.isEmpty(message)) {
					str = str + "：" + message + "。";
				} else if (!TextUtils.isEmpty(smark)) {
					str = str + "：" + smark + "。";
				} else {
					str = str + "。";
				}
				bodyTv.setText(str);
				loadFace(user.getFaceImg().get(0).getUrlSmall(),
						user.getGender());
			}
			break;

		case 300:
		case 302:
		case 303:
		case 304:
		case 404:
		case 301:
			bodyTv.setText(notice.getBodyStr());
			showDefaultFace();
			break;
		// All ten codes from 910 through 919 are rendered the same way.
		case 910:
		case 911:
		case 912:
		case 913:
		case 914:
		case 915:
		case 916:
		case 917:
		case 918:
		case 919:
			if (notice.getNoticePBRemind() != null) {
				NoticePBRemind remind = notice.getNoticePBRemind();
				UserProperty user = remind.getRemindUserVo();
				String smark = remind.getSmark();
				str = user.getName() + "邀请你查看他的帖子";
				if (!TextUtils.isEmpty(smark)) {
					str = str + "：" + smark;
				}
				str += "。";
				bodyTv.setText(str);
				loadFace(user.getFaceImg().get(0).getUrlSmall(),
						user.getGender());
			}
			break;
			// When the face is tapped, the two fixed-text types below open the contacts or
			// recommendation page in onClick.
			case 1802:
				bodyTv.setText("你有来自通讯录的好友。");
				showDefaultFace();
				break;
			case 1803:
				bodyTv.setText("你有可能认识的同学。");
				showDefaultFace();
				break;
		}
		// The date is set for every type, including types the switch does not match. Those types
		// keep whatever body and face the views already show.
		dateTv.setText(DateUtil.friendly_time(notice.getDate()));
	}
	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_sys_msg, this);
		face = (WgFace) findViewById(R.id.sys_msg_face);
		face.setOnClickListener(this);
		dateTv = (TextView) findViewById(R.id.sys_msg_date);
		nameTv = (TextView) findViewById(R.id.sys_msg_name);
		bodyTv = (EmojiconTextView) findViewById(R.id.sys_msg_body);
		imageLoader = ImageLoader.getInstance();
		// Each of the three option sets caches in memory and on disk. Only plainOptions has no
		// failure image.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context
						.getResources().getInteger(R.integer.round_img_0)))
				.build();

		cornerOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context
						.getResources().getInteger(R.integer.wg_corner)))
				.build();
		
		plainOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context
						.getResources().getInteger(R.integer.round_img_0)))
				.build();
	}
	protected void startPage(Class<?> cls, String arg, Object obj) {
		Intent it = new Intent();
		it.setClass(context, cls);
		it.putExtra(AppConstants.INTENT_DATA_KEY, arg);
		// This flag is needed because the context may not be an Activity, for example the
		// application context.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The payload travels through the application-wide extras map rather than the Intent, and
		// the target page finds it by the key sent as the intent extra. Calls with an empty key
		// store null under "".
		appContext.extras.put(arg, obj);
		context.startActivity(it);
	}

	/**
	 * 加载头像
	 */
	public void loadFace(String urlSmall, int gender) {
		// An empty URL clears the face. A gender other than 0 or 1 loads nothing and leaves the
		// previous image.
		if (TextUtils.isEmpty(urlSmall)) {
			face.getFace_iv().setImageBitmap(null);
		} else {
			if(gender==1){
				imageLoader.displayImage(urlSmall, face.getFace_iv(),
						plainOptions);
				face.setMale(true);
			}else if(gender==0){
				imageLoader.displayImage(urlSmall, face.getFace_iv(),
						plainOptions);
				face.setMale(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == face) {
			User user = new User();
			// Only the types tested below react to a tap on the face. Types 100 and 103 take the
			// id from getUserName, while 102 takes it from getUserId.
			if (notice.getT() == 100) {
				user.setUserId(notice.getAddFriendBody().getUserCardVo().getUserName());
				startPage(NameCardActivity.class, AppConstants.USER_KEY, user);
			} else if (notice.getT() == 103) {
				user.setUserId(notice.getUserProperty().getUserName());
				startPage(NameCardActivity.class, AppConstants.USER_KEY, user);
			} else if (notice.getT() == 102) {
				user.setUserId(notice.getUser().getUserId());
				startPage(NameCardActivity.class, AppConstants.USER_KEY, user);
			} else if (notice.getT() == 207) {
				if (notice.getNoticeBbsInvite() != null && notice.getNoticeBbsInvite().getBbs() != null) {
					NoticeBbsBody bbsInfo = notice.getNoticeBbsInvite().getBbs();
					BbsInfos bbs = new BbsInfos();
					// The id arrives as a string; Integer.parseInt throws NumberFormatException if
					// it is not numeric, and the tap is then ignored.
					try {
						bbs.setId(Integer.parseInt(bbsInfo.getId()));
					} catch (NumberFormatException e) {
						return;
					}
					startPage(OrgBbsNameCardActivity.class, AppConstants.BBS_INFOS_KEY, bbs);
				}
			} else if (notice.getT() == 403) {
				if(notice.getNoticeForumRemind()!=null&&notice.getNoticeForumRemind()!=null){
					user.setUserId(notice.getNoticeForumRemind().getRemindUserVo().getUserName());
					startPage(NameCardActivity.class, AppConstants.USER_KEY, user);
				}
			}else if(notice.getT() == 1802){
				startPage(PhoneContactsActivity.class, "", null);
			}else if(notice.getT() == 1803){
				startPage(RecommendFriendsActivity.class, "", null);
			}
			
			
		}
	}

	public void setMctFace(String urlSmall) {
		if (TextUtils.isEmpty(urlSmall)) {
			face.getFace_iv().setImageBitmap(null);
		} else {
			// The face is resized for a circle before the corner-rounded image loads into it.
			this.face.setMctFaceSize(0);
			imageLoader.displayImage(urlSmall, face.getFace_iv(), cornerOptions);
		}
	}

	public void setNoticeInfos(NoticeInfos notice) {
		this.notice = notice;
		// The binder runs synchronously on the calling thread, and it runs after the field is set
		// so that the code reading this.notice sees the new notice.
		NoticeInfosBinder task=new NoticeInfosBinder(this, notice);
		task.run();
	}

}
