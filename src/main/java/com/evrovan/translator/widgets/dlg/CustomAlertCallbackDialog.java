package com.evrovan.translator.widgets.dlg;

import android.content.Context;

/**
 * The confirm dialog under the name the translator screens use; showDialogWithoutTitle is
 * CustomAlertDialog's.
 */
public class CustomAlertCallbackDialog extends CustomAlertDialog {

    public CustomAlertCallbackDialog(Context context) {
        super(context);
    }
}
