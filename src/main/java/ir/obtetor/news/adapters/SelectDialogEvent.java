package ir.obtetor.news.adapters;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * Callback base class; subclasses override only the events they need. onSelect closes the dialog,
 * the others do nothing.
 */
public abstract class SelectDialogEvent<T> {
    public void onSelect(T index, Dialog dialog) {
        dialog.dismiss();
    }

    public void onCancel(Dialog dialog) {
    }
    public void OnView(int index, ViewGroup parent, View view, AdapterSelectDialog.SelectHolder appHolder) {
    }
}
