package com.weltalor.logic;

public class ActivityService {
}
