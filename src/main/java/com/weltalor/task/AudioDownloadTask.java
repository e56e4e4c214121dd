package com.weltalor.task;

public class AudioDownloadTask {
}
