/*
 * Row view for one vote option, bound through setVoteInfos. It shows the option's first image and
 * title, a checked or unchecked box, and, when updatePb is set, its share of the votes as text and
 * as a progress bar. A tap on the face opens AlbumActivity with params, a tap on the checkbox
 * passes the option to the listener, and a tap on the row opens DetailStrActivity with the remark
 * when there is one. The loader, options, listener and updatePb must be set before binding or
 * clicking.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.VoteInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.DetailStrActivity;
import com.weltalor.view.emoji.EmojiconTextView;

import java.util.Random;

public class WgVoteItem extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private String TAG = "WgVoteItem";
	/**
	 * Sent to AlbumActivity; slot 1 holds the current option's image list, set at the end of
	 * setVoteInfos.
	 */
	private Object[] params = new Object[] { 0, null, null };

	// 数据源
	private AppContext appContext;
	private VoteInfos voteInfos;
	/**
	 * Read only in setVoteInfos, so set it before binding.
	 */
	private boolean updatePb;

	// imageLoader
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	// widget
	private OnWgVoteItemListener listener;
	private ImageView faceView, cbView;
	private FrameLayout faceBlock, cbBlock;
	private EmojiconTextView bodyView;
	private TextView indexText;
	private WgProgressIndex progressIndex;
	private Random random;

	public WgVoteItem(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public WgVoteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public WgVoteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	private void init() {

		// appContext
		appContext = (AppContext) context.getApplicationContext();
		// inflater
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_vote, this);
		// 5dp padding on every side; at density 2.0 that is 10px.
		setPadding((int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density),
				(int) (5 * appContext.getBaseInfos().density));

		// 获取view
		faceView = (ImageView) findViewById(R.id.item_vote_func_face);
		faceBlock = (FrameLayout) findViewById(R.id.item_vote_face_block);
		faceBlock.setOnClickListener(this);
		progressIndex = (WgProgressIndex) findViewById(R.id.item_vote_index);
		random = new Random();
		// The bar colour is picked at random per row: n is 30..79, so the added value is at most
		// 167770*79 = 13253830. That is under 0x1000000, so alpha stays ff; n = 30 gives
		// 0xff4ccc8c.
		progressIndex.setStyle(-1, 10, 0xeeeeeeee, 0xff000000
				+ 167770
				* (random.nextInt(50) + 30));
		cbBlock = (FrameLayout) findViewById(R.id.item_vote_cb_block);
		cbBlock.setOnClickListener(this);
		cbView = (ImageView) findViewById(R.id.item_vote_cb);
		bodyView = (EmojiconTextView) findViewById(R.id.item_vote_body);
		indexText = (TextView) findViewById(R.id.item_vote_index_text);

		// 设置点击事件
		setOnClickListener(this);
	}

	/**
	 * Writes each message under both the class tag and a second fixed tag.
	 */
	protected void log(Object o) {
		Log.i(TAG, TAG + "   " + o);
		Log.i("Wukong", TAG + "    " + o);
	}

	public FrameLayout getCb() {
		return cbBlock;
	}

	@Override
	public void onClick(View v) {

		if (v == faceBlock) {
			appContext.startPageWithExtra(AlbumActivity.class,
					AppConstants.EXTRA_KEY, params);
		} else if (v == cbBlock) {
			// Requires setOnWgVoteItemListener to have been called; passes the currently bound
			// option.
			listener.onVoteSelected(voteInfos);
		} else if (v == this) {
			String remark = voteInfos.getRemark();
			if (!TextUtils.isEmpty(remark)) {
				appContext.startPageWithExtra(DetailStrActivity.class,
						AppConstants.EXTRA_KEY, remark);
			}
		}
	}

	public void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOnWgVoteItemListener(OnWgVoteItemListener listener) {
		this.listener = listener;
	}

	public void setOptions(com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setUpdatePb(boolean updatePb) {
		this.updatePb = updatePb;
	}

	public void setVoteInfos(VoteInfos voteInfos) {

		// Image and title are rebound only on the first bind or when the id changes. The same id
		// with new counts refreshes just the checkbox and the stats below.
		if (this.voteInfos == null
				|| this.voteInfos.getId() != voteInfos.getId()) {
			this.voteInfos = voteInfos;
			// 设置面貌
			if (voteInfos.getVoteImgList() != null
					&& voteInfos.getVoteImgList().size() > 0) {
				imageLoader.displayImage(LoadImgUtils.getImgUrl(voteInfos.getVoteImgList().get(0).getUrlOrg(),
						appContext.getBaseInfos().SQUARE_IMG_SIZE, 0), faceView,
						displayOptions, null);
			} else {
				faceView.setImageBitmap(null);
			}

			bodyView.setText(voteInfos.getVoteTitle());
		}
		this.voteInfos = voteInfos;

		// Only status 1 counts as checked; any other value shows the unchecked box.
		if (voteInfos.getSelectStatus() == 1) {
			cbView.setBackgroundResource(R.drawable.checked);
		} else {
			cbView.setBackgroundResource(R.drawable.uncheck);
		}

		if (updatePb) {

			// The positive-total guard avoids dividing by zero. Integer division truncates: 1 vote
			// of 3 gives 100/3 = 33, shown as "33% | 1人".
			if (voteInfos.getTotalVotes() > 0) {
				indexText.setText(voteInfos.getCmtCount() * 100
						/ voteInfos.getTotalVotes()
						+ "% | "
						+ voteInfos.getCmtCount() + "人");
				log("" + voteInfos.getCmtCount() * 100 / voteInfos.getTotalVotes());
				// The current animaStatus is passed to the bar. After the first display it is
				// moved from 0 to 1, so later binds pass 1.
				progressIndex.setProgress(
						voteInfos.getCmtCount() * 100 / voteInfos
								.getTotalVotes(),
						voteInfos.getAnimaStatus());
				if (voteInfos.getAnimaStatus() == 0) {
					voteInfos.setAnimaStatus(1);
				}
			} else {
				// With no votes only the text changes; the bar keeps whatever progress it had.
				indexText.setText("暂无投票");
			}
		}

		params[1] = voteInfos.getVoteImgList();
	}

	/**
	 * Callback for the checkbox; receives the row's current VoteInfos.
	 */
	public interface OnWgVoteItemListener {
		public void onVoteSelected(VoteInfos v);
	}
}
