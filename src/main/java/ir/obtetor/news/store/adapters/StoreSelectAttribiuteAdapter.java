/*
 * Builds one list row per product attribute. Each row has the attribute's name and a radio group
 * made from its variations, where each variation is a label paired with a fee. Checking a radio
 * stores that variation's index in the attribute's Selected field. The choice therefore lives on
 * the JoAppVariation objects, which getAll returns. The radios are kept to a single choice by
 * hand: the group's tag holds the radio that is checked, and checking another one unchecks it.
 */
package ir.obtetor.news.store.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bejo.woo.Res.ProductModels.Attribute.JoAppVariation;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import java.util.List;

public class StoreSelectAttribiuteAdapter extends ArrayAdapter<JoAppVariation> {
    private List<JoAppVariation> mValues;
    /**
     * Replaced by the resource passed to the constructor, so the default applies only until the
     * constructor runs.
     */
    int LayOut = R.layout.store_one_attribiute;
    private LayoutInflater inflater;
    private Context context;
    public StoreSelectAttribiuteAdapter(Context context, int resource, List<JoAppVariation> objects) {
        super(context, resource, objects);
        mValues = objects;
        this.context = context;
        LayOut = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public JoAppVariation getValueAt(int position) {
        return mValues.get(position);
    }
    public List<JoAppVariation> getAll() {
        return mValues;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final JoAppVariation attribute = mValues.get(position);
        // A new row is inflated on every call and convertView is ignored, so the radios are always
        // rebuilt from the current Selected value.
        final HHolder holder = new HHolder(inflater.inflate(LayOut, null));
        holder.name.setText(attribute.name);
        int i = 0;
        // i counts the variations from 0 and becomes the value stored in Selected.
        for (Pair<String, Integer> voption : attribute.variations) {
            View root = LayoutInflater.from(context).inflate(R.layout.store_one_select_attr, null);
            final RadioButton radio = (RadioButton) root.findViewWithTag("radio");
            radio.setText(voption.first);
            TextView fee = (TextView) root.findViewById(R.id.store_attrs_fee);
            fee.setText(Config.feeFormat(context, voption.second));
            // Register a callback to be invoked when checked state changes
            final int j = i; // java limit
            radio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton sender, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking the earlier radio calls its listener with false, which does
                        // nothing. Only the newly checked radio updates the tag and Selected.
                        Object r = holder.grid.getTag();
                        if (r != null)
                            ((RadioButton) r).setChecked(false);
                        holder.grid.setTag(radio);
                        attribute.Selected = j;
                    }
                }
            });
            // A lone variation gets selected automatically, and a rebuilt row shows the choice
            // kept. The listener is already set, so the group tag gets set too.
            if (attribute.variations.size() == 1) {
                attribute.Selected = 0;
                radio.setChecked(true);
            } else if (attribute.Selected == j)
                radio.setChecked(true);
            // Tapping the fee text checks its radio as well.
            fee.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    radio.setChecked(true);
                }
            });
            holder.grid.addView(root);
            ++i;
        }
        return holder.mView;
    }

    class HHolder {
        public TextView name = null;
        public View mView;
        public RadioGroup grid;

        public HHolder(View view) {
            mView = view;
            name = (TextView) view.findViewById(R.id.store_attrs_title);
            grid = (RadioGroup) view.findViewById(R.id.store_attrs_lin);
        }

        @Override
        public String toString() {
            return name.getText().toString();
        }
    }
}
