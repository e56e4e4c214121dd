/*
 * Delayed task that makes the main activity broadcast INTENT_GO_SELECTION with payload 0.
 */
package com.weltalor.logic;

class SelectionRunnable implements Runnable { 
 final H5UrlHandler outer;

 SelectionRunnable(H5UrlHandler urlHandler) {
  outer = urlHandler;
 }

 @Override
 public void run() {
	 outer.app.getMainActivity().sendAppBroadcast("INTENT_GO_SELECTION", 0);
 }
}
