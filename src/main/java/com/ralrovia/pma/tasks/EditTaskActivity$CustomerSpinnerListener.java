/*
 * When a customer name is picked in the spinner, this looks up the ids stored for that name in the
 * database and keeps the first one as act_customerID. With no match, the previous id stays.
 */
package com.ralrovia.pma.tasks;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class EditTaskActivity$CustomerSpinnerListener implements AdapterView.OnItemSelectedListener
{
  final EditTaskActivity activity;

  EditTaskActivity$CustomerSpinnerListener(EditTaskActivity activity)
  {
    this.activity = activity;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    String selectedName = this.activity.spinnerCustomer.getItemAtPosition(position).toString();
    if (selectedName != null)
    {
      List<String> customerIds = this.activity.db.getCustomerIdByName(selectedName);
      if ((customerIds != null) && (!customerIds.isEmpty()))
        this.activity.act_customerID = customerIds.get(0);
    }
  }

  /**
   * Losing the selection leaves act_customerID at its last value.
   */
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
