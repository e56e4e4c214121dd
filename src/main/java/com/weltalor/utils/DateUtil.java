package com.weltalor.utils;

public class DateUtil {
}
