/*
 * Click handler for the Beta choice of the note colour dialog. It moves the marker text to the
 * Beta label, stores 2 as the selected colour and passes that value to setNoteColor with false.
 */
package com.ralrovia.pma.notes;

import android.view.View;
import android.widget.TextView;

class EditNoteActivity$ColorBetaClick implements View.OnClickListener{
	
	final EditNoteActivity activity;
	
	EditNoteActivity$ColorBetaClick(EditNoteActivity activity, TextView colorTextWhite, TextView colorTextAlpha, TextView colorTextBeta,
			TextView colorTextGamma, TextView colorTextIota, TextView colorTextKappa, TextView colorTextDelta, TextView colorTextTetha){
		
		this.activity = activity;
		this.colorTextWhite = colorTextWhite;
		this.colorTextAlpha = colorTextAlpha;
		this.colorTextBeta = colorTextBeta;
		this.colorTextGamma = colorTextGamma;
		this.colorTextIota = colorTextIota;
		this.colorTextKappa = colorTextKappa;
		this.colorTextDelta = colorTextDelta;
		this.colorTextTetha = colorTextTetha;
	}
	
	private final TextView colorTextWhite;
	private final TextView colorTextAlpha;
	private final TextView colorTextBeta;
	private final TextView colorTextGamma;
	private final TextView colorTextIota;
	private final TextView colorTextKappa;
	private final TextView colorTextDelta;
	private final TextView colorTextTetha;

	@Override
	public void onClick(View v) {						
		
		// Every label is cleared before the marker is set, so an earlier choice does not stay
		// marked beside the new one.
		colorTextWhite.setText("");
		colorTextAlpha.setText("");
		colorTextBeta.setText("");
		colorTextGamma.setText("");
		colorTextIota.setText("");
		colorTextKappa.setText("");
		colorTextDelta.setText("");
		colorTextTetha.setText("");
		colorTextBeta.setText(activity.getResources().getString(2131230870));
		// The value is kept on the activity because the dialog's add button reads it later and
		// calls setNoteColor with the same value and true.
		activity.color_note_selected = 2;
		activity.setNoteColor(activity.color_note_selected, false);
	}
}
