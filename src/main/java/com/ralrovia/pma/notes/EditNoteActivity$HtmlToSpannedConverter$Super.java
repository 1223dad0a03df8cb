/*
 * Has no fields or methods; only its class identifies an instance.
 */
package com.ralrovia.pma.notes;

class EditNoteActivity$HtmlToSpannedConverter$Super {

    EditNoteActivity$HtmlToSpannedConverter$Super() {
    }
}
