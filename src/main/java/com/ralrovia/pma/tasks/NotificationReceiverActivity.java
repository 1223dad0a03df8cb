/*
 * Bare activity whose onCreate only calls the superclass and sets no layout.
 */
package com.ralrovia.pma.tasks;

import android.app.Activity;
import android.os.Bundle;

public class NotificationReceiverActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}


}
