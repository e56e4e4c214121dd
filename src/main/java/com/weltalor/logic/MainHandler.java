package com.weltalor.logic;

import android.os.Handler;

class MainHandler extends Handler {
  final H5UrlHandler outer;

  MainHandler(H5UrlHandler this$0) {
    outer = this$0;
  }
}
