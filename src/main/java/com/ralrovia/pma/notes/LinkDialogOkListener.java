package com.ralrovia.pma.notes;

import android.app.Dialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;

/**
 * Handles OK in the link dialog. It inserts the entered link at the remembered selection of the
 * note body, and always dismisses the dialog, even when nothing was inserted.
 */
class LinkDialogOkListener implements View.OnClickListener {
    final EditNoteActivity editNoteActivity;
    private final EditText linkURLET;
    private final EditText linkTextET;
    private final Dialog custom;

    LinkDialogOkListener(EditNoteActivity editNoteActivity, EditText linkURLET, EditText linkTextET, Dialog custom) {
        this.editNoteActivity = editNoteActivity;
        this.linkURLET = linkURLET;
        this.linkTextET = linkTextET;
        this.custom = custom;
    }

    @Override
    public void onClick(View v) {
        String URLStr = linkURLET.getText().toString();
        String titleURLStr = linkTextET.getText().toString();

        if (!URLStr.isEmpty()) {
            if (titleURLStr.length() == 0) {
                if (URLStr.contains("https://")) {
                    titleURLStr = URLStr.replace("https://", "");
                }
                else if (URLStr.contains("http://")) {
                    titleURLStr = URLStr.replace("http://", "");
                }
                else {
                    titleURLStr = URLStr;
                }
            }

            // Only add links when an URL is entered
            if (!URLStr.equals("http://") && !URLStr.equals("")) {
                // Check the selection and start from the bigger to the smaller position,
                // in order to select forward if a user selects backwards.
                if (editNoteActivity.mSelectionStart > editNoteActivity.mSelectionEnd) {
                    // After the swap, start is the smaller offset, which delete, insert, setSpan
                    // and setSelection below all rely on.
                    int tempSelection = editNoteActivity.mSelectionEnd;
                    editNoteActivity.mSelectionEnd = editNoteActivity.mSelectionStart;
                    editNoteActivity.mSelectionStart = tempSelection;
                }

                Editable str = editNoteActivity.inputNoteBody.getText();

                if (editNoteActivity.mLocalDraft) {
                    // Local drafts get the link text with a URL span attached
                    if (editNoteActivity.mSelectionStart < editNoteActivity.mSelectionEnd)
                        str.delete(editNoteActivity.mSelectionStart, editNoteActivity.mSelectionEnd);

                    // From the doc: public URLSpan (String url)
                    // Constructs a new span that links to the given url
                    // Parameter
                    // url The URL that should be opened when the link text is clicked
                    str.insert(editNoteActivity.mSelectionStart, titleURLStr);
                    // The span covers exactly the inserted text. Exclusive ends keep text typed at
                    // either edge out of the link.
                    str.setSpan(new URLSpan(URLStr), editNoteActivity.mSelectionStart,
                            editNoteActivity.mSelectionStart + titleURLStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The caret lands right after the inserted text.
                    editNoteActivity.inputNoteBody.setSelection(editNoteActivity.mSelectionStart + titleURLStr.length());
                }
                else {
                    if (editNoteActivity.mSelectionStart < editNoteActivity.mSelectionEnd)
                        str.delete(editNoteActivity.mSelectionStart, editNoteActivity.mSelectionEnd);

                    // Non-draft notes keep the link as literal anchor markup in the body text,
                    // with URL and text inserted as entered.
                    String tempTagStr = "<a href=\"" + URLStr + "\">" + titleURLStr + "</a>";

                    str.insert(editNoteActivity.mSelectionStart, tempTagStr);
                    editNoteActivity.inputNoteBody.setSelection(editNoteActivity.mSelectionStart + tempTagStr.length());
                }
            }
        }
        custom.dismiss();
    }
}
