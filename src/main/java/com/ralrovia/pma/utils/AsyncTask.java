package com.ralrovia.pma.utils;

/**
 * The app's AsyncTask: the platform one under the name its tasks import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
