package com.weltalor.utils;

public class ImageCache {
}
