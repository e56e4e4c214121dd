/*
 * Shows one campus notice. onCreate takes the NbInfos left in appGlobal.pageData under dataKey and
 * exits if it is missing or the activity is being restored; otherwise initView builds the views.
 * The notice is either bound at once from the data passed in or fetched by id through
 * ActionRequester. Results come back in onRequestResult, which branches on request codes 33, 1438
 * and 1443; after a detail fetch, bindData runs on the main thread through UiHandler 500 ms later,
 * and the images are requested. The action-bar right button opens a popup menu whose items depend
 * on whether the current user id equals the notice's creator field.
 */
package com.weltalor.page.noticeBoard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.ActionRequester;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ImgInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.List;

public class NbDetailActivity extends ActivityBase implements WgActionBar.OnActionBarListener, PullToRefreshView.OnHeaderRefreshListener {
	private WgActionBar actionBar;
	PageNbDetail detailPage;

	NbInfos nbInfos;
	private WgFlo bodyView;

	/** 功能操作弹出菜单 */
	private ActionMorePopup actionMorePopup;
	private String[] ownerMenuItems = {"报名审核", "查看报名", "查看评论", "转发公告"}; // 楼主菜单
	private String[] memberMenuItems = {"查看报名", "查看评论", "转发公告"}; // 成员菜单

	private ActionRequester nbService;

	DlgNormalListView forwardListDialog;
	private String[] schoolChoices = {"我的学校", "其他学校"};

	private DisplayImageOptions imageOptions;

	DlgOkCancel confirmDialog;

	/**
	 * Copied from nbInfos.isPreview() in onCreate; it must be set before initView, which picks the
	 * action-bar title from it.
	 */
	boolean preview = false; // 是否为预览模式
	int pageIndex = 0;

