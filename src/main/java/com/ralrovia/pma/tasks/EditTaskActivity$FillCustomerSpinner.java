/*
 * Runnable that installs a prepared adapter on the customer spinner and selects the entry equal to
 * customer. It touches views, so it must run on the UI thread.
 */
package com.ralrovia.pma.tasks;

import android.widget.ArrayAdapter;

// CUstomer

class EditTaskActivity$FillCustomerSpinner implements Runnable {
	EditTaskActivity$FillCustomerSpinner(EditTaskActivity editTaskActivity, ArrayAdapter arrayAdapter, String customer) {
        activity = editTaskActivity;
        dataAdapter = arrayAdapter;
        this.customer = customer;
    }

    public void run() {
        activity.spinnerCustomer.setAdapter(dataAdapter);
        // The entry is matched with getPosition, which returns -1 when customer is not in the
        // adapter.
        activity.spinnerCustomer.setSelection(dataAdapter.getPosition(customer));
    }

    final EditTaskActivity activity;
    private final ArrayAdapter dataAdapter;
    private final String customer;
}
