package ir.obtetor.news.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import bejo.woo.Res.ProductModels.Attribute;

import ir.obtetor.news.R;
import ir.obtetor.news.store.adapters.StoreAttribiuteAdapter;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A product's specifications: the attributes that the product page puts in Attrs before it starts
 * this screen, one row per attribute with its options.
 */
public class StoreAttributeActivity extends AppCompatActivity {

    public static List<Attribute> Attrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to show when the screen is started without attributes (e.g. after the process was
        // restarted).
        if (Attrs == null) {
            finish();
            return;
        }
        setContentView(R.layout.screens_store_attribute);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screens_attribute_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.screens_specifications);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        RecyclerView list = (RecyclerView) findViewById(R.id.screens_attribute_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StoreAttribiuteAdapter(this, R.layout.store_one_attribiute, Attrs));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
