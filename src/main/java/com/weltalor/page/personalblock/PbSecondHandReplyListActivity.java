/*
 * Shows one second-hand post as the list header, the replies to it below, and an input bar for
 * posting a new reply. The post comes either straight from appContext.extras or, when the screen
 * is opened from a notice, from the notice body's JSON. That JSON also yields one reply, shown at
 * first together with a footer that loads the full list. A header pull fetches page 1 tagged 500,
 * and a footer pull fetches the next page tagged 600. onResult releases the matching pull
 * indicator and rolls pageIndex back on failure, while onSecondaryEvent parses result id 1325 into
 * replyInfosList. A sent reply comes back as id 1326 and is put at the top of the list locally.
 */
package com.weltalor.page.personalblock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbReplyList;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPbPostItem;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//二手回复列表
public class PbSecondHandReplyListActivity extends ActivityBase implements
		WgActionBar.ActionBarListener, WgReplyInputBar.ReplyInputListener,
		PullToRefreshView.HeaderRefreshListener,
		PullToRefreshView.RefreshListener {
	private WgActionBar actionBar;
	private PullToRefreshView refreshView;
	private ListView listView;
	private View footView;
	private AdapterPbReplyList adapter;
	private WgPbPostItem postItem;
	private WgReplyInputBar inputBar;
	private PbSecondHandInfos secondHandInfos;
	/**
	 * Set when a pull starts and cleared when its indicator is completed, so a result only
	 * completes an indicator while a pull is pending.
	 */
	private boolean isRefreshing;
	/**
	 * Non-null only when opened from a notice. It decides whether the footer is added and whether
	 * a refresh starts on its own.
	 */
	private PbReplyInfos originReplyInfos;
	/**
	 * Page numbers start at 1. A footer pull increments first, and failures or an empty page
	 * decrement again, e.g. page 2 loaded → pull asks 3 → empty → back to 2.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * The same list object is handed to the adapter through setReplies after each change.
	 */
	private List<PbReplyInfos> replyInfosList = new ArrayList<PbReplyInfos>();// 回复列表
	private ResponseParser postRequest;
	private BbsRequestHelper replyRequest;
	/**
	 * The last submitted text, used to build the local reply once the server confirms it.
	 */
	private String replyText = "";// 回复内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbSecondHandReplyListActivity";
			// In notice mode the body JSON must hold "secondHandVo", "replyUserVo" and
			// "replyContent". A missing key or bad JSON throws JSONException, and the screen is
			// finished before any view is set.
			if (extraKey.equals(AppConstants.KEY_NOTICE_EXTRA)) {
				NoticeInfos messageInfos = (NoticeInfos) appContext.extras
						.get(extraKey);
				JSONObject vo = null;
				try {
					vo = new JSONObject(messageInfos.getBody());
					secondHandInfos = JSONUtils.fromJson(vo.getString("secondHandVo"), PbSecondHandInfos.class);
					// An empty expected price is replaced with a prompt to contact the seller
					// online.
					if (TextUtils.isEmpty(secondHandInfos.getExpectedPrice())) {
						secondHandInfos.setExpectedPrice("请在线联系沟通");
					}
					originReplyInfos = new PbReplyInfos();
					UserProperty propertyUserVO = JSONUtils.fromJson(vo.getString("replyUserVo"), UserProperty.class);
					originReplyInfos.setUserVo(propertyUserVO);
					originReplyInfos.setContent(vo.getString("replyContent"));
					// The notice's date becomes the reply's time.
					originReplyInfos.setCreateTime(messageInfos.getDate());
					// Inflating the footer here makes the null check in initHomeWatcher skip
					// inflating it again.
					footView = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
					footView.setOnClickListener(this);
				} catch (JSONException e) {
					e.printStackTrace();
					this.finishSafely();
					return;
				}
			} else {
				secondHandInfos = (PbSecondHandInfos) appContext.extras.get(extraKey);
			}
			// Finishes when no post could be obtained, for example when the plain-mode extra is
			// missing.
			if (secondHandInfos == null) {
				finishSafely();
			} else {
				setContentView(R.layout.activity_pb_reply_list);
				initViews();
			}
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_list);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("回应列表");
		actionBar.setTvRight("详情");
		actionBar.setOnActionBarListener(this);
		refreshView = (PullToRefreshView) findViewById(R.id.pb_reply_list_body);
		refreshView.setCorner(0);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		postItem = new WgPbPostItem(this);
		postItem.setmSecondHandInfos(secondHandInfos);
		postItem.getReplyInfosShowBlock().setVisibility(View.GONE);
		// Shows the post's own first image when its image list is non-null, otherwise the poster's
		// first face image.
		if (secondHandInfos.getFaceImg() != null) {
			ImageLoadHelper.display(secondHandInfos.getFaceImg().get(0), appContext.getBaseInfos().SQUARE_IMG_SIZE, postItem.faceImage.getIvBg(),
					null, null);
		} else {
			ImageLoadHelper.display(secondHandInfos.getUserVo().getFaceImg().get(0), appContext.getBaseInfos().SQUARE_IMG_SIZE, postItem.faceImage.getIvBg(), null,
					null);
		}
		listView = (ListView) findViewById(R.id.pb_reply_list);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// The post is a list header, so it scrolls together with the replies.
		listView.addHeaderView(postItem);
		inputBar = (WgReplyInputBar) findViewById(R.id.pb_reply_list_inputbox);
		inputBar.setTextOnly(true);
		inputBar.setOnWgReplyInputBarListener(this);
		loadDefaultColorScheme();
		// The footer is only part of the list in notice mode.
		if(originReplyInfos !=null){
			listView.addFooterView(footView);
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			openPageWithExtra(PbSecondHandDetailActivity.class, AppConstants.KEY_PAGE_EXTRA, secondHandInfos);
			break;
		default:
			break;
		}
	}

	@Override
	public void onInputChanged(String old, String nn) {
	}

	@Override
	public void onKeyboardShow() {

	}

	@Override
	public void onKeyboardHide() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always restarts at page 1 with tag 500. It also hides the footer, because
		// the full list now takes the place of the single reply.
		pageIndex = 1;
		isRefreshing = true;
		replyRequest.getReplyList(secondHandInfos.getId()+"", pageIndex+"", 500, httpHelper);
		if (footView != null) {
			footView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Increments before the request, so the failure paths in onResult and the empty-page path
		// in onSecondaryEvent must step it back.
		pageIndex++;
		isRefreshing = true;
		replyRequest.getReplyList(secondHandInfos.getId()+"", pageIndex+"", 600, httpHelper);
		
	}

	/**
	 * Both failure paths close the pending header or footer refresh so the pull indicator is released.
	 */
	@Override
	public void onResult(String url, int id, Object desc) {
		ResultBaseNew result = postRequest.parseResult(url);
		if (result == null) {
			ToastUtil.show(this, "网络访问失败");
			// id is checked first, so desc is only cast to Integer for list fetches. Only a failed
			// next-page fetch rolls the page back, e.g. 3 → 2, so the next pull asks for page 3
			// again.
			if (id == 1325 && (Integer) desc == 600)
				pageIndex--;
			if (isRefreshing) {
				isRefreshing = false;
				if (id == 1325 && ((Integer) desc).intValue() == 600) {
					refreshView.onFooterRefreshComplete();
				} else {
					// Every other case, including a failed reply submission, closes the header
					// indicator as unsuccessful, but only while a pull is pending.
					refreshView.onHeaderRefreshComplete(false);
				}
			}
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// The toast depends on the request: 1325 is a list fetch and 1326 is a reply
			// submission.
			if (id == 1325) {
				ToastUtil.show(this, "获取评论列表失败，请重试");
			} else if (id == 1326) {
				ToastUtil.show(this, "回应失败，请重试");
			}
			if (id == 1325 && (Integer) desc == 600)
				pageIndex--;
			if (isRefreshing) {
				isRefreshing = false;
				if (id == 1325 && ((Integer) desc).intValue() == 600) {
					refreshView.onFooterRefreshComplete();
				} else {
					refreshView.onHeaderRefreshComplete(false);
				}
			}
		} else {
			if (id == 1325) {
				// On success this only closes the indicator for the matching tag. The replies
				// themselves are filled in by onSecondaryEvent.
				int tag = (Integer) desc;
				if (tag == 500) {
					if (isRefreshing) {
						isRefreshing = false;
						refreshView.onHeaderRefreshComplete(true);
					}

				} else if (tag == 600) {
					if (isRefreshing) {
						isRefreshing = false;
						refreshView.onFooterRefreshComplete();
					}
				}
			} else if (id == 1326) {
				// Clears the input and hides the keyboard. It then builds the reply from
				// replyText, the id parsed from the response, the current user and the current
				// time, and inserts it at index 0 so it shows first.
				inputBar.inputEditText.setText("");
				HideKeyboard(inputBar.inputEditText);
				ToastUtil.show(this, "回应成功");
				PbReplyInfos replyInfos = new PbReplyInfos();
				replyInfos.setContent(replyText);
				replyInfos.setId(postRequest.parseId(url));
				replyInfos.setUsreVo(new UserProperty().init(appContext.getCurrentUser()));
				replyInfos.setCreateTime(DateUtil.getCurrentDataStr());
				replyInfosList.add(0, replyInfos);
				adapter.setReplies(replyInfosList);
			}
			// The base handler is only called on the success path.
			super.onResult(url, id, desc);
		}
	}

	@Override
	public void onSecondaryEvent(String url, int id, Object desc) {
		super.onSecondaryEvent(url, id, desc);
		if (id == 1325) {
			// A null parse gives a bad-data toast. An empty page on a footer pull rolls the page
			// back and stops further loading, while an empty page on a header pull just reports
			// that there are no replies.
			List<PbReplyInfos> replyList = replyRequest.parseReplyList(url);
			if (replyList == null) {
				ToastUtil.show(this, "数据有问题");
			} else if (replyList.size() == 0) {
				if (((Integer) desc).intValue() == 600) {
					pageIndex--;
					ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
					refreshView.setLoadMoreState(true, false);
				} else {
					ToastUtil.show(this, "暂无回应信息");
				}
			} else {
				int tag = ((Integer) desc).intValue();
				if (tag == 500) {
					// Tag 500 clears the list first, so a header pull replaces it and a footer
					// pull appends.
					replyInfosList.clear();
				}
				replyInfosList.addAll(replyList);
				adapter.setReplies(replyInfosList);
				if (replyList.size() == 0) {
					ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
					refreshView.setLoadMoreState(true, false);
				} else if (replyList.size() >= appContext.pageSize) {
					refreshView.setLoadMoreState(true, true);
				}
			}
		}
		
	}

	@Override
	public void onReplySubmit(String body) {
		// Stored so the 1326 success can show the reply text without fetching again.
		replyText = body;
		replyRequest.replyToSecondHand(secondHandInfos.getId()+"", body, httpHelper);

		HideKeyboard(inputBar.inputEditText);
	}

	@Override
	protected void loadDefaultColorScheme() {
		super.loadDefaultColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// The footer is also inflated in plain mode, though it is only added to the list in notice
		// mode.
		if (footView == null) {
			footView = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
			footView.setOnClickListener(this);
		}
		// The adapter and helpers are created here, so pulls and submissions depend on this having
		// run. Notice mode shows the single reply at once, while plain mode starts a header
		// refresh.
		adapter = new AdapterPbReplyList(this);
		listView.setAdapter(adapter);
		postRequest = ResponseParser.getInstance(this);
		replyRequest = BbsRequestHelper.getInstance(this);
		if (originReplyInfos != null) {
			replyInfosList.add(originReplyInfos);
			adapter.setReplies(replyInfosList);
		} else {
			refreshView.headerRefreshing();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the footer hides it and starts a header refresh, which loads the full reply
		// list.
		if (v == footView) {
			footView.setVisibility(View.GONE);
			refreshView.headerRefreshing();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is set only if initHomeWatcher ran. The list is emptied and then pushed to
		// the adapter.
		if (adapter != null) {
			replyInfosList.clear();
			adapter.setReplies(replyInfosList);
		}
	}
}
