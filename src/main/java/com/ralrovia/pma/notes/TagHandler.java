package com.ralrovia.pma.notes;

import android.text.Editable;

import org.xml.sax.XMLReader;

/**
 * Handles custom tags encountered while converting an html snippet.
 */
public interface TagHandler {

	/**
	 * Notifies the handler that a tag has been started or ended.
	 * 
	 * @param opening
	 *            Whether or not the tag is opening or closing
	 * @param tag
	 *            The name of the tag
	 * @param output
	 *            The text being built
	 * @param xr
	 *            The current parsing context
	 */
	void handleTag(final boolean opening, final String tag,
			Editable output, final XMLReader xr);
}
