/*
 * Shows the alert raised when a pomodoro or a rest ends. It reads the alarm type, start and
 * duration from the intent extras and starts the CountDownView with the progress bar. It then
 * labels the message and buttons for the alarm type and gives each button its own click listener
 * class.
 */
package com.ralrovia.pma.pomodoro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovia.pma.R;

public class PomodoroAlert extends Activity {
    private CountDownView mTimerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pomodoro_alert);

        Intent i = getIntent();
        // 1: a pomodoro has finished, 2: a rest has finished
        final int alarmType = i.getIntExtra("com.ralrovia.pma.pomodoro.extra.ALARM_TYPE",
                1);
        long start = i.getLongExtra("com.ralrovia.pma.pomodoro.extra.ALARM_START", 0);
        long duration = i.getLongExtra("com.ralrovia.pma.pomodoro.extra.ALARM_DURATION",
                0);
        
        TextView message = (TextView) findViewById(R.id.message);
        Button ok = (Button) findViewById(android.R.id.button1);
        Button cancel = (Button) findViewById(android.R.id.button2);
        Button dismiss = (Button) findViewById(android.R.id.button3);

        mTimerView = (CountDownView) findViewById(R.id.timer);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.alarm_progress);

        // The timer view is optional in the layout; without it, no countdown runs.
        if (mTimerView != null) {
            mTimerView.start(duration, start, progressBar, this);
        }

        // A missing type extra defaults to 1. A value other than 1 or 2 leaves the layout's own
        // texts on the message and buttons.
        if (alarmType == 1) {
            message.setText(R.string.pomodoro_completed);
            ok.setText(R.string.start_short_break);
            cancel.setText(R.string.stop_pomodoro);
        } else if (alarmType == 2) {
            message.setText(R.string.short_break_over);
            ok.setText(R.string.start_pomodoro);
            cancel.setText(R.string.stop_pomodoro);
        }

        ok.setOnClickListener(new PomodoroAlert$OkClick(this, alarmType));

        cancel.setOnClickListener(new PomodoroAlert$CancelClick(this));

        dismiss.setOnClickListener(new PomodoroAlert$DismissClick(this));
    }
    
    
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
		// Back stops the running tomato and sets its count to -1, and the default key handling
		// still runs afterwards.
		if (code == KeyEvent.KEYCODE_BACK) {
			Pomodoro.stopTomato(this);
			Pomodoro.setTomatoCount(this, -1);
		}

		return super.onKeyDown(code, event);
	}

}
