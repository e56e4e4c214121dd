/*
 * Manages a merchant's orders, 点单 and 预约 in two tabs: pending (tab 0) and finished (tab 1), each a
 * PageOrderBookList. switchOrderType sets the category in curType and sets a matching type and
 * finish filter on each list. The action bar and the more-menu lead to that switch or to
 * batch-delete mode. Confirm, comment and delete dialogs are built in initHomeWatcher and shared
 * with the lists. Server results and broadcast events then update the lists in place.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.weltalor.R;
import com.weltalor.bean.Order;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.ActionMorePopup.OnMoreListener;
import com.weltalor.view.popup.DlgComment;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgActionBar.OnActionBarListener;
import com.weltalor.view.widget.WgTabs;
import com.weltalor.view.widget.WgTabs.TabItem;
import com.weltalor.view.widget.WgTabs.TabsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心
 */
public class MctOrderCenterActivity extends ActivityBase implements OnMoreListener, OnActionBarListener, TabsListener{
	/**
	 * Its left and right buttons change meaning with isEdit: 返回/操作 normally, 取消/确认 during batch
	 * delete.
	 */
	private WgActionBar actionBar;
	private WgTabs tabs;
	/** 完成列表 */
	PageOrderBookList finishedList;
	/**待完成列表 */
	private PageOrderBookList pendingList;
	/**
	 * Tab order matters: pending is added first, so it is page 0, and finished is page 1, which
	 * batch delete switches to.
	 */
	private List<TabItem> tabItems = new ArrayList<TabItem>();
	private List<TabItem> spareTabItems = new ArrayList<TabItem>();
	
	  /**数据管理*/
	DataManager dataManager;
	/** 响应解析*/
    private ResultParser responseParser;
    /** 确认对话框 */
    private DlgOkCancel mDlgOkCancel;
    private DlgNotice dlgNotice;
    
	private ActionMorePopup rightMenu;
	/**
	 * The position in this array is the arg1 that onMenuSelected branches on.
	 */
	private String[] menuItems = new String[] { "查看全部", "查看订单", "查看点单", "查看预约", "批量删除" };
    private DlgComment mDlgComment;
	/**
	 * True only between choosing 批量删除 and pressing 取消 on the left button.
	 */
	private boolean isEdit=false;
	/** 当前类别：0 订单，10 点单，20 预约，30 全部 */
	private int curType=-1;
	 
	private void initViews(){
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_tabs);
		actionBar.setTvTitle("查看全部");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("操作");
		actionBar.setOnActionBarListener(this);
		tabs = (WgTabs) findViewById(R.id.normal_tabs_body);
		
		// Runs before the lists are built because both lists are constructed with themeColors.
		loadColorScheme();
		
		finishedList = new PageOrderBookList(this, themeColors);
		pendingList = new PageOrderBookList(this, themeColors);
		
		TabItem tabItem = new TabItem();
        tabItem.setTitle("待完成");
        tabItem.setContent(pendingList);
        tabItems.add(tabItem);
        
        TabItem tabItem2 = new TabItem();
        tabItem2.setTitle("已完成");
        tabItem2.setContent(finishedList);
        tabItems.add(tabItem2);
        
        tabs.initTabs(0, tabItems, themeColors);
        tabs.setOnWgTabsListener(this);
          
