/*
 * Generic response envelope pairing a ResultBaseNew with a payload of type T; since T is erased at
 * runtime, whatever fills it must supply the concrete type.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * 差异化数据实体的基类.
 * 
 */
public class BaseReturn<T> implements Serializable {
	
	private static final long serialVersionUID = 5816583157607525442L;
	
	/** 返回码、提示信息. */
	private ResultBaseNew result;
	
	/** 数据内容. */
	private T data;
	
	public T getData() {
		return data;
	}
	
	public ResultBaseNew getResult() {
		return result;
	}
	
	public void setData(T data) {
		this.data = data;
	}
	
	public void setResult(ResultBaseNew result) {
		this.result = result;
	}
}
