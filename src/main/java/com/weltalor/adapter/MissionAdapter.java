/*
 * Gives a list view one MissionItemView row for each mission in the list. The row count comes from
 * the stored list, and a null list gives zero rows.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.MissionInfo;
import com.weltalor.view.item.MissionItemView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class MissionAdapter extends BaseImageAdapter {

    private List<MissionInfo> missions = new ArrayList<MissionInfo>();
    private Context context;

    public void setMissions(List<MissionInfo> list) {
        missions = list;
    }

    @Override
    public int getCount() {
        return missions != null ? missions.size() : 0;
    }

    public MissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast back to MissionItemView and returned as it is, with no mission
        // data set on it here.
        MissionItemView itemMission;
        if (convertView == null) {
            itemMission = new MissionItemView(context);
        } else {
            itemMission = (MissionItemView) convertView;
        }

        return itemMission;
    }
}
