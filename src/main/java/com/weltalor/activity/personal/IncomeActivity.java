/*
 * Shows an income ranking screen. The header is resized to the screen width, and the action bar
 * and a three-column list header are set up. The ListView is filled with ten locally generated
 * rows. Tapping the detail text opens IncomeDetailActivity.
 */
package com.weltalor.activity.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.IncomeAdapter;
import com.weltalor.bean.IncomeInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.item.ItemIncome;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;

/**
 * @Description 我的收入
 */
public class IncomeActivity extends BaseActivity{
	@BindView(id = R.id.a_income_header)
	private RelativeLayout header;
	@BindView(id = R.id.a_income_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_income_list_header)
	private ItemIncome listHeader;
	@BindView(id = R.id.a_income_lv)
	private ListView listView;
	@BindView(id = R.id.a_income_check_detail, click = true)
	private TextView checkDetail;
	private IncomeAdapter adapter;
	
	@Override
	protected void initHeader() {
		super.initHeader();
		// The height is 5/8 of the screen width, multiplied before the integer division; for
		// example, a width of 1080 gives 5400 / 8 = 675 px.
		int height = App.getDisplayInfo().getScreenWidth() * 5 / 8;
		ImageUtil.setViewSize(header, App.getDisplayInfo().getScreenWidth(), height);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("我的收入");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new IncomeActivityActionListener(this));
		listHeader.setStyle(R.style.TEXT_BLACK_28PX_87A);
		listHeader.setTexts("排名", "收入金额", "昵称");
		listHeader.setDividerVisible(false);
		adapter = new IncomeAdapter(context);
		listView.setAdapter(adapter);
		// The rows are built locally, not loaded, and the adapter gets them in insertion order.
		List<IncomeInfo> list = new ArrayList<IncomeInfo>();

		for(int i = 0; i < 10; i++) {
			IncomeInfo l = new IncomeInfo();
			l.setPosition(i);
			// The amount falls as i rises: i = 0 gives "100元" and i = 9 gives "10元", so row
			// position and amount run in opposite directions.
			l.setIncomeMoney((10-i) * 10 + "元");
			l.setNickName("sample_user");
			list.add(l);
		}
		adapter.setIncomes(list);
		// The adapter is notified after setIncomes so that the ListView redraws with the new rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_income;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The check compares identity against the view bound to a_income_check_detail, so other
		// clicked views fall through to the superclass handling only.
		if(view == checkDetail) {
			openActivity(IncomeDetailActivity.class);
		}
	}

}
