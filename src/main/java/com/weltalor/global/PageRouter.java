package com.weltalor.global;

public class PageRouter {
}
