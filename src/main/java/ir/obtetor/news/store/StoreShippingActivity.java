/*
 * Collects a shipping address for the shopping bag and places a store order, then opens a payment
 * page for it. onCreate reads the customer id, and initOnline sends the bag to the server; the
 * reply reaches init, which builds the form, fills the state and city spinners and prefills the
 * fields. pay validates the form, asks the server for shipping methods, lets the user pick a
 * method and sometimes a payment place, and requestPay sends the order. The fields data, locatioan
 * and is_guest, plus the views found in init, are shared by all of these steps, so init must run
 * before pay.
 */
package ir.obtetor.news.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.core.DeviceInfo;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.JConfig;
import bejo.jsonapi.JsonAPI;
import bejo.jsonapi.PaymentPlace;
import bejo.jsonapi.Res.CheckOrder;
import bejo.jsonapi.Res.ResShippings;
import bejo.jsonapi.Res.ResUserOrderShipping;
import bejo.jsonapi.ShippingCost;
import bejo.woo.Res.Locatioan;
import bejo.woo.Res.OrderModels.BillingModel;
import bejo.woo.Res.OrderModels.FeeLine;
import bejo.woo.Res.OrderModels.LineItem;
import bejo.woo.Res.OrderModels.ResOrderResult;
import bejo.woo.Res.OrderModels.ShippingAddress;
import bejo.woo.Res.OrderModels.ShippingLine;
import bejo.woo.Res.State;
import bejo.woo.WcApi;

import com.google.gson.Gson;

