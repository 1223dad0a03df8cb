/*
 * Holds one public href string, stored as given at construction.
 */
package com.ralrovia.pma.notes;

class EditNoteActivity$HtmlToSpannedConverter$Href {
    public String mHref;

    public EditNoteActivity$HtmlToSpannedConverter$Href(String href) {
        this.mHref = href;
    }
}
