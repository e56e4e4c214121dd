/*
 * Package-private class with only an empty constructor and no state.
 */
package wk.frame.module.http;

class EmptyHolder {

    EmptyHolder() {
    }
}
