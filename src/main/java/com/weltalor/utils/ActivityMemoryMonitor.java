/*
 * Checks whether activities are garbage collected after use. Each registered activity gets a
 * phantom reference tied to one shared queue, and a label in a synchronized map keyed by that
 * reference. A single timer, started on the first registration, runs every 2 seconds. Each run
 * requests a GC, takes one collected reference off the queue and logs its label. Every log line
 * goes to logcat and is also appended to a private file, so creation and collection lines can be
 * matched by label.
 */
package com.weltalor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于activity内存泄露检测的一个debug工具类
 * <p/>
 * 主要思想：
 * 1 For the new Activity, setActivityToMonitoringQueue function is invoked
 * to creat a PhantomReference to this activity.
 * 2 A memory monitoring timer is then started if not started yet. At each timing,
 * GC is invoked and the reference queue is checked.
 */
public final class ActivityMemoryMonitor {


    /**
     * References arrive here only after their activity becomes phantom reachable. Registration and
     * the timer task share this queue.
     */
    private final static ReferenceQueue<Activity> referenceQueue = new ReferenceQueue<Activity>();
    /**
     * The map holds each PhantomReference strongly, so it stays alive until it is enqueued. It is
     * synchronized because the UI thread adds entries while the timer thread removes them.
     */
    private final static Map<PhantomReference<Activity>, String> phantomReferenceMap = Collections.synchronizedMap(new HashMap<PhantomReference<Activity>, String>());
    private static Timer memoryMonitorTimer = null;

    private static String TAG = "ActivityMemoryMonitor";


    private static final String logFile = "activity_memory_monitor.log";

    /**
     * 将activity加入引用队列中
     * @param activity
     */
    public static void setActivityToMonitoringQueue(Activity activity) {
        // The same label is logged at creation and at collection, which lets the two log lines be
        // paired.
        String className = activity.toString() + "." + activity.hashCode();
        PhantomReference<Activity> reference = new PhantomReference(activity, referenceQueue);
        phantomReferenceMap.put(reference, className);
        writeLogToFile(activity, "Activity Created: " + className);
        // The application context is passed on so the long-lived timer task never keeps the
        // activity itself reachable.
        startMonitoringIfNeeded(activity.getApplicationContext());
    }


    private static void startMonitoringIfNeeded(Context context) {
        // Only the first registration creates the timer. Later calls reuse it.
        if (memoryMonitorTimer == null) {
            memoryMonitorTimer = new Timer();
            // The first run starts immediately, then repeats every 2000 ms.
            memoryMonitorTimer.schedule(new MemoryMonitorTask(context), 0, 2000);
        }
    }

    /**
     * Synchronized so the UI and timer threads append whole lines. IOExceptions are swallowed, so
     * logging never fails the caller.
     */
    private static synchronized void writeLogToFile(Context context, String logMessage) {

        FileOutputStream fileout = null;
        OutputStream outputStream = null;

        try {
            fileout = context.openFileOutput(logFile,
                    Context.MODE_APPEND);
            outputStream = new BufferedOutputStream(fileout);
            String logContent = new Date().toString() + "  " + logMessage + "\n";
            mLog(logContent);
            outputStream.write(logContent.getBytes());
        } catch (IOException e) {
        } finally {
            // The buffered stream is closed first so its contents are flushed to the file.
            close(outputStream);
            close(fileout);
        }
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Each message is written twice, under two different log tags.
     */
    protected static void mLog(Object object) {
        String style = "lwxkey";
        Log.i(TAG, TAG + "   " + object);
        Log.i(style, TAG + "    " + object);
    }


    private static class MemoryMonitorTask extends TimerTask {

        private Context context;

        MemoryMonitorTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            // This only requests a collection, so an enqueue may lag by several ticks.
            System.gc();

            // poll does not block and takes at most one reference, so a backlog drains at one
            // entry per tick.
            Reference<? extends Activity> phantomReference = referenceQueue
                    .poll();

            if (phantomReference != null) {
                // The label is read before the entry is removed.
                writeLogToFile(context, "GC Cllected: " + phantomReferenceMap.get(phantomReference));
                phantomReferenceMap.remove(phantomReference);
            }
        }
    }
}
