/*
 * Holds a color string and a face string, both stored as given in public, mutable fields.
 */
package com.ralrovia.pma.notes;

class EditNoteActivity$HtmlToSpannedConverter$Font {
    public String mColor;
    public String mFace;

    public EditNoteActivity$HtmlToSpannedConverter$Font(String color, String face)
    {
        mColor = color;
        mFace = face;
    }
}
