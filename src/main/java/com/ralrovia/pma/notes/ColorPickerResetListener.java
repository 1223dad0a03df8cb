/*
 * Click handler for the color picker that selects color 0. It blanks all eight color labels, puts
 * a marker string from resources on the white label, and stores 0 in the activity's shared
 * color_note_selected field. It then applies that color through setNoteColor.
 */
package com.ralrovia.pma.notes;

import android.view.View;
import android.widget.TextView;

class ColorPickerResetListener implements View.OnClickListener {
    final EditNoteActivity editNoteActivity;
    private final TextView color_text_white;
    private final TextView color_text_alpha;
    private final TextView color_text_beta;
    private final TextView color_text_gamma;
    private final TextView color_text_iota;
    private final TextView color_text_kappa;
    private final TextView color_text_delta;
    private final TextView color_text_tetha;

    ColorPickerResetListener(EditNoteActivity editNoteActivity, TextView color_text_white, TextView color_text_alpha, TextView color_text_beta, TextView color_text_gamma, TextView color_text_iota, TextView color_text_kappa, TextView color_text_delta, TextView color_text_tetha) {
        this.editNoteActivity = editNoteActivity;
        this.color_text_white = color_text_white;
        this.color_text_alpha = color_text_alpha;
        this.color_text_beta = color_text_beta;
        this.color_text_gamma = color_text_gamma;
        this.color_text_iota = color_text_iota;
        this.color_text_kappa = color_text_kappa;
        this.color_text_delta = color_text_delta;
        this.color_text_tetha = color_text_tetha;
    }

    /**
     * The labels are cleared before the white one is set, so only one label shows the marker
     * afterwards. If the order were reversed, the white label would be blanked again.
     */
    @Override
    public void onClick(View v) {
        // clear previous selection
        color_text_white.setText("");
        color_text_alpha.setText("");
        color_text_beta.setText("");
        color_text_gamma.setText("");
        color_text_iota.setText("");
        color_text_kappa.setText("");
        color_text_delta.setText("");
        color_text_tetha.setText("");
        // set new selection
        color_text_white.setText(editNoteActivity.getResources().getString(2131230870));
        // color_note_selected lives on the activity, so later steps read this 0 too. The offline
        // save passes it to markNoteColorTemp. It is stored before setNoteColor is called with it
        // and false.
        editNoteActivity.color_note_selected = 0;
        editNoteActivity.setNoteColor(editNoteActivity.color_note_selected, false);
    }
}
