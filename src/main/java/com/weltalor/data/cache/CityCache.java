/*
 * A city cache grouped by province id. getByProvince and save are aliases for getByProvinceId and
 * saveAll.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.CityInfo;

import java.util.List;

/**
 * 城市的本地缓存（按省份）。
 */
public class CityCache extends CacheDao<CityInfo> {

	private static CityCache instance;

	protected CityCache(Context context) {
		super(context, CityInfo.class);
	}

	public static synchronized CityCache getInstance(Context context) {
		if (instance == null) {
			instance = new CityCache(context);
		}
		return instance;
	}

	public List<CityInfo> getByProvinceId(long provinceId) {
		return query("provinceId = ?", new String[] { String.valueOf(provinceId) }, "_index ASC");
	}

	public List<CityInfo> getByProvince(long provinceId) {
		return getByProvinceId(provinceId);
	}

	/**
	 * 保存城市：同一省份的城市先清除再写入
	 */
	public List<Long> saveAll(int order, List<CityInfo> cities) {
		// For each distinct province in the new list, the stored cities are deleted before
		// inserting, so a reload replaces them instead of duplicating them. For example, cities in
		// provinces 1, 1 and 2 cause two deletes. A null list deletes nothing and inserts nothing.
		if (cities != null) {
			java.util.Set<Long> provinces = new java.util.HashSet<Long>();
			for (CityInfo city : cities) {
				provinces.add(city.getProvinceId());
			}
			for (Long provinceId : provinces) {
				delete("provinceId = ?", new String[] { String.valueOf(provinceId) });
			}
		}
		// The deletes run outside the insert transaction, so a failed insert leaves those
		// provinces with no cities.
		return insert(order, cities);
	}

	public List<Long> save(int order, List<CityInfo> cities) {
		return saveAll(order, cities);
	}
}
