/*
 * Leads the user through three pick-lists to a filtered product listing: first a category (or all
 * categories), then one of the filter attributes loaded for that category, then one of that
 * attribute's terms that has products. The chosen attribute, term and category slugs are then sent
 * to StoreFiltersActivity in an Intent. Each step starts from inside the success callback of the
 * request before it, so the steps always run in this order. Every request creates a progress
 * dialog that is shown in onLoadStart and dismissed on success, error or logout.
 */
package ir.obtetor.news.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.Attribute;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.Category;
import bejo.jsonapi.Res.ResAttribute;
import bejo.woo.Res.ProductModels.AttrebiuteTerms;
import bejo.woo.Res.ProductModels.ResAttrebiuteTerms;

import ir.obtetor.news.Config;
import ir.obtetor.news.Extensions;
import ir.obtetor.news.Login;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.AdapterSelectDialog;
import ir.obtetor.news.adapters.SelectDialogEvent;

import java.util.ArrayList;
import java.util.List;

public class FilterAttribiutes {

    Context context;

    public FilterAttribiutes(Context context) {
        this.context = context;
    }

    public void show() {
        // With no category list, or only one category, the category picker is skipped. An empty
        // slug with id -1 means filters for all categories.
        if (StoreActivity.AllCategories == null || StoreActivity.AllCategories.size() < 2) {
            showCAT("", -1);
            return;
        }

        List<Pair<String, String>> items = new ArrayList<>();

        // When this setting is on and the parent is found in the same list, a row reads as "Parent
        // • Child". Otherwise the row shows only the category title.
        boolean shod_parent_lbl = Extensions.ShowLBLStoreParentCategore();
        for (Category d : StoreActivity.AllCategories) {
            Category parent = d.getParent(StoreActivity.AllCategories);
            items.add(new Pair<String, String>((parent != null && shod_parent_lbl ? parent.title + " • " : "") + d.title, context.getString(R.string.filter_category)));
        }
        // The "all categories" row is inserted at position 0 after the loop, so each dialog
        // position is one higher than its index in AllCategories. For example, tapping position 3
        // picks AllCategories.get(2).
        items.add(0, new Pair<String, String>(context.getString(R.string.in_all_category), context.getString(R.string.filter_category)));

        Config.showSelectDialogPair(context, context.getString(R.string.select_category), items, true, new SelectDialogEvent<Integer>() {
            @Override
            public void onSelect(Integer index, Dialog dialog) {
                if (index == 0) showCAT("", -1);
                else {
                    // first entry is "all categories", so shift back into AllCategories
                    int i = index - 1;
                    showCAT(StoreActivity.AllCategories.get(i).slug, StoreActivity.AllCategories.get(i).id);
                }
                super.onSelect(index, dialog);
            }

            // Every row gets the same check icon, whatever its position.
            @Override
            public void OnView(int position, ViewGroup parent, View view, AdapterSelectDialog.SelectHolder appHolder) {
                ((ImageView) appHolder.mView.findViewById(R.id.select_dialog_icon)).setImageResource(R.drawable.ic_check);
            }
        }, R.layout.one_select_dialog_2);
    }