	private void initView() {
		// One options object, with rounded corners sized from R.integer.wg_corner, is reused for
		// every face-image bind.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getCornerRadius(R.integer.wg_corner)))// 设置圆角值
				.build();
		actionBar = (WgActionBar) findViewById(R.id.action_bar_nb_detail_page);
		if (preview)
			actionBar.setTvTitle("预览校园公告栏");
		else
			actionBar.setTvTitle("校园公告栏");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		bodyView = (WgFlo) findViewById(R.id.nb_detail_page_body);
		bodyView.setCorner(0);

		detailPage = new PageNbDetail(this);
		detailPage.setImgLoader(imageLoader);
		bodyView.addView(detailPage);
		// Pulling down on the detail page calls onHeaderRefresh, which requests the notice again.
		detailPage.refreshView.setOnHeaderRefreshListener(this);

		// This must come after detailPage is created, because loadColorScheme hands the theme to
		// detailPage.
		loadColorScheme();

		actionMorePopup = new ActionMorePopup(this, actionBar, resHelper.getDimensionPixelSize(R.dimen.right_box_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		actionMorePopup.setTheme2(theme);
		actionMorePopup.setListener(new MoreMenuListener(this));

		// 判断是否有数据传过来
		if (TextUtils.isEmpty(nbInfos.getTitle()))
			nbService.requestNbDetail(nbInfos.getId() + "", currentUser.getUserId(), null, false, requestCallback);
		else {
			// A notice with a title already carries its content, so only its images are requested
			// (code 33, handled in onRequestResult) and the fields are bound at once. An empty
			// title means only the id is usable, so the whole notice is requested instead.
			resultParser.request(nbInfos.getId() + "", 33, "1", "48", requestCallback);
			bindData();
		}
	}

	final void bindData() {
		// Status 1 adds a right-side text to the action bar; tapping it opens actionMorePopup
		// through OnActionBarClick.
		if (nbInfos.getStatus() == 1)
			actionBar.setTvRight("查看");
		// The owner menu is used when createUserName equals the current user's id; otherwise the
		// shorter member menu, which has no review entry, is used.
		if (nbInfos.getCreateUserName().equals(currentUser.getUserId()))
			actionMorePopup.setMenuItems(ownerMenuItems);
		else
			actionMorePopup.setMenuItems(memberMenuItems);

		detailPage.setmInfos(nbInfos);
		if (nbInfos.isPreview())
			imageLoader.displayImage("file://" + nbInfos.getFaceImg().getLocalFilePath(),
					detailPage.faceImage, imageOptions);
		else {
			ImgInfos faceImg = new ImgInfos();
			faceImg.setUrl_org(nbInfos.getFaceImg().getUrlOrg());
			imageLoader.displayImage(nbInfos.getUserVo().getFaceImg().getUrlSmall(), detailPage.faceImage, imageOptions);
		}

	}

	/**
	 * Holds the image list from the most recent successful code 33 result.
	 */
	List<ImgInfos> imgList;

	final void showForwardDialog() {
		// The dialog is created on first use and then reused.
		if (forwardListDialog == null) {
			forwardListDialog = new DlgNormalListView(this);
			forwardListDialog.setListener(new ForwardItemListener(this));
		}
		forwardListDialog.show(theme, 0, "转发到", schoolChoices);
	}

	/***
	 * 跳转到社区切换界面，把此公告转到校园区
	 */
	final void openCommunitySwitch() {
		Intent intent = new Intent(this, SwitchCommunityActivity.class);
		intent.putExtra("operation_type", 108);
		intent.putExtra("nb_post_infos", nbInfos);
		startActivity(intent);
	}

	/***
	 * 把此公告在所有已加入的学校都发布
	 */
	final void shareToCommunities() {
		// A single request carries every community id of the current user together with the notice
		// id; the reply arrives in onRequestResult through requestCallback.
		nbService.shareNb(appGlobal.getCurrentUser().getCommunity_ids(), appGlobal.getCurrentUser().getId(), nbInfos.getId() + "", requestCallback);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			actionMorePopup.show();
			break;
		}
	}

	@Override
	public void onDataUpdated(String key) {
		super.onDataUpdated(key);
		// The update replaces nbInfos only when the id matches; data for a different notice left
		// under the same key is ignored.
		if (AppConstants.nbInfoKey.equals(key)) {
			NbInfos nb = (NbInfos) appGlobal.pageData.get(key);
			if (nb != null && nb.getId() == nbInfos.getId()) {
				nbInfos = nb;
				detailPage.setmInfos(nbInfos);
			}
		}
	}

	@Override
	public void onRequestResult(String requestKey, int requestCode, Object status) {
		super.onRequestResult(requestKey, requestCode, status);
		ResultBaseNew resultBase = resultParser.getResult(requestKey);
		// Each of the three outcome branches stops the pull-to-refresh spinner for code 1438, so a
		// failed refresh does not leave it spinning.
		if (resultBase == null) {
			ToastUtil.show(this, appGlobal.getString(R.string.network_request_fail));
			if (requestCode == 1438)
				detailPage.refreshView.setRefreshing(false);
		}
		else if (!resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
			if (requestCode == 1438)
				detailPage.refreshView.setRefreshing(false);
		} else if (resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			if (requestCode == 1438)
				detailPage.refreshView.setRefreshing(false);
			if (requestCode == 33) {
				// 请求 Nb 的图片资源的回调
				imgList = resultParser.getImgList(requestKey);
				if (imgList != null)
					uiHandler.sendEmptyMessageDelayed(UiHandler.NBPostImgList, 500);
			} else {
				if (requestCode == 1438) {
					// 请求公告数据的返回
					NbInfos fetched = nbService.getNbInfo(requestKey);
					// If the parsed notice is null, the old nbInfos is kept and only a toast is
					// shown.
					if (fetched != null) {
						nbInfos = fetched;
						// bindData is posted through uiHandler with a 500 ms delay rather than
						// called directly.
						uiHandler.sendEmptyMessageDelayed(UiHandler.NBPostInform, 500);
						// 请求 Nb 的图片
						resultParser.request(nbInfos.getId() + "", 33, "1", "48", requestCallback);
					} else
						ToastUtil.show(this, "获取公告信息失败");
				} else {
					if (requestCode == 1443) {
						ToastUtil.show(this, "转发成功");
						// Builds the forward page data from the notice and the current user. That
						// data is then broadcast through startPage.
						ForumInfos forumInfos = new ForumInfos();
						forumInfos.setAnnId(nbInfos.getId());
						forumInfos.setNbInfos(nbInfos);
						forumInfos.setUser(appGlobal.getCurrentUser());
						this.startPage(AppConstants.forumForwardKey, forumInfos);
					}
				}
			}
		}
	}

	/**
	 * 延时处理
	 */
	private Handler uiHandler = new UiHandler(this);

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh always refetches by the current nbInfos id, which onDataUpdated keeps the
		// same.
		nbService.requestNbDetail(nbInfos.getId() + "", currentUser.getUserId(), null, false, requestCallback);
	}

	/**
	 * The handler holds the activity through a WeakReference, so queued delayed messages do not
	 * keep it alive; a message that arrives after the activity has been collected does nothing.
	 */
	static class UiHandler extends Handler {
		final static int NBPostInform = 101;
		final static int NBPostImgList = 102;
		private WeakReference<NbDetailActivity> mActivity;

		public UiHandler(NbDetailActivity activity) {
			mActivity = new WeakReference<NbDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NbDetailActivity activity = mActivity.get();
			if (activity != null)
				switch (msg.what) {
				case NBPostInform:
					// 成功获取帖子信息
					activity.bindData();
					break;
				case NBPostImgList:
					break;
				}
		}
	};

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(theme[9]);
		bodyView.setBgColor(theme[3]);
		detailPage.setTheme(theme);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		if (nbInfos != null && nbInfos.isPreview()) {
		}
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setListener(new ConfirmListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			// 获取到的系统重启时保存的信息对象
			exitPage();
		else {
			setContentView(R.layout.activity_nb_detail_page);
			tag = "NbDetailActivity";
			// nbService is assigned before initView because initView may send the detail request
			// through it.
			nbService = ActionRequester.getInstance(this);
			nbInfos = (NbInfos) appGlobal.pageData.get(dataKey);

			if (nbInfos == null)
			// 没有数据传入
				exitPage();
			else {
				preview = nbInfos.isPreview();
				initView();
			}
		}
	}
}
