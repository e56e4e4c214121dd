package com.weltalor.global;

public class ResponseCallback {
}