        // Starts on the combined view (30), which gives both lists a null type filter.
        switchOrderType(30);
	}
	@Override
	public void OnActionBarClick(View view) {
		int id = view.getId();
		((Integer) view.getTag()).intValue();
		switch (id) {
		case R.id.action_bar_llo_left:
			// Leaving edit mode turns off edit mode on both lists and restores the title for the
			// current category.
			if(isEdit){
				isEdit=false;
				finishedList.setEditMode(false);
				pendingList.setEditMode(false);
				actionBar.setTvLeft("返回");
				actionBar.setTvRight("操作");
				if(curType == 0)
					actionBar.setTvTitle("订单管理");
				else if(curType == 10)
					actionBar.setTvTitle("点单管理");
				else if(curType == 20)
					actionBar.setTvTitle("预约管理");
				else if(curType == 30)
					actionBar.setTvTitle("订单/点单/预约管理");
			}else{
				onBackPressed();
			}
			break;
		case R.id.action_bar_llo_right:
			// In edit mode the right button is 确认. Deletion is only offered when the finished list
			// has items, because batch delete works on that list only.
			if(isEdit){
				// 批量删除确认
				if(curType == 0){
					if(finishedList.getOrderList().size() ==0){
						dlgNotice.show(appContext.dialogColors, "温馨提示", "订单列表为空");
						return;
					}
					// Request code 125 and the order type travel with the confirmation. For the
					// combined view (30) the type is -1.
					mDlgOkCancel.showWithThemes(appContext.dialogColors, "您确定需要删除所选的订单吗？", 125, Order.ORDER_TYPE_ORDER);
				}else if(curType == 10){
					
					if(finishedList.getOrderList().size() ==0){
						dlgNotice.show(appContext.dialogColors, "温馨提示", "点单列表为空");
						return;
					}
					
					mDlgOkCancel.showWithThemes(appContext.dialogColors, "您确定需要删除所选的点单吗？", 125, Order.ORDER_TYPE_ORDER2);
				}else if(curType == 20){
					if(finishedList.getOrderList().size() ==0){
						dlgNotice.show(appContext.dialogColors, "温馨提示", "预约列表为空");
						return;
					}
					
					mDlgOkCancel.showWithThemes(appContext.dialogColors, "您确定需要删除所选的预约吗？", 125, Order.ORDER_TYPE_BOOK);
				}else if(curType == 30){
					if(finishedList.getOrderList().size() ==0){
						dlgNotice.show(appContext.dialogColors, "温馨提示", "列表为空");
						return;
					}
					
					mDlgOkCancel.showWithThemes(appContext.dialogColors, "您确定需要删除所选的选项吗？", 125, -1);
				}
			}else{
				 rightMenu.show();
			}
			break;
		}
	}
	
	/**
	 * Switching tabs needs no work, because both lists are filtered whenever the category changes.
	 */
	@Override
	public void onTabChanged(int position) {
		
	}
	
	@Override
	public void onMenuSelected(int arg0, int arg1) {
		// arg1 is the position in menuItems. Positions 0 to 3 map to the categories 30, 0, 10 and
		// 20.
		if (arg1 == 0) {
			switchOrderType(30);
		} else if (arg1 == 1) {
			switchOrderType(0);
		} else if (arg1 == 2) {
			switchOrderType(10);
		} else if (arg1 == 3) {
			switchOrderType(20);
		}else if(arg1==4){
			//批量删除
		 	isEdit=true;
			actionBar.setTvLeft("取消");
			actionBar.setTvRight("确认");
			
			if(curType == 0)
				actionBar.setTvTitle("批量删除订单");
			else if(curType == 10)
				actionBar.setTvTitle("批量删除点单");
			else if(curType == 20)
				actionBar.setTvTitle("批量删除预约");
			else if(curType == 30)
				actionBar.setTvTitle("批量删除");
			
			// Batch delete runs on the finished tab, so the view jumps to page 1 and only
			// finishedList enters edit mode.
			tabs.setPage(1);
			finishedList.setEditMode(true);
		}
	}
	
	@Override
	public void onItemChecked(int listcode, int arg1, boolean arg2) {
		
	}
	
	 
	@Override
	public void onEventAction(String eventName) {
		super.onEventAction(eventName);
		// An order-change event carries its Order in appContext.eventObjects under the event name.
		// That order leaves the pending list.
		if(eventName.equals(AppConstants.BROADCAST_ACTION_MCT_ORDER_CHANGE)){
			
			Order order =(Order)appContext.eventObjects.get(eventName);
			
			pendingList.removeOrder(order);
			
		}else if(eventName.equals(AppConstants.BROADCAST_ACTION_MCT_ORDER_CHANGE_RUNNABLE)){
			
			finishedList.adapter.notifyDataSetChanged();
			
		}
		
	}
	
	@Override
	public void onResultReceived(String requestTag, int requestCode,
			Object caller) {
		super.onResultReceived(requestTag, requestCode, caller);
		
		// A null parse means the request itself failed. A code other than the success code shows
		// the server's message. Only the success branch changes lists.
		ResultBaseNew resultBase = resultParser.parseResultBase(requestTag);
		if (resultBase == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			
			// 123 is a cancel. The type code picks the toast text (1 订单, 3 点单, 2 预约), and the
			// order leaves the pending list.
			if(requestCode == 123){
				Order order =(Order)caller;
				if(order.getType().intValue()==1)
					ToastUtil.show(this, "取消订单成功");
				else if(order.getType().intValue()==3)
					ToastUtil.show(this, "取消点单成功");
				else if(order.getType().intValue()==2)
					ToastUtil.show(this, "取消预约成功");
				
				pendingList.removeOrder(order);
			}else if(requestCode == 1249){
				
				Order od=((Order)caller);
				od.setOrderStatus(Order.ORDER_BOOK_FINISH);
				
				finishedList.adapter.notifyDataSetChanged();
				if(od.getType().intValue()==1)
					ToastUtil.show(this, "完成订单成功");
				else if(od.getType().intValue()==3)
					ToastUtil.show(this, "完成点单成功");
				else if(od.getType().intValue()==2)
					ToastUtil.show(this, "完成预约成功");
				
			}else if(requestCode == 1250){
				//对商户评论成功
				mDlgComment.inputBox.setText("");
				// Resets the shared comment dialog so the next comment starts empty with one star.
				mDlgComment.starBar.setStar(1);
				
				Order od=((Order)caller);
				// Marking the order as commented with "1" lets the finished list redraw it that
				// way.
				od.setIsComment("1");
				
				finishedList.adapter.notifyDataSetChanged();
				
				ToastUtil.show(this, "对商户评论成功");
			}
		}
		 
		
	}
	
	
	@Override
	public void onScrolled(int scrollY, int orientation) {
		
	}
	
	/***
	 * 切换订单类别
	 * @param type
	 */
	public void switchOrderType(int type) {
		// Always returns to the pending tab and clears both lists before the new filters apply.
		tabs.setPage(0);
		curType=type;
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("操作");
		finishedList.clearList();
		pendingList.clearList();

		if (type == 0) { 
			actionBar.setTvTitle("订单管理");
			// The first filter is the server type code and the second is the finish flag. For
			// example, type 10 gives pending ("3","0") and finished ("3","1").
			pendingList.setFilter("1", "0");
			finishedList.setFilter("1", "1");
		} else if (type == 10) {
			actionBar.setTvTitle("点单管理");
			pendingList.setFilter("3", "0");
			finishedList.setFilter("3", "1");
		} else if (type == 20) {
			actionBar.setTvTitle("预约管理");
			pendingList.setFilter("2", "0");
			finishedList.setFilter("2", "1");
		}else if (type == 30) {
			actionBar.setTvTitle("订单/点单/预约管理");
			// A null type code means no type filter, so the combined view lists every category.
			pendingList.setFilter(null, "0");
			finishedList.setFilter(null, "1");
		}
	}
	 
	/***
	 * 改变主题
	 */
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Index 9 is used as a background resource id and index 3 as a plain colour.
		actionBar.setBackgroundResource(themeColors[9]);
		tabs.setBackgroundColor(themeColors[3]);
		
		if(themeChanged){
			finishedList.setTheme(themeColors);
			pendingList.setTheme(themeColors);
		}
	}
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// This method reaches into finishedList and pendingList, so it depends on initViews having
		// already created them.
		dataManager = DataManager.getInstance(this);
		responseParser = ResultParser.getInstance(this);
		mDlgOkCancel = new DlgOkCancel(this);
		mDlgOkCancel.setOnOkCancelListener(new OrderCenterOkCancelListener(this));
		// Both lists share one confirmation dialog whose ok/cancel handling lives in
		// OrderCenterOkCancelListener.
		finishedList.setmDlgOkCancel(mDlgOkCancel);
		pendingList.setmDlgOkCancel(mDlgOkCancel);
		
		dlgNotice = new DlgNotice(this);
		
		rightMenu = new ActionMorePopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width),
				LayoutParams.WRAP_CONTENT);
		rightMenu.setThemeColors(themeColors);
		rightMenu.setItems(menuItems);
		rightMenu.setOnMoreListener(this);
		
		mDlgComment = new DlgComment(this);
		mDlgComment.setListener(new OrderCenterCommentListener(this));
		// Only the finished list is given the comment dialog.
		finishedList.setmDlgComment(mDlgComment);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重新创建
		if (savedInstanceState != null) {
			handleRecreate();
			return;
		}
		logTag = "MctOrderCenterActivity";
		setContentView(R.layout.activity_normal_tabs);
		initViews();  
	}
	
}
