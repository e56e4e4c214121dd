package com.weltalor.utils;

public class JSONUtils {
}
