/*
 * A three-column pull-to-refresh grid shows images from a list of URLs and ends with one extra
 * placeholder cell. After the first layout pass, onGlobalLayout measures the view, works out a
 * square cell size and refreshes the adapter. setImgUrlsList replaces the list and its count
 * together. getView fills each recycled WgInputImg cell through the shared loader, display options
 * and fade-in listener, and clears any pending load on the placeholder cell.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgInputImg;
import com.weltalor.view.widget.pullupdate.PullUpdataGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PageAlbum extends PullUpdataGridView implements ViewTreeObserver.OnGlobalLayoutListener, WgInputImg.OnInputImgListener{

	/**
	 * width and itemSize stay 0 until onGlobalLayout runs; imgCount must match imgUrls.size()
	 * because getCount and getView rely on it.
	 */
	private int width,itemSize,imgCount;
	private ImageLoader imageLoader;
	private List<String> imgUrls;
	private DisplayImageOptions displayOptions;
	private ImageGridAdapter adapter;
	private FadeInLoadListener loadListener;
	private AppContext appContext;
	private Context context;
	
	public PageAlbum(Context context) {
		super(context);
		this.context=context;
		imgUrls=new ArrayList<String>();
		init();
	}

	public PageAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		imgUrls=new ArrayList<String>();
		init();
	}


	private void init() {
		appContext=(AppContext)context.getApplicationContext();
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		refreshView.setPullEnabled(true, false);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(appContext.getBaseInfos().GAP_IMG);
		gridView.setVerticalSpacing(appContext.getBaseInfos().GAP_IMG);
		adapter =new ImageGridAdapter();
		gridView.setAdapter(adapter);
	    loadListener = new FadeInLoadListener();
	    imageLoader = ImageLoader.getInstance();
	    // Images are cached in memory and on disk and drawn with the corner radius from wg_corner.
	    displayOptions=new DisplayImageOptions.Builder().cacheInMemory(true)
	            .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.wg_corner))).build();
	}
	@Override
	public void onAction(int which, int index) {
		
	}
	  @Override
		public void onGlobalLayout() {
			width = this.getWidth();
			// The listener removes itself, so the cell size is computed only once; later width
			// changes leave itemSize unchanged.
			this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Each of the three columns gets a third of the width left after three gaps; for
			// example, a width of 306 with GAP_IMG 6 gives (306-18)/3 = 96 px.
			itemSize=(width-appContext.getBaseInfos().GAP_IMG*3)/3;
			adapter.notifyDataSetChanged();
		}
	  public void setImgUrlsList(List<String> urls){
		  imgUrls=urls;
		  // The count is read now, so entries added to the passed list later are not shown until
		  // this method is called again.
		  imgCount=urls.size();
		  adapter.notifyDataSetChanged();
	  }

	  private class FadeInLoadListener extends SimpleImageLoadingListener {

		    /**
		     * Records the URIs already shown, so the 500 ms fade runs only on an image's first
		     * appearance; the list grows with each new URI.
		     */
		    final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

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
	  private class ImageGridAdapter extends BaseListAdapter {

			// one extra cell at the end for the "add" placeholder
			@Override
			public int getCount() {
				return imgCount+1;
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
				WgInputImg img;
				if(convertView==null){
					img=new WgInputImg(context);
				}else{
					img=(WgInputImg) convertView;
				}
				img.setImageSize(itemSize, itemSize);
				// Visibility is reset on every call because a recycled cell may last have shown
				// either an image or the placeholder.
				img.setAddVisible(true);
				if(position<imgCount){
					imageLoader.displayImage(imgUrls.get(position), img.getIvBg(), displayOptions, loadListener);
					img.setAddVisible(false);
				}else{
					// Stops a load that may still be pending from when this recycled cell showed
					// an image, so that load cannot land on the placeholder.
					imageLoader.cancelDisplayTask(img.getIvBg());
					img.getIvBg().setImageDrawable(null);
					img.getIvBg().setBackgroundResource(R.drawable.input_box);
				}
				return img;
			}
		}
}
