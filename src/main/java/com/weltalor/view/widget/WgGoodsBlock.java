/*
 * Builds a shop shelf widget: a bar, a row of tab buttons and a swipeable area that shows goods
 * six to a page in three-column grids, with a dimming overlay above. The outer view creates one
 * BlockView and an overlay in init, then forwards most setters to that block; callers set the
 * listener, theme, shelf type, tabs and goods list. setBlockList hands the list to GoodsPager,
 * which splits it across up to four page grids and rebinds the ViewPager, while page dots follow
 * page changes. Tab taps, cell taps, corner-icon taps, page changes and the bar's right button all
 * report through one OnGoodsBlockListener, and the last tapped tab index travels with each goods
 * click.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Img;
import com.weltalor.bean.ShelfItem;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgActionBar.OnActionBarListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 商店货物列表类，包括标签栏和展示区
 */
public class WgGoodsBlock extends WgFlo implements View.OnClickListener {

	private String TAG = "WgGoodsBlock";
	private FrameLayout overlay;
	/**
	 * Table read by index: entry 9 is the bar background resource, entry 3 the shelf body colour
	 * and entry 7 the tab text colour.
	 */
	private int[] theme = AppConstants.defaultTheme;
	private int shelfId = 0;
	/**
	 * -1 marks a closed shelf: setShelfType then shows "已关闭", and updateOverlay treats -1 as a
	 * request to hide the overlay.
	 */
	private int shelfType = -1;
	private BlockView block;
	/**
	 * refreshAdapters binds every page adapter to this list.
	 */
	private List<GoodsDetail> goodsList = new ArrayList<GoodsDetail>();
	/**
	 * Set by setBarTitle to the first non-zero shelf item id.
	 */
	private int firstItemId;

	private Context context;
	private AppContext appContext;
	private Resources resources;

