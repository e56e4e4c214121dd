/*
 * Shows IncomeDetailInfo records as IncomeDetailView rows, reusing a recycled row when one is
 * passed in and binding the record at that position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.IncomeDetailInfo;
import com.weltalor.view.item.IncomeDetailView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class IncomeDetailAdapter extends BaseImageAdapter {
	
	private Context context;
	/**
	 * Starts empty, so the list shows no rows before setIncomeDetails is called.
	 */
	private List<IncomeDetailInfo> incomeDetails=new ArrayList<IncomeDetailInfo>();
	
	public IncomeDetailAdapter(Context context) {
		this.context=context;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller has to refresh the list view after
	 * replacing the data. A null list gives a count of 0.
	 */
	public void setIncomeDetails(List<IncomeDetailInfo> incomeDetails) {
		this.incomeDetails = incomeDetails;
	}

	@Override
	public int getCount() {
		return incomeDetails!=null?incomeDetails.size():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeDetailView itemIncomeDetail=null;
		if(convertView==null){
			itemIncomeDetail=new IncomeDetailView(context);
		}else {
			itemIncomeDetail=(IncomeDetailView)convertView;
		}
		itemIncomeDetail.setIncomeDetailInfo(incomeDetails.get(position));
		return itemIncomeDetail;
	}

}
