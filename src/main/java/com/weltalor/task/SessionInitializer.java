package com.weltalor.task;

public class SessionInitializer {
}
