package com.ralrovia.pma.notes;

/**
 * Text helpers for the note editor.
 */
public class StringHelper {

	/**
	 * Wraps plain text in paragraphs before it is parsed as note html: blocks split by a blank
	 * line become <p> elements and single line breaks become <br>. "a\n\nb\nc" gives
	 * "<p>a</p><p>b<br>c</p>".
	 */
	public static String addPTags(String source) {
		String[] blocks = source.split("\n\n");
		StringBuilder wrapped = new StringBuilder();
		for (String block : blocks) {
			String trimmed = block.trim();
			if (trimmed.length() > 0) {
				trimmed = trimmed.replace("<br />", "<br>").replace("<br/>", "<br>").replace("<br>\n", "<br>").replace("\n", "<br>");
				wrapped.append("<p>").append(trimmed).append("</p>");
			}
		}
		return wrapped.toString();
	}
}