import ir.obtetor.news.Config;
import ir.obtetor.news.Extensions;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.SelectDialogEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreShippingActivity extends AppCompatActivity {


    /**
     * Server reply from initOnline: the form setup, the prefill address in shipping, and the order
     * problems in check_orders. For guests, init may replace its shipping with the address saved
     * by an earlier order.
     */
    ResUserOrderShipping data;

    /**
     * One dialog is shared by the first load and by order submission. Cancelling it finishes the
     * activity.
     */
    private ProgressDialog progress = null;
    /**
     * A value of -1 means the intent carried no customer id. A value of 0 requests guest checkout
     * and is replaced by -9898 in onCreate.
     */
    private int CusttomerID = -1;
    /**
     * Holds the state and city lists shown in the spinners. It is filled from the server reply or
     * from preferences, and its save time goes with each load request.
     */
    private Locatioan locatioan = new Locatioan();
    /**
     * Set once in onCreate. It decides the credentials, the login checks, the saved guest address
     * and how the payment page is opened.
     */
    private boolean is_guest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        CusttomerID= Config.getIntentInt(this,IntentKeys.CusttomerID);

        progress = Config.getProgressDialog(this, R.string.waiting, true, false);
        // Cancelling the wait while loading or ordering leaves the screen instead of showing an
        // empty one.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // The id is read again with -1 as the default, so an intent without the key leads to
        // finish().
        CusttomerID= Config.getIntentAndDataInt(this,IntentKeys.CusttomerID,-1);
        if (CusttomerID==-1)
            finish();
        // customer id 0 means checkout as guest; -9898 marks a guest user
        is_guest=(CusttomerID==0);
        if (is_guest)CusttomerID=-9898;
        // No layout is set yet; until the reply reaches init, the screen shows only the progress
        // dialog.
        initOnline();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initOnline() {
        // Builds one line item per bag entry. A Count of 0 is sent as quantity 1, so a bag entry
        // with Count 0 still orders one unit. Unlike requestPay, these items also carry the
        // product price.
        List<ShoppingBag.ShoppType> orders = ShoppingBag.getBag(this);
        List<LineItem> lineItems = new ArrayList<>();

        for (ShoppingBag.ShoppType o : orders) {
            LineItem l = new LineItem();
            l.product_id = o.product.id;
            l.quantity = (o.Count == 0 ? 1 : o.Count);
            l.price = o.product.price;
            lineItems.add(l);
        }

        // On success the whole UI is built from the reply. On error a retry snackbar is shown, and
        // on logout the user is sent to login or exit.
        JsonCallback<ResUserOrderShipping> event = new JsonCallback<ResUserOrderShipping>(this) {


            @Override
            public void onLoadStart() {
                progress.show();
                super.onLoadStart();
            }

            @Override
            public void onSuccess(ResUserOrderShipping data) {


                init(data);

                super.onSuccess(data);
            }

            @Override
            public void onError(String Data, ApiError err) {
                progress.dismiss();
                fin(err);
                super.onError(Data, err);
            }

            @Override
            public void logOut(String RegisterURL) {
                progress.dismiss();
                Login.showLOGINorEXIT(StoreShippingActivity.this);
                super.logOut(RegisterURL);
            }
        };

        // The stored location save time is sent with the request. init replaces the stored states
        // only when the reply carries a non-empty state list.
        String update_state=locatioan.getSaveTime(this);
        // Guests load with the fixed user "-9898" and an empty password. The payment payload in
        // requestPay uses the same pair.
        String user="-9898";
        String pass="";
        if (!is_guest){
            user= Login.getUSER(this).User;
            pass= Login.getUSER(this).Pass;

        }
        ApiProvider.getApi(this).WO.GetUserOrderShipping(user,pass,is_guest, update_state, lineItems, event);

    }

    /**
     * Picks the message from connectivity: a load error when online, a connect-to-network prompt
     * when offline. The indefinite snackbar's retry action runs initOnline again from the start.
     */
    protected void fin(ApiError err) {


        int id_err = Config.isNetworkConnected(this) ? R.string.error_load_data : R.string.connect_network;
        Config.showSnackbarDefault(this, findViewById(android.R.id.content), getResources().getString(id_err), getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOnline();
            }
        }, null, 0);


    }


    /**
     * setContentView must come before every findViewById below, and the view fields stay null
     * until this runs. The progress dialog is dismissed here rather than in onSuccess.
     */
    private void init(ResUserOrderShipping shippingData) {
        this.data = shippingData;

        this.setContentView(R.layout.store_activity_shipping);

        progress.dismiss();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.shipping_address);


        //inputs names

        first_name = ((EditText) findViewById(R.id.shipping_first_name));
        // Each input is hidden when the server form setup does not mark it active. validate skips
        // hidden inputs, and getShippingAddress(false) sends them blank.
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.FIRST_NAME))
            first_name.setVisibility(View.GONE);

        last_name = ((EditText) findViewById(R.id.shipping_last_name));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.LAST_NAME))
            last_name.setVisibility(View.GONE);

        company = ((EditText) findViewById(R.id.shipping_company));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.COMPANY))
            company.setVisibility(View.GONE);

        address_1 = ((EditText) findViewById(R.id.shipping_address_1));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.ADDRESS_1))
            address_1.setVisibility(View.GONE);


        address_2 = ((EditText) findViewById(R.id.shipping_address_2));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.ADDRESS_2))
            address_2.setVisibility(View.GONE);

        postcode = ((EditText) findViewById(R.id.shipping_postcode));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.POSTCODE))
            postcode.setVisibility(View.GONE);

        email = ((EditText) findViewById(R.id.shipping_email));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.EMAIL))
            email.setVisibility(View.GONE);

        phone = ((EditText) findViewById(R.id.shipping_phone));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.PHONE))
            phone.setVisibility(View.GONE);

        city = ((AppCompatSpinner) findViewById(R.id.shipping_city));

        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.CITY))
            city.setVisibility(View.GONE);


        state = ((AppCompatSpinner) findViewById(R.id.shipping_state));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.STATE))
            state.setVisibility(View.GONE);

        EditText note_order_edittext = ((EditText) findViewById(R.id.note_order));
        if (!data.checkActiveInForm(ResUserOrderShipping.ShippingForms.NOTE))
            note_order_edittext.setVisibility(View.GONE);


        // Server states win when present and are saved to preferences for later loads. If the
        // reply has none, the saved list is loaded instead.
        if (shippingData.locations != null && shippingData.locations.getStates() != null && shippingData.locations.getStates().size() > 0) {
            locatioan.initByModel(shippingData.locations.getStates(), shippingData.locations.update_flag);
            locatioan.saveToPref(this);
        }
        if (locatioan.getStates().size() == 0)
            locatioan.initByPref(this);





        // The adapter shows locatioan.getStates() directly. A spinner position is therefore an
        // index into that list, which onItemSelected and getShippingAddress both rely on.
        ArrayAdapter<State> spinnerArrayAdapter = new ArrayAdapter<State>(
                this, android.R.layout.simple_spinner_item, locatioan.getStates());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        state.setAdapter(spinnerArrayAdapter);

        state.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                    // Rebuilds the city adapter for the newly chosen state, which resets the city
                    // to its first entry.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {


                        String stateCode=locatioan.getStates().get(position).code;
                        ArrayAdapter<String> adap = new ArrayAdapter<String>(
                                StoreShippingActivity.this, android.R.layout.simple_spinner_item, locatioan.getCities(locatioan.getStates().get(position)));

                        adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        city.setAdapter(adap);

                        // The saved city is restored only when the chosen state equals the saved
                        // shipping state. With a saved state code "A", choosing "A" restores its
                        // city, and choosing "B" keeps the first city of "B".
                        if (data!=null&&data.shipping.state.equals(stateCode))
                            city.setSelection(locatioan.getPosition(data.shipping.state,data.shipping.city));
                    }
                });

        // For guests, the address that requestPay saved as JSON replaces the server prefill.
        // Values of 10 characters or fewer are ignored, and parse failures keep the server
        // address.
        if (is_guest){
            try {
                String str_saved_shippind=Config.readPref(this,"shipping_guest","");
                if (str_saved_shippind.length()>10)
                data.shipping=new Gson().fromJson(str_saved_shippind, ShippingAddress.class);

            }catch (Exception ignored){}
        }
        first_name.setText(data.shipping.first_name);

        last_name.setText(data.shipping.last_name);

        company.setText(data.shipping.company);

        address_1.setText(data.shipping.address_1);

        address_2.setText(data.shipping.address_2);

        postcode.setText(data.shipping.postcode);

        email.setText(data.shipping.email);

        phone.setText(data.shipping.phone);

        // Selecting the state makes the listener replace the city adapter. The listener re-selects
        // the saved city itself when the states match.
        state.setSelection(locatioan.getPosition(data.shipping.state));

        city.setSelection(locatioan.getPosition(data.shipping.state,data.shipping.city));


        // Order problems reported by the server are shown as soon as the form loads.
        vlidateOrders();
    }

    /**
     * Returns false when the server listed any order problem. It then shows every message in one
     * dialog, and choosing an entry or cancelling finishes the activity. It is called from init
     * and again at the start of validate.
     */
    private boolean vlidateOrders() {

        if (data.check_orders.size() > 0) {
            List<String> error_orders = new ArrayList<String>();
            for (CheckOrder ch : data.check_orders) {
                error_orders.add(ch.message);

            }

            Config.showSelectDialogCustomString(this, getString(R.string.error), error_orders, true, new SelectDialogEvent<Integer>() {

                @Override
                public void onCancel(Dialog dialog) {
                    finish();
                }

                @Override
                public void onSelect(Integer item, Dialog dialog) {
                    finish();

                }
            });

            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back button.
        switch (item.getItemId()) {


            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {


        super.onDestroy();
    }

    void login() {

        Login.showLOGINorEXIT(this);
    }

    /**
     * The Intent parameter named data hides the data field inside this method. Only a RESULT_OK
     * return from LoginActivity with LOGIN equal to RESULT_LOGIN_OK reloads the form; every other
     * result shows the login-or-exit prompt again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                if (data.hasExtra("LOGIN") && data.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
                    initOnline();
                } else
                    Login.showLOGINorEXIT(this);

            } else
                Login.showLOGINorEXIT(this);
        }

    }


    /**
     * These views are assigned in init and read by validate and getShippingAddress.
     */
    AppCompatSpinner state;


    AppCompatSpinner city;
    EditText first_name;
    EditText last_name;
    EditText company;
    EditText address_1;
    EditText address_2;
    EditText postcode;
    EditText email;
    EditText phone;

    /**
     * The view is kept for snackbars through the whole chain. Guests skip the login check, and the
     * retry action calls pay again, so login and form checks rerun before the new quote request.
     */
    public void pay(final View view) {

        if (!is_guest &&!Login.checkLogin(this)) {
            Login.showLOGINorEXIT(this);

            return;
        }

        if (!validate())return;

        final ProgressDialog progress_dlg=Config.getProgressDialog(this,R.string.waiting,false);
        // The quote request uses getShippingAddress(true): every field regardless of visibility,
        // plus the country, so the server can price the methods.
        ApiProvider.getApi(this).WO.GetShippings(getShippingAddress(true),new JsonCallback<ResShippings>(this){
            @Override
            public void onError(String Data, ApiError err) {
                progress_dlg.cancel();
                Config.showSnackbarDefault(StoreShippingActivity.this,view, err.ErrorMessage, getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(view);
                    }
                },null,0);
            }

            @Override
            public void onLoadStart() {

                progress_dlg.show();

            }

            @Override
            public void onSuccess(ResShippings data) {
                progress_dlg.cancel();

                requestPayAfterShippingFees(view,data);
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                progress_dlg.cancel();

            }
        });

    }

    /**
     * With no methods, shipping is skipped and the payment place is decided with a null method.
     * Otherwise the parsed costs are listed, and a min-amount method shows a zero fee. The costs
     * list is indexed by the same position as shipping.shipping when the chosen method is passed
     * on.
     */
    private void requestPayAfterShippingFees(final View view,final ResShippings shipping){
        if (shipping.shipping==null||shipping.shipping.size()==0){

            requestSelectGatway(view,null,shipping.payment_place);

            return;
        }

        final List<ShippingCost.ShippingCostParsed> costs=ShippingCost.getMethods(shipping.shipping);

        List<Pair<String,String>>items=new ArrayList<Pair<String,String>>();

        for (ShippingCost.ShippingCostParsed sc:costs){

            if (sc.is_min_amount)
                items.add(new Pair<String,String>(sc.title,Config.feeFormat(this,0)));
            else
            items.add(new Pair<String,String>(sc.title,Config.feeFormat(this,sc.fee)));
        }
        Config.showSelectDialogPair(this,getString(R.string.select_shipping),items,true,new SelectDialogEvent<Integer>() {

            @Override
            public void onSelect(Integer item, Dialog dialog) {

                final ShippingCost.ShippingCostParsed select =costs.get(item);

                // For a min-amount method, fee is the bag total it needs. With a fee of 500000 and
                // a bag total of 300000, a toast shows and the dialog stays open for another
                // choice.
                if (select.is_min_amount&&ShoppingBag.getPriceTotal(StoreShippingActivity.this)<select.fee){

                    Config.showToastDefault(StoreShippingActivity.this,String.format(getString(R.string.is_min_amount), Config.feeFormat(null,select.fee), getString(R.string.fee)));
                    return;
                }
                dialog.dismiss();

                // The method is read again from the raw reply at the chosen index, not taken from
                // costs.
                requestSelectGatway(view,shipping.shipping.get(item).getMethod(),shipping.payment_place);

            }
        });
    }
    /**
     * Decides whether payment happens at the place (true) or online (false). A missing or disabled
     * payment place means online. No shipping method means the place, without asking. A method_id
     * that does not split on ':' into exactly two parts means online, as does a first part outside
     * a non-empty enable_for_method list. In every other case the user chooses.
     */
    private void requestSelectGatway(final View view, final ShippingCost.ShippingCostParsed shipping, final PaymentPlace payment_place){




        if (payment_place==null||!payment_place.enabled){
            requestPay(view,shipping,false);
            return;
        }

        if (shipping==null){
            requestPay(view,shipping,true);
            return;
        }

        // A method_id such as "flat_rate:3" gives the type "flat_rate", which is checked against
        // enable_for_method.
        String[] shiping_type=shipping.method_id.split(":");

        if (shiping_type.length!=2){
            requestPay(view,shipping,false);
            return;
        }

        if (payment_place.enable_for_method.size()!=0&&!payment_place.enable_for_method.contains(shiping_type[0])){
            requestPay(view,shipping,false);
            return;
        }

        List<Pair<String,String>>items=new ArrayList<Pair<String,String>>();
        items.add(new Pair<String, String>(getString(R.string.gateway_place), getString(R.string.gateway_place_disc)));
        items.add(new Pair<String, String>(getString(R.string.gateway_online), getString(R.string.gateway_online_disc)));



        SelectDialogEvent<Integer> event=new SelectDialogEvent<Integer>() {
            @Override
            public void onSelect(Integer item, Dialog dialog) {
                // The first entry (gateway_place) maps to true, and the second (gateway_online) to
                // false.
                requestPay(view,shipping,item==0);
                dialog.dismiss();

            }
        };
        Config.showSelectDialogPair(this,getString(R.string.select_gateway),items,true,event,R.layout.one_select_dialog_2);

    }

    /**
     * Builds and sends the order. Guests get user id 0, and only visible fields go into the
     * address. A guest's address is saved as JSON so init can prefill it next time.
     */
    private void requestPay(final View view,ShippingCost.ShippingCostParsed shipping, final boolean payment_place) {

        int UserID = (is_guest) ? 0 : Login.getUSER(this).author.id;

        ShippingAddress shippingAddress=getShippingAddress(false);
        if (is_guest)
            Config.savePref(this,"shipping_guest",new Gson().toJson(shippingAddress));



        List<LineItem> lineItems = new ArrayList<>();
        List<ShoppingBag.ShoppType> orders = ShoppingBag.getBag(this);
        List<FeeLine> feelines=new ArrayList<>();

        // When no shipping method was chosen, an empty ShippingLine is sent. A min-amount method
        // is sent with a total of 0.
        ShippingLine shippingLines=new ShippingLine();

        if (shipping!=null) {
            shippingLines.total = (shipping.is_min_amount) ? 0 : shipping.fee;
            shippingLines.method_title = shipping.title;
            shippingLines.method_id = shipping.method_id;
        }
        for (ShoppingBag.ShoppType o : orders) {
            LineItem l = new LineItem();
            l.product_id = o.product.id;
            l.quantity = (o.Count == 0 ? 1 : o.Count);


            if (o.variations_selected!=null) {



                // Each selected variation adds a fee line worth its extra price times the
                // quantity. An extra price of 2000 with quantity 3 adds 6000 to the order.
                for (String key : o.variations_selected.keySet()) {
                    FeeLine fee=new FeeLine();
                    fee.title=o.product.title+"("+o.product.id+")"+"-> "+key+"-> "+o.variations_selected.get(key).first+"(× "+l.quantity+" "+getString(R.string.store_unit)+")";
                    fee.total=""+o.variations_selected.get(key).second*l.quantity;
                    feelines.add(fee);
                }
            }


            lineItems.add(l);
        }
        // The note is the user's text plus a space, then the package name and version code in
        // parentheses. An empty note sends only the parenthesised part.
        String note_order="";
        BillingModel billing = new BillingModel(UserID, shippingAddress, lineItems,feelines,shippingLines);

        if (!payment_place)
            billing.payment_details=null;


        String note_order1=((EditText) findViewById(R.id.note_order)).getText().toString();
        if (!note_order1.equals(""))
            note_order=note_order1+" ";
        billing.note = note_order+"("+Config.getPackageName(this)+ " v" + Config.GetVersionCode(this)+")";

        JsonCallback<ResOrderResult> event = new JsonCallback<ResOrderResult>(this) {


            @Override
            public void onLoadStart() {
                progress.show();
                super.onLoadStart();
            }

            @Override
            public void onError(String Data, ApiError err) {
                Config.showSnackbarDefault(StoreShippingActivity.this, view, JsonAPI.ErrorLoadData, Snackbar.LENGTH_LONG);
                progress.dismiss();


                super.onError(Data, err);
            }

            // The order number and key fill a path: order-received when paying at the place,
            // order-pay otherwise. Locale.US keeps the digits in ASCII. The path and the
            // credentials are joined with "{WOO}" and Base64-encoded into d, and API_KEY is the
            // MD5 of the device secret and a timestamp, followed by that timestamp. Any exception
            // is only printed, so the activity stays open.
            @Override
            public void onSuccess(ResOrderResult data) {

                try {

                    ShoppingBag.LastOrderId= "" + data.order.id;
                    String link = "order-pay/%s/?pay_for_order=true&key=%s";
                    if (payment_place)
                        link ="order-received/%s/?pay_for_order=true&key=%s";
                    String order_key = data.order.order_key;
                    String order_number = "" + data.order.order_number;
                    link = String.format(Locale.US, link, order_number, order_key);

                    Login.USER u = (is_guest) ? new Login.USER() : Login.getUSER(StoreShippingActivity.this);

                    if (is_guest) {
                        u.User = "-9898";
                        u.Pass = "";
                    }

                    byte[] bytes = (u.User + "{WOO}" + u.Pass+"{WOO}" + link).getBytes();
                    String b64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    Long timestamp = WcApi.getTimeStamp().getTimeStampFormat(3600L);

                    String key = JConfig.md5(DeviceInfo.getApiSecret(StoreShippingActivity.this) + timestamp) + "&ts=" + timestamp;

                    String data_post = "v=1&API_KEY=" + key + "&d=" + b64;
                    String url = ApiProvider.apiEndpoint + "?joapp=open_pay_woo";

                    // The user's password goes in the in-app page's post data, never in a browser's URL.
                    if (is_guest && !Extensions.isPaymentWebView() && Config.checkChrome(StoreShippingActivity.this))
                    Config.openURLChroum(StoreShippingActivity.this, url + "&" + data_post); else {

                        Intent intent = new Intent(StoreShippingActivity.this, StorePayActivity.class);
                        intent.putExtra(StorePayActivity.IntentKeys.URL, url);
                        intent.putExtra(StorePayActivity.IntentKeys.DATA_POST, data_post);
                        StoreShippingActivity.this.startActivity(intent);
                    }
                    // The form closes once the payment page is launched, so going back does not
                    // return to an order already sent.
                    finish();


                } catch (Exception e) {
                    e.printStackTrace();

                }
                super.onSuccess(data);
                progress.dismiss();
            }

            // An expired session during ordering dismisses the wait and shows the login screen.
            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                progress.dismiss();
                Login.showLOGIN(getContext());
            }
        };



        // The order is sent with the guest flag and the cache turned off.
        ApiProvider.getApi(this).WO.sendOrder(billing, is_guest, CacheMode.OFF_CACHE, event);



    }

    /**
     * Checks that the order still has no problems, then checks only visible inputs and stops at
     * the first failure with a toast naming the field. Names need at least 3 characters and
     * address_1 at least 10. The postcode must be exactly 10 digits, so "12345" fails. Email needs
     * at least 6 characters and must pass isValidEmail, and phone needs at least 10 digits.
     * Company, address_2, state and city are not checked.
     */
    private boolean validate() {

        if (!vlidateOrders())
            return false;

        if (first_name.getVisibility() == View.VISIBLE && first_name.getText().toString().length() < 3) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_first_name)));
            return false;
        }

        if (last_name.getVisibility() == View.VISIBLE && last_name.getText().toString().length() < 3) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_last_name)));
            return false;
        }

        if (last_name.getVisibility() == View.VISIBLE && last_name.getText().toString().length() < 3) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_last_name)));
            return false;
        }

        if (address_1.getVisibility() == View.VISIBLE && address_1.getText().toString().length() < 10) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_address_1)));
            return false;
        }
        if (postcode.getVisibility() == View.VISIBLE && (postcode.getText().toString().length() != 10 || !Config.isNumeric(postcode.getText().toString()))) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_postcode)));
            return false;
        }
        if (email.getVisibility() == View.VISIBLE && (email.getText().toString().length() < 6 || !Config.isValidEmail(email.getText().toString()))) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_email)));
            return false;
        }
        if (phone.getVisibility() == View.VISIBLE && (phone.getText().toString().length() < 10 || !Config.isNumeric(phone.getText().toString()))) {
            Config.showToastDefault(this, String.format(Locale.US, getString(R.string.error_input), getString(R.string.shipping_phone)));
            return false;
        }
        return true;
    }

    /**
     * When the flag is true (quote request), every field is taken regardless of visibility and
     * country is set to "IR". When false (order), hidden fields become "" and country stays empty.
     */
    private ShippingAddress getShippingAddress(boolean only_visibles) {

        ShippingAddress address = new ShippingAddress();


        address.first_name = (first_name.getVisibility() == View.VISIBLE||only_visibles) ? first_name.getText().toString() : "";
        address.last_name = (last_name.getVisibility() == View.VISIBLE||only_visibles) ? last_name.getText().toString() : "";
        address.company = (company.getVisibility() == View.VISIBLE||only_visibles) ? company.getText().toString() : "";
        address.address_1 = (address_1.getVisibility() == View.VISIBLE||only_visibles) ? address_1.getText().toString() : "";
        address.address_2 = (address_2.getVisibility() == View.VISIBLE||only_visibles) ? address_2.getText().toString() : "";
        address.postcode = (postcode.getVisibility() == View.VISIBLE||only_visibles) ? postcode.getText().toString() : "";
        address.email = (email.getVisibility() == View.VISIBLE||only_visibles) ? email.getText().toString() : "";
        address.phone = (phone.getVisibility() == View.VISIBLE||only_visibles) ? phone.getText().toString() : "";
        address.country = (only_visibles) ? "IR" : "";
        // A spinner position outside the state list falls back to a placeholder state with title
        // "none" and code "-1".
        State selectedState = (this.state.getSelectedItemPosition() >= 0 && locatioan.getStates().size()>this.state.getSelectedItemPosition())?locatioan.getStates().get(this.state.getSelectedItemPosition()):new State("none","-1",null);
        address.state = (state.getVisibility() == View.VISIBLE||only_visibles) ? selectedState.code : "";

        // When the state has no cities, the city is the state's title. Otherwise the spinner
        // position indexes the city list, so position 2 of five cities gives the third city. A
        // position past the list's end falls back to the state title.
        List<String> cities=locatioan.getCities(selectedState.code);
        if (cities.size()==0)
            address.city=selectedState.title;
        else
        address.city = (cities.size()>city.getSelectedItemPosition())?cities.get(this.city.getSelectedItemPosition()):selectedState.title;
        address.city = (city.getVisibility() == View.VISIBLE||only_visibles) ? address.city : "";
        return address;
    }

    /**
     * Key of the customer id extra that onCreate reads; a value of 0 starts guest checkout.
     */
    public class IntentKeys{
        public static final String CusttomerID= "CusttomerID";
    }
}
