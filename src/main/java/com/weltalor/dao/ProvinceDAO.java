/*
 * Writes Province rows to the DBHelper database through one lazily created instance. insertAll
 * inserts each province of the list in order, without looking for rows already stored.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.Province;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class ProvinceDAO extends TemplateDAO<Province> {

	private static ProvinceDAO instance;

	private ProvinceDAO(Context context) {
		super(new DBHelper(context));
	}

	public static ProvinceDAO getInstance(Context context) {
		if (instance == null) {
			instance = new ProvinceDAO(context);
		}
		return instance;
	}
  public void insertAll(List<Province> provinceList){
	  for(Province prov:provinceList){
		  insert(prov);
	  }
  }
}
