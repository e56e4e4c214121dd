package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.c.d;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.e;
import com.weltalor.R;
import com.weltalor.bean.NbInfos;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgNbItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for NbInfos rows, showing each item's image or its poster's face.
 */
public class AdapterNbList extends AppBaseAdapter {
	private Context context;
	private AppContext appContext;
	private com.nostra13.universalimageloader.core.c_2 displayOptions;
	private com.nostra13.universalimageloader.core.e imageLoader;	
	private List<NbInfos> nbList = new ArrayList<NbInfos>();
	private boolean showOperate;// 是否显示状态操作图标

	public AdapterNbList(Context context) {
		super();
		this.context = context;
		appContext=(AppContext) this.context.getApplicationContext();	
		
		imageLoader=e.a();
		displayOptions = new c_2.a_2()
				.a(
						R.drawable.bg_loading)
				.b(
						R.drawable.bg_loading_empty)
				.c(
						R.drawable.bg_loading_error)
				.a(true)
				.b(true)
				.a(new d(this.context.getResources().getInteger(R.integer.wg_corner)))
				.a();		

	}

	public void setNbList(List<NbInfos> nbList) {
		this.nbList = nbList;
		notifyDataSetChanged();
	}

	/**
	 * No notifyDataSetChanged here, so the flag affects only rows bound after this call.
	 */
	public void setShowOperate(boolean showOperate) {
		this.showOperate = showOperate;
	}

	@Override
	public int getCount() {
		return nbList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgNbItem item;
		if (convertView == null) {
			item = new WgNbItem(context);
		} else {
			item = (WgNbItem) convertView;
		}
		item.setmInfos(nbList.get(position));
		
		//没有原图地址时显示用户头像
		if(nbList.get(position).getFaceImg()!=null&&!TextUtils.isEmpty(nbList.get(position).getFaceImg().getUrlOrg()))
		{
			// The item's own image is used only when it is present with a non-empty original URL.
			imageLoader.a(nbList.get(position).getFaceImg(),
					appContext.getUiConfig()
							.SQUARE_IMG_SIZE, item.faceImg,
					displayOptions, null);
		}
		else
		{
			// In this fallback, getUserVo() must be non-null.
			imageLoader.a(nbList.get(position).getUserVo().getFaceImg(),
					appContext.getUiConfig()
							.SQUARE_IMG_SIZE, item.faceImg,
					displayOptions, null);
		}
		
		// Status icons are refreshed only while showOperate is set.
		if (showOperate) {
			item.refreshStatus();
		}

		return item;
	}

}
