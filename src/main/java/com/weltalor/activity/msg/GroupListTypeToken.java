/*
 * Gson type token for List<GroupInfo>. The fragment argument is not used.
 */
package com.weltalor.activity.msg;

import com.weltalor.bean.GroupInfo;

import java.util.List;

class GroupListTypeToken extends com.google.gson.reflect.TypeToken<List<GroupInfo>>
{
  GroupListTypeToken(GroupFragment fragment)
  {
  }
}
