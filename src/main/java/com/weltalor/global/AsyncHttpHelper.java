package com.weltalor.global;

public class AsyncHttpHelper {
}
