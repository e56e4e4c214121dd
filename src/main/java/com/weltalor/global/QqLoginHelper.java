package com.weltalor.global;

public class QqLoginHelper {
}
