package com.weltalor.utils;

public class HomeWatcher {
}
