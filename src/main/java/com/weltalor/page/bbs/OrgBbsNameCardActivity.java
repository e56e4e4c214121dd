/*
 * Shows the name card of a bbs group: cover image, name, counts, description, an album strip and a
 * preview of up to ten members, plus action buttons whose labels and visibility follow a numeric
 * role. The group object comes from appContext.cache under extraKey; if it has no head image, the
 * full info is requested first, otherwise it is bound at once. Role, album and member requests go
 * out from initHomeWatcher, onNewIntent and pull-to-refresh, all through httpHelper. Every reply
 * returns through onResult, which branches on the request type number to parse the data and
 * redraw. Other pages push changes through showMessageDelayed, which updates the same fields
 * without a network call.
 */
package com.weltalor.page.bbs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.AdapterBbsUserList;
import com.weltalor.api.BbsApi;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.bean.Img;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.config.ConfigStore;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.Utility;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgHorBtnBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgMarqueeBtn;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for grid taps, HTTP replies, action-bar taps and pull-to-refresh, so
 * all callbacks share the fields below.
 */
public class OrgBbsNameCardActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, HttpHelper.ResultListener,
		WgActionBar.ActionBarListener, PullToRefreshView.RefreshListener {
	private LinearLayout btnBlock;
	private Button btn0, btn1, memberMoreBtn;
	private ImageView closeIcon, albumLine, faceImage;
	private TextView memberCountText, schoolNameView, typeText,
			albumTitleText;
	private EmojiconTextView postCountText, purposeText, detailText;
	private WgMarqueeBtn nameBtn;
	private WgFlo faceBlock;
	private WgLlo memberBlock, bodyBlock;
	private LinearLayout memberInfosBlock;
	private GridView memberGrid;
	private PullToRefreshView refreshView;
	private WgHorBtnBar albumBar;
	private WgActionBar actionBar;
	private DisplayImageOptions displayOptions;
	private ChatMsgSender infoCache;
	private ConfigStore dataCache2;
	private BbsDAO bbsDao;
	/**
	 * The current group. It is replaced as a whole by cached or parsed data and read by nearly
	 * every handler, so it must be set before initHomeWatcher, onClick or a refresh runs.
	 */
	BbsInfos bbsInfos;
	IntentMsgInfos intentMsgInfos;
	/**
	 * True only from a pull gesture until the first reply of that batch, so the refresh header is
	 * stopped exactly once.
	 */
	private boolean refreshing;
	BbsApi bbsService;
	private AdapterBbsUserList memberAdapter;
	private ActionMenuPopup popupMenu;
	DlgOkCancel dlgOkCancel;
	private DlgSendMsg dlgSendMsg;
	private int loadState = 0;
	/**
	 * Used for the action-bar menu when role is 0; role 1 gets memberMenuItems, which holds the
	 * same first four entries without the last two.
	 */
	private String[] ownerMenuItems = { "编辑资料", "编辑相册", "邀请加入", "移除成员",
			"管理授权", "解散圈子" };
	private String[] memberMenuItems = { "编辑资料", "编辑相册", "邀请加入", "移除成员" };
	private List<Img> albumImgList = new ArrayList<Img>();
	private List<View> albumViews = new ArrayList<View>();
	List<ImgInfos> albumInfos = new ArrayList<ImgInfos>();
	/**
	 * The full member list; the grid adapter may hold only a ten-item subList view of it.
	 */
	List<BbsUserInfos> memberInfos = new ArrayList<BbsUserInfos>();
	/**
	 * role starts at 3, which shows the enter and join/follow buttons, until the role reply
	 * arrives; values 0 to 3 pick the branches in refreshButtons and onClick.
	 */
	private int role = 3, memberCount, albumCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "OrgBbsNameCardActivity";
		// A recreated instance finishes immediately and binds no views, so this page only runs
		// from a fresh launch.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_org_bbs_name_card);

			bbsService = BbsApi.getInstance(this);

			displayOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.displayer(
							new RoundedBitmapDisplayer(
									getIntegerValue(R.integer.wg_corner)))
					.build();
			infoCache = ChatMsgSender.getInstance(context);
			dataCache2 = ConfigStore.getInstance(this);
			bbsDao = BbsDAO.getInstance(this);

			initViews();
			// The cast result is used without a null check, so the launching page must have put a
			// BbsInfos under extraKey.
			bbsInfos = (BbsInfos) appContext.cache.get(extraKey);
			// An empty head image marks the cached object as partial; the reply with request type
			// 3128 then binds the parsed info instead.
			if (TextUtils.isEmpty(bbsInfos.getHeadImg())) {
				bbsService.requestBbsInfo("" + bbsInfos.getId(), httpHelper);
			} else {
				bindBbsInfo();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// faceImage is null only when onCreate finished early without calling initViews, so the
		// cleanup below needs the views and adapter to exist.
		if (faceImage != null) {
			faceImage.setImageBitmap(null);
			memberInfos.clear();
			// Clearing the list and handing it to the adapter drops the adapter's references to
			// member data.
			memberAdapter.setUserList(memberInfos);

			for (int i = 0; i < albumViews.size(); i++) {
				((ImageView) albumViews.get(i)).setImageBitmap(null);
			}
		}
	}

	private void initViews() {
		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(
								getIntegerValue(R.integer.wg_corner))).build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_name_card);
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		faceBlock = (WgFlo) findViewById(R.id.bbs_name_card_face_block);
		faceBlock.setCornerSide(0);
		bodyBlock = (WgLlo) findViewById(R.id.bbs_name_card_body);
		bodyBlock.setCorner(0);

		refreshView = (PullToRefreshView) findViewById(R.id.bbs_name_card_refresh_body);
		refreshView.setOnHeaderRefreshListener(this);

		faceImage = (ImageView) findViewById(R.id.bbs_name_card_face);
		faceImage.setOnClickListener(this);
		faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
		schoolNameView = (TextView) findViewById(R.id.bbs_name_card_school_name);
		nameBtn = (WgMarqueeBtn) findViewById(R.id.bbs_name_card_name);
		memberBlock = (WgLlo) findViewById(R.id.bbs_name_card_member_block);
		memberBlock.setRound(true);
		memberBlock.setOnClickListener(this);
		memberCountText = (TextView) findViewById(R.id.bbs_name_card_member);
		postCountText = (EmojiconTextView) findViewById(R.id.bbs_name_card_post);
		typeText = (TextView) findViewById(R.id.bbs_name_card_type);
		purposeText = (EmojiconTextView) findViewById(R.id.bbs_name_card_purpose);
		detailText = (EmojiconTextView) findViewById(R.id.bbs_name_card_detail);
		albumTitleText = (TextView) findViewById(R.id.album_title);
		albumLine = (ImageView) findViewById(R.id.album_line);
		albumBar = (WgHorBtnBar) findViewById(R.id.bbs_name_card_album);
		memberGrid = (GridView) findViewById(R.id.bbs_name_card_member_gv);
		// Five columns with the ten-member preview give at most two rows.
		memberGrid.setNumColumns(5);
		memberGrid.setVerticalSpacing(5);
		memberGrid.setCacheColorHint(0);
		memberGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		memberGrid.setOnItemClickListener(this);
		memberAdapter = new AdapterBbsUserList(this);
		memberAdapter.setShowRoles(true);
		memberGrid.setAdapter(memberAdapter);

		btnBlock = (LinearLayout) findViewById(R.id.org_tb_name_card_btn_block);
		btn0 = (Button) findViewById(R.id.org_tb_name_card_btn0);
		btn0.setVisibility(View.GONE);
		btn0.setOnClickListener(this);
		btn1 = (Button) findViewById(R.id.org_tb_name_card_btn1);
		btn1.setVisibility(View.GONE);
		btn1.setOnClickListener(this);

		closeIcon = (ImageView) findViewById(R.id.bbs_name_card_is_close);
		memberInfosBlock = (LinearLayout) findViewById(R.id.bbs_name_card_member_infos_block);
		memberMoreBtn = (Button) findViewById(R.id.bbs_name_card_member_more);
		memberMoreBtn.setOnClickListener(this);

		// Runs last because it styles views that must already be found above.
		loadColorScheme();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(colorScheme[9]);
		bodyBlock.setBgColor(colorScheme[3]);
		refreshView.setBgColor(colorScheme[3]);

		btn0.setBackgroundResource(colorScheme[2]);
		btn1.setBackgroundResource(colorScheme[2]);
		memberMoreBtn.setBackgroundResource(colorScheme[2]);
		faceBlock.setCorner(8);
		faceBlock.setBgColor(0xB4FFFFFF);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		dlgOkCancel = new DlgOkCancel(this);
		dlgOkCancel.setOkListener(new OkCancelListener(this));

		dlgSendMsg = new DlgSendMsg(this);
		dlgSendMsg.setOnSendListener(new SendMsgListener(this));

		popupMenu = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupMenu.setOnItemClickListener(new MenuItemClickListener(this));
		// These three requests run independently; their replies can arrive in any order and are
		// each handled in onResult by request type.
		bbsService.requestUserRole("" + bbsInfos.getId(), user.getUserId(),
				httpHelper);
		// album images: type 32, page 1, 48 per page
		dataCache.requestImages("" + bbsInfos.getId(), 32, "1", "48",
				httpHelper);
		bbsService.requestMembers("" + bbsInfos.getId(), true, httpHelper);
	}

	@Override
	public void OnActionBarClick(View triggerView) {
		switch (triggerView.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			popupMenu.show(colorScheme);
			break;

		default:
			break;
		}
	}

	@Override
	public void showMessageDelayed(String messageKey) {
		super.showMessageDelayed(messageKey);
		if (AppConstants.BBS_INFO_KEY.equals(messageKey)) {
			BbsInfos tmp = (BbsInfos) appContext.cache.get(messageKey);
			if (tmp != null) {
				bbsInfos = tmp;
				bindBbsInfo();
			}
		} else if (AppConstants.ALBUM_IMGS_KEY.equals(messageKey)) {
			// The cached album list replaces albumInfos directly; a null entry leaves the strip
			// unchanged.
			albumInfos = (List<ImgInfos>) appContext.cache.get(messageKey);
			if (albumInfos != null)
				showAlbum(albumInfos);
		} else if (AppConstants.MEMBER_REMOVED_KEY.equals(messageKey)) {
			String userNames = (String) appContext.cache.get(messageKey);
			if (userNames != null) {
				// For example, "a,b" gives two names, and each one removes every member whose user
				// name matches.
				String[] names = userNames.split(",");
				for (int i = 0; i < names.length; i++) {
					for (int j = 0; j < memberInfos.size(); j++) {
						BbsUserInfos tmp = memberInfos.get(j);
						if (tmp.getUserName().equals(names[i])) {
							memberInfos.remove(tmp);
							// Stepping j back makes the loop check the element that shifted into
							// slot j after the removal; otherwise two matching members in a row
							// would leave the second one in place.
							j--;
						}
					}
				}
				showMembers(memberInfos);
			}
		} else if (AppConstants.ROLE_JOINED_KEY.equals(messageKey)) {
			// Joining is applied locally as role 2 without asking the server again.
			role = 2;
			refreshButtons();
		}
	}

	@Override
	public void onResult(String resultJson, int requestType, Object extra) {
		super.onResult(resultJson, requestType, extra);
		ResultBaseNew baseResult = dataCache.parseResult(resultJson);
		// A null parse is treated as a network failure and shows the generic failure toast.
		if (baseResult == null) {
			ToastUtil.showToast(this,
					appContext.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				refreshView.stopRefresh(false);
			}
		} else if (!baseResult.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.stopRefresh(false);
			}
			// 3132: user role request
			if (requestType == 3132
					&& baseResult.getMsg().contains("不在")) {
				role = 3;
				refreshButtons();
			} else {
				ToastUtil.showToast(this, baseResult.getMsg());
			}
		} else if (baseResult.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				refreshView.stopRefresh(true);
			}
			// Each success branch parses only its own request type; unknown types are ignored.
			if (requestType == 3128) {
				BbsInfos parsedInfos = bbsService.parseBbsInfo(resultJson);
				if (parsedInfos != null) {
					bbsInfos = parsedInfos;
					bindBbsInfo();
				}
			} else if (requestType == 32) {
				albumInfos = dataCache.parseImages(resultJson);
				if (albumInfos != null)
					showAlbum(albumInfos);
			} else if (requestType == 3131) {
				// Replaces the whole member list, so any local removals made through
				// showMessageDelayed are overwritten by the server's list.
				memberInfos = bbsService.parseMembers(resultJson);
				showMembers(memberInfos);
			} else if (requestType == 3132) {
				try {
					// The role is the integer in the "data" field; if that field is missing or not
					// a number, role keeps its old value and the buttons stay as they were.
					role = new JSONObject(resultJson).getInt("data");
					refreshButtons();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestType == 3139) {
				ToastUtil.showToast(this, "申请已经发送给管理员，请耐心等候");
			} else if (requestType == 3136) {
				ToastUtil.showToast(this,
						appContext.getString(R.string.dismiss_success));
				// The broadcast is sent before finish so that listening pages get the removed
				// group object.
				sendBroadcastAction(AppConstants.BBS_DISMISSED_EVENT, bbsInfos);
				finish();
			} else if (requestType == 3134) {
				ToastUtil.showToast(this,
						appContext.getString(R.string.quit_success));
				// Removes the current user from the group in local storage before the page closes.
				bbsDao.removeMember("" + bbsInfos.getId(), user.getUserId());
				finish();
			} else if (requestType == 3133) {
				ToastUtil.showToast(this, "关注成功");
				// Stores the group locally and moves to role 2, so the buttons switch to
				// enter/quit.
				bbsDao.save(bbsInfos);
				role = 2;
				refreshButtons();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == btn0) {
			if (bbsInfos != null) {
				openPageWithExtra(OrgBbsMainlPageActivity.class,
						AppConstants.EXTRA_BBS_INFO, bbsInfos);
			} else {
				ToastUtil.showToast(this, "未获取到圈子信息");
			}
		} else if (view == btn1) {
			if (bbsInfos != null) {
				// 申请
				if (role == 3) {
					if (bbsInfos.getIsAudit() == 0) {// 1审核，0不用审核
						dlgOkCancel.showText(colorScheme, "确定关注该圈子？",
								2, 0);
					} else {
						dlgSendMsg.showWithStyle(colorScheme, "申请加入的理由", 0, 0);
					}
				} else if (role == 1) {
					dlgOkCancel.showText(colorScheme, "确定退出？",
							1, 0);
				} else if (role == 2) {
					dlgOkCancel.showText(colorScheme, "确定退出？",
							1, 0);
				}
			} else {
				ToastUtil.showToast(this, "未获取到圈子信息");
			}
		} else if (memberBlock == view || memberMoreBtn == view) {
			if (bbsInfos != null) {
				// Reuses one holder across taps and passes the full memberInfos, not the ten-item
				// preview.
				if (intentMsgInfos == null) {
					intentMsgInfos = new IntentMsgInfos();
				}
				intentMsgInfos.setBbsId(bbsInfos.getId());
				intentMsgInfos.setmBbsUserInfos(memberInfos);
				intentMsgInfos.setPassId(bbsInfos.getBbsType() + "");
				openPageWithExtra(OrgBbsMembersActivity.class,
						AppConstants.EXTRA_MEMBERS, intentMsgInfos);
			} else {
				ToastUtil.showToast(this, "未获取到圈子信息");
			}
		}
	}

	private void showMembers(List<BbsUserInfos> memberInfos) {
		this.memberInfos = memberInfos;
		// memberCount counts the full list even when the grid shows fewer members.
		memberCount = this.memberInfos.size();
		// preview at most 10 members
		if (memberCount <= 10)
			memberAdapter.setUserList(this.memberInfos);
		else {
			memberAdapter.setUserList(this.memberInfos.subList(0, 10));
		}
		Utility.setGridViewHeightBasedOnChildren(memberGrid);
	}

	private void showAlbum(List<ImgInfos> albumImgs) {
		albumCount = albumImgs.size();
		// Clearing first keeps a refresh from appending a second set of image views to the strip.
		albumViews.clear();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				appContext.getConfig().SQUARE_IMG_SIZE,
				appContext.getConfig().SQUARE_IMG_SIZE);
		for (int i = 0; i < albumCount; i++) {
			ImageView tmp = new ImageView(this);
			tmp.setLayoutParams(params);
			tmp.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoadHelper.display(albumImgs.get(i),
					appContext.getConfig().SQUARE_IMG_SIZE, tmp, displayOptions,
					imageLoadListener);
			albumViews.add(tmp);
		}
		if (albumBar != null)
			albumBar.setOnBtnClick(new AlbumClickListener(this));
		// The title, divider and strip are only updated when at least one image exists; an empty
		// album leaves them as they were.
		if (albumViews != null && albumViews.size() > 0) {
			albumTitleText.setVisibility(View.VISIBLE);
			albumLine.setVisibility(View.VISIBLE);
			albumBar.setViews(albumViews);
		}
	}

	private void bindBbsInfo() {
		// Picks the title by type range, e.g. type 15000 fails the first test and falls into the
		// second; a type of 50000 or more leaves the title and btn0 text unchanged.
		if (bbsInfos.getBbsType() < 10000) {
			actionBar.setTvTitle("社团名片");
			btn0.setText("进入社团");
		} else if (bbsInfos.getBbsType() < 20000) {
			actionBar.setTvTitle("圈子名片");
			btn0.setText("进入圈子");
		} else if (bbsInfos.getBbsType() < 30000) {
			actionBar.setTvTitle("班级名片");
			btn0.setText("进入圈子");
		} else if (bbsInfos.getBbsType() < 31000) {
			actionBar.setTvTitle("音乐社区名片");
			btn0.setText("进入圈子");
		} else if (bbsInfos.getBbsType() < 32000) {
			actionBar.setTvTitle("魔幻社区名片");
			btn0.setText("进入圈子");
		} else if (bbsInfos.getBbsType() < 50000) {
			actionBar.setTvTitle("学院圈名片");
			btn0.setText("进入圈子");
		}
		// The body and buttons are shown only once data has been bound.
		refreshView.setVisibility(View.VISIBLE);
		btnBlock.setVisibility(View.VISIBLE);
		schoolNameView.setText(appContext.getSchoolName(user));
		nameBtn.setText(bbsInfos.getBbsName());
		memberCountText.setText("粉丝(" + bbsInfos.getPeopleNum() + ")");
		postCountText.setText("帖子(" + bbsInfos.getCardNum() + ")");
		purposeText.setText(bbsInfos.getBbsSign());
		// Falls back to the sign text when the detail text is empty, so purposeText and detailText
		// can show the same string.
		detailText
				.setText(!TextUtils.isEmpty(bbsInfos.getBbsSmark()) ? bbsInfos
						.getBbsSmark() : bbsInfos.getBbsSign());
		// An auth value of 0 hides the icon; any other value shows it.
		closeIcon.setVisibility(bbsInfos.getAuth() == 0 ? View.GONE
				: View.VISIBLE);
		imageLoadHelper.display(bbsInfos.getFaceImg(),
				appContext.getConfig().SQUARE_IMG_SIZE, faceImage,
				displayOptions, imageLoadListener);

		// Groups whose type has no name get an empty type label instead of a bare prefix.
		if (!TextUtils.isEmpty(AppConstants.getBbsTypeName(bbsInfos
				.getBbsType()))) {
			typeText.setText("类型："
					+ AppConstants.getBbsTypeName(bbsInfos.getBbsType()));
		} else {
			typeText.setText("");
		}
	}

	private void refreshButtons() {
		// The role 0 branch never changes btn1, so it keeps whatever visibility it had before,
		// GONE after initViews.
		if (role == 0) {
			actionBar.setTvRight("管理");
			popupMenu.setItems(ownerMenuItems);
			btn0.setVisibility(View.VISIBLE);
			// Only this branch checks bbsInfos for null; the other branches assume it is set.
			if (bbsInfos != null && bbsInfos.getBbsType() < 10000) {
				btn0.setText("进入社团");
			} else {
				btn0.setText("进入圈子");
			}
			memberMoreBtn.setVisibility(View.VISIBLE);
		} else if (role == 1) {
			actionBar.setTvRight("管理");
			popupMenu.setItems(memberMenuItems);
			if (bbsInfos.getBbsType() < 10000) {
				btn0.setText("进入社团");
				btn1.setText("退出社团");
			} else {
				btn0.setText("进入圈子");
				btn1.setText("退出圈子");
			}
			btn0.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			memberMoreBtn.setVisibility(View.VISIBLE);
		} else if (role == 2) {
			actionBar.setTvRight("");
			if (bbsInfos.getBbsType() < 10000) {
				btn0.setText("进入社团");
				btn1.setText("退出社团");
			} else {
				btn0.setText("进入圈子");
				btn1.setText("退出圈子");
			}
			btn0.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			memberMoreBtn.setVisibility(View.VISIBLE);
		} else if (role == 3) {
			actionBar.setTvRight("");
			// With role 3, an auth value of 0 keeps enter and all-members visible; any other value
			// hides them and leaves only the join/follow button.
			if (bbsInfos.getAuth() == 0) {
				btn0.setVisibility(View.VISIBLE);
				memberMoreBtn.setVisibility(View.VISIBLE);
			} else {
				btn0.setVisibility(View.GONE);
				memberMoreBtn.setVisibility(View.GONE);
			}
			btn1.setVisibility(View.VISIBLE);
			// 隐藏全部成员
			if (bbsInfos.getAuth() == 0) {
				memberMoreBtn.setVisibility(View.VISIBLE);
			} else {
				memberMoreBtn.setVisibility(View.GONE);
			}
			// Types below 10000 offer 加入 and other types offer 关注; both paths send the tap to the
			// role 3 branch in onClick.
			if (bbsInfos.getBbsType() < 10000) {
				btn0.setText("进入");
				btn1.setText("加入");
			} else {
				btn0.setText("进入");
				btn1.setText("关注");
			}
		}
		// Closes the menu so it is never left open showing items from the previous role.
		popupMenu.dismiss();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Sends four requests; whichever reply arrives first stops the header, and the later
		// replies see refreshing already false.
		refreshing = true;
		bbsService.requestUserRole("" + bbsInfos.getId(), user.getUserId(),
				httpHelper);
		dataCache.requestImages("" + bbsInfos.getId(), 32, "1", "48",
				httpHelper);
		bbsService.requestBbsInfo("" + bbsInfos.getId(), httpHelper);
		bbsService.requestMembers("" + bbsInfos.getId(), true, httpHelper);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads a possibly different group from the cache and repeats the onCreate binding plus
		// the three requests from initHomeWatcher.
		bbsInfos = (BbsInfos) appContext.cache.get(extraKey);
		if (TextUtils.isEmpty(bbsInfos.getHeadImg())) {
			bbsService.requestBbsInfo("" + bbsInfos.getId(), httpHelper);
		} else {
			bindBbsInfo();
		}

		bbsService.requestUserRole("" + bbsInfos.getId(), user.getUserId(),
				httpHelper);
		dataCache.requestImages("" + bbsInfos.getId(), 32, "1", "48",
				httpHelper);
		bbsService.requestMembers("" + bbsInfos.getId(), true, httpHelper);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User user = new User();
		// position indexes memberInfos directly; this works because the grid shows its first ten
		// members in the same order.
		BbsUserInfos userInfos = memberInfos.get(position);
		// A member without a user name cannot be opened and only shows a toast.
		if (TextUtils.isEmpty(userInfos.getUserBbsVo().getUserName())) {
			ToastUtil.showToast(this,
					appContext.getString(R.string.didnot_get_user_infos));
		} else {
			user.setUserId(userInfos.getUserName());
			openPageWithExtra(NameCardActivity.class,
					AppConstants.EXTRA_USER, user);
		}
	}
}
