package com.ralrovia.pma.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The note body: an EditText that tells its listener when the caret or selection moves (to set
 * the format buttons) and when the back key only closes the keyboard.
 */
public class WBEditText extends EditText {

	public interface EditTextImeBackListener {
		void onImeBack(WBEditText ctrl, String text);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged();
	}

	private EditTextImeBackListener mOnImeBack;
	private OnSelectionChangedListener onSelectionChangedListener;

	public WBEditText(Context context) {
		super(context);
	}

	public WBEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// TextView calls this from its constructor, before a listener can be set.
		if (onSelectionChangedListener != null) {
			onSelectionChangedListener.onSelectionChanged();
		}
		super.onSelectionChanged(selStart, selEnd);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mOnImeBack != null) {
				mOnImeBack.onImeBack(this, this.getText().toString());
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
		mOnImeBack = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}
}
