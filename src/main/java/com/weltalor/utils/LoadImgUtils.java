package com.weltalor.utils;

public class LoadImgUtils {
}
