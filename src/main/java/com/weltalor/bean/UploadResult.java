/*
 * Holds an upload response that Gson reads from the result and urls keys: a ResultBaseNew status
 * plus the returned images as Img entries.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadResult implements Serializable {
	 @SerializedName("result") 
	 private ResultBaseNew result;
	 @SerializedName("urls") 
	 private ArrayList<Img> urls;
	/**
	 * The empty constructor leaves both fields null until Gson or the setters fill them.
	 */
	public UploadResult(){}
	public UploadResult(ResultBaseNew result, ArrayList<Img> urls) {
		super();
		this.result = result;
		this.urls = urls;
	}
	public ResultBaseNew getResult() {
		return result;
	}
	public ArrayList<Img> getUrls() {
		return urls;
	}
	public void setResult(ResultBaseNew result) {
		this.result = result;
	}
	public void setUrls(ArrayList<Img> urls) {
		this.urls = urls;
	}
	
	
	
}
