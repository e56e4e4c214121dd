package com.weltalor.global;

public class CardMenuHelper {
}
