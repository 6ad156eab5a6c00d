/*
 * Outcomes a task can report: success, failure, or a folder that already exists.
 */
package com.belrirex.android.definitions;

public enum TaskResult {
	TaskResultOk,
	TaskResultFailed,
	TaskResultFolderAlreadyExists
}
