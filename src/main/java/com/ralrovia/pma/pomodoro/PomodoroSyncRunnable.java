/*
 * Runnable that runs the activity's database sync via dbSync.doSync() on whichever thread executes
 * it.
 */
package com.ralrovia.pma.pomodoro;

class PomodoroSyncRunnable implements Runnable {

	private final PomodoroActivity pomodoroActivity;
	
	PomodoroSyncRunnable(PomodoroActivity pomodoroActivity) {
		this.pomodoroActivity = pomodoroActivity;
}

	@Override
	public void run() {
		// guardar
		this.pomodoroActivity.dbSync.doSync();
	}
}
