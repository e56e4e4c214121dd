/*
 * Builds the news feed from NewsInfo entries using three row layouts, chosen per position by
 * getItemViewType. Every sixth row (positions 5, 11, …) is a scrolling-news row at full screen
 * width. Other rows are a topic row when isTopic is 1 and a plain news row otherwise. Each bound
 * row or topic cover carries its NewsInfo or topic item as its tag and uses this adapter as its
 * click listener, so onClick passes that tag on to the registered OnNewsClickListener. Image URLs
 * come from LoadImgUtils.getImgUrl with a width hint taken from a dimension or from the screen
 * width.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.NewsInfo;
import com.weltalor.global.AppContext;
import com.weltalor.utils.LoadImgUtils;
import com.weltalor.view.widget.ItemNewsType0;
import com.weltalor.view.widget.ItemNewsType1;
import com.weltalor.view.widget.ItemNewsType2;

import java.util.List;

/**
 * 新闻信息列表adapters
 * 
 * 
 */
public class AdapterNews extends BaseAdapter implements View.OnClickListener {

	/**
	 * Null until setNewsList is called, and getCount reports 0 while it is null.
	 */
	private List<NewsInfo> newsList;	
	private AppContext appContext;
	private OnNewsClickListener itemClickListener;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * Only coverWidth is passed to getImgUrl. coverHeight is read from resources but not used in
	 * building URLs.
	 */
	private int coverWidth,coverHeight;
	//标识isTopic和pos决定的view
	private int viewType;

	public AdapterNews(Context context) {
		this.context = context;
		this.appContext = (AppContext) context.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_news_default)
				.showImageOnFail(R.drawable.bg_news_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		coverWidth=this.context.getResources().getDimensionPixelSize(R.dimen.news_item_0_cover_w);
		coverHeight=this.context.getResources().getDimensionPixelSize(R.dimen.news_item_0_cover_h);
	}

	/**
	 * Receives the clicked view's tag: a NewsInfo for plain and scrolling rows, or a single topic
	 * list item for a topic cover.
	 */
	public static interface OnNewsClickListener {
		void onNewsClick(Object o);
	};

