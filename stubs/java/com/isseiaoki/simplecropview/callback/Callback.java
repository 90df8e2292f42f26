/*
 * Stand-in for SimpleCropView's callback base (com.isseiaoki.simplecropview), which no served
 * artifact holds: only the member the app calls.
 */
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
