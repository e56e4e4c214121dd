/*
 * Runs a single-choice vote over a promotion's option list taken from the shared data cache.
 * initViews builds the header and AdapterVote over the same ForumInfos, marks any option already
 * voted for, and fills in every option's total. Tapping an option goes through voteItemListener to
 * pick it, and the vote button asks for confirmation in okCancelDialog. onOk then submits through
 * RequestManager with the picked index as tag, and onResult updates counts locally, refreshes
 * header and list, and broadcasts the change. selectedIndex and currentIndex start at -1, meaning
 * no earlier vote found and nothing picked yet.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.adapter.AdapterVote;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.VoteInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgListView;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgVoteHeader;
import com.weltalor.view.widget.WgVoteItem;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

public class ForumVoteActivity extends ActivityBase implements
		DlgOkCancel.OnOkListener, WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	AdapterVote voteAdapter;
	private WgListView voteListView;
	private PullToRefreshView refreshViewContainer;
	private WgVoteHeader refreshView;
	ForumInfos forumInfos;
	/**
	 * Stays -1 until markSelectedVote finds the earlier vote; while it is -1, options can still be
	 * picked.
	 */
	int selectedIndex = -1;
	/**
	 * List position of the option picked in this session, or -1; onClick and onOk read it.
	 */
	int currentIndex = -1;
	private Button voteButton;
	private RequestManager voteHelper;
	private ImageLoader voteImageLoader;
	private DisplayImageOptions displayOptions;
	private DlgOkCancel okCancelDialog;

	private ActionMenuPopup morePopup;
	private String[] menuItems = { "查看投票" };
	private WgVoteItem.OnWgVoteItemListener voteItemListener = new WgVoteItem.OnWgVoteItemListener() {

		/**
		 * 点中的选项在投票列表中的位置交给 updateListView
		 */
		@Override
		public void onVoteSelected(VoteInfos vote) {
			updateListView(forumInfos.getPromotionInfos().getVoteList().indexOf(vote));
		}

		public void updateListView(int index) {
			// Picks are ignored once an earlier vote is known. For index 1 in a list of three,
			// option 1 gets anima and select status 1, and options 0 and 2 get 2. A vote that
			// indexOf cannot find gives -1, so every option gets 2.
			if (selectedIndex == -1) {
				currentIndex = index;
				voteAdapter.setShowCheckbox(true);
				voteButton.setVisibility(View.VISIBLE);
				for (int i = 0; i < forumInfos.getPromotionInfos()
						.getVoteList().size(); i++) {
					forumInfos.getPromotionInfos().getVoteList().get(i)
							.setAnimaStatus(i == index ? 1 : 2);
					forumInfos.getPromotionInfos().getVoteList().get(i)
							.setSelectStatus(index == i ? 1 : 2);
				}
				// A plain pick redraws with false passed to setUpdatePb; onResult passes true
				// after a vote is counted.
				voteAdapter.setUpdatePb(false);
				voteAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 如果有选中的，标出
	 */
	private void markSelectedVote() {
		for (int i = 0; i < forumInfos.getPromotionInfos()
				.getVoteList().size(); i++) {
			// Stops at the first option whose id equals the stored voteId; with no match,
			// selectedIndex stays -1.
			if (forumInfos.getPromotionInfos().getVoteId() == forumInfos
					.getPromotionInfos().getVoteList().get(i).getId()) {
				forumInfos.getPromotionInfos().getVoteList().get(i)
						.setSelectStatus(1);
				selectedIndex = i;

				break;
			}
		}
	}

	/**
	 * 计算总投票数
	 */
	private void updateTotalVotes() {
		// Sums every option's cmtCount, then stores that sum on each option and resets its anima
		// status to 0. Counts 3, 5 and 2 give each option a total of 10.
		int totalVotes = 0;
		for (int i = 0; i < forumInfos.getPromotionInfos()
				.getVoteList().size(); i++) {
			totalVotes += forumInfos.getPromotionInfos().getVoteList()
					.get(i).getCmtCount();
		}
		for (int i = 0; i < forumInfos.getPromotionInfos()
				.getVoteList().size(); i++) {
			forumInfos.getPromotionInfos().getVoteList().get(i)
					.setTotalVotes(totalVotes);
			forumInfos.getPromotionInfos().getVoteList().get(i)
					.setAnimaStatus(0);
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			this.morePopup.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(String result, int resultCode, Object tag) {
		super.onResult(result, resultCode, tag);
		ResultBaseNew rbn = dataParser.parse(result);
		// A response that fails to parse shows the network-failure string, a non-success code
		// shows the server's msg, and only the success code changes any state.
		if (rbn == null) {
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));
		} else if (!rbn.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, rbn.getMsg());
		} else {
			if (rbn.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				// The tag is the currentIndex that onOk passed, so it names the list position that
				// was voted for.
				int index = (Integer) tag;
				ToastUtil.show(this, "投票成功");
				selectedIndex = forumInfos.getPromotionInfos()
						.getVoteList().get(index).getId();
				voteButton.setVisibility(View.GONE);
				// The count is raised by one locally and voteId is recorded before
				// updateTotalVotes, so the header and list redraw with the new totals without
				// reloading. The broadcast then hands the same ForumInfos to listeners of
				// VOTE_CHANGED_ACTION.
				forumInfos.getPromotionInfos().getVoteList()
						.get(index)
						.setCmtCount(forumInfos.getPromotionInfos().getVoteList()
								.get(index).getCmtCount() + 1);
				forumInfos.getPromotionInfos().setVoteId(
						forumInfos.getPromotionInfos().getVoteList()
								.get(index).getId());
				updateTotalVotes();
				refreshView.setfInfos(forumInfos);
				voteAdapter.setUpdatePb(true);
				voteAdapter.notifyDataSetChanged();
				sendBroadcastAction(AppConstants.VOTE_CHANGED_ACTION, forumInfos);
			}
		}
	}

	@Override
	public void onOk(int btnIndex, int fromType) {
		// Cart type 5 sends the first entry of the current user's getNickNameImg array, and other
		// types send null. Promotion and option ids go as strings, and currentIndex rides along as
		// the tag.
		voteHelper.submitVote(forumInfos.getCartType() == 5 ? appContext.getCurrentUser().getNickNameImg()[0] : null, ""
				+ forumInfos.getPromotionInfos().getId(), ""
				+ forumInfos.getPromotionInfos().getVoteList()
						.get(currentIndex).getId(), currentIndex, httpHelper);
	}

	public void initViews() {
		voteImageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_vote);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("投票活动");
		actionBar.setTvRight("更多");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.vote_body);

		refreshViewContainer = (PullToRefreshView) findViewById(R.id.vote_list_container);
		refreshViewContainer.setPullEnabled(false, false);
		voteListView = (WgListView) findViewById(R.id.vote_list);

		refreshView = new WgVoteHeader(this);
		refreshView.setImageLoader(voteImageLoader);
		refreshView.setOptions(displayOptions);
		refreshView.setfInfos(forumInfos);
		voteListView.addHeaderView(refreshView);

		voteAdapter = new AdapterVote(this);
		voteAdapter.setVoteItemListener(voteItemListener);
		voteAdapter.setImageLoader(voteImageLoader);
		voteAdapter.setOptions(displayOptions);
		voteListView.setAdapter(voteAdapter);
		voteAdapter.setForumInfos(forumInfos);
		// 得到已被投票的id
		voteButton = (Button) findViewById(R.id.vote_btn);
		voteButton.setOnClickListener(this);

		// A positive voteId means a vote already exists; finding it hides the vote button and
		// shows the checkboxes, so the list starts in its voted state.
		if (forumInfos.getPromotionInfos().getVoteId() > 0) {
			markSelectedVote();
		}

		if (selectedIndex != -1) {
			voteButton.setVisibility(View.GONE);
			forumInfos.getPromotionInfos().getVoteList()
					.get(selectedIndex).setSelectStatus(1);
			voteAdapter.setShowCheckbox(true);
		}
		updateTotalVotes();
		loadColorScheme();

	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
		voteButton.setBackgroundResource(colorScheme[2]);
		refreshView.setTheme(colorScheme);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		voteHelper = RequestManager.getInstance(this);

		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setOkListener(this);
		this.morePopup = new ActionMenuPopup(
				this,
				this.actionBar,
				this.resources.getDimensionPixelSize(R.dimen.right_box_width),
				-2);
		this.morePopup.setOnMenuItemClickListener(new VoteMenuListener(this));
		this.morePopup.setColorScheme(this.colorScheme);
		this.morePopup.setItems(this.menuItems);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Confirmation only opens once an option is picked; the number shown is one-based, so
		// currentIndex 0 reads as 1.
		if (v == voteButton && currentIndex >= 0) {
			okCancelDialog.showWithThemes(colorScheme, "确定投票给"
					+ (currentIndex + 1) + "号宝贝？", 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored instances are finished rather than rebuilt; a fresh start reads ForumInfos from
		// the cache under extraKey before the layout and views are set up.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "ForumVoteActivity";
			forumInfos = (ForumInfos) appContext.dataCache.get(extraKey);
			setContentView(R.layout.activity_vote);
			initViews();
		}

	}

}
