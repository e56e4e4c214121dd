/*
 * Shows IncomeInfo records as ItemIncome rows, creating a new row view only when no recycled one
 * is passed in.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.IncomeInfo;
import com.weltalor.view.item.ItemIncome;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class IncomeAdapter extends BaseImageAdapter {
	
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setIncomes is called.
	 */
	private List<IncomeInfo> incomes=new ArrayList<IncomeInfo>();
	
	public IncomeAdapter(Context context) {
		this.context=context;
	}
	
	/**
	 * No refresh is triggered here, so the caller has to notify the adapter after replacing the
	 * list. A null list shows as empty.
	 */
	public void setIncomes(List<IncomeInfo> incomes) {
		this.incomes = incomes;
	}

	@Override
	public int getCount() {
		return incomes!=null?incomes.size():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemIncome itemIncome=null;
		if(convertView==null){
			itemIncome=new ItemIncome(context);
		}else {
			itemIncome=(ItemIncome)convertView;
		}
		itemIncome.setIncomeInfo(incomes.get(position));
		return itemIncome;
	}

}
