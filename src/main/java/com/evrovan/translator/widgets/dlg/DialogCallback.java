/*
 * Callback for the edit dialog: confirm receives trimmed, non-empty text; cancel and dismiss carry
 * nothing.
 */
package com.evrovan.translator.widgets.dlg;

public interface DialogCallback {
    void onConfirm(String text);
    void onCancel();
    void onDismiss();
}
