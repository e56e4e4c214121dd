/*
 * Shows a full-screen popup whose bottom panel holds a one-row grid of icon-and-label items and a
 * cancel button. showMenu pairs the caller's icon and label lists into ImgMenuItem objects and
 * hands them to a new ImgMenuAdapter. It then shows the window centred and starts a fade on the
 * root view and a slide on the body. A tap on the backdrop or cancel, or on a grid item when a
 * listener is set, starts the reverse animations, and the slide-out carries an ImgMenuHideListener
 * built from this popup. The menu id given to showMenu is kept and passed back to the listener
 * with the tapped position.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgLlo;

import java.util.ArrayList;
import java.util.List;

 public class DlgImgMenu extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LayoutInflater				inflater;			// LayoutInflater 对象
	private Context						context;			// 上下文对象
	private AppContext					appContext;			// 全局对象
	private View						rootView;			// 根视图
	private WgLlo						topBox;				// 顶部区域
	private WgLlo						bottomBox;			// 底部区域
	private Button						cancelButton;		// 取消按钮
	private Animation					fadeInAnim;			// 淡入动画
	private Animation					fadeOutAnim;		// 淡出动画
	private Animation					slipInAnim;			// 进入动画
	private Animation					slipOutAnim;		// 退出动画
	private LinearLayout				bodyLayout;			// 主体布局

	/**
	 * Rebuilt on every showMenu call, with one entry per paired icon and label.
	 */
	private List<ImgMenuItem>			menuItems;			// 菜单项目的数据
	/**
	 * Replaced in showMenu by the caller's own list, since it is assigned rather than filled.
	 */
	private List<Integer>				iconResIds;			// 图标资源
	private List<String>				labels;				// 显示文本
	/**
	 * Passed back unchanged as the first argument of onMenuItemClick, so one listener can tell
	 * several menus apart.
	 */
	private int							menuId;				// 菜单ID
	private GridView					gridView;			// 图标Grid列表
	private ImgMenuAdapter				imgAdapter;

	private OnImgMenuItemClickListener	itemClickListener;	// Item's ClickEvent
															// Listener

	public DlgImgMenu(Context context) {
		this.menuItems = new ArrayList<ImgMenuItem>();
		this.iconResIds = new ArrayList<Integer>();
		this.labels = new ArrayList<String>();
		// 构造
		this.context = context;
		// The cast throws ClassCastException unless the application object is an AppContext.
		this.appContext = (AppContext) context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		// 视图对象
		this.rootView = inflater.inflate(R.layout.dlg_share, null);
		this.bodyLayout = (LinearLayout) this.rootView.findViewById(R.id.dlg_menu_body);
		this.topBox = (WgLlo) this.rootView.findViewById(R.id.dlg_menu_top);
		this.bottomBox = (WgLlo) this.rootView.findViewById(R.id.dlg_menu_bottom);
		this.gridView = (GridView) this.rootView.findViewById(R.id.grid_list);
		this.cancelButton = (Button) this.rootView.findViewById(R.id.dlg_menu_cancel);
		// Listener
		this.rootView.setOnClickListener(this);
		this.gridView.setOnItemClickListener(this);
		this.cancelButton.setOnClickListener(this);
		// 设置
		this.setContentView(this.rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.update();
		// PopupWindow reacts to outside touches and the back key only when it has a background, so
		// an empty BitmapDrawable is set before outside touch is enabled.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// 动画
		this.fadeInAnim = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
		this.fadeOutAnim = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
		this.slipInAnim = AnimationUtils.loadAnimation(this.context, R.anim.slip_in_from_bottom);
		this.slipOutAnim = AnimationUtils.loadAnimation(this.context, R.anim.slip_out_to_bottom);
		// Only the slide-out gets a listener, and hideAnimated starts it together with the
		// fade-out, so ImgMenuHideListener is reached when the body finishes sliding.
		this.slipOutAnim.setAnimationListener(new ImgMenuHideListener(this));
		// 样式
		this.setAnimationStyle(R.style.DlgMenu);
	}

	/**
	 * Hide with Animated
	 */
	private void hideAnimated() {
		// Neither call dismisses the window; removing it is left to the slide-out animation's
		// listener.
		this.rootView.startAnimation(this.fadeOutAnim);
		this.bodyLayout.startAnimation(this.slipOutAnim);
	}

	public void showMenu(int menuId, View view, List<Integer> icon, List<String> text) {
		this.menuId = menuId;
		this.iconResIds = icon;
		this.labels = text;
		// The longer list is cut to the shorter one: 4 icons and 3 labels give size 3, so three
		// items and three grid columns.
		int size = Math.min(icon.size(), text.size());
		this.menuItems = new ArrayList<DlgImgMenu.ImgMenuItem>();
		// The column count equals the item count, which keeps every item in a single row.
		this.gridView.setNumColumns(size);
		// 分解数据，填充
		for (int i = 0; i < size; i++) {
			ImgMenuItem item = new ImgMenuItem();
			item.iconRes = this.iconResIds.get(i);
			item.label = this.labels.get(i);
			this.menuItems.add(item);
		}
		// 填充数据
		this.imgAdapter = new ImgMenuAdapter(this.context);
		this.imgAdapter.setItems(this.menuItems);
		this.gridView.setAdapter(this.imgAdapter);
		this.gridView.setOnItemClickListener(this);
		// Notify
		this.imgAdapter.notifyDataSetChanged();
		// Show
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Animation
		this.rootView.startAnimation(this.fadeInAnim);
		this.bodyLayout.startAnimation(this.slipInAnim);
	}

	/**
	 * Set Listener of Menu Click Event.
	 * 
	 * @param listener
	 */
	public void setOnImgMenuItemClickListener(OnImgMenuItemClickListener listener) {
		this.itemClickListener = listener;
	}

	// Override
	@Override
	public void onClick(View v) {
		// Only rootView and cancelButton are registered with this listener; grid taps come through
		// onItemClick instead.
		if (v == this.rootView || v == this.cancelButton) {
			this.hideAnimated();
		}
	}

	// Override
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, tapping an item neither reports it nor closes the menu.
		if (this.itemClickListener != null) {
			itemClickListener.onMenuItemClick(this.menuId, position);
			this.hideAnimated();
		}
	}

	/**
	 * 菜单项目
	 */
	public class ImgMenuItem {
		public String	label;	// 显示文本
		public int		iconRes; // 图标资源

		/**
		 * An empty label and a zero icon make the adapter skip binding for an item that was never
		 * filled.
		 */
		public ImgMenuItem() {
			this.label = "";
			this.iconRes = 0;
		}
	}

	/**
	 * Inner, not static, so each adapter belongs to a DlgImgMenu instance.
	 */
	public class ImgMenuAdapter extends BaseAdapter {
		private Context				context; // 上下文对象
		private List<ImgMenuItem>	items; // 菜单项集合

		/**
		 * 构造器
		 * 
		 * @param context
		 */
		public ImgMenuAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<ImgMenuItem>();
		}

		/**
		 * 设置数据
		 * 
		 * @param items
		 */
		private void setItems(List<ImgMenuItem> items) {
			// Keeps the given list itself; showMenu calls notifyDataSetChanged afterwards.
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.item_img_menu, null);
			}
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.image);
			TextView labelTextView = (TextView) convertView.findViewById(R.id.text);
			ImgMenuItem item = (ImgMenuItem) this.getItem(position);
			// Binding happens only when the item has both a non-zero icon and a non-empty label;
			// otherwise the row keeps what the inflated or recycled view already showed.
			if (item.iconRes != 0 && !TextUtils.isEmpty(item.label)) {
				iconImageView.setImageResource(item.iconRes);
				labelTextView.setText(item.label);
			}
			return convertView;
		}
	}

	/**
	 * Menu's Click Event Listener.
	 */
	public interface OnImgMenuItemClickListener {
		/**
		 * menuId is the value given to showMenu, and position is the grid index, which matches the
		 * index into the caller's icon and label lists.
		 */
		void onMenuItemClick(int menuId, int position);
	}

}
