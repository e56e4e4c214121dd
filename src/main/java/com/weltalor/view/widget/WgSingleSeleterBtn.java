package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选框，默认都是一排一个的单选
 *@function 为了按钮之间达到一致，最好都是铺满父视图
 */
public class WgSingleSeleterBtn extends GridView implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater inflater;
	
	public interface OnSeleterItemListener {
		void onItemSelected(int itemIndex, int id);
	}

	/**
	 * OnSeleterItemListener under the names the screens implement: each default hands the choice
	 * on to the next name. The options are no buttons, so OnWgSingleSeleterBtnCheck gets none
	 * and reads the choice from the view (getValue).
	 */
	public interface OnWgSingleSeleterBtnListener extends OnSeleterItemListener {
		default void onItemSelected(int itemIndex, int id) {
			onOptionSelected(itemIndex, id);
		}

		default void onOptionSelected(int itemIndex, int id) {
			onSingleSelected(id, itemIndex);
		}

		default void onSingleSelected(int viewId, int position) {
			OnWgSingleSeleterBtnCheck(null);
		}

		default void OnWgSingleSeleterBtnCheck(android.widget.Button btnSelected) {
		}
	}

	private SeleterAdapter adapter;// 适配器
	private List<String> items=new ArrayList<String>();// 子按钮内容
	private int selected=0;// 选中的item

	private int itemHeight=0;// item高度

	private OnSeleterItemListener listener;// 监听器
	private int columns;

	public WgSingleSeleterBtn(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public WgSingleSeleterBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}

	public WgSingleSeleterBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	
	private void initViews(){
		inflater=LayoutInflater.from(context);
		adapter=new SeleterAdapter();
		this.setAdapter(adapter);
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		this.setOnItemClickListener(this);
	}
	
	/**
	 * @function:适配器
	 *
	 */
	private class SeleterAdapter extends BaseListAdapter{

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
			if(null==convertView){
				convertView=inflater.inflate(R.layout.item_single_check, null);
			}
			ImageView iv=(ImageView) convertView.findViewById(R.id.single_check_iv);
			TextView tv=(TextView) convertView.findViewById(R.id.single_check_tv);
			tv.setText(items.get(position));
			// Only the row at selected shows checked; an index past the list checks none.
			if(position==selected){
				iv.setBackgroundResource(R.drawable.checked);
			}else {
				iv.setBackgroundResource(R.drawable.uncheck);
			}
			
			return convertView;
		}
		
	}
	
	/*************接口**************/
	
	/**
	 * @function:填充内容
	 * @param titles
	 * @param aColumns
	 * @return void
	 */
	public void setItems(List<String> titles,int aColumns){
		// The caller's list is kept as given; selected is not reset, so it may point past the new
		// items.
		items=titles;
		columns=aColumns;
		this.setNumColumns(aColumns);
		adapter.notifyDataSetChanged();
	}
	/**
	 * @function:获得当前选中的item
	 * @return int
	 */
	public int getValue(){
		return getCurrentSelected();
	}

	public int getCurrentSelected(){
		return selected;
	}
	
	/*********************监听事件******************/
	@Override
	public void onGlobalLayout() {
		super.onGlobalLayout();
		// Runs once, since itemHeight stays set after the first non-zero result; columns>0 keeps
		// the division safe before setItems, and a grid not laid out yet (height 0, e.g. hidden)
		// waits for a later pass instead of requesting layout again and again.
		if(itemHeight==0 && columns>0 && this.getHeight()>0){
			// The grid's height at first layout is taken as one row's height.
			itemHeight=this.getHeight();
			// Rows are items rounded up by columns: 5 items in 2 columns gives 2+1=3 rows, so a
			// 40px row makes the grid 120px.
			itemHeight=(itemHeight+0)*((items.size()/columns)+((items.size()%columns>0)?1:0));
			ViewGroup.LayoutParams params=this.getLayoutParams();
			params.height=itemHeight;
			this.setLayoutParams(params);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		selected=position;
		adapter.notifyDataSetChanged();
		// The listener is optional; the view id lets one listener tell several groups apart.
		if(null!=listener)listener.onItemSelected(selected,this.getId());
	}
	
	/**
	 * @function:设置当前选中的item
	 * @param index
	 * @return void
	 */
	public void setCurrentSelected(int index){
		// Neither refreshes rows nor calls the listener; the check moves only when rows are next
		// bound.
		selected=index;
	}
	
	/**
	 * @function:设置监听事件
	 * @param listener
	 * @return void
	 */
	public void setOnWgSingleSeleterBtnListener(OnSeleterItemListener listener){
		this.listener=listener;
	}

}
