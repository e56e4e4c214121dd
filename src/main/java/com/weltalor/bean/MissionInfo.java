/*
 * Declares a serializable type with no fields or methods, so its instances carry no data of their
 * own.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class MissionInfo implements Serializable {

}
