package com.weltalor.utils;

public class Utility {
}
