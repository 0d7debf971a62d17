/* Stand-in for the Guopan channel SDK (not in this repository): only the members that the project calls. */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Shows the update description and address; its button dismisses it. */
public class UpdateDialog extends AlertDialog {
    public UpdateDialog(Activity activity, int controlCode, String updateUrl, String description) {
        super(activity);
        setMessage(description + "\n" + updateUrl);
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
