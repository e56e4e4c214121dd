/*
 * Lists Manager records as WgManagerItem rows. The adapter creates one DlgOkCancel whose OK
 * listener is a ManagerDlgListener bound to this adapter. It gives that dialog, the shared
 * ImageLoader and the rounded display options to each row when the row is first created. Each bind
 * then gives the row its Manager, and setManagerList swaps the data and redraws.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Manager;
import com.weltalor.global.AppContext;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgManagerItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterManager extends BaseListAdapter {
	private int currentIndex = 0;
	private Context context;
	AppContext appContext;
	private List<Manager> managerList = new ArrayList<Manager>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private DlgOkCancel dlg;

	public AdapterManager(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer((this.context.getResources()
                            .getInteger(R.integer.round_img_0)))).build();
		// Created once per adapter and shared by every row.
		dlg = new DlgOkCancel(this.context);
		dlg.setOkListener(new ManagerDlgListener(this));
	}

	public void setManagerList(List<Manager> managerList) {
		this.managerList = managerList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return managerList.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		WgManagerItem gm = null;
		// Dialog, loader and options are set only on creation; recycled rows already carry the
		// same instances.
		if (v == null) {
			gm = new WgManagerItem(context);
			gm.setmDlgOkCancel(dlg);
			gm.setImageLoader(imageLoader);
			gm.setOptions(displayOptions);
		} else {
			gm = (WgManagerItem) v;
		}
		// Set on every bind because a recycled row may have shown another manager.
		gm.setData(managerList.get(pos));
		return gm;
	}

}
