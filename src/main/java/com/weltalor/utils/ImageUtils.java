package com.weltalor.utils;

public class ImageUtils {
}
