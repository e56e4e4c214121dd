/*
 * Covers the screen with a translucent full-size popup and places a list of strings just above or
 * below an anchor view. A tapped row reports its position and the stored request code to one
 * OnItemChosenListener, and the popup then dismisses. showAtAnchor records the anchor's size and
 * shows the popup. setItems then copies the strings and positions the list, so it must come after
 * showAtAnchor, which sets the anchorView it reads. The list view is built on the first setItems
 * and kept; later calls only refill it and move it. A tap on the translucent area dismisses
 * without any callback.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DlgPopupList extends PopupWindow implements View.OnClickListener{
	//监听器
	public interface OnItemChosenListener {
		public abstract void onItemChosen(int requestCode, int which);
	}
	
	//数据
	private String tag = "WgPopupList";
	private View anchorView;
	private int requestCode;
	private int anchorId;
	private int anchorTop;
	private int anchorWidth;
	private int anchorHeight;
	private int listHeight;
	/**
	 * The container gets this id so that onClick can recognise taps on it.
	 */
	private final int containerId = 10001;
	/**
	 * showAtAnchor sets this to the anchor's height, so a list placed below starts at the anchor's
	 * bottom edge.
	 */
	private int bottomOffset = 0;
	private List<String> items = new ArrayList<String>(); //列表内容列表
	private OnItemChosenListener itemListener; //列表选择事件监听器
	private AppContext appContext;

	private Animation fadeIn;
	//布局相关
	private Context context;
	private ContainerLayout container;
	private PopupListView listView;
	
	public DlgPopupList(Context context){
		super();
		anchorId = -1;
		this.context = context;
		appContext = (AppContext) context.getApplicationContext();
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		container = new ContainerLayout(context);
		container.setId(containerId);
		container.setLayoutParams(lp);
		container.setOnClickListener(this);
		this.setContentView(container);
		this.setFocusable(true); 
		this.update();
		this.setBackgroundDrawable(new BitmapDrawable()); 
		this.setOutsideTouchable(true);
		
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeIn.setDuration(500);
        this.setAnimationStyle(R.style.DlgMenu); 
	}
	//将列表容器放置在锚点控件上方或下方
	public void addPositionedView(View positionedView){
		// The kept list view is detached first, because a view can have only one parent and
		// addView would otherwise throw.
		container.removeAllViews();
		int location[] =  new int[]{0, 0};
		this.anchorView.getLocationOnScreen(location);
		// The list goes above the anchor when the anchor's bottom edge lies past 70% of the screen
		// height. For example, with scrH 1000, anchor top 650 and height 80, 730 > 700, so with
		// listHeight 200 and statusBarH 50 the list's y is 650 - 50 - 200 = 400.
		if(location[1] + anchorHeight > appContext.getBaseInfos().scrH * 7 / 10){
			positionedView.setX(location[0]);
			positionedView.setY(location[1] - appContext.getBaseInfos().statusBarH - this.listHeight);
			positionedView.setBackgroundResource(R.drawable.popup_down);
		}else{
			positionedView.setX(location[0]);
			positionedView.setY(location[1] + this.bottomOffset - appContext.getBaseInfos().statusBarH);
			positionedView.setBackgroundResource(R.drawable.popup_up);
		}
		container.addView(positionedView);
	}
	
	public void showAtAnchor(View anchorView, int requestCode){
		this.anchorView = anchorView;
		this.requestCode = requestCode;
        this.anchorHeight = this.anchorView.getHeight();
        this.anchorWidth = this.anchorView.getWidth();
		anchorId = anchorView.getId();
        this.bottomOffset = this.anchorHeight;
		int location[] =  new int[]{0, 0};
		this.anchorView.getLocationOnScreen(location);
        this.anchorTop = location[1];
		container.setBackgroundResource(R.color.translucence);
		// Shown centred over the anchor's root view at full size, so the translucent container
		// covers the whole window.
		this.showAtLocation(this.anchorView.getRootView(), Gravity.CENTER, 0, 0);
		container.startAnimation(fadeIn);
	}
	public void setItemListener(OnItemChosenListener itemListener) {
		this.itemListener = itemListener;
	}
	public void setItems(String[] items){
		this.items.clear();
		for(int i = 0, len = items.length; i < len; i++){
			this.items.add(items[i]);
		}
		// Only the first call builds the list, so its width and height come from the anchor width
		// and item count at that moment; later calls keep them.
		if(this.listView == null){
			this.listView = new PopupListView(this.context);
		}
		this.addPositionedView(this.listView);
		// Attached again to a new window, the kept list marks its data changed; only its own layout clears that.
		this.listView.listView.requestLayout();
	}
	public void onClick(View v) {
		switch(v.getId()){
		case containerId:
			this.dismiss();
			break;
		default: break;
		}
	}
	//浮动窗口列表视图容器
	private class PopupListView extends FrameLayout implements AdapterView.OnItemClickListener{
		private ListView listView;
		private PopupListAdapter adapter;
		public PopupListView(Context context){
			super(context);
			// The height is the item count times the row height plus 25 dp; anything over 100 dp
			// becomes 150 dp. For example, at density 2 with 80 px rows, one item gives 130 px and
			// stays, while three give 290 px, which is above 200, so the height becomes 300 px.
			listHeight = (int) (items.size() * DlgPopupList.this.context.getResources().getDimensionPixelSize(R.dimen.text_item_height) + 25 * appContext.getBaseInfos().density);
			if(listHeight > 100 * appContext.getBaseInfos().density){
				listHeight = (int) (150 * appContext.getBaseInfos().density);
			}
	        this.setLayoutParams(new FrameLayout.LayoutParams(anchorWidth, listHeight));
			this.listView = new ListView(DlgPopupList.this.context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (8 * appContext.getBaseInfos().density);
			lp.bottomMargin = (int) (8 * appContext.getBaseInfos().density);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			this.listView.setLayoutParams(lp);
	        this.adapter = new PopupListAdapter();
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this);
			this.addView(this.listView);
		}
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(itemListener != null){
				// position counts from 0 over the copied items, in the order setItems received
				// them.
				itemListener.onItemChosen(requestCode, position);
			}
			DlgPopupList.this.dismiss();
		}
		//浮动窗口列表内容适配器
		private class PopupListAdapter extends BaseListAdapter{
			@Override
			public int getCount() {
				return items.size();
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
				TextView textView;
				// The ListView may hand back an old row, so every property is set again on each
				// call, not only when the row is created.
				if(convertView == null){
					textView = new TextView(DlgPopupList.this.context);
				}else{
					textView = (TextView) convertView;
				}
				textView.setTextSize(appContext.getBaseInfos().TEXT_SIZE_NORMAL3);
				textView.setHeight(PopupListView.this.getResources().getDimensionPixelSize(R.dimen.text_item_height));
				textView.setTextColor(0xff626262);
				textView.setGravity(Gravity.CENTER);
				textView.setText(items.get(position));
				return textView;
			}
		}
	}
	//浮动窗口主容器，用于添加其他控件
	private class ContainerLayout extends FrameLayout{
		public ContainerLayout(Context context) {
			super(context);
		}
	}
}
