package com.ralrovia.pma.utils;

import android.text.style.UnderlineSpan;

/**
 * The underline the note editor sets and writes back as <u>. A type of its own, so the editor's
 * underlines are told apart from the ones the keyboard adds while composing.
 */
public class WBUnderlineSpan extends UnderlineSpan {

	public WBUnderlineSpan() {
		super();
	}
}
