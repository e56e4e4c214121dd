/*
 * Handles taps on GroupFragment's list. Row 0 opens the group search page, and any other row opens
 * the forum of the matching group.
 */
package com.weltalor.activity.msg;

import android.view.View;
import android.widget.AdapterView;

import com.weltalor.activity.group.GroupForumActivity;
import wk.frame.app.AppConstants;

class GroupItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GroupFragment outer;

  GroupItemClickListener(GroupFragment fragment)
  {
    outer = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // the first row opens the group search
    if (position == 0)
    {
      outer.openActivity(SearchMyGroupActivity.class);
      return;
    }
    Object[] objects = new Object[1];
    // Row 0 is not an adapter item, so positions shift down by one: tapping row 3 opens adapter
    // item 2.
    objects[0] = ((GroupSortModel)outer.groupAdapter.getItem(position - 1)).getGroupInfo();
    // The group info is passed as the single tag element.
    outer.app2.launchActivityWithTag(outer.app2.getCurrentActivity(), GroupForumActivity.class, AppConstants.INTENT_TAG, objects);
  }
}
