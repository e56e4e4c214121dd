package com.weltalor.global;

public class ForumOptionMenu {
}
