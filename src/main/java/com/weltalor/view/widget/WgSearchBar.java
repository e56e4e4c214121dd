/*
 * Search bar that inflates wg_search_bar into itself and hands the typed text to a SearchListener
 * on click. It never registers itself as a click listener, so onSearch fires only once a caller
 * sets this bar as some view's OnClickListener.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.weltalor.R;

public class WgSearchBar extends WgLlo implements View.OnClickListener {

	private SearchListener listener;

	/**
	 * Public so screens can read or change the query directly.
	 */
	public EditText searchEdit;

	private Context context;

	private LayoutInflater inflater;

	public WgSearchBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WgSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_search_bar, this);
		searchEdit = (EditText) findViewById(R.id.search_bar_et);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is ignored; the text is passed exactly as typed,
		// including when it is empty.
		if (listener != null) {
			listener.onSearch(searchEdit.getText().toString());
		}
	}

	public void setHintText(String hint) {
		searchEdit.setHint(hint);
	}

	public void setOnWgSearchBarListener(SearchListener listner) {
		listener = listner;
	}

	public interface SearchListener {
		void onSearch(String searchText);
	}
}