	public WgGoodsBlock(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WgGoodsBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgGoodsBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void log(Object msg) {
	}

	/**
	 * Creates the block first and the overlay second; the overlay fills the parent, starts hidden
	 * and gets a click listener, which makes it clickable so taps on it go to the empty onClick
	 * here instead of reaching the block.
	 */
	private void init() {
		block = new BlockView(context);
		addView(block);

		FrameLayout.LayoutParams overlayLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		overlay = new FrameLayout(context);
		overlay.setLayoutParams(overlayLP);
		overlay.setBackgroundColor(Color.parseColor("#55000000"));
		overlay.setOnClickListener(this);
		overlay.setVisibility(View.GONE);
		addView(overlay);

	}

	public void stopLoading() {
		block.stopLoading();
	}

	/**
	 * Dims this shelf while another shelf type is active. Example: with shelfType 2, a newType of
	 * 3 shows the overlay, while 2 or -1 hides it.
	 */
	public void updateOverlay(int newType) {
		if (newType == -1 || newType == this.shelfType) {
			setOverlayVisible(false);
		} else {
			setOverlayVisible(true);
		}
	}

	/** 同 updateOverlay（购物车打开时以购物车的类型标记，-1 清除） */
	public void updateSelectStatus(int newType) {
		updateOverlay(newType);
	}

	/** 页面关闭时：停止加载并清空商品页 */
	public void release() {
		// Clears the image memory cache and rebinds the pager through reload, which leaves it with
		// no pages until setBlockList runs again.
		stopLoading();
	}

	public void setOverlayVisible(boolean visible) {
		if (visible) {
			overlay.setVisibility(View.VISIBLE);
		} else {
			overlay.setVisibility(View.GONE);
		}
	}

	/** 货架区块：标题栏、标签按钮行和商品分页展示区 */
	public class BlockView extends WgLlo implements View.OnClickListener {

		private int barHeight;
		private int blockHeight;
		private int contentHeight;
		/**
		 * Raw pixels, used both for the dot row's height and inside blockHeight.
		 */
		private int pageIndexHeight = 30;
		private int screenWidth;
		/**
		 * Visible tab buttons get ids counting up from this base, so onClick recovers the tab
		 * index by subtraction.
		 */
		private int buttonIdBase = 3000;
		private int buttonCount;
		private int squareSize;

		private LinearLayout barContainer;
		private WgLlo body;
		private WgActionBar actionBar;
		private LinearLayout buttonRow;
		public GoodsPager pager;

		private String blockTitle = null;
		/**
		 * The full list passed to setBlockList; onItemClick looks goods up in it by page offset.
		 */
		private List<GoodsDetail> blockGoodsList;
		int blockIndex;
		/**
		 * -1 means not yet set; initViews then falls back to the default bar height.
		 */
		private int fixedBarHeight = -1;
		private ImageLoadListener imageListener;
		private List<Button> buttons = new ArrayList<Button>();
		private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
		WgPageIndex pageIndex;

		/**
		 * Clears the shared image loader's memory cache, then reload points all adapters at
		 * goodsList and empties the page list.
		 */
		public void stopLoading() {
			imageLoader.clearMemoryCache();
			pager.reload();
		}

		public int getBlockIndex() {
			return blockIndex;
		}

		public int getShelfType() {
			return shelfType;
		}

		public BlockView(Context context) {
			super(context);
			WgGoodsBlock.this.context = context;
			initViews();
		}

		/**
		 * Four-tab backgrounds stored as one row of four entries per selected tab;
		 * setHightLightBtn starts reading at selectedIdx * 4.
		 */
		private int tabBackgrounds4[] = new int[] {
				R.drawable.tabs_type4_1_0, R.drawable.tabs_type4_1_1,
				R.drawable.tabs_type4_1_2, R.drawable.tabs_type4_1_3,
				R.drawable.tabs_type4_2_0, R.drawable.tabs_type4_2_1,
				R.drawable.tabs_type4_2_2, R.drawable.tabs_type4_2_3,
				R.drawable.tabs_type4_3_0, R.drawable.tabs_type4_3_1,
				R.drawable.tabs_type4_3_2, R.drawable.tabs_type4_3_3,
				R.drawable.tabs_type4_4_0, R.drawable.tabs_type4_4_1,
				R.drawable.tabs_type4_4_2, R.drawable.tabs_type4_4_3 };

		/**
		 * Three-tab backgrounds, one row of three entries per selected tab, read from selectedIdx
		 * * 3.
		 */
		private int tabBackgrounds3[] = new int[] { R.drawable.tabs_type3_1_0,
				R.drawable.tabs_type3_1_1, R.drawable.tabs_type3_1_2,
				R.drawable.tabs_type3_2_0, R.drawable.tabs_type3_2_1,
				R.drawable.tabs_type3_2_2, R.drawable.tabs_type3_3_0,
				R.drawable.tabs_type3_3_1, R.drawable.tabs_type3_3_2 };

		/**
		 * Two-tab table read the same way, two entries per selected tab.
		 */
		private int tabBackgrounds2[] = new int[] { R.drawable.tabs_type2_1_0,
				R.drawable.tabs_type2_1_1, R.drawable.tabs_type3_2_0,
				R.drawable.tabs_type2_2_1 };

		/**
		 * Relies on resources, which initViews assigns before its first call here.
		 */
		private int getDimen(int id) {
			return resources.getDimensionPixelSize(id);
		}

		/**
		 * Re-applies the current theme to the bar, the body and the tab buttons that exist now;
		 * buttons built later by setBarTitle read theme[7] themselves.
		 */
		private void applyTheme() {
			actionBar.setBackgroundResource(theme[9]);
			body.setBgColor(theme[3]);// 货架内容背景
			for (int i = 0; i < buttons.size(); i++) {
				buttons.get(i).setTextColor(theme[7]);
			}
		}

		private void initViews() {
			// 初始化全局字段
			appContext = (AppContext) context.getApplicationContext();
			resources = getResources();
			screenWidth = appContext.getScreenParams().scrW;
			barHeight = getDimen(R.dimen.normal_bar_height);
			setOrientation(LinearLayout.VERTICAL);

			// 计算货架Item的其他高度
			squareSize = (screenWidth - appContext.getScreenParams().GAP_IMG * (2 * 5)) / 3;
			contentHeight = squareSize * 2 + appContext.getScreenParams().GAP_IMG * 4;// 内容区高度
			// At construction fixedBarHeight still holds -1, so this branch gives the button row
			// the default bar height and counts that height inside blockHeight, along with the
			// dots and 20 more pixels.
			if (fixedBarHeight == -1) {
				// 标签栏高度为默认高度
				fixedBarHeight = barHeight;
				blockHeight = contentHeight + pageIndexHeight + barHeight + 20;
			} else {
				// 标签栏高度为固定高度
				blockHeight = contentHeight + pageIndexHeight + 20;
			}

			// actionBar
			barContainer = new LinearLayout(context);
			barContainer.setOrientation(LinearLayout.VERTICAL);
			actionBar = new WgActionBar(context);
			actionBar.setBarSize(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);// 标签栏默认高度
			actionBar.setOnActionBarListener(new OnActionBarListener() {

				@Override
				public void onButtonClicked(int what) {
					// Only the right shelf button is forwarded, passing BUTTON_RIGHT_SHELF as the
					// button index; the left button does nothing.
					switch (what) {
					case WgActionBar.BUTTON_LEFT_SHELF:
						break;
					case WgActionBar.BUTTON_RIGHT_SHELF:
						if (listener != null) {
							listener.onButtonClicked(blockIndex,
									WgActionBar.BUTTON_RIGHT_SHELF);
						}
						break;
					}
				}
			});
			barContainer.addView(actionBar);
			barContainer.setBackgroundColor(Color.BLACK);

			addView(barContainer);

			// body
			body = new WgLlo(context);
			// The body takes the full block height computed above and sits one block gap below the
			// bar.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, blockHeight);
			layoutParams.topMargin = getDimen(R.dimen.gap_between_block);
			body.setLayoutParams(layoutParams);
			body.setOrientation(LinearLayout.VERTICAL);
			addView(body);
			// 内容区域
			buttonRow = new LinearLayout(WgGoodsBlock.this.context);
			LinearLayout.LayoutParams buttonRowLP = new LinearLayout.LayoutParams(
					screenWidth, fixedBarHeight);// 标签栏高度是固定值
			buttonRow.setLayoutParams(buttonRowLP);
			body.addView(buttonRow);

			// page
			LinearLayout.LayoutParams pageIndexLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, pageIndexHeight);
			pageIndexLP.gravity = Gravity.CENTER;
			pageIndexLP.topMargin = 10;
			pageIndex = new WgPageIndex(context, false);
			pageIndex.setLayoutParams(pageIndexLP);
			// 内容图片展示的ViewPager
			pager = new GoodsPager(context);
			// Tall enough for two rows of cells plus four gaps, matching a page of six goods in
			// two rows of three.
			LinearLayout.LayoutParams goodsPagerLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, appContext.getScreenParams().SQUARE_IMG_IN_3_SIZE
							* 2 + appContext.getScreenParams().GAP_IMG * 4);
			pager.setLayoutParams(goodsPagerLP);
			// The pager is added before the page dots so the dots sit beneath the grids.
			body.addView(pager);
			body.addView(pageIndex);
			// Shared by every cell: placeholders for loading, empty URI and failure, memory and
			// disk caching, and rounded corners sized by wg_corner.
			imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
					.showImageForEmptyUri(R.drawable.bg_loading_empty)
					.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(getResources().getInteger(R.integer.wg_corner)))
					// 自定义图片圆角大小
					.build();
			imageListener = new ImageLoadListener();
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		}

		/**
		 * Holds four fixed grids, one per page of up to six goods; setGoodsList decides how many
		 * the ViewPager shows and which sublist each adapter binds.
		 */
		class GoodsPager extends FrameLayout implements
				AdapterView.OnItemClickListener, View.OnTouchListener {
			public ViewPager viewPager;
			private GridPagerAdapter pagerAdapter;
			/**
			 * Replaced by setGoodsList with subList views of the caller's list.
			 */
			private List<GoodsDetail> page1Goods = new ArrayList<GoodsDetail>();
			private List<GoodsDetail> page2Goods = new ArrayList<GoodsDetail>();
			private List<GoodsDetail> page3Goods = new ArrayList<GoodsDetail>();
			private List<GoodsDetail> page4Goods = new ArrayList<GoodsDetail>();
			/**
			 * The same list object is handed to GridPagerAdapter, so what is in it when setPages
			 * is called is what the pager shows.
			 */
			private List<GridView> pageGrids = new ArrayList<GridView>();
			private GridView grid1;
			private GoodsGridAdapter adapter1;
			private GridView grid2;
			private GoodsGridAdapter adapter2;
			private GridView grid3;
			private GoodsGridAdapter adapter3;
			private GridView grid4;
			private GoodsGridAdapter adapter4;

			public GoodsPager(Context context) {
				super(context);
				// Top padding of two image gaps above the grids.
				setPadding(0, appContext.getScreenParams().GAP_IMG * 2, 0, 0);
				// 创建1---4页
				grid1 = new GridView(context);
				grid1.setNumColumns(3);
				grid1.setVerticalSpacing(appContext.getScreenParams().GAP_IMG * 3);
				grid1.setOnItemClickListener(this);

				adapter1 = new GoodsGridAdapter();
				adapter1.setGoods(page1Goods);
				grid1.setAdapter(adapter1);
				grid1.setSelector(R.drawable.selector_transparent);

				grid2 = new GridView(context);
				grid2.setNumColumns(3);
				grid2.setVerticalSpacing(appContext.getScreenParams().GAP_IMG * 3);
				grid2.setOnItemClickListener(this);

				adapter2 = new GoodsGridAdapter();
				adapter2.setGoods(page2Goods);
				grid2.setAdapter(adapter2);
				grid2.setSelector(R.drawable.selector_transparent);

				grid3 = new GridView(context);
				grid3.setNumColumns(3);
				grid3.setVerticalSpacing(appContext.getScreenParams().GAP_IMG * 3);
				grid3.setOnItemClickListener(this);

				adapter3 = new GoodsGridAdapter();
				adapter3.setGoods(page3Goods);
				grid3.setAdapter(adapter3);
				grid3.setSelector(R.drawable.selector_transparent);

				grid4 = new GridView(context);
				grid4.setNumColumns(3);
				grid4.setVerticalSpacing(appContext.getScreenParams().GAP_IMG * 3);
				grid4.setOnItemClickListener(this);

				adapter4 = new GoodsGridAdapter();
				adapter4.setGoods(page4Goods);
				grid4.setAdapter(adapter4);
				grid4.setSelector(R.drawable.selector_transparent);

				viewPager = new ViewPager(context);
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								if (listener != null) {
									listener.onPageSelected(blockIndex,
											position);
								}
								pageIndex.setDotBg(position);
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
				pagerAdapter = new GridPagerAdapter();

				// Only the first grid is paged at the start, so the pager shows one blank page
				// before any goods arrive.
				pageGrids.add(grid1);
				pagerAdapter.setPages(pageGrids);
				viewPager.setAdapter(pagerAdapter);

				addView(viewPager);
				setOnTouchListener(this);
			}

			/**
			 * Points all four adapters at the outer goodsList and empties the page list, so the
			 * ViewPager shows no pages until setGoodsList adds grids back.
			 */
			public void refreshAdapters() {
				adapter1.setGoods(goodsList);
				adapter2.setGoods(goodsList);
				adapter3.setGoods(goodsList);
				adapter4.setGoods(goodsList);
				pageGrids.clear();
				pagerAdapter.setPages(pageGrids);
			}

			/**
			 * A null list leaves the pages as they are; otherwise goods are cut into pages of six.
			 */
			public void setGoodsList(List<GoodsDetail> list) {
				if (list != null) {
					int count = list.size();
					// Clears and notifies first so the ViewPager drops the old grids before they
					// are bound to new sublists.
					pageGrids.clear();
					pagerAdapter.setPages(pageGrids);
					// Example: 20 goods give pages 0-5, 6-11, 12-17 and 18-19 with four dots;
					// every item from index 18 on goes to page four.
					if (count > 18) {
						page1Goods = list.subList(0, 6);
						page2Goods = list.subList(6, 12);
						page3Goods = list.subList(12, 18);
						page4Goods = list.subList(18, count);
						adapter1.setGoods(page1Goods);
						adapter2.setGoods(page2Goods);
						adapter3.setGoods(page3Goods);
						adapter4.setGoods(page4Goods);
						pageGrids.add(grid1);
						pageGrids.add(grid2);
						pageGrids.add(grid3);
						pageGrids.add(grid4);
						pageIndex.setPageSize(4);
					} else if (count > 12) {
						page1Goods = list.subList(0, 6);
						page2Goods = list.subList(6, 12);
						page3Goods = list.subList(12, count);
						adapter1.setGoods(page1Goods);
						adapter2.setGoods(page2Goods);
						adapter3.setGoods(page3Goods);
						pageGrids.add(grid1);
						pageGrids.add(grid2);
						pageGrids.add(grid3);
						pageIndex.setPageSize(3);
					} else if (count > 6) {
						page1Goods = list.subList(0, 6);
						page2Goods = list.subList(6, count);
						adapter1.setGoods(page1Goods);
						adapter2.setGoods(page2Goods);
						pageGrids.add(grid1);
						pageGrids.add(grid2);
						pageIndex.setPageSize(2);
					} else {
						page1Goods = list.subList(0, count);
						adapter1.setGoods(page1Goods);
						pageGrids.add(grid1);
						pageIndex.setPageSize(1);
					}
					pagerAdapter.setPages(pageGrids);
					// Returns to the first page after every rebuild.
					viewPager.setCurrentItem(0);
				}
			}

			public void reload() {
				refreshAdapters();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cell positions are local to each grid; adding 6, 12 or 18 maps them back into
				// blockGoodsList. Example: the third cell of grid3 (position 2) is index 14.
				GoodsDetail goodsItem = null;
				if (parent == grid1) {
					goodsItem = blockGoodsList.get(position);
				} else if (parent == grid2) {
					goodsItem = blockGoodsList.get(position + 6);
				} else if (parent == grid3) {
					goodsItem = blockGoodsList.get(position + 12);
				} else if (parent == grid4) {
					goodsItem = blockGoodsList.get(position + 18);
				}

				// Cell taps are forwarded only for shelf types 0 to 3, carrying the last tapped
				// tab index and 0 to mark a cell tap rather than a corner-icon tap.
				if (listener != null
						&& goodsItem != null
						&& (shelfType == 0
								|| shelfType == 1
								|| shelfType == 2 || shelfType == 3)) {
					listener.onGoodsClicked(blockIndex, clickPosition,
							goodsItem, 0);
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Returning false lets touches carry on to the pager and grids.
				return false;
			}

			/**
			 * Binds one page's goods to WgStuffImg cells; getCount reads the list from setGoods,
			 * which the GoodsPager constructor calls for each adapter before the grid is used.
			 */
			private class GoodsGridAdapter extends BaseListAdapter implements
					View.OnClickListener {
				private List<GoodsDetail> goods;

				public void setGoods(List<GoodsDetail> goods) {
					this.goods = goods;
					notifyDataSetChanged();
				}

				@Override
				public int getCount() {
					return goods.size();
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
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Reuses a recycled cell when given one; every field below is set again on
					// each bind so a reused cell keeps nothing from its previous product.
					WgStuffImg stuffImg;
					if (convertView == null) {
						stuffImg = new WgStuffImg(context);
						// The discount tag background is set only on new cells; its visibility is
						// decided per item below.
						stuffImg.getIvTag().setBackgroundResource(R.drawable.tag_youhui);
					} else {
						stuffImg = (WgStuffImg) convertView;
					}

					// Shrinks the image by (int) (3 * density) pixels in each dimension. Example:
					// density 2 and a SQUARE_IMG_IN_3_SIZE of 326 give 320 by 320.
					stuffImg.setImgSize(appContext.getScreenParams().SQUARE_IMG_IN_3_SIZE
							- (int) (3 * appContext.getScreenParams().density),
							appContext.getScreenParams().SQUARE_IMG_IN_3_SIZE
									- (int) (3 * appContext.getScreenParams().density));
					stuffImg.setLloInfosShow(true);
					stuffImg.getTvInfo0().setText(
							goods.get(position).getGood_name());
					stuffImg.getIvTag().setVisibility(View.GONE);
					// Status 1 and 2 show the item's smark text in red when it is non-empty, else
					// a fixed red label; any other status shows a price in white.
					switch (goods.get(position).getGood_status()) {
					case 1:
						if (goods.get(position).getSmark() != null
								&& goods.get(position).getSmark().length() != 0) {
							stuffImg.getTvInfo1().setText(
									goods.get(position).getSmark());
							stuffImg.getTvInfo1().setTextColor(Color.RED);
						} else {
							stuffImg.getTvInfo1().setText("暂停服务");
							stuffImg.getTvInfo1().setTextColor(Color.RED);
						}
						break;
					case 2:
						if (goods.get(position).getSmark() != null
								&& goods.get(position).getSmark().length() != 0) {
							stuffImg.getTvInfo1().setText(
									goods.get(position).getSmark());
							stuffImg.getTvInfo1().setTextColor(Color.RED);
						} else {
							stuffImg.getTvInfo1().setText("已下架");
							stuffImg.getTvInfo1().setTextColor(Color.RED);
						}
						break;
					default:
						// With no preferential price the plain price and unit show and the tag
						// stays hidden; with one, that price shows and the discount tag appears.
						if (goods.get(position).getPreferentialPrice() == null) {
							stuffImg.getIvTag().setVisibility(View.GONE);
							stuffImg.getTvInfo1().setText(
									goods.get(position).getPrice()
											+ "￥/"
											+ goods.get(position).getPrice_unit());
						} else {
							stuffImg.getIvTag().setVisibility(View.VISIBLE);
							stuffImg.getTvInfo1().setText(
									goods.get(position).getPreferentialPrice()
											+ "￥/"
											+ goods.get(position).getPrice_unit());
						}
						stuffImg.getTvInfo1().setTextColor(Color.WHITE);
						break;
					}

					// The corner icon carries its GoodsDetail in its tag, so onClick can report it
					// without knowing the position.
					stuffImg.getIvRt().setOnClickListener(this);
					stuffImg.getIvRt().setTag(goods.get(position));
					stuffImg.getIvRt().setBackgroundResource(
							R.drawable.voucher_market_pressed);
					stuffImg.getIvRt().setVisibility(View.VISIBLE);

					stuffImg.getIvBg().setScaleType(ImageView.ScaleType.FIT_XY);
					// Clears the old bitmap so a recycled cell shows no stale image while the new
					// one loads or when the item has no face image.
					stuffImg.getIvBg().setImageBitmap(null);
					// When the face image list holds any entry, its first entry is loaded.
					if (goods.get(position).getFaceImg() != null
							&& goods.get(position).getFaceImg().size() > 0) {
						Img img = goods.get(position).getFaceImg().get(0);
						// Requests a URL sized to the cell width through LoadImgUtils, using the
						// shared options and fade-in listener.
						imageLoader.displayImage(LoadImgUtils.getImgUrl(img.getUrlOrg(),
								appContext.getScreenParams().SQUARE_IMG_IN_3_SIZE, 0),
								stuffImg.getIvBg(), imageOptions, imageListener);
					}
					return stuffImg;
				}

				@Override
				public void onClick(View v) {
					if (listener != null) {
						GoodsDetail g = (GoodsDetail) v.getTag();
						listener.onGoodsClicked(blockIndex, clickPosition,
								g, 1);
					}
				}
			}

			/**
			 * Pages are the GridView objects themselves, so each grid serves as both the page view
			 * and its key.
			 */
			private class GridPagerAdapter extends BasePagerAdapter {
				private List<GridView> pages;

				public void setPages(List<GridView> pages) {
					this.pages = pages;
					notifyDataSetChanged();
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView((View) object);
				}

				@Override
				public int getCount() {
					return pages.size();
				}

				/**
				 * Adds the grid at that position to the pager and returns it as the key;
				 * isViewFromObject then matches by identity.
				 */
				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pages.get(position));
					return pages.get(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
			}
		}

		/**
		 * Fades an image in only the first time its URI finishes loading in this block; later
		 * loads of the same URI, such as a cache hit on a recycled cell, appear at once.
		 */
		private class ImageLoadListener extends
				com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
			/**
			 * URIs already faded in; one entry is added per distinct URI, and contains searches
			 * the list linearly.
			 */
			final List<String> loadedUrls = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Nothing is animated or recorded when no bitmap arrived.
				if (loadedImage == null)
					return;

				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}

			}
		}

		public void setBarLeftStr(String str) {
			actionBar.setTvLeft(str);
		}

		public void setBarRightStr(String str) {
			actionBar.setTvRight(str);
		}

		/**
		 * Rebuilds the tab row. Items with status 1 still get a button, added as GONE, but no id
		 * and no place in buttons; the rest get consecutive ids from buttonIdBase. Example:
		 * statuses 0, 1, 0 give ids 3000 and 3001 and a buttonCount of 2.
		 */
		public void setBarTitle(List<ShelfItem> items) {
			buttonRow.removeAllViews();
			buttonCount = items.size();
			buttons.clear();
			int count = 0;
			LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			firstItemId = 0;
			for (int i = 0; i < buttonCount; i++) {
				Button button = new Button(context);
				if (items.get(i).getStatus() == 1) {
					button.setVisibility(View.GONE);
				} else {
					button.setId(buttonIdBase + count);
					buttons.add(button);
					count++;
				}
				button.setLayoutParams(buttonLP);
				button.setTextColor(theme[7]);
				button.setTextSize(appContext.getScreenParams().TEXT_SIZE_SMALL);
				button.setText(items.get(i).getShelfName());
				button.setOnClickListener(this);
				button.setTag(items.get(i).getId());
				buttonRow.addView(button);
				// Keeps the first non-zero id seen, whether or not that item's button is hidden.
				if (firstItemId == 0)
					firstItemId = items.get(i).getId();
			}
			buttonCount = count;
			// Highlights the first visible tab; with no visible tabs setHightLightBtn changes
			// nothing.
			setHightLightBtn(0);
		}

		public void setBlockBarColor(int color) {
			actionBar.setBgColor(color);
		}

		public void setBlockBarRes(int res) {
			actionBar.setBackgroundResource(res);
		}

		public void setBlockBodyColor(int color) {
			body.setBgColor(color);
		}

		public void setBlockIndex(int index) {
			blockIndex = index;
		}

		/**
		 * Stores the list for onItemClick lookups, then resets and rebuilds the pages; the page
		 * sublists are subList views backed by this list, so structural changes to it while shown
		 * leave those views undefined.
		 */
		public void setBlockList(List<GoodsDetail> list) {
			blockGoodsList = list;
			pager.refreshAdapters();
			pager.setGoodsList(list);
		}

		public void setBlockTitle(String title) {
			blockTitle = title;
			actionBar.setTvTitle(title);
		}

		// 设置标签是否隐藏，false为显示
		public void setNoBarTitle(boolean is) {
			// When hiding, the body also shrinks by barHeight; showing again only changes
			// visibility.
			buttonRow.setVisibility(is ? View.GONE : View.VISIBLE);
			if (is) {// 隐掉标签的布局
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						screenWidth, blockHeight - barHeight);
				layoutParams.topMargin = getDimen(R.dimen.gap_between_block);
				body.setLayoutParams(layoutParams);
			}
		}

		/**
		 * Only one to four tabs are styled, and a single tab gets a transparent background. For
		 * two to four, the selected tab's row starts at selectedIdx * n in the matching table and
		 * button i gets that resource id plus i. Example: three tabs with selectedIdx 1 start at
		 * tabBackgrounds3[3].
		 */
		public void setHightLightBtn(int selectedIdx) {
			switch (buttonCount) {
			case 1:
				buttons.get(0).setBackgroundColor(Color.TRANSPARENT);
				break;
			case 2:
				for (int i = 0; i < 2; i++) {
					buttons.get(i).setBackgroundResource(
							tabBackgrounds2[selectedIdx * 2] + i);
				}
				break;
			case 3:
				for (int i = 0; i < 3; i++) {
					buttons.get(i).setBackgroundResource(
							tabBackgrounds3[selectedIdx * 3] + i);
				}
				break;
			case 4:
				for (int i = 0; i < 4; i++) {
					buttons.get(i).setBackgroundResource(
							tabBackgrounds4[selectedIdx * 4] + i);
				}
				break;
			}
		}

		@Override
		public void onClick(View v) {
			// Recovers the visible tab index from the id and stores it in the outer clickPosition,
			// which later goods-click reports carry as their tab index.
			clickPosition = v.getId() - buttonIdBase;
			log("clickPosition -- " + clickPosition);
			if (listener != null) {
				listener.onButtonClicked(blockIndex, clickPosition);
			}
			setHightLightBtn(clickPosition);
		}
	}


	/**
	 * Single receiver for every callback; each call site checks for null, so the widget runs
	 * without one.
	 */
	OnGoodsBlockListener listener;
	public interface OnGoodsBlockListener {
		public void onPageSelected(int blockIndex, int pageIndex);

		/**
		 * clickStuffImg is 0 for a cell tap and 1 for a corner-icon tap.
		 */
		public void onGoodsClicked(int blockIndex, int buttonIndex, GoodsDetail detail, int clickStuffImg);

		public void onOverlayToggled(boolean visible);

		public void onButtonClicked(int blockIndex, int buttonIndex);
	}

	public int getClickPosition() {
		return clickPosition;
	}

	public int getShelfId() {
		return shelfId;
	}

	/**
	 * Reads the same shelfType field by way of the block.
	 */
	public int getShelfType() {
		return block.getShelfType();
	}

	@Override
	public void onClick(View v) {
	}

	public void setBarRightStr(String str) {
		block.setBarRightStr(str);
	}

	public void setBarTitle(List<ShelfItem> list) {
		block.setBarTitle(list);
	}

	public void setBlockIndex(int index) {
		block.setBlockIndex(index);
	}

	public void setBlockList(List<GoodsDetail> list) {
		block.setBlockList(list);
	}

	public void setBlockTitle(String title) {
		block.setBlockTitle(title);
	}

	public void setHightLightBtn(int selectedIdx) {
		block.setHightLightBtn(selectedIdx);
	}

	public void setNoBarTitle(boolean is) {
		block.setNoBarTitle(is);
	}

	/**
	 * Index of the last tapped visible tab, 0 until a tab is tapped.
	 */
	int clickPosition;
	public void setOnWgGoodsBlockListener(OnGoodsBlockListener listener) {
		this.listener = listener;
	}

	public void setShelfId(int id) {
		shelfId = id;
	}

	/**
	 * Besides storing the type, sets the bar's left text to the type's name, or to "已关闭" for -1.
	 */
	public void setShelfType(int type) {
		shelfType = type;
		if (type != -1)
			block.setBarLeftStr(AppConstants.getShelfTypeName(type));
		else
			block.setBarLeftStr("已关闭");
	}

	/**
	 * Replaces the table and applies it at once to the views that already exist.
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
		this.block.applyTheme();
	}

}
