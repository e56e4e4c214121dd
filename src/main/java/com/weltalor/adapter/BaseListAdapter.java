package com.weltalor.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器的基类：子类给出数据的条数和每一行的视图。
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