    /**
     * Loads the filter attributes for ID_CAT. slug_cat is not sent with this request; it is only
     * carried forward into the final Intent.
     */
    private void showCAT(String slug_cat, int ID_CAT) {
        // The dialog is created here but only shown once the request reports onLoadStart.
        final ProgressDialog wating = Config.getProgressDialog(context, R.string.waiting, false);

        ApiProvider.getApi(context).WO.GetFilters(ID_CAT, new JsonCallback<ResAttribute>(context) {

            @Override
            public void onLoadStart() {
                wating.show();
                super.onLoadStart();
            }

            @Override
            public void logOut(String url) {
                // On logout the progress dialog is closed before the login screen opens, so the
                // spinner does not stay over it.
                super.logOut(url);
                wating.dismiss();
                Login.showLOGIN(FilterAttribiutes.this.context);
            }

            @Override
            public void onError(String data, ApiError err) {
                wating.dismiss();
                Config.showToastDefault(FilterAttribiutes.this.context, FilterAttribiutes.this.context.getString(R.string.error_get_data));
                super.onError(data, err);
            }

            @Override
            public void onSuccess(ResAttribute data) {
                wating.dismiss();
                List<Pair<String, String>> items = new ArrayList<>();
                // One row per filter, in the order the server returned them, so the selected index
                // maps straight back into data.filters.
                for (Attribute d : data.filters) {
                    items.add(new Pair<String, String>(d.name, FilterAttribiutes.this.context.getString(R.string.view_sub)));
                }
                Config.showSelectDialogPair(FilterAttribiutes.this.context, FilterAttribiutes.this.context.getString(R.string.filter_product), items, true, new SelectDialogEvent<Integer>() {
                    @Override
                    public void onSelect(Integer index, Dialog dialog) {
                        // The dialog's own context is passed on, so the next progress dialog and
                        // list are built from it rather than from the stored field.
                        get_all_terms(dialog.getContext(), data.filters.get(index).id, data.filters.get(index).slug, slug_cat);
                        super.onSelect(index, dialog);
                    }
                });
                super.onSuccess(data);
            }
        });

    }

    /**
     * The context parameter hides the field of the same name, so every call below uses the context
     * passed in from the attribute dialog.
     */
    void get_all_terms(final Context context, int attr_id, final String slug_attr, final String slug_cat) {
        final ProgressDialog wating = Config.getProgressDialog(context, R.string.waiting, false);

        // Unlike the filters request, this one passes CacheMode.OFF_CACHE.
        ApiProvider.getApi(context).WO.getAttrebuteTerms(attr_id, CacheMode.OFF_CACHE, new JsonCallback<ResAttrebiuteTerms>(context) {
            @Override
            public void onLoadStart() {
                wating.show();
                super.onLoadStart();
            }

            @Override
            public void logOut(String url) {
                super.logOut(url);
                wating.dismiss();
                Login.showLOGIN(context);
            }

            @Override
            public void onError(String data, ApiError err) {
                wating.dismiss();         Config.showToastDefault(context, context.getString(R.string.error_get_data));
                super.onError(data, err);
            }

            @Override
            public void onSuccess(ResAttrebiuteTerms data) {
                wating.dismiss();
                final List<AttrebiuteTerms> dataList = new ArrayList<>();
                // Only terms with a positive count are kept. For example, terms with counts [0, 3,
                // 0, 5] give a list of two rows.
                for (AttrebiuteTerms attrebiuteTerms : data.terms) {
                    if (attrebiuteTerms.count > 0) dataList.add(attrebiuteTerms);
                }
                // If every term has a count of zero, a toast is shown and no dialog opens.
                if (dataList.isEmpty()) {
                    Config.showToastDefault(context, context.getString(R.string.empty_data));
                    return;
                }

                List<Pair<String, String>> items = new ArrayList<>();
                for (AttrebiuteTerms d : dataList) {
                    items.add(new Pair<String, String>(d.name, context.getString(R.string.view_products)));
                }
                Config.showSelectDialogPair(context, context.getString(R.string.filter_by), items, true, new SelectDialogEvent<Integer>() {
                    @Override
                    public void onSelect(Integer index, Dialog dialog) {
                        AttrebiuteTerms selected=dataList.get(index);
                        if(selected.count==0) Config.showToastDefault(context, context.getString(R.string.empty_data));
                        else {
                            String slug_term = selected.slug;
                            // StoreFiltersActivity receives all three slugs. The category slug is
                            // empty when "all categories" was chosen or the category step was
                            // skipped.
                            Intent intent = new Intent(context, StoreFiltersActivity.class);
                            intent.putExtra(StoreFiltersActivity.IntentKeys.SLUG_ATTR, slug_attr);
                            intent.putExtra(StoreFiltersActivity.IntentKeys.SLUG_TERM, slug_term);
                            intent.putExtra(StoreFiltersActivity.IntentKeys.SLUG_CAT, slug_cat);
                            context.startActivity(intent);
                            super.onSelect(index, dialog);
                        }
                    }
                });
                super.onSuccess(data);
            }
        });
    }
}
