/*
 * Writes a checkbox change into the tag at one fixed position of a PostTagAdapter, then lets that
 * adapter's listener veto it.
 */
package com.weltalor.adapter;

import android.widget.CompoundButton;

class TagCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PostTagAdapter adapter;
    final int position;
    TagCheckListener(PostTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
       
    }
    @Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
    	// The flag is stored before the listener runs, so the listener can read the new state from
    	// the tags; an answer of true sets it back to false.
    	adapter.tags.get(position).setIsSelector(isChecked);
    	if(adapter.listener!=null&&adapter.listener.onCheckChanged(checkBox, isChecked)){
    		adapter.tags.get(position).setIsSelector(false);
    	}
    	
    }
}
