package com.ralrovia.pma.main;

/**
 * Esta interfaz esta pensada para poder ejecutar tareas en background en forma de hilo.
 */
class SummaryActivity$SyncDatabase implements Runnable 
{
	final SummaryActivity activity;
	
	SummaryActivity$SyncDatabase(SummaryActivity activity)
	{
	  this.activity = activity;
	}
	
	/**
	 * Runs the activity's database sync on whichever thread executes this runnable.
	 */
	@Override
	public void run()
	{					
		  activity.dbSync.doSync();
	} // run
	
	
} // Runnable
