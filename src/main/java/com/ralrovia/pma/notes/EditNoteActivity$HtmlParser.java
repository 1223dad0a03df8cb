/*
 * Builds one TagSoup HTMLSchema when the class loads and keeps it in a static field. The private
 * constructor means no instances are made.
 */
package com.ralrovia.pma.notes;

import org.ccil.cowan.tagsoup.HTMLSchema;

class EditNoteActivity$HtmlParser {
    static final HTMLSchema schema;

    static {
        schema = new HTMLSchema();
    }

    private EditNoteActivity$HtmlParser() {
    }
}
