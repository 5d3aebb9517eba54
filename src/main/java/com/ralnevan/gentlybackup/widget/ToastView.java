/*
 * Builds a Toast centered on screen whose view is inflated from toast_layout, with the text set
 * into its toast_text view; the caller still has to call show.
 */
package com.ralnevan.gentlybackup.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevan.gentlybackup.R;

/**
 * Toast 显示自定义view
 */
public class ToastView extends Toast {
    /**
     * Overwritten by each makeText call, so it holds only the latest toast.
     */
    private static ToastView toastView;

    public ToastView(Context context) {
        super(context);
    }

    public static ToastView makeText(Context context, CharSequence text,int duration){
        toastView = new ToastView(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_layout, null);
        TextView tv = v.findViewById(R.id.toast_text);
        toastView.setView(v);
        toastView.setDuration(duration);
        toastView.setGravity(Gravity.CENTER, 0, 0);
        tv.setText(text);
        return toastView;
    }

    /**
     * The int is a string resource id, resolved with getString before the toast is built.
     */
    public static ToastView makeText(Context context, int text, int duration) {
        return makeText(context, context.getString(text), duration);
    }
}
