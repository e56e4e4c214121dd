package com.weltalor.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表格注解，表格所对应的javabean的字段等参数通过该注解
 */
@Target({ElementType.FIELD})  
@Retention(RetentionPolicy.RUNTIME)  
public @interface Column {
	/**列名称*/
	public String name();
	/**列里面的数据类型*/
	public String type();
	/**列长度*/
	public int length();
}
