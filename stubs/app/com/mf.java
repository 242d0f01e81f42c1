/*
 * Stand-in for the material dialog library the app was written against (not served): a plain
 * AlertDialog with a title, a text and one button whose tap calls mf.a and leaves closing to it.
 */
package com;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class mf {

    public interface a {
        void a(mf dialog);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public mf(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    /** The library's style number; a plain dialog has only one look. */
    public mf a(int style) {
        return this;
    }

    public mf a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public mf a(String title) {
        builder.setTitle(title);
        return this;
    }

    public mf b(String text) {
        builder.setMessage(text);
        return this;
    }

    public mf a(String text, final a listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(mf.this);
            }
        });
        builder.setView(button);
        return this;
    }

    public mf show() {
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
