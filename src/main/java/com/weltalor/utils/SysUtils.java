package com.weltalor.utils;

public class SysUtils {
}
