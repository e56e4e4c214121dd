/*
 * Splits a list of emoji into pages and shows them in a ViewPager, one GridView per page.
 * setEmojis stores the column count and rebuilds the page list. It then calls
 * notifyDataSetChanged, and the adapter answers POSITION_NONE so every page is rebuilt. Each cell
 * shows an image for a nonzero icon resource and the emoji text otherwise. A tap looks the emoji
 * up in its page's list and passes it to the listener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.adapter.BasePagerAdapter;
import com.weltalor.view.emoji.data.EmojiIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左右翻页的表情面板：每页 rows 行 columns 列。图片表情显示它的图片，unicode 表情显示字符。
 * 点一个表情时通知 DynamicPageListener。
 */
public class WgDynamicPage extends FrameLayout {

	private ViewPager pager;
	private PagesAdapter pagesAdapter;
	/**
	 * Each page is a subList view of the list passed to setEmojis, not a copy.
	 */
	private List<List<EmojiIcon>> pages = new ArrayList<List<EmojiIcon>>();
	/**
	 * Used until the first setEmojis call, and read each time a page grid is built.
	 */
	private int columns = 7;
	private DynamicPageListener pageListener;

	public WgDynamicPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgDynamicPage(Context context) {
		super(context);
		init();
	}

	private void init() {
		pager = new ViewPager(getContext());
		pagesAdapter = new PagesAdapter();
		pager.setAdapter(pagesAdapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemClickListener(DynamicPageListener listener) {
		pageListener = listener;
	}

	/**
	 * Same as setEmojis.
	 */
	public void setEmojicons(List<EmojiIcon> emojis, int rows, int columns) {
		setEmojis(emojis, rows, columns);
	}

	/** Splits the emojis into pages of rows x columns and shows the first page. */
	public void setEmojis(List<EmojiIcon> emojis, int rows, int columns) {
		this.columns = columns;
		// At least 1, so the loop always advances. For example, 3 rows by 7 columns gives 21, and
		// 45 emoji become pages of 21, 21 and 3. Zero rows gives one emoji per page. emojis must
		// not be null.
		int perPage = Math.max(1, rows * columns);
		pages = new ArrayList<List<EmojiIcon>>();
		for (int i = 0; i < emojis.size(); i += perPage) {
			pages.add(emojis.subList(i, Math.min(emojis.size(), i + perPage)));
		}
		pagesAdapter.notifyDataSetChanged();
		// The pager returns to the first page without animation.
		pager.setCurrentItem(0, false);
	}

	private class PagesAdapter extends BasePagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Without POSITION_NONE, the ViewPager would keep the grids built from the old page
			// list after notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final List<EmojiIcon> page = pages.get(position);
			GridView grid = new GridView(getContext());
			grid.setNumColumns(columns);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new EmojiGridAdapter(page));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (pageListener != null) {
						// index is the position within this page's own list, so it maps straight
						// to the emoji.
						pageListener.onEmojiSelected(page.get(index));
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class EmojiGridAdapter extends BaseAdapter {
		private final List<EmojiIcon> emojis;

		EmojiGridAdapter(List<EmojiIcon> emojis) {
			this.emojis = emojis;
		}

		@Override
		public int getCount() {
			return emojis.size();
		}

		@Override
		public Object getItem(int position) {
			return emojis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EmojiIcon emoji = emojis.get(position);
			// 4 dp converted to pixels for the current screen density.
			int pad = (int) (4 * getResources().getDisplayMetrics().density);
			// getView ignores convertView and builds a new view for every cell.
			if (emoji.getIcon() != 0) {
				ImageView image = new ImageView(getContext());
				image.setImageResource(emoji.getIcon());
				image.setPadding(pad, pad, pad, pad);
				return image;
			}
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			text.setPadding(pad, pad, pad, pad);
			text.setText(emoji.getEmoji());
			return text;
		}
	}

	public interface DynamicPageListener {
		// 页面以 onEmojiSelected 或 onEmojiClick 接收，覆写其一即可
		default void onEmojiSelected(EmojiIcon emoji) {
			onEmojiClick(emoji);
		}

		default void onEmojiClick(EmojiIcon emoji) {
		}
	}
}
