/*
 * Activity that forwards its create, start, stop and destroy callbacks to the registered
 * LifecycleListener objects, each after the matching super call. LifecycleAdapter gives empty
 * bodies so that a listener overrides only the events it needs.
 */
package com.weltalor.page.img.crop;

import android.os.Bundle;

import com.weltalor.page.ActivityBase;

import java.util.ArrayList;

public class MonitoredActivity extends ActivityBase {

    /**
     * Iterated with for-each during callbacks, so a listener must not add or remove listeners from
     * inside a callback, or ArrayList throws ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public static interface LifecycleListener {
        public void onActivityCreated(MonitoredActivity activity);

        public void onActivityDestroyed(MonitoredActivity activity);

        public void onActivityStarted(MonitoredActivity activity);

        public void onActivityStopped(MonitoredActivity activity);
    }

    public static class LifecycleAdapter implements LifecycleListener {

        public void onActivityCreated(MonitoredActivity activity) {}

        public void onActivityDestroyed(MonitoredActivity activity) {}

        public void onActivityStarted(MonitoredActivity activity) {}

        public void onActivityStopped(MonitoredActivity activity) {}
    }

    public void addListener(LifecycleListener listener) {
        // Duplicates by equals are ignored, so each listener is called at most once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity recreated from saved state is finished instead, and onActivityCreated is not
        // sent.
        if (savedInstanceState != null) {
            finishSafely();
            return;
        }

        for (LifecycleListener listener : listeners) {
            listener.onActivityCreated(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (LifecycleListener listener : listeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (LifecycleListener listener : listeners) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (LifecycleListener listener : listeners) {
            listener.onActivityStopped(this);
        }
    }
}
