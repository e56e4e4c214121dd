/*
 * Shows up to four task tiles, each with a cover image, a name and a share-reward price, and opens
 * a task's detail page when its tile is tapped. Tasks can arrive before or after the views are
 * bound: setTasks draws at once only when the views exist, and clearNeedsInit draws whatever list
 * was stored. onViewBound copies the bound views into four parallel arrays indexed by tile, and
 * rendering and hiding work through those arrays.
 */
package com.weltalor.view.layout;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.group.SelectionPagerFragment;
import com.weltalor.bean.MInfo;
import com.weltalor.bean.TaskInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;

public class TaskSelectionHeader extends BaseFragment {

	@BindView(id = R.id.item_header_selection_block_0, click = true)
	private LinearLayout selectionBlock0;

	@BindView(id = R.id.item_header_selection_cover_0)
	private ImageView selectionCover0;

	@BindView(id = R.id.item_header_selection_title_0)
	private TextView selectionTitle0;

	@BindView(id = R.id.item_header_selection_price_0)
	private TextView selectionPrice0;

	@BindView(id = R.id.item_header_selection_block_1, click = true)
	private LinearLayout selectionBlock1;

	@BindView(id = R.id.item_header_selection_cover_1)
	private ImageView selectionCover1;

	@BindView(id = R.id.item_header_selection_title_1)
	private TextView selectionTitle1;

	@BindView(id = R.id.item_header_selection_price_1)
	private TextView selectionPrice1;

	@BindView(id = R.id.item_header_selection_block_2, click = true)
	private LinearLayout selectionBlock2;

	@BindView(id = R.id.item_header_selection_cover_2)
	private ImageView selectionCover2;

	@BindView(id = R.id.item_header_selection_title_2)
	private TextView selectionTitle2;

	@BindView(id = R.id.item_header_selection_price_2)
	private TextView selectionPrice2;

	@BindView(id = R.id.item_header_selection_block_3, click = true)
	private LinearLayout selectionBlock3;

	@BindView(id = R.id.item_header_selection_cover_3)
	private ImageView selectionCover3;

	@BindView(id = R.id.item_header_selection_title_3)
	private TextView selectionTitle3;

	@BindView(id = R.id.item_header_selection_price_3)
	private TextView selectionPrice3;

	private List<TaskInfo> taskList = new ArrayList<TaskInfo>();

	public void setTasks(List<TaskInfo> tasks) {
		this.taskList = tasks;
		// A null list is stored but not drawn; a null selectionBlock0 means the views are not
		// bound yet, so drawing waits for clearNeedsInit.
		if (this.taskList == null || this.selectionBlock0 == null) {
			return;
		}
		renderTasks();
	}

	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		if (this.taskList != null) {
			renderTasks();
		}
	}

	/**
	 * Field initializers run before view binding, so these arrays start out holding nulls;
	 * onViewBound overwrites every slot with the bound views.
	 */
	private LinearLayout[] blockViews = new LinearLayout[] {
			this.selectionBlock0, this.selectionBlock1, this.selectionBlock2,
			this.selectionBlock3 };

	private ImageView[] coverViews = new ImageView[] { this.selectionCover0,
			this.selectionCover1, this.selectionCover2, this.selectionCover3 };

	private TextView[] titleViews = new TextView[] { this.selectionTitle0,
			this.selectionTitle1, this.selectionTitle2, this.selectionTitle3 };

	private TextView[] priceViews = new TextView[] { this.selectionPrice0,
			this.selectionPrice1, this.selectionPrice2, this.selectionPrice3 };

	private void renderTasks() {
		// Task i fills tile i, so task 0 goes into block, cover, title and price slot 0.
		for (int i = 0; i < this.taskList.size(); i++) {
			this.blockViews[i].setVisibility(View.VISIBLE);
			// 首先使用taskList.get(i).getHeadImg()，如果该字段为空则使用apk.getHeadImg()
			String headImg = null;

			// When the task's own image and the apk's image are both empty, headImg stays empty
			// and the cover falls back to the launcher icon.
			if (!TextUtils.isEmpty(this.taskList.get(i).getHeadImg())) {
				headImg = this.taskList.get(i).getHeadImg();
			} else {
				MInfo tempMi = this.taskList.get(i).getApk();
				headImg = tempMi.getHeadImg();
			}

			if (!TextUtils.isEmpty(headImg)) {
				// The stored address is passed through UrlUtils.buildZoomedUrl with the configured
				// width and SelectionPagerFragment.imageSize before app2 loads it into the cover.
				this.app2.displayImage(UrlUtils.buildZoomedUrl(headImg, 0,
						App.getConfig().getFifthScreenWidth(),
						App.getConfig().getFifthScreenWidth(),
						SelectionPagerFragment.imageSize), this.coverViews[i]);
			} else {
				this.coverViews[i].setImageResource(R.drawable.ic_launcher);
			}

			this.titleViews[i].setText(this.taskList.get(i).getTaskName());
			// A price of 1.5 is shown as 分享赚1.5元.
			this.priceViews[i].setText("分享赚" + this.taskList.get(i).getPrice()
					+ "元");
		}

		// With two tasks, tiles 2 and 3 become INVISIBLE, so they keep their place in the row but
		// no longer take clicks.
		for (int i = this.taskList.size(); i < this.blockViews.length; i++) {
			this.blockViews[i].setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		blockViews[0] = selectionBlock0;
		blockViews[1] = selectionBlock1;
		blockViews[2] = selectionBlock2;
		blockViews[3] = selectionBlock3;

		coverViews[0] = selectionCover0;
		coverViews[1] = selectionCover1;
		coverViews[2] = selectionCover2;
		coverViews[3] = selectionCover3;

		titleViews[0] = selectionTitle0;
		titleViews[1] = selectionTitle1;
		titleViews[2] = selectionTitle2;
		titleViews[3] = selectionTitle3;

		priceViews[0] = selectionPrice0;
		priceViews[1] = selectionPrice1;
		priceViews[2] = selectionPrice2;
		priceViews[3] = selectionPrice3;
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		this.layoutId = R.layout.item_header_selection;
	}

	public void openTaskDetail(TaskInfo taskInfo) {
		Map<String, String> params = new HashMap<String, String>();
		// The id is turned into a string, so id 42 goes in as "42" under advId, and the output of
		// app2.buildUserParams is appended to the page address.
		params.put("advId", taskInfo.getId() + "");
		// The page opens with the title 任务详情, and the task itself is passed along.
		app2.openH5Page(
				"http://api.example/dev_sixty/income/appDetails.html"
						+ app2.buildUserParams(params), "任务详情", taskInfo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tile id maps to the task at the same index; a tile is only visible when renderTasks
		// had a task for it.
		switch (v.getId()) {
		case R.id.item_header_selection_block_0:
			openTaskDetail(taskList.get(0));
			break;
		case R.id.item_header_selection_block_1:
			openTaskDetail(taskList.get(1));
			break;
		case R.id.item_header_selection_block_2:
			openTaskDetail(taskList.get(2));
			break;
		case R.id.item_header_selection_block_3:
			openTaskDetail(taskList.get(3));
			break;
		default:
			break;
		}
	}
}
