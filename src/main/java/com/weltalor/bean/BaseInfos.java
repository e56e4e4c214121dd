/*
 * Mutable holder of screen metrics and UI size constants, exposed both as public fields and
 * through getters and setters; values come only from whoever writes them. It also implements
 * ScreenInfo, answering width and height from scrW and scrH and deriving a top bar height and a
 * grid cell size.
 */
package com.weltalor.bean;

import java.io.Serializable;

import wk.frame.base.ScreenInfo;

/**
 * 公共信息，以便统一管理
 * 
 */
public class BaseInfos implements Serializable, ScreenInfo {
	/**
	 * Fixed so Java serialization does not compute a version id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Written by the caller; getTopBarHeight multiplies by it, so the result is 0 until it is set.
	 */
	public float density;
	public int statusBarH;
	public int scrW;
	public int scrH;
	/** 屏幕去掉状态栏和标题栏后的高度（页面主体的高度） */
	public int screenBody_H;
	public int EMOJI_NORMAL_SIZE;
	public int EMOJI_SMALL_SIZE;
	public int GAP_IMG;
	public int SQUARE_IMG_IN_3_SIZE;
	public int SQUARE_IMG_SIZE;
	public int TEXT_SIZE_BIG;
	public int TEXT_SIZE_NORMAL;
	public int TEXT_SIZE_NORMAL2;
	
	public int TEXT_SIZE_NORMAL3;
	public int TEXT_SIZE_NORMAL_BIG;
	
	public int TEXT_SIZE_SMALL;
	public int TEXT_SIZE_TINY;
	/**
	 * Apart from the ScreenInfo values at the end, nothing here derives any value from density or
	 * screen size. Each stays 0 until its setter or field is written, and getters return it
	 * unconverted.
	 */
	public float getDensity() {
		return density;
	}
	
	public int getEMOJI_NORMAL_SIZE() {
		return EMOJI_NORMAL_SIZE;
	}
	
	public int getEMOJI_SMALL_SIZE() {
		return EMOJI_SMALL_SIZE;
	}
	public int getGAP_IMG() {
		return GAP_IMG;
	}
	public int getSQUARE_IMG_IN_3_SIZE() {
		return SQUARE_IMG_IN_3_SIZE;
	}
	public int getSQUARE_IMG_SIZE() {
		return SQUARE_IMG_SIZE;
	}
	public int getScrH() {
		return scrH;
	}
	public int getScrW() {
		return scrW;
	}				
	public int getStatusBarH() {
		return statusBarH;
	}
	
	public int getTEXT_SIZE_BIG() {
		return TEXT_SIZE_BIG;
	}
	
	public int getTEXT_SIZE_NORMAL() {
		return TEXT_SIZE_NORMAL;
	}		
	public int getTEXT_SIZE_NORMAL2() {
		return TEXT_SIZE_NORMAL2;
	}
	public int getTEXT_SIZE_NORMAL3() {
		return TEXT_SIZE_NORMAL3;
	}
	
	public int getTEXT_SIZE_NORMAL_BIG() {
		return TEXT_SIZE_NORMAL_BIG;
	}		
	public int getTEXT_SIZE_SMALL() {
		return TEXT_SIZE_SMALL;
	}
	
	public int getTEXT_SIZE_TINY() {
		return TEXT_SIZE_TINY;
	}		
	public void setDensity(float density) {
		this.density = density;
	}
	
	public void setEMOJI_NORMAL_SIZE(int eMOJI_NORMAL_SIZE) {
		EMOJI_NORMAL_SIZE = eMOJI_NORMAL_SIZE;
	}
	
	public void setEMOJI_SMALL_SIZE(int eMOJI_SMALL_SIZE) {
		EMOJI_SMALL_SIZE = eMOJI_SMALL_SIZE;
	}
	
	public void setGAP_IMG(int gAP_IMG) {
		GAP_IMG = gAP_IMG;
	}
	
	public void setSQUARE_IMG_IN_3_SIZE(int sQUARE_IMG_IN_3_SIZE) {
		SQUARE_IMG_IN_3_SIZE = sQUARE_IMG_IN_3_SIZE;
	}
	
	public void setSQUARE_IMG_SIZE(int sQUARE_IMG_SIZE) {
		SQUARE_IMG_SIZE = sQUARE_IMG_SIZE;
	}
	public void setScrH(int scrH) {
		this.scrH = scrH;
	}
	
	public void setScrW(int scrW) {
		this.scrW = scrW;
	}
	
	public void setStatusBarH(int statusBarH) {
		this.statusBarH = statusBarH;
	}
	
	public void setTEXT_SIZE_BIG(int tEXT_SIZE_BIG) {
		TEXT_SIZE_BIG = tEXT_SIZE_BIG;
	}
	
	public void setTEXT_SIZE_NORMAL(int tEXT_SIZE_NORMAL) {
		TEXT_SIZE_NORMAL = tEXT_SIZE_NORMAL;
	}
	public void setTEXT_SIZE_NORMAL2(int tEXT_SIZE_NORMAL2) {
		TEXT_SIZE_NORMAL2 = tEXT_SIZE_NORMAL2;
	}
	
	public void setTEXT_SIZE_NORMAL3(int tEXT_SIZE_NORMAL3) {
		TEXT_SIZE_NORMAL3 = tEXT_SIZE_NORMAL3;
	}
	
	public void setTEXT_SIZE_NORMAL_BIG(int tEXT_SIZE_NORMAL_BIG) {
		TEXT_SIZE_NORMAL_BIG = tEXT_SIZE_NORMAL_BIG;
	}
	public void setTEXT_SIZE_SMALL(int tEXT_SIZE_SMALL) {
		TEXT_SIZE_SMALL = tEXT_SIZE_SMALL;
	}
	public void setTEXT_SIZE_TINY(int tEXT_SIZE_TINY) {
		TEXT_SIZE_TINY = tEXT_SIZE_TINY;
	}

	/**
	 * ScreenInfo 的取值：宽高即 scrW、scrH；标题栏 48dp 与三列表格格子（屏宽三分之一）按 density、scrW 换算。
	 */
	public int getScreenWidth() {
		return scrW;
	}

	public int getScreenHeight() {
		return scrH;
	}

	public int getTopBarHeight() {
		// Adding 0.5 before the int cast rounds to nearest: density 3 gives 144.5, so 144; density
		// 1.5 gives 72.5, so 72.
		return (int) (48 * density + 0.5f);
	}

	public int getGridItemSize() {
		// Integer division drops the remainder: scrW 1080 gives 360, and 1081 also gives 360.
		return scrW / 3;
	}
}
