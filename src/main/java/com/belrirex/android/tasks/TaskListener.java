/*
 * Callback through which a task hands its result of type T to the caller.
 */
package com.belrirex.android.tasks;

public interface TaskListener<T> {
	public void onCompleted(T result);
}
