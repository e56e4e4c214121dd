package com.weltalor.utils;

public class StringUtils {
}
