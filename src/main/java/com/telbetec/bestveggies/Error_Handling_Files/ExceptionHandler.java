package com.telbetec.bestveggies.Error_Handling_Files;

import android.app.Activity;
import android.util.Log;

/**
 * Uncaught-exception handler that EditAddressActivity installs with itself as the default one: it
 * logs the stack trace under the activity's name, then hands the exception on to the handler that
 * was the default before it, so the app ends as it would have without it.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String tag;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Activity context) {
        tag = context.getClass().getSimpleName();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), exception);

        // A plain JVM (the test host) may have had no default handler; the log above is then all.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