	public void setOnItemClickListener(OnNewsClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * A null list is stored without a refresh, so the view learns of the empty count only on the
	 * next notify.
	 */
	public void setNewsList(List<NewsInfo> newsList) {
		this.newsList = newsList;
		if (newsList != null)
			notifyDataSetChanged();
	}	
	
	@Override
	public int getCount() {
		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Example: position 5 gives (5+1)%6 == 0, so type 1 whatever isTopic is. Position 4 with
	 * isTopic 1 gives type 2, and with isTopic 0 gives type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		//0代表新闻，1代表滚动新闻，2代表专题
		if(newsList.get(position).getIsTopic()==1&&(position+1)%6!=0)
			viewType=2;
		else if((position+1)%6!=0) viewType=0;
		else 
			viewType=1;
		return  viewType;
	}
	
	/**
	 * Must match the three values getItemViewType returns, because ListView keeps a recycle pool
	 * per type. That is what makes the convertView casts in getView match.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		// Reading the type again here keeps the layout chosen in line with the pool that
		// convertView came from.
		viewType=getItemViewType(pos);

		View v = null;	
		NewsInfo datas=newsList.get(pos);		
		
		if(viewType==0)
		{
			ItemNewsType0 v0 = null;
			if (convertView == null) {
				v0 = new ItemNewsType0(context);
				v = v0;
			} else
				v = v0 = (ItemNewsType0) convertView;
			
			v0.setTitle(datas.getTitle());
			v0.setReplyCount(datas.getReplyNum());
			// Width hint is the news_item_0_cover_w dimension. Height 0 is passed, so only width
			// is given.
			imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTitleImg(),coverWidth,0), v0.getCover(), displayOptions);
			v0.setTag(datas);
			v0.setOnClickListener(this);
		}		
		else if(viewType==1)
		{
			ItemNewsType1 v1 = null;
			if (convertView == null) {
				v1 = new ItemNewsType1(context);
				v = v1;
			} else
				v = v1 = (ItemNewsType1) convertView;
			
			// Scrolling rows span the screen, so the full screen width is the hint.
			imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTitleImg(),appContext.getBaseInfos().scrW,0), v1.getCover(), displayOptions);
			v1.setText(datas.getTitle());
			v1.setTag(datas);
			v1.setOnClickListener(this);
		}
		else if(viewType==2)
		{
			ItemNewsType2 v2 = null;
			if (convertView == null) {
				v2 = new ItemNewsType2(context);
				v = v2;
			} else
				v = v2 = (ItemNewsType2) convertView;
			
			v2.setTitle(datas.getTopicName());
			// With fewer than three topic items the covers show the default image and the icons
			// and click tags are cleared.
			if(datas.getTopicNewsList()!=null&&datas.getTopicNewsList().size()>=3)
			{
				// Each of the three covers asks for a third of the screen width, e.g. 1080 px
				// gives 360.
				imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(0).getTitleTopicImg(),appContext.getBaseInfos().scrW/3,0), v2.getCover0(), displayOptions);
				imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(1).getTitleTopicImg(),appContext.getBaseInfos().scrW/3,0), v2.getCover1(), displayOptions);
				imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(2).getTitleTopicImg(),appContext.getBaseInfos().scrW/3,0), v2.getCover2(), displayOptions);

				// Icons ask for a ninth of the screen width (120 px at 1080). An empty icon hides
				// its tag and clears the bitmap so a recycled row shows no old icon.
				if(!TextUtils.isEmpty(datas.getTopicNewsList().get(0).getIconImg()))
				{
					v2.getNewsTag0().setVisibility(View.VISIBLE);
					imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(0).getIconImg(),appContext.getBaseInfos().scrW/9,0), v2.getNewsTag0(), displayOptions);
				}
				else
				{
					v2.getNewsTag0().setVisibility(View.GONE);
					v2.getNewsTag0().setImageBitmap(null);
				}
				if(!TextUtils.isEmpty(datas.getTopicNewsList().get(1).getIconImg()))
				{
					v2.getNewsTag1().setVisibility(View.VISIBLE);
					imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(1).getIconImg(),appContext.getBaseInfos().scrW/9,0), v2.getNewsTag1(), displayOptions);
				}
				else
				{
					v2.getNewsTag1().setVisibility(View.GONE);
					v2.getNewsTag1().setImageBitmap(null);
				}
				if(!TextUtils.isEmpty(datas.getTopicNewsList().get(2).getIconImg()))
				{
					v2.getNewsTag2().setVisibility(View.VISIBLE);
					imageLoader.displayImage(LoadImgUtils.getImgUrl(datas.getTopicNewsList().get(2).getIconImg(),appContext.getBaseInfos().scrW/9,0), v2.getNewsTag2(), displayOptions);
				}
				else
				{
					v2.getNewsTag2().setVisibility(View.GONE);
					v2.getNewsTag2().setImageBitmap(null);
				}
				// Each cover's tag is its own topic item, so a tap reports that item rather than
				// the whole topic.
				v2.getCover0().setTag(datas.getTopicNewsList().get(0));
				v2.getCover0().setOnClickListener(this);
				v2.getCover1().setTag(datas.getTopicNewsList().get(1));
				v2.getCover1().setOnClickListener(this);
				v2.getCover2().setTag(datas.getTopicNewsList().get(2));
				v2.getCover2().setOnClickListener(this);
			}
			else
			{
				// A null URI makes the loader show the bg_news_default placeholder. The null tags
				// make onClick ignore taps on these covers.
				imageLoader.displayImage(null, v2.getCover0(), displayOptions);
				imageLoader.displayImage(null, v2.getCover1(), displayOptions);
				imageLoader.displayImage(null, v2.getCover2(), displayOptions);
				v2.getNewsTag0().setVisibility(View.GONE);
				v2.getNewsTag0().setImageBitmap(null);
				v2.getNewsTag1().setVisibility(View.GONE);
				v2.getNewsTag1().setImageBitmap(null);
				v2.getNewsTag2().setVisibility(View.GONE);
				v2.getNewsTag2().setImageBitmap(null);
				v2.getCover0().setTag(null);
				v2.getCover1().setTag(null);
				v2.getCover2().setTag(null);
			}
		}
		else {
			// Reached only if the type is outside 0..2. A new TextView is created each time and is
			// never reused.
			TextView tv = new TextView(context);
			v= tv;
			tv.setText("新闻类型未知");
		}
		
		return v;
	}	

	/**
	 * Does nothing when the view has no tag or no listener is set.
	 */
	@Override
	public void onClick(View v) {
		Object o=v.getTag();
		if(o!=null&&itemClickListener!=null)
			itemClickListener.onNewsClick(o);
	}
	
}
