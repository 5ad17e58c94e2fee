/*
 * Full-screen confirmation dialog with a title, a message and two buttons whose clicks go to a
 * DialogListener. The setters store text in fields and also update the views once they exist, so
 * they work before or after onCreateView. onCreateView copies the stored values into the views and
 * keeps the content container invisible. onResume fades the background in and reveals the
 * container after the fade's duration. Cancelling the dialog reports onNegativeClick, the same as
 * the cancel button.
 */
package com.garreza.global;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvemex.editor.you.makeup.beauty.camera.R;
import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;

public class SimpleDialogFragment extends DialogFragment
{
    public interface DialogListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    private View rootView;
    private View backgroundView;
    private RelativeLayout container;
    private TextView titleView;
    private TextView messageView;
    private Button downloadButton;
    private Button cancelButton;

    /**
     * Defaults used until the setters run; onCreateView applies whatever they hold when the views
     * are built.
     */
    private boolean titleHidden = false;
    private String title = "";
    private String message = "";
    private String downloadText = "";
    private String cancelText = "";

    DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent full-screen theme lets the layout draw its own backdrop over the whole
        // screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.view_simple_dialog, container, false);
        backgroundView = rootView.findViewById(R.id.view_bg);

        // hidden until the background fade-in has played in onResume
        this.container = (RelativeLayout) rootView.findViewById(R.id.view_container);
        this.container.setVisibility(View.INVISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.txt_title);
        titleView.setText(title);
        // Applied here because setTitleHidden may have run before the view existed.
        if (titleHidden) {
            titleView.setVisibility(View.GONE);
        }

        messageView = (TextView) rootView.findViewById(R.id.txt_message);
        messageView.setText(message);

        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        // Null or empty text keeps the button label from the layout.
        if (cancelText != null && cancelText.length() > 0)
            cancelButton.setText(cancelText);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button clicks only notify the listener; dismissing the dialog is left to it.
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });

        downloadButton = (Button) rootView.findViewById(R.id.downloadButton);
        if (downloadText != null && downloadText.length() > 0)
            downloadButton.setText(downloadText);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositiveClick();
            }
        });

        return this.rootView;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    public void setCancelText(String cancelText) {
        // Unlike onCreateView, this sets the text even when it is empty.
        this.cancelText = cancelText;
        if (this.cancelButton != null) {
            this.cancelButton.setText(cancelText);
        }
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
        if (this.downloadButton != null) {
            this.downloadButton.setText(downloadText);
        }
    }

    public void setTitleHidden(boolean hidden) {
        titleHidden = hidden;

        if (titleView != null) {
            if (hidden) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Routed to onNegativeClick so callers see one outcome for the cancel button and for
        // cancelling the dialog.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onNegativeClick();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Animation animation = AnimationUtils.loadAnimation(SelfiePlusApplication.context, R.anim.fade_in);
        // With no background view there is no fade to wait for, so the container is shown at once.
        if (backgroundView != null) {
            backgroundView.startAnimation(animation);
            // A Handler made this way posts to the current thread's looper, here the main thread,
            // so the visibility change runs on the UI thread after the fade; it is posted again on
            // each resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                }
            }, animation.getDuration());
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

}
