package com.weltalor.global;

public class BroadcastRegistry {
}
