/*
 * Binds NbInfos entries onto WgNbItem rows and loads a square image for each. getView hands the
 * whole entry to the row, then picks the image source: the entry's own face image when it has an
 * original URL, otherwise the poster's face image. Both are turned into a sized URL by
 * LoadImgUtils.getImgUrl with the square size from the app's UI config.
 */
package com.weltalor.adapter;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.NbInfos;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgNbItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterNbList extends BaseListAdapter {
	private Context context;
	private AppContext appContext;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;	
	private List<NbInfos> nbList = new ArrayList<NbInfos>();
	private boolean showOperate;// 是否显示状态操作图标

	public AdapterNbList(Context context) {
		super();
		this.context = context;
		appContext=(AppContext) this.context.getApplicationContext();	
		
		imageLoader=ImageLoader.getInstance();
		// These options show placeholders while loading, for an empty URI and on failure, with
		// rounding from the wg_corner resource.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.bg_loading)
				.showImageForEmptyUri(
						R.drawable.bg_loading_empty)
				.showImageOnFail(
						R.drawable.bg_loading_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner)))
				.build();		

	}

	public void setNbList(List<NbInfos> nbList) {
		this.nbList = nbList;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; the flag is read in getView, so only rows bound afterwards see
	 * it.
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
			imageLoader.displayImage(LoadImgUtils.getImgUrl(nbList.get(position).getFaceImg().getUrlOrg(),
					appContext.getUiConfig()
							.SQUARE_IMG_SIZE, 0), item.faceImg,
					displayOptions, null);
		}
		else
		{
			// Fallback path: the entry must then carry a user whose face image is non-null, since
			// the chain is dereferenced without checks.
			imageLoader.displayImage(LoadImgUtils.getImgUrl(nbList.get(position).getUserVo().getFaceImg().getUrlOrg(),
					appContext.getUiConfig()
							.SQUARE_IMG_SIZE, 0), item.faceImg,
					displayOptions, null);
		}
		
		// refreshStatus is called only when showOperate is true; with it false the row's status is
		// left as setmInfos left it.
		if (showOperate) {
			item.refreshStatus();
		}

		return item;
	}

}
