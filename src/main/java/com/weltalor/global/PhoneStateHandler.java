package com.weltalor.global;

public class PhoneStateHandler {
}
