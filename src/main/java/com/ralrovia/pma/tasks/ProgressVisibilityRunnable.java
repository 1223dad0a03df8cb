/*
 * Shows or hides the activity's title-bar progress spinner. setProgressBar hands it to
 * runOnUiThread.
 */
package com.ralrovia.pma.tasks;

class ProgressVisibilityRunnable implements Runnable {
    final CsvFileChooser activity;
    private final boolean show;

     ProgressVisibilityRunnable(CsvFileChooser csvFileChooser, boolean visible) {
		activity = csvFileChooser;
    	show = visible;
    }

    @Override
    public void run() {
		activity.setProgressBarIndeterminateVisibility(show);
    }
}
