/*
 * Reads and writes City rows in the DBHelper database through one instance created on the first
 * getInstance call and reused after. findByUpId lists the cities under a given up_id, and
 * insertAll stores a list row by row.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.City;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class CityDAO extends TemplateDAO<City> {

	private static CityDAO instance;

	private CityDAO(Context context) {
		super(new DBHelper(context));
	}

	public static CityDAO getInstance(Context context) {
		if (instance == null) {
			instance = new CityDAO(context);
		}
		return instance;
	}

	public List<City> findByUpId(int up_id) {
		return find(null, "up_id=?", new String[] { "" + up_id }, null, null,
				null, null);
	}
	public void insertAll(List<City> cityList) {
		for(City city:cityList)
			insert(city);
	}

}
