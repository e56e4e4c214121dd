/*
 * Shows GoodsDetail entries as WgGoodListItem rows with a rounded face image, and opens merchant
 * or goods screens on taps. setGoods stores the list and caches its size; reload clears the image
 * loader's memory cache and switches to an empty list. onClick reads a row position from the
 * clicked view's Integer tag, prepares the payload and passes it through AppContext.dataMap with
 * startActivityWithData. Faces fade in only on the first load of each URL, tracked in a static
 * list shared by every instance.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.merchant.MctGoodDetailActivity;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgGoodListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdapterGoodList extends BaseListAdapter implements View.OnClickListener {
	private String logTag="AdaptergoodList";
	private int count;
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsDetail> goods;
	private AppContext appContext;
	private int[] themeColors=AppConstants.DEFAULT_THEME_COLORS;
	/**
	 * The empty list used by reload, so after a reload getCount is 0.
	 */
	private List<GoodsDetail> defaultGoods=new ArrayList<>();
    private DisplayImageOptions displayOptions;
    private GoodListFadeInListener imageLoadListener;
    private ImageLoader imageLoader;
    private DlgOkCancel okCancelDialog;
    private int selectedPosition;
	public AdapterGoodList(Context context) {
		this.context = context;
		this.appContext=(AppContext) this.context.getApplicationContext();
		this.inflater = LayoutInflater.from(this.context);
		  // Shows placeholders while loading, for an empty URI and on failure, and rounds corners
		  // by the wg_corner resource value.
		  displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.bg_loading)
					.showImageForEmptyUri(R.drawable.bg_loading_empty)
					.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(this.context.getResources().getInteger(R.integer.wg_corner))).build();
		  imageLoadListener=new GoodListFadeInListener();
		  imageLoader=ImageLoader.getInstance();
		  okCancelDialog=new DlgOkCancel(context);
		  okCancelDialog.setListener(new GoodListDialogListener(this));
	}
	public void reload(){

		// Clears only the memory cache; disk-cached images stay.
		imageLoader.clearMemoryCache();
		setGoods(defaultGoods);
	}
	private GoodListListener listener;
	public void setListener(GoodListListener listener){
		this.listener=listener;
	}
	protected void startActivityWithData(Class<?> toClass,String key,Object data){
  	  Intent intent=new Intent();
  	  intent.setClass(context, toClass);
  	  intent.putExtra(AppConstants.KEY_INTENT_DATA, key);
  	  appContext.dataMap.put(key, data);
  	  context.startActivity(intent);
  }
	public void setGoods(List<GoodsDetail> goods){
		this.goods=goods;
		// The size is cached here, so later changes to the list do not reach getCount.
		this.count=goods.size();
		notifyDataSetChanged();
	}
	/**
	 * A new theme reaches only rows created after this call, because getView applies the theme
	 * only when convertView is null; existing rows are rebound without it.
	 */
	public void setThemeColors(int[] themeColors) {
		this.themeColors = themeColors;
		// 更新数据
		notifyDataSetChanged();
	}
	/**
	 * Declares no methods.
	 */
	public interface GoodListListener{
	}
	@Override
	public int getCount() {
		return count;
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
		WgGoodListItem listItemView = null;
		if (convertView == null) {
			listItemView=new WgGoodListItem(context);
			listItemView.setTheme(themeColors);
		} else {
			listItemView = (WgGoodListItem) convertView;
		}
		GoodsDetail gd=goods.get(position);
		// Uses the first face image only when its small URL is non-empty; otherwise the image is
		// cleared so a recycled row does not show an earlier item's picture.
		if(gd.getFaceImg()!=null&&gd.getFaceImg().size()>0&&!TextUtils.isEmpty(gd.getFaceImg().get(0).getUrlSmall())){
			imageLoader.displayImage(gd.getFaceImg().get(0).getUrlSmall(), listItemView.goodFace.getIvBg(),displayOptions, imageLoadListener);
		}else{
			listItemView.goodFace.getIvBg().setImageBitmap(null);
		}
		listItemView.setmGoodsDetail(gd);
		return listItemView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_list_item_go2mct:
			// Both cases need the clicked view to carry its row position as an Integer tag.
			selectedPosition=(Integer)v.getTag();
	    	 // Passes only the merchant id to the merchant main page.
	    	 startActivityWithData(MctMainPageActivity.class, AppConstants.KEY_MCT_MAIN_PAGE, goods.get(selectedPosition).getMerchant().getId());
			break;
		case R.id.good_list_item:
			selectedPosition=(Integer)v.getTag();
			// Copies the merchant's name, and its id as a string, onto the goods object before
			// passing that object to the detail screen.
			goods.get(selectedPosition).setMerchant_name(goods.get(selectedPosition).getMerchant().getMerchantName());
			goods.get(selectedPosition).setMerchantId(goods.get(selectedPosition).getMerchant().getId()+"");
			startActivityWithData(MctGoodDetailActivity.class, AppConstants.KEY_GOOD_DETAIL, goods.get(selectedPosition));
			break;
		}
	}
	private static class GoodListFadeInListener extends SimpleImageLoadingListener {

        /**
         * Static, so one list serves every instance and entries are never removed; a URL animates
         * only on its first successful load across all of these adapters.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
