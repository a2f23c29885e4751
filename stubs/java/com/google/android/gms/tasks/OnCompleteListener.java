/*
 * Stand-in for Google Play services' OnCompleteListener (see Task.java).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
