package com.torrenor.component.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.torrenor.R;

/**
 * Wraps an AlertDialog whose content is replaced by a layout with OK and cancel buttons. Calls
 * must run in order: setOkListner, then showDialog to create and show the dialog with the context,
 * then createDialog to install the view.
 */
public class BaseDialog {
    private Context context;
    private Button ok;
    private AlertDialog dialog;
    private View.OnClickListener okListner;

    public void setOkListner(View.OnClickListener okListner) {
        this.okListner = okListner;
    }

    /**
     * Needs showDialog first, since dialog and context are set there; the OK listener is bound
     * now, so a later setOkListner has no effect.
     */
    public void createDialog() {
        dialog.getWindow().setContentView(createDefaultView());
    }

    public void showDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
    }

    public void cancelDialog() {
        dialog.cancel();
    }

    private View createDefaultView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
        ok = (Button) view.findViewById(R.id.dialog_default_ok);
        Button cancel = (Button) view.findViewById(R.id.dialog_default_cancel);
        // Cancel only closes the dialog; the OK button does only what okListner does.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        ok.setOnClickListener(okListner);
        return view;
    }
}
