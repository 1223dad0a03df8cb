/*
 * Holds one int level, set when the object is constructed.
 */
package com.ralrovia.pma.notes;

class EditNoteActivity$HtmlToSpannedConverter$Header {
    int mLevel;

    public EditNoteActivity$HtmlToSpannedConverter$Header(int level) {
        this.mLevel = level;
    }
}
