package com.weltalor.global;

public class ShareHelper2 {
}
