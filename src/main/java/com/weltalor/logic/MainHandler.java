/*
 * Handler keeping a reference to its H5UrlHandler; it adds no message handling.
 */
package com.weltalor.logic;

import android.os.Handler;

class MainHandler extends Handler {
  final H5UrlHandler outer;

  MainHandler(H5UrlHandler urlHandler) {
    outer = urlHandler;
  }
}
