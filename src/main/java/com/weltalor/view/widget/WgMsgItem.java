/*
 * Renders one row of the message list from a NoticeInfos and opens a name card or list page when
 * its face is tapped. setNotice is the entry point. It stores the notice and fills the time. It
 * then picks title and body text by the category code getCt() and, for category 3, by the type
 * code getT(). It shows either the personal face (itemFace) or the merchant face (mctFace), hiding
 * the other, and finally sets the unread badge. onClick reads the stored notice again to choose a
 * page through startPage, so it depends on setNotice having run first. Faces load asynchronously
 * through the shared ImageLoader.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.NoticeBbsBody;
import com.weltalor.bean.NoticeForumRemind;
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

/**
 * 消息列表项
 */
public class WgMsgItem extends LinearLayout implements View.OnClickListener {

	private Context context;
	private AppContext appContext;
	private NoticeInfos notice;
	private WgFaceItem itemFace;
	private WgFace mctFace;
	private TextView timeView, posterNameView, indexView;
	private EmojiconTextView bodyView;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions faceOptions, mctFaceOptions;

	/**
	 * Rounded logo built on the first showDefaultFace call and reused by every later call on this
	 * item, so the resource is decoded only once.
	 */
	private Bitmap defaultBitmap;

	public WgMsgItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WgMsgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WgMsgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Inflates item_msg_new into this layout itself, so every findViewById below depends on those
	 * ids existing there; the views must be found before sizes, listeners and emoji size are
	 * applied to them.
	 */
	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_msg_new, this);
		// 商户头像
		mctFace = (WgFace) findViewById(R.id.item_msg_mct_face);

		mctFace.getFace().setScaleType(ImageView.ScaleType.FIT_XY);
		// Both face views share this item's onClick, which ignores any other view.
		mctFace.setOnClickListener(this);

		// 个人头像
		itemFace = (WgFaceItem) findViewById(R.id.item_msg_face);

		itemFace.getFace().setScaleType(ImageView.ScaleType.FIT_XY);
		itemFace.setOnClickListener(this);
		itemFace.setFaceSize(0,
				getResources().getDimensionPixelSize(R.dimen.new_100px));

		timeView = (TextView) findViewById(R.id.item_msg_time);
		posterNameView = (TextView) findViewById(R.id.item_msg_poster_name);
		bodyView = (EmojiconTextView) findViewById(R.id.item_msg_poster_body);
		// 设置emoji大小
		bodyView.setEmojiconSize(appContext.getBaseInfos().EMOJI_SMALL_SIZE);

		indexView = (TextView) findViewById(R.id.item_msg_poster_index);

		// The two option sets below differ only in the corner radius resource given to
		// RoundedBitmapDisplayer; both cache in memory and on disk, so a face shown again is not
		// fetched again.
		imageLoader = ImageLoader.getInstance();
		// 商户头像显示配置
		mctFaceOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(context.getResources()
								.getInteger(R.integer.wg_corner))).build();
		// 个人头像显示配置
		faceOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(context.getResources()
								.getInteger(R.integer.round_img_0))).build();
	}

	/**
	 * Used for system notices that have no person behind them: shows the app logo in the personal
	 * face slot on a grey background and hides the merchant face. The logo is decoded and rounded
	 * through ImageUtils with half its width as the second argument on the first call, then taken
	 * from defaultBitmap.
	 */
	private void showDefaultFace() {
		itemFace.setVisibility(View.VISIBLE);
		mctFace.setVisibility(View.GONE);
		itemFace.setFaceStyle(0,
				getResources().getDimensionPixelSize(R.dimen.new_100px),
				R.color.new_bg_grey);
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.logo_small);
			defaultBitmap = ImageUtils.getRoundedBitmap(defaultBitmap,
					defaultBitmap.getWidth() / 2, 0, 0);
		}
		itemFace.getFace().setImageBitmap(defaultBitmap);
		itemFace.setFaceSize(2, getResources()
				.getDimensionPixelSize(R.dimen.new_100px));
	}

	/**
	 * Only the key k travels in the Intent; the value itself is left in the shared
	 * appContext.extras map under that key for the started page. FLAG_ACTIVITY_NEW_TASK is added
	 * because the context passed in need not be an Activity.
	 */
	protected void startPage(Class<?> clazz, String k, Object v) {

		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(AppConstants.INTENT_EXTRA_KEY, k);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.extras.put(k, v);
		context.startActivity(intent);
	}

	/**
	 * Switches the row to the personal face at the new_100px size. An empty or null url clears the
	 * image instead of loading, so a row given a face-less notice does not keep the picture of the
	 * notice it showed before.
	 */
	public void setFaceUrl(String url, int gender) {
		mctFace.setVisibility(View.GONE);
		itemFace.setVisibility(View.VISIBLE);
		itemFace.setFaceSize(0, getResources()
				.getDimensionPixelSize(R.dimen.new_100px));
		if (TextUtils.isEmpty(url)) {
			itemFace.getFace().setImageBitmap(null);
		} else {
			imageLoader.displayImage(url, itemFace.getFace(), faceOptions);
		}
	}

	/**
	 * The flag reaches setSingleLine negated: notice rows pass true and may wrap, chat rows pass
	 * false and stay on one line. The -1 is handed to EmojiconTextView unchanged.
	 */
	public void setBodyText(String text, boolean isSingleLine) {
		bodyView.setSingleLine(!isSingleLine);
		bodyView.setEmojiText(text, -1);
	}

	@Override
	public void onClick(View v) {
		// Chat categories 0 and 2 open the other party's name card by user id; rows of categories
		// 4 and 5 and unmatched types do nothing on tap.
		if (v == itemFace || v == mctFace) {
			if (notice.getCt() == 0
					|| notice.getCt() == 2) {// 聊货
				User user = new User();
				user.setUserId(notice.getChat_with_user());
				startPage(NameCardActivity.class, AppConstants.KEY_USER, user);
			} else if (notice.getCt() == 3) {// 通知
				User user = new User();
				// For a friend request the card's user name is passed as the user id of the name
				// card.
				if (notice.getT() == 100) {// 别人申请加我为好友
					user.setUserId(notice.getAddFriendBody().getUserCardVo()
							.getUserName());
					startPage(NameCardActivity.class, AppConstants.KEY_USER, user);
				} else if (notice.getT() == 103) {// 拒绝了我的好友申请，显示对方详情
					user.setUserId(notice.getUserProperty().getUserName());
					startPage(NameCardActivity.class, AppConstants.KEY_USER, user);
				} else if (notice.getT() == 102) {// 你和xxx已经是好友了。显示xxx详情。
					user.setUserId(notice.getUser().getUserId());
					startPage(NameCardActivity.class, AppConstants.KEY_USER, user);
				} else if (notice.getT() == 207) {// 邀请加入
					if (notice.getNoticeBbsInvite() != null) {
						NoticeBbsBody bbsBody = notice.getNoticeBbsInvite()
								.getBbs();
						BbsInfos infos = new BbsInfos();
						// The circle id arrives as a string and is parsed here; a non-numeric id
						// throws NumberFormatException.
						infos.setId(Integer.parseInt(bbsBody.getId()));
						startPage(OrgBbsNameCardActivity.class,
								AppConstants.KEY_BBS_INFOS, infos);
					}
				} else if (notice.getT() == 403) {// 帖子推荐
					if (notice.getNoticeForumRemind() != null
							&& notice.getNoticeForumRemind() != null) {// 跳去个人页
						user.setUserId(notice.getNoticeForumRemind()
								.getRemindUserVo().getUserName());
						startPage(NameCardActivity.class, AppConstants.KEY_USER, user);
					}
				} else if (notice.getT() == 1802) {// 通迅录好友
					// Both list pages get an empty key and a null value, so startPage stores null
					// under the empty key in appContext.extras.
					startPage(PhoneContactsActivity.class, "", null);
				} else if (notice.getT() == 1803) {// 可能认识的新同学
					startPage(RecommendFriendsActivity.class, "", null);
				}

			}
		}
	}

	/**
	 * Zero or a negative count hides the badge with INVISIBLE, keeping its layout space; e.g. 3
	 * shows the text 3.
	 */
	public void setIndex(int index) {
		if (index <= 0) {
			indexView.setVisibility(View.INVISIBLE);
		} else {
			indexView.setVisibility(View.VISIBLE);
			indexView.setText(index + "");
		}
	}

	/**
	 * setMctFaceSize(0) is applied only when a url is present; an empty url just clears the image.
	 */
	public void setMctFace(String url) {
		mctFace.setVisibility(View.VISIBLE);
		itemFace.setVisibility(View.GONE);
		if (TextUtils.isEmpty(url)) {
			mctFace.getFace().setImageBitmap(null);
		} else {
			mctFace.setMctFaceSize(0);
			imageLoader.displayImage(url, mctFace.getFace(), mctFaceOptions);
		}
	}

	/**
	 * Only time and badge are set for every notice. A category other than 0, 2, 3, 4 and 5, or a
	 * category 3 type that matches no branch, leaves title, body and face as an earlier setNotice
	 * call left them.
	 */
	public void setNotice(NoticeInfos notice) {
		this.notice = notice;
		setTime(DateUtil.friendly_time(notice.getDate()));
		// Categories 0 and 5 show the notice's own title and the personal face; category 2 differs
		// only in showing the merchant face.
		if (notice.getCt() == 0
				|| notice.getCt() == 5) {// 聊货
			setBodyText(notice.getBodyStr(), false);
			setTitle(notice.getTitle());

			setFaceUrl(notice.getFaceImg().getUrlSmall(),
					notice.getFace_gender());
		} else if (notice.getCt() == 2) {// 显示商户头像
			setBodyText(notice.getBodyStr(), false);
			setTitle(notice.getTitle());
			setMctFace(notice.getFaceImg().getUrlSmall());
		} else if (notice.getCt() == 3) {// 通知
			// Every category 3 row starts with this fixed title; types 211, 112, 306, 405 and 111
			// replace it with the notice's own title.
			setTitle("系统消息");
			// With card name A and message hi, bodyStr becomes A申请加为好友：hi and the full stop is
			// added in the setBodyText call; with no message the colon part is left out.
			if (notice.getT() == 100) {// 别人申请加我为好友
				String bodyStr = notice.getAddFriendBody().getUserCardVo()
						.getName() + "申请加为好友";
				String smark = notice.getAddFriendBody().getMsg();
				if (!TextUtils.isEmpty(smark)) {
					bodyStr = bodyStr + "：" + smark;
				}
				setBodyText(bodyStr + "。", true);
				setFaceUrl(notice.getAddFriendBody().getUserCardVo()
						.getFaceImg().getUrlSmall(), notice.getAddFriendBody()
						.getUserCardVo().getGender());
			} else if (notice.getT() == 103) {// 拒绝了我的好友申请
				String bodyStr = notice.getUserProperty().getName()
						+ "拒绝了你的好友申请。";
				setBodyText(bodyStr, true);

				setFaceUrl(notice.getUserProperty().getProfile_img(), notice
						.getUserProperty().getGender());
			} else if (notice.getT() == 102) {// 你和xxx已经是好友了
				String bodyStr = "你和" + notice.getUser().getUserName()
						+ "已经是好友了。";
				setBodyText(bodyStr, true);

				setFaceUrl(notice.getUser().getUserFace().getUrlSmall(), notice
						.getUser().getGender());
			} else if (notice.getT() == 200) {// 申请的圈子审核通过
				String bodyStr = "你申请的" + notice.getNoticeBbsBody().getBbsName()
						+ "圈子已审核通过。";
				setBodyText(bodyStr, true);
				showDefaultFace();
			} else if (notice.getT() == 201) {// 申请的圈子未审核通过
				String bodyStr = "你申请的" + notice.getNoticeBbsBody().getBbsName()
						+ "圈子未审核通过。";
				setBodyText(bodyStr, true);
				showDefaultFace();
			} else if (notice.getT() == 202) {// 申请加入圈子
				String bodyStr;
				// A non-empty result replaces the built sentence entirely, and in that case no
				// full stop is appended.
				if (!TextUtils.isEmpty(notice.getNoticeBbsApply().getResult())) {
					bodyStr = notice.getNoticeBbsApply().getResult();
				} else {
					bodyStr = notice.getNoticeBbsApply().getUser_property()
							.getName()
							+ "申请加入"
							+ notice.getNoticeBbsApply().getBbs_proprerty()
									.getBbsName() + "圈子";
					String smark = notice.getNoticeBbsApply().getMsg();
					if (!TextUtils.isEmpty(smark)) {
						bodyStr = bodyStr + "：" + smark;
					}
					bodyStr = bodyStr + "。";
				}
				setBodyText(bodyStr, true);
				showDefaultFace();
			} else if (notice.getT() == 207) {// 邀请加入圈子
				// Both the invite and its circle must be non-null, otherwise the row keeps its
				// earlier body and face; the circle's first face image is shown in the merchant
				// slot.
				if (notice.getNoticeBbsInvite() != null) {
					if (notice.getNoticeBbsInvite().getBbs() != null) {
						NoticeBbsBody bbs = notice.getNoticeBbsInvite()
								.getBbs();
						UserProperty user_property = notice
								.getNoticeBbsInvite().getUser();
						String bodyStr;
						if (!TextUtils.isEmpty(notice.getNoticeBbsInvite()
								.getResult())) {
							bodyStr = notice.getNoticeBbsInvite().getResult();
						} else {
							bodyStr = user_property.getName() + "邀请你加入圈子"
									+ bbs.getBbsName() + "："
									+ notice.getNoticeBbsInvite().getMsg();
						}
						// Unlike type 202, the full stop is appended after a result string as
						// well.
						bodyStr = bodyStr + "。";
						setBodyText(bodyStr, true);
						setMctFace(((Img) bbs.getFaceImg().get(0)).getUrlSmall());
					}
				}
			} else if (notice.getT() == 208) {// 被邀请人接受了邀请
				if (notice.getNoticeBbsInviteResponse() != null) {
					if (notice.getNoticeBbsInviteResponse().getBbsVo() != null) {
						NoticeBbsBody body = notice.getNoticeBbsInviteResponse()
								.getBbsVo();
						String bodyStr = notice.getNoticeBbsInviteResponse()
								.getUserVo().getName() + "接受了你的邀请加入"
								+ body.getBbsName() + "圈子。";
						setBodyText(bodyStr, true);
						setMctFace(((Img) body.getFaceImg().get(0)).getUrlSmall());
					}
				}
			} else if (notice.getT() == 209) {// 被邀请人拒绝了邀请
				if (notice.getNoticeBbsInviteResponse() != null) {
					if (notice.getNoticeBbsInviteResponse().getBbsVo() != null) {
						NoticeBbsBody body = notice.getNoticeBbsInviteResponse()
								.getBbsVo();
						String bodyStr = notice.getNoticeBbsInviteResponse()
								.getUserVo().getName()
								+ "拒绝了你加入"
								+ body.getBbsName() + "圈子的邀请";
						// E.g. user B refusing circle C with note busy gives B拒绝了你加入C圈子的邀请：busy
						// followed by a full stop.
						if (!TextUtils.isEmpty(notice
								.getNoticeBbsInviteResponse().getSmark())) {
							bodyStr = bodyStr
									+ "："
									+ notice.getNoticeBbsInviteResponse()
											.getSmark();
						}
						bodyStr = bodyStr + "。";
						setBodyText(bodyStr, true);
						setMctFace(((Img) body.getFaceImg().get(0)).getUrlSmall());
					}
				}
			} else if (notice.getT() == 403) {// 帖子推荐
				if (notice.getNoticeForumRemind() != null) {
					NoticeForumRemind remind = notice.getNoticeForumRemind();
					UserProperty remindUserVo = remind.getRemindUserVo();
					String smark = remind.getSmark();
					String bodyStr = remindUserVo.getName() + "向你推荐了一个帖子";
					String result = notice.getNoticeForumRemind().getResult();
					// The result text wins over smark; at most one of them follows the colon.
					if (!TextUtils.isEmpty(result)) {
						bodyStr = bodyStr + "：" + result;
					} else if (!TextUtils.isEmpty(smark)) {
						bodyStr = bodyStr + "：" + smark;
					}
					bodyStr = bodyStr + "。";
					setBodyText(bodyStr, true);
					setFaceUrl(
							((Img) remindUserVo.getFaceImg().get(0)).getUrlSmall(),
							remindUserVo.getGender());
				}
			} else if (notice.getT() == 910
					|| notice.getT() == 911
					|| notice.getT() == 912
					|| notice.getT() == 913
					|| notice.getT() == 914
					|| notice.getT() == 915
					|| notice.getT() == 916
					|| notice.getT() == 917
					|| notice.getT() == 918
					|| notice.getT() == 919) {// 邀请查看帖子
				// Types 910 to 919 all land here when a remind object exists; the inviter's first
				// face image is shown.
				if (notice.getNoticePBRemind() != null) {
					NoticePBRemind remind = notice.getNoticePBRemind();
					UserProperty remindUserVo = remind.getRemindUserVo();
					String smark = remind.getSmark();
					String bodyStr = remindUserVo.getName() + "邀请你查看他的帖子";
					String result = remind.getResult();
					if (!TextUtils.isEmpty(result)) {
						bodyStr = bodyStr + "：" + result;
					} else if (!TextUtils.isEmpty(smark)) {
						bodyStr = bodyStr + "：" + smark;
					}
					bodyStr = bodyStr + "。";
					setBodyText(bodyStr, true);
					setFaceUrl(
							((Img) remindUserVo.getFaceImg().get(0)).getUrlSmall(),
							remindUserVo.getGender());
				}
			} else if (notice.getT() == 910
					|| notice.getT() == 911
					|| notice.getT() == 912
					|| notice.getT() == 913
					|| notice.getT() == 914
					|| notice.getT() == 915
					|| notice.getT() == 916
					|| notice.getT() == 917
					|| notice.getT() == 918
					|| notice.getT() == 919) {// 帖子的几种提醒
				setBodyText(notice.getBodyStr(), true);
				// 设置notice中的UserProperty的头像
				setFaceUrl(
						((Img) notice.getNoticePBRemind().getRemindUserVo()
								.getFaceImg().get(0)).getUrlSmall(), notice
								.getNoticePBRemind().getRemindUserVo()
								.getGender());
			} else if (notice.getT() == 1802) {// 通迅录好友
				setBodyText("你有来自通讯录的好友。", true);
				showDefaultFace();
			} else if (notice.getT() == 1803) {// 可能认识的新同学
				setBodyText("你可能认识的新同学。", true);
				showDefaultFace();
			} else if (notice.getT() == 203) {// 已加入圈子
				String bodyStr = "你已加入" + notice.getBbsInfos().getBbsName() + "圈子。";
				setBodyText(bodyStr, true);
				showDefaultFace();
			} else if (notice.getT() == 204) {// 加入圈子被拒绝
				String bodyStr = "你加入"
						+ notice.getNoticeBbsApplyInReject().getBbs_proprerty()
								.getBbsName() + "圈子的申请被拒绝了";
				// Either a colon with the message or a full stop ends the text, never both, so a
				// text with a message has no closing full stop.
				String smark = notice.getNoticeBbsApplyInReject().getMsg();
				if (!TextUtils.isEmpty(smark)) {
					bodyStr = bodyStr + "：" + smark;
				} else {
					bodyStr = bodyStr + "。";
				}
				setBodyText(bodyStr, true);
				showDefaultFace();
			} else if (notice.getT() == 300
					|| notice.getT() == 301
					|| notice.getT() == 302
					|| notice.getT() == 303
					|| notice.getT() == 304
					|| notice.getT() == 404
					|| notice.getT() == 500
					|| notice.getT() == 800
					|| notice.getT() == 801
					|| notice.getT() == 802
					|| notice.getT() == 803
					|| notice.getT() == 804
					|| notice.getT() == 805
					|| notice.getT() == 806
					|| notice.getT() == 807
					|| notice.getT() == 808
					|| notice.getT() == 809
					|| notice.getT() == 108
					|| notice.getT() == 109) {
				// These types show the prepared body text with the logo face and keep the fixed
				// system title.
				setBodyText(notice.getBodyStr(), true);
				showDefaultFace();
			} else if (notice.getT() == 211
					|| notice.getT() == 112
					|| notice.getT() == 306) {
				setTitle(notice.getTitle());
				setBodyText(notice.getBodyStr(), true);
				showDefaultFace();
			} else if (notice.getT() == 405) {
				setTitle(notice.getTitle());
				setBodyText(notice.getBodyStr(), true);
				showDefaultFace();
			} else if (notice.getT() == 111) {
				setTitle(notice.getTitle());
				setBodyText(notice.getBodyStr(), true);
				showDefaultFace();
			}
		} else if (notice.getCt() == 4) {// 商户
			setTitle("商户信息");
			setBodyText(notice.getBodyStr(), true);
			setMctFace(notice.getFace_img());
		}
		// Runs for every notice, including ones that matched no branch above.
		setIndex(notice.getUnreaded_count());
	}

	public void setTime(String time) {
		timeView.setText(time);
	}

	public void setTitle(String title) {
		posterNameView.setText(title);
	}
}
