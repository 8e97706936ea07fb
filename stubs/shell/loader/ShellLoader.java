// Stand-in for the app-protection shell (closed; nothing is packed here): attach does nothing, and
// the back key finishes the activity it is given.
package shell.loader;

import android.app.Activity;
import android.content.Context;

public class ShellLoader {
    public static void attach(Context context) {
    }

    public static void handleBackKey(Context context, Activity activity, int code) {
        activity.finish();
    }
}
