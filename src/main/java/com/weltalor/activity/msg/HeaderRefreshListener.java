/*
 * Pull-down listener for GroupFragment that resets pageNumber to 1 and requests the groups again.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class HeaderRefreshListener
  implements PullToRefreshView.OnHeaderRefreshListener
{
  final GroupFragment outer;

  HeaderRefreshListener(GroupFragment fragment)
  {
    outer = fragment;
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view)
  {
    outer.pageNumber = 1;
    outer.requestGroups("");
  }
}
