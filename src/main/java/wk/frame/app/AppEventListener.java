/*
 * Callback contract receiving an integer event code with an array of accompanying values.
 */
package wk.frame.app;

/**
 * @filePath wk.frame.app.AppEventListener
 */
public interface AppEventListener {
    void onEvent(int eventName, Object[] values);
}
