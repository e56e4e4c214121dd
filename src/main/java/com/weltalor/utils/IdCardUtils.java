package com.weltalor.utils;

public class IdCardUtils {
}
