/*
 * Shows an untitled, full-width dialog pinned to the bottom of the screen, where the user picks a
 * value for each product variation. Callers fill it with setVariation, which builds the list
 * adapter, and register a SelectDialogEvent with setEvent. The confirm button runs ok, which
 * refuses to finish while any variation is unselected and otherwise passes the adapter's list and
 * the dialog to the event.
 */
package ir.obtetor.news.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bejo.woo.Res.ProductModels.Attribute;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.SelectDialogEvent;
import ir.obtetor.news.store.adapters.StoreSelectAttribiuteAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreSelectAttrDialog extends Dialog  {
    /**
     * Must be set before the confirm button is pressed, since ok calls it directly.
     */
    SelectDialogEvent<List<Attribute.JoAppVariation>> event;

    public StoreSelectAttrDialog(Context context) {
        super(context);
        init();
    }

    public StoreSelectAttrDialog(Context context, int theme) {
        super(context, theme);
        init();

    }

    protected StoreSelectAttrDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();

    }

    public void setEvent(SelectDialogEvent<List<Attribute.JoAppVariation>> event) {
        this.event = event;
    }

    /**
     * Replaced by setVariation; the adapter is built on this same list.
     */
    List<Attribute.JoAppVariation> datas = new ArrayList<>();
    StoreSelectAttribiuteAdapter adapter;

    /**
     * Shared by all constructors. The no-title feature is requested before setContentView, as
     * Android requires, and then the window is stretched to full width and anchored at the bottom.
     */
    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.store_select_attr_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        ((TextView) findViewById(R.id.select_dialog_title)).setText(R.string.select_custom_feild);

        Button btn_ok=(Button)findViewById(R.id.store_select_dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok(v);
            }
        });
    }

    /**
     * Must run before ok, because ok reads the adapter created here.
     */
    public void setVariation(List<Attribute.JoAppVariation> varrs) {
        datas = varrs;
        ListView listView = (ListView) findViewById(R.id.select_dialog_listview);
        adapter = new StoreSelectAttribiuteAdapter(getContext(), R.layout.store_select_attr, datas);
        listView.setAdapter(adapter);
    }

    /**
     * A missing choice shows a toast and keeps the dialog open; otherwise the dialog is not
     * dismissed here but handed to the event along with the list.
     */
    public void ok(View view) {
        List<Attribute.JoAppVariation> all = adapter.getAll();

        // -1 marks a variation with nothing selected yet
        for (Attribute.JoAppVariation variation : all) {
            if(variation.Selected== -1){
                Config.showToastDefault(this.getContext(), getContext().getString(R.string.select_custom_feild));
                return;
            }
        }
        event.onSelect(all, this);
    }


}
