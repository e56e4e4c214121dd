/*
 * A fragment whose whole view is a PageChatInfos list, created in onCreateView; getChatList
 * returns null until that view has been created.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 消息Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class WkChatNoticesFragment extends Fragment {
	private PageChatInfos chatList;
	private String tag = "WkChatNoticesFragment";
	private Context context;

	public WkChatNoticesFragment(Context context) {
		this.context = context;
	}

	/**
	 * Returns the list built by the latest onCreateView call.
	 */
	public PageChatInfos getChatList() {
		return chatList;
	}

	public void log(Object obj) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		chatList = new PageChatInfos(getActivity());
		return chatList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy in");
	}

}
