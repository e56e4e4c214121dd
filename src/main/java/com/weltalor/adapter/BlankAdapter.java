/*
 * An adapter that adds no fields or methods of its own to BaseImageAdapter.
 */
package com.weltalor.adapter;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class BlankAdapter extends BaseImageAdapter {

	public BlankAdapter() {
	}

}
