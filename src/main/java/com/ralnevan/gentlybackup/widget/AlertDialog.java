/*
 * A Dialog with the dialogTrans style and the dialog_alert layout. Its title, message and two
 * button views are looked up once in the constructor, then filled by setters that return the
 * dialog so calls can be chained.
 */
package com.ralnevan.gentlybackup.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.gentlybackup.R;

/**
 * Alert Dialog.
 */
public class AlertDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView okView;
    private TextView cancelView;

    public AlertDialog(Context context) {
        super(context, R.style.dialogTrans);
        setContentView(R.layout.dialog_alert);
        // Must follow setContentView, since findViewById searches the content that was just set;
        // called earlier, every view field would be null.
        initData();
    }

    private void initData() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        okView = findViewById(R.id.ok);
        cancelView = findViewById(R.id.cancel);
    }

    public AlertDialog setDialogTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public AlertDialog setMessage(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    /**
     * The listener is set directly on the view, so a click does not close the dialog unless the
     * listener calls dismiss.
     */
    public AlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        okView.setText(text);
        okView.setOnClickListener(listener);
        return this;
    }

    public AlertDialog setNeutralButton(CharSequence text, View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(listener);
        return this;
    }


    /**
     * For example, LinkMovementMethod makes links in the message clickable.
     */
    public AlertDialog setMessageMovementMethod(MovementMethod method) {
        contentView.setMovementMethod(method);
        return this;
    }
}
