/*
 * Shows income entries in a list inside a pull-to-refresh body. When the fragment is set up, the
 * list is filled with fixed sample entries and handed to a new adapter.
 */
package com.weltalor.activity.personal;

import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.IncomeDetailAdapter;
import com.weltalor.bean.IncomeDetailInfo;
import com.weltalor.global.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

public class IncomeDetailFragment extends BaseFragment {

	
	@BindView(id= R.id.fm_income_detail_body)
	private PullToRefreshView refreshBody;
	@BindView(id= R.id.fm_income_detail_lv)
	private ListView detailList;
	
	private IncomeDetailAdapter adapter;
	private List<IncomeDetailInfo> incomeDetails = new ArrayList<IncomeDetailInfo>();

	@Override
	protected void onViewBound() {
		super.onViewBound();
	}

	@Override
	protected void initPatchManager() {
		super.initPatchManager();
		// Adds ten identical entries, each with the same title and a price of 100000.
		for (int i = 0; i < 10; i++) {
			IncomeDetailInfo incomeDetail = new IncomeDetailInfo();
			incomeDetail.setTitle("张三来了");
			incomeDetail.setPrice(100000);
			incomeDetails.add(incomeDetail);
		}
		adapter = new IncomeDetailAdapter(activity);
		detailList.setAdapter(adapter);
		// The adapter is attached to the list view first, then given the entries to show.
		adapter.setIncomeDetails(incomeDetails);
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		// Sets the layout in the pre-create hook, which runs before the view is created.
		layoutId = R.layout.fm_income_detail;
	}
}
