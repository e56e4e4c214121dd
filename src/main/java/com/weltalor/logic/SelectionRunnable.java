package com.weltalor.logic;

class SelectionRunnable implements Runnable { 
 final H5UrlHandler outer;

 SelectionRunnable(H5UrlHandler this$0) {
  outer = this$0;
 }

 @Override
 public void run() {
	 outer.app.getMainActivity().sendAppBroadcast("INTENT_GO_SELECTION", 0);
 }
}
