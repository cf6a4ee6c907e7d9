// Stand-in for the maker's feedback library, whose dialog sends the text to the maker's server (which
// can't be had here): a plain dialog with a text field; Send closes it and writes the text to the
// log. Only the members the project calls.
package feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

public final class FeedbackDialog {
    private FeedbackDialog() {}

    public static void show(Activity activity, String versionName, String appId, String appSecret) {
        EditText text = new EditText(activity);
        text.setHint("Your feedback");
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Send", (d, w) ->
                        Log.i("FeedbackDialog", "feedback for " + appId + " " + versionName + ": " + text.getText()))
                .show();
    }
}
