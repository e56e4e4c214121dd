/*
 * Pull-up listener for GroupFragment that adds one to pageNumber and then requests that page of
 * groups with an empty string argument.
 */
package com.weltalor.activity.msg;

import wk.frame.view.refreshView.PullToRefreshView;

class FooterLoadListener
  implements PullToRefreshView.OnFooterRefreshListener
{
  final GroupFragment outer;

  FooterLoadListener(GroupFragment fragment)
  {
    outer = fragment;
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view)
  {
    GroupFragment fragment = outer;
    fragment.pageNumber = (1 + fragment.pageNumber);
    outer.requestGroups("");
  }
}
