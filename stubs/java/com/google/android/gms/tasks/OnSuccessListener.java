// Stand-in for Google Play services Tasks (outside code, comes with ML Kit): a completed task that
// calls each listener at once with its result or failure.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
