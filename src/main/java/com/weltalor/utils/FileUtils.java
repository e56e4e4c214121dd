package com.weltalor.utils;

public class FileUtils {
}
