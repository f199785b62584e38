package ir.obtetor.news.adapters;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Callback base class of Config.showInputDialog with no-op defaults; the dialog stays open after
 * onOK until the subclass dismisses it.
 */
public abstract class InputDialogEvent {
    /**
     * rate is the RatingBar's value, 0 when the dialog shows no rating.
     */
    public void onOK(Dialog dialog, String text, float rate) {
    }

    public void onShow(Dialog dialog) {
    }

    public void onChangeText(EditText editText, Dialog dialog) {
    }
}
