/*
 * Builds a title-less dialog in code, with a spinner and an optional message in a padded
 * horizontal row, shows it at once and returns it. The caller dismisses the returned dialog when
 * the work is done.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress dialog with an optional message.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so instances come only from show.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener onCancel, boolean showText) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Window features must be requested before setContentView, so this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp, turned into pixels for this screen, pads the row and separates the text from the
        // spinner.
        int padding = DensityUtils.dpToPx(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(indeterminate);
        layout.addView(progress);
        // Text appears only when showText is set and there is a message; otherwise only the
        // spinner is shown.
        if (showText && message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // The cancel listener fires only when cancelable allows back-press cancelling.
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }
}
