/*
 * AlertDialog that can keep a count shared by all instances: show(true) increments the static
 * shownCount and dismiss(true) decrements it, so each counted show needs a counted dismiss.
 */
package com.evrovan.translator.widgets.dlg;

import android.app.AlertDialog;
import android.content.Context;

public class HttpsAlertDialog extends AlertDialog {

    public static int shownCount = 0;

    public HttpsAlertDialog(Context context) {
        super(context);
    }

    public void show(boolean isCount){
        if(isCount) {
            shownCount++;
        }
        show();
    }

    public void dismiss(boolean isCount){
        if(isCount) {
            shownCount--;
        }
        dismiss();
    }
}
