package com.weltalor.global;

public class AppVersionHelper {
}
