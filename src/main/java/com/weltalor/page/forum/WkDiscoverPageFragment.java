/*
 * Builds the discover tab: a header row with the current user's face and name, a settings row, and
 * a three-column grid of feature blocks. buildBlocks fills the grid with a fixed school-circle
 * block, one block for each recognized module in the app's module list, a fixed friend-search
 * block and blank padding cells, then binds a new BlockAdapter. Pulling the header asks
 * CommunityRequester for the module list, and onRequestResult stores the parsed modules on the app
 * and rebuilds the grid. Grid taps switch on the tapped block's actionCode to open a list screen
 * or show a short hint toast. The loading flag keeps header refreshes from overlapping.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalor.R;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.CommunityRequester;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;
import com.weltalor.page.bbs.InterestBbsListActivity;
import com.weltalor.page.bbs.OrgBbsListActivity;
import com.weltalor.page.bbs.WkMusicBbsListActivity;
import com.weltalor.page.contact.NeighborActivity;
import com.weltalor.page.personalblock.PbPostListActivity;
import com.weltalor.page.personalblock.PbSecondHandPostListActivity;
import com.weltalor.page.setting.SettingActivity;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgFace;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发现tab
 */
@SuppressLint("ValidFragment")
public class WkDiscoverPageFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
	private View rootView;
	private String tag = "WkDiscoverPageFragment";
	private PullToRefreshView refreshView;
	private LinearLayout userItem, settingItem;
	private WgFace faceView;
	private EmojiconTextView userNameView;
	private GridView blockGrid;
	private BlockAdapter blockAdapter;
	/**
	 * Shared by the adapter, which keeps this same list reference, and by onItemClick, which
	 * indexes it with the grid position; buildBlocks replaces the list and the adapter together so
	 * the two stay aligned.
	 */
	private List<BlockItem> blocks = new ArrayList<BlockItem>();
	/**
	 * Set by onHeaderRefresh and cleared by whichever reply onRequestResult handles next; while
	 * set no second module request is sent, and only a reply that arrives while it is set
	 * completes the header refresh or rebuilds the grid.
	 */
	private boolean loading = false;
	/**
	 * Request code handed to requestModules with each header refresh.
	 */
	public final int communityRequestCode = 77745;
	private Toast toast;
	private Context context;

	/**
	 * The stored context, not the host activity, is used for inflation, toasts and the requester,
	 * so callers must pass a live context here.
	 */
	public WkDiscoverPageFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated through the stored context with no parent, so the layout's root parameters are
		// not taken from container.
		rootView = LayoutInflater.from(context).inflate(R.layout.fm_wk_main_discover, null);
		// initViews must run first, because buildBlocks uses blockGrid, which initViews looks up.
		initViews();
		buildBlocks();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy in");
	}

	private void initViews() {
		toast = new Toast(context);
		blockGrid = (GridView) rootView.findViewById(R.id.grid_block);

		userItem = (LinearLayout) rootView.findViewById(R.id.item_user);
		settingItem = (LinearLayout) rootView.findViewById(R.id.item_setting);
		faceView = (WgFace) rootView.findViewById(R.id.item_face);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.discover_refresh_body);
		userNameView = (EmojiconTextView) rootView.findViewById(R.id.discover_user_name);
		refreshView.setPullEnabled(true, false);
		refreshView.setOnHeaderRefreshListener(this);

		userItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);


		// Both lines assume the app already holds a current user; a null user would throw here.
		showFace(faceView, app.getCurrentUser());
		userNameView.setText(app.getCurrentUser().getUserName());
	}

	/**
	 * Runs at view creation and again after each successful refresh that yields a module list; it
	 * assigns a new list rather than clearing blocks, so the old adapter's list is never changed
	 * in place.
	 */
	private synchronized void buildBlocks() {
		blocks = new ArrayList<BlockItem>();
		blockGrid.setNumColumns(3);

		int blankCount = 0;

		BlockItem schoolItem = new BlockItem();
		schoolItem.iconRes = R.drawable.block_myschool;
		schoolItem.title = "校园圈";
		schoolItem.actionCode = BLOCK_CODE_MYSCHOOL_CIRCLE_LIST;
		blocks.add(schoolItem);

		// Modules whose id matches none of the cases are skipped; without modules the grid holds
		// only the school-circle and search blocks plus padding.
		if (app.hasModules() && app.getModules() != null) {
			for (com.weltalor.bean.Module module : app.getModules()) {
				BlockItem blockItem = new BlockItem();
				// The module id is narrowed to int and matched against the BLOCK_CODE values, and
				// the same id becomes actionCode so onItemClick dispatches on it.
				switch ((int) module.getMouldId()) {
				case BLOCK_CODE_INTEREST_BBS:
					blockItem.iconRes = R.drawable.block_interest;
					blockItem.title = "兴趣圈";
					blockItem.actionCode = (int) module.getMouldId();
					blocks.add(blockItem);
					break;
				case BLOCK_CODE_ORG_BBS:
					blockItem.iconRes = R.drawable.block_student;
					blockItem.title = "社团圈";
					blockItem.actionCode = (int) module.getMouldId();
					blocks.add(blockItem);
					break;
				case BLOCK_CODE_WK_MUSIC:
					blockItem.iconRes = R.drawable.block_music;
					blockItem.title = "音乐圈";
					blockItem.actionCode = (int) module.getMouldId();
					blocks.add(blockItem);
					break;
				case BLOCK_CODE_JOB:
					blockItem.iconRes = R.drawable.block_job;
					blockItem.title = "兼职信息";
					blockItem.actionCode = (int) module.getMouldId();
					blocks.add(blockItem);
					break;
				case BLOCK_CODE_SECOND_HAND_MARKET: {
					blockItem.iconRes = R.drawable.block_market;
					// Client type "2" gets the alternative title for the same block; getClientType
					// must not return null here.
					if (app.getClientType().trim().equals("2")) {
						blockItem.title = "物物传情";
					} else {
						blockItem.title = "二手市场";
					}
					blockItem.actionCode = (int) module.getMouldId();
					blocks.add(blockItem);
				}
					break;
				default:
					break;
				}
			}
		}
		BlockItem searchItem = new BlockItem();
		searchItem.iconRes = R.drawable.block_search;
		searchItem.actionCode = BLOCK_CODE_NEIGHBOR;
		searchItem.title = "查找好友";
		blocks.add(searchItem);

		// pad the grid with blank cells
		blankCount = (blocks.size() / 3 + 1) * 3 - blocks.size();
		// blankCount always lands in 1..3, so a full row of blanks is added when the block count
		// is already a multiple of 3: with 5 blocks, (5/3+1)*3-5 = 1; with 6 blocks, (6/3+1)*3-6 =
		// 3.
		for (int i = 0; i < blankCount; i++) {
			BlockItem blank = new BlockItem();
			blank.iconRes = R.drawable.block_blank;
			// Blanks alternate between the two hint codes, so neighbouring blanks show different
			// hint toasts when tapped.
			if (i % 2 == 0) {
				blank.actionCode = BLOCK_CODE_TRICK1;
			} else {
				blank.actionCode = BLOCK_CODE_TRICK2;
			}

			blocks.add(blank);
		}

		// Each rebuild binds a fresh adapter to the new list, then attaches the click listener
		// again and shows the grid.
		blockAdapter = new BlockAdapter(context);
		blockAdapter.setItems(blocks);
		blockGrid.setAdapter(blockAdapter);

		blockGrid.setOnItemClickListener(this);
		blockAdapter.notifyDataSetChanged();
		blockGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Matched by view identity against the two rows registered in initViews.
		if (v == userItem) {
			openActivity(NameCardActivity.class, AppConstants.KEY_USER, app.getCurrentUser());
		} else if (v == settingItem) {
			// The settings screen takes no extra, so an empty key and a null value are passed.
			openActivity(SettingActivity.class, "", null);
		}
	}

	public void onNoData(Object sender) {
	}

	@Override
	public void onRequestResult(String result, int requestCode, Object paramsObj) {
		super.onRequestResult(result, requestCode, paramsObj);

		// Replies fall into three cases: no parseable result, a code other than the success code,
		// or success; only a success while loading updates the modules.
		ResultBaseNew resultBase = dataCache.parse(result);
		if (resultBase == null) {
			ToastUtil.show(context, app.getString(R.string.network_request_fail));
			if (loading) {
				loading = false;
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (!resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			if (loading) {
				loading = false;
				refreshView.onHeaderRefreshComplete(false);
			}
			ToastUtil.show(context, resultBase.getMsg());
		} else if (resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			if (loading) {
				loading = false;
				refreshView.onHeaderRefreshComplete(true);
				// The raw result is parsed again by the requester to get the module list;
				// resultBase is used only for its code and message.
				List<com.weltalor.bean.Module> list = CommunityRequester.getInstance(context).parseModules(result);
				// A null list keeps the current modules and grid untouched.
				if (list != null) {
					app.setModules(list);
					buildBlocks();
				}
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			loading = true;
			CommunityRequester.getInstance(context).requestModules(app.getCurrentUser().getCommunity_ids(), communityRequestCode,
					httpHelper);
		}
	}

	/**
	 * Feeds BlockItems to the grid and reuses recycled cells; it shows whatever list setItems last
	 * gave it.
	 */
	public class BlockAdapter extends BaseAdapter {

		private Context context;
		private List<BlockItem> items;

		public BlockAdapter(Context context) {
			super();

			this.context = context;
			items = new ArrayList<BlockItem>();
		}

		/**
		 * Stores the caller's list reference without copying, so later changes to that list show
		 * up after notifyDataSetChanged.
		 */
		private void setItems(List<BlockItem> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only a new cell is inflated; a recycled convertView keeps its previous contents
				// until they are overwritten below.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_block_new, null);
			}
			ImageView iconView = (ImageView) convertView.findViewById(R.id.image);
			TextView textView = (TextView) convertView.findViewById(R.id.text);

			BlockItem item = (BlockItem) getItem(position);
			// Only blocks with both an icon and a non-empty title are bound. Blank padding cells
			// have an empty title, so their block_blank icon is not applied here and the cell
			// keeps whatever its view already shows.
			if (item.iconRes != 0 && !TextUtils.isEmpty(item.title)) {
				iconView.setImageResource(item.iconRes);
				textView.setText(item.title);
			}

			return convertView;
		}
	}

	/**
	 * Plain holder for one grid cell; the defaults (empty title, icon 0, actionCode 0) match no
	 * click case and skip binding in getView.
	 */
	public class BlockItem {
		public String title = "";
		public int iconRes = 0;
		public int actionCode = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes blocks directly, which holds because the adapter shares that
		// list; codes with no case, such as 0, do nothing.
		switch (blocks.get(position).actionCode) {
		case BLOCK_CODE_JOB:
			openActivity(PbPostListActivity.class, AppConstants.KEY_DATA, BLOCK_CODE_JOB);
			break;
		case BLOCK_CODE_ORG_BBS:
			openActivity(OrgBbsListActivity.class);
			break;
		case BLOCK_CODE_INTEREST_BBS:
			openActivity(InterestBbsListActivity.class);
			break;
		// The app's school-circle state is reset before the screen opens.
		case BLOCK_CODE_MYSCHOOL_CIRCLE_LIST: {
			app.resetSchoolCircle();
			openActivity(ForumSchoolCircleActivity.class);
		}
			break;
		case BLOCK_CODE_SECOND_HAND_MARKET:
			openActivity(PbSecondHandPostListActivity.class);
			break;
		case BLOCK_CODE_NEIGHBOR:
			openActivity(NeighborActivity.class);
			break;
		case BLOCK_CODE_TRICK1:
			// Cancelling the previous toast makes rapid taps replace the hint instead of queueing
			// toasts one after another.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, R.string.hint_trick1, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case BLOCK_CODE_TRICK2:
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, R.string.hint_trick2, Toast.LENGTH_SHORT);
			toast.show();
			break;
		case BLOCK_CODE_WK_MUSIC:
			openActivity(WkMusicBbsListActivity.class);
			break;
		}
	}

	/**
	 * These final instance fields with constant initializers are compile-time constants, which is
	 * what lets them serve as switch case labels. The 15000-range values are compared with module
	 * ids; the 777xx values tag the fixed and blank blocks.
	 */
	final int BLOCK_CODE_MYSCHOOL_CIRCLE_LIST = 77711;
	final int BLOCK_CODE_ORG_BBS = 15007;
	final int BLOCK_CODE_INTEREST_BBS = 15008;
	final int BLOCK_CODE_WK_MUSIC = 15014;
	final int BLOCK_CODE_JOB = 15006;
	final int BLOCK_CODE_SECOND_HAND_MARKET = 15000;
	final int BLOCK_CODE_NEIGHBOR = 77722;
	final int BLOCK_CODE_TRICK1 = 77733;
	final int BLOCK_CODE_TRICK2 = 77744;

}
