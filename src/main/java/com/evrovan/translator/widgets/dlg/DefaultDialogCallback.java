/*
 * Empty DialogCallback so callers can override only the events they need.
 */
package com.evrovan.translator.widgets.dlg;

public class DefaultDialogCallback implements DialogCallback {

    @Override
    public void onConfirm(String text) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }
}
