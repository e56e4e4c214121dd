/*
 * Applies the choice from registration step 1's list dialog: type 1 picks a province, 2 a city and
 * 3 a school, each by index into the page's loaded list. Picking a different province clears the
 * city and school, and picking a different city clears the school, so choices made under the
 * previous parent are dropped. The dialog is dismissed for every type, even when the index is out
 * of range.
 */
package com.weltalor.page.login;

import com.weltalor.bean.City;
import com.weltalor.bean.Community;
import com.weltalor.bean.Province;
import com.weltalor.view.popup.DlgListView;

/**
 * 注册第一步：省份、城市、学校列表选择结果。上一级改变时清空下一级的选择。
 */
public class AreaSelectListener implements DlgListView.OnListItemSelectListener
{
	private final RegistStep1 page;

	public AreaSelectListener(RegistStep1 page)
	{
		this.page = page;
	}

	@Override
	public void onItemSelected(int type, int selected)
	{
		switch (type)
		{
		case 1:// 省份
			// A missing list or an out-of-range index leaves every selection unchanged.
			if (page.provinces != null && selected >= 0 && selected < page.provinces.size())
			{
				Province province = page.provinces.get(selected);
				if (page.selectedProvinceId != province.getId())
				{
					page.selectedCityId = 0;
					page.selectedCommunityId = 0;
					page.selectCityText.setText("");
					page.selectSchoolText.setText("");
				}
				page.selectedProvinceId = province.getId();
				page.selectProvinceText.setText(province.getName());
			}
			break;
		case 2:// 城市
			if (page.cities != null && selected >= 0 && selected < page.cities.size())
			{
				City city = page.cities.get(selected);
				// The id is turned into text and parsed as an int, so parseInt throws if that text
				// is not a plain int.
				int cityId = Integer.parseInt(String.valueOf(city.getId()));
				if (page.selectedCityId != cityId)
				{
					page.selectedCommunityId = 0;
					page.selectSchoolText.setText("");
				}
				page.selectedCityId = cityId;
				page.selectCityText.setText(city.getCityName());
			}
			break;
		case 3:// 学校
			if (page.communities != null && selected >= 0 && selected < page.communities.size())
			{
				Community community = page.communities.get(selected);
				page.selectedCommunityId = Integer.parseInt(String.valueOf(community.getId()));
				page.selectSchoolText.setText(community.getCommunityName());
			}
			break;
		default:
			break;
		}
		page.listDialog.dismissDialog();
	}
}
