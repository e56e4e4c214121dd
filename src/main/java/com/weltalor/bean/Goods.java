/*
 * Declares only serialVersionUID and has no other fields or methods.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;


}
