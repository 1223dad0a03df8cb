package com.ralrovia.pma.tasks;

import android.view.View;

	class MessagesViewActivity$MessageTextFocusListener
			implements View.OnFocusChangeListener {
		final MessagesViewActivity activity;

		MessagesViewActivity$MessageTextFocusListener(MessagesViewActivity activity) {
			this.activity = activity;
		}

		/**
		 * Losing focus sets sending_message and gaining it clears it. Either way, scrolling down
		 * stops.
		 */
		public void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				activity.sending_message = true;
				activity.isScrollingDown = false;
			} else {
				activity.sending_message = false;
				activity.isScrollingDown = false;
			} 
		} 
	}
