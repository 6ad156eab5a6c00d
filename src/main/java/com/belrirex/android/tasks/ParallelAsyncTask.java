/*
 * Base for background tasks that adds run(). On Honeycomb and later, run() starts the task on the
 * shared thread pool; before that it uses execute(), which drops the arguments.
 */
package com.belrirex.android.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> 
{

    @SuppressLint({ "InlinedApi", "NewApi" })
    public void run(Params... arguments)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
            this.executeOnExecutor(THREAD_POOL_EXECUTOR, arguments);
        }
        else
        	execute();
    }
	
}
