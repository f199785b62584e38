/*
 * Sends shop requests to one JSON endpoint, ApiProvider.apiEndpoint, and turns each reply into a
 * callback on the caller's JsonCallback. Each public request method follows the same path: a
 * private URL_ helper builds a HashMap of form parameters, the method wraps the caller's callback
 * in an anonymous JsonCallback, and it starts a JsonRequestTask on the shared thread pool. Some
 * helpers send fixed credentials and API_KEY from the JsonAPI given to the constructor. The others
 * go through createSecure, which reads the static signPair and timeStamp to add time-bucketed MD5
 * values and a 16-character key. Because of this, init must run before any createSecure-based
 * request; without it signPair is null and building the parameters throws.
 */
package bejo.woo;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Pair;

import bejo.a.Woo;
import bejo.request.JsonRequestTask;
import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.a.SignPair;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.ApiError.ErrorType;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.JConfig;
import bejo.jsonapi.JsonAPI;
import bejo.jsonapi.Res.ResAttribute;
import bejo.jsonapi.Res.ResCategorys;
import bejo.jsonapi.Res.ResShippings;
import bejo.jsonapi.Res.ResUserOrderShipping;
import bejo.jsonapi.Res.Response;
import bejo.woo.Helpers.TimeStamp;
import bejo.woo.Res.DownloadModels.ResDownloads;
import bejo.woo.Res.OrderModels.BillingModel;
import bejo.woo.Res.OrderModels.LineItem;
import bejo.woo.Res.OrderModels.OrderResult;
import bejo.woo.Res.OrderModels.OrderStatusType;
import bejo.woo.Res.OrderModels.ResOrderResult;
import bejo.woo.Res.OrderModels.ResOrdersResult;
import bejo.woo.Res.OrderModels.ShippingAddress;
import bejo.woo.Res.ProductModels.ResAttrebiuteTerms;
import bejo.woo.Res.ProductModels.ResProduct;
import bejo.woo.Res.ProductModels.ResProducts;

import com.google.gson.Gson;

import ir.obtetor.news.Extensions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds process-wide signing state in static fields and per-instance access to a JsonAPI. Every
 * public request method returns at once and reports its outcome later through the callback. The
 * caller's onSuccess receives data only when the reply parsed and hasError() is false. A reply
 * whose status is "login" goes to logOut with its details. Any other error reply goes to onError.
 */
public class WcApi
{
    /**
     * Built only by init from the SSL flag, the configured url and the two sign values.
     * createSecure reads getSignC and getSignK on every secure request, so the field must be set
     * first.
     */
    public static SignPair signPair;
    public static int PAGE_SIZE = 2;
    /**
     * Set to true by init, and not reset anywhere in this class.
     */
    public static boolean IsStart = false;
    /**
     * Shared clock source for createSecure. It is lazily created by getTimeStamp, can be replaced
     * by setTimeStamp, and is seeded by init only while it is still null.
     */
    private static TimeStamp timeStamp = null;

    /**
     * Returns the shared TimeStamp. On first use with nothing set, it creates one from the current
     * epoch seconds (System.currentTimeMillis() / 1000), so that moment becomes the stamp's
     * starting value.
     */
    public static TimeStamp getTimeStamp()
    {
        if (timeStamp == null)
            timeStamp = new TimeStamp(System.currentTimeMillis() / 1000);
        return timeStamp;
    }

    /**
     * Replaces the shared stamp for every WcApi instance. The next createSecure call uses it for
     * its day and hour buckets. Passing null makes the next getTimeStamp create a fresh one from
     * the current time.
     */
    public static void setTimeStamp(TimeStamp timeStamp)
    {
        WcApi.timeStamp = timeStamp;
    }

    /**
     * Prepares static signing state and must run before any request that uses createSecure.
     * signPair is rebuilt on every call, so a later init with new settings changes the sign values
     * for all later requests.
     */
    public static final void init(Woo.Settings config, long timestamp)
    {
        signPair = new SignPair(Extensions.IsSSL(), config.url, config.signC, config.signK);
        IsStart = true;
        // Only seeds the clock when no stamp exists yet and the given timestamp is non-zero. A
        // stamp already created by getTimeStamp or setTimeStamp therefore wins over init. Passing
        // 0 leaves the clock to be created lazily from the current time.
        if (timeStamp == null && timestamp != 0)
            timeStamp = new TimeStamp(timestamp);
    }

    public static boolean AllowGuest = false;

    /**
     * Source of the user, pass and API_KEY values placed in the parameter maps. createSecure
     * hashes its AK value instead of sending it as is.
     */
    private JsonAPI JAPI;

    /**
     * Keeps the given JsonAPI. All request parameters of this instance are built from it, so two
     * instances with different JsonAPI objects send different credentials.
     */
    public WcApi(JsonAPI api)
    {
        JAPI = api;
    }

    /**
     * Each constant's name, obtained through toString(), is sent as the "joapp" parameter.
     * createSecure also hashes that name into "sign". Renaming or re-spelling a constant therefore
     * changes both the action the endpoint receives and the signature.
     */
    enum WC_JSON
    {
        get_user_shipping,
        get_shipping_methods_city,
        get_woo_categories,
        get_woo_filters,
        get_woo_one_product,
        get_woo_terms,
        get_woo_products_term,
        get_woo_products_search,
        set_order_woo,
        get_order_woo,
        get_customer_orders_woo,
        get_customer_downloads_woo,
        get_woo_one_products_category,
        get_cart_start
    }

    // START GET Filters and Shipping
    public void GetFilters(int ID_CAT, JsonCallback<ResAttribute> getterInterface)
    {
        // Parameters carry the category id as a decimal string plus the fixed JAPI credentials and
        // raw API_KEY. There is no sign or key, unlike the createSecure-based requests.
        HashMap<String, String> p = URL_GET_FILTERS(ID_CAT);
        // This task is built without a key argument, because the parameters come from a plain
        // helper rather than createSecure.
        JsonRequestTask<ResAttribute> a = new JsonRequestTask<ResAttribute>(
                ResAttribute.class,
                new JsonCallback<ResAttribute>(getterInterface.getContext())
                {
                    // Start and progress events are forwarded unchanged, so the caller sees the
                    // task's lifecycle directly.
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    // Translates a parsed reply into exactly one of three caller outcomes:
                    // success, logout or error.
                    @Override
                    public void onSuccess(ResAttribute Data)
                    {
                        if (getterInterface != null)
                        {
                            // A null Data means the reply could not be turned into a ResAttribute.
                            // That is reported as ERROR_PARSING_OR_PROCESSING with a fixed
                            // message, not as a server error.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    // A "login" status is routed to logOut with the reply's
                                    // details, so the caller can send the user to sign in instead
                                    // of showing an error.
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        // Any other error status becomes ERROR_JSON_READ carrying
                                        // the server's error text, with Response.getLog(Data)
                                        // passed as the raw data string.
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    // Transport-level failures reported by the task itself skip the checks above
                    // and reach the caller unchanged.
                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, ApiProvider.apiEndpoint
        );

        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queueing behind them on the default serial executor. Several requests started together
        // may therefore complete in any order.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void GetShippings(ShippingAddress address, JsonCallback<ResShippings> getterInterface)
    {
        // Empty address fields are left out of the parameters, and null fields are still put in.
        // See URL_GET_SHIPPINGS for the exact rule.
        HashMap<String, String> p = URL_GET_SHIPPINGS(address);
        JsonRequestTask<ResShippings> a = new JsonRequestTask<ResShippings>(
                ResShippings.class,
                new JsonCallback<ResShippings>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResShippings Data)
                    {
                        // Same three-way split as GetFilters. Success forwards the ResShippings
                        // unchanged, and a null reply is reported as a parsing error.
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, ApiProvider.apiEndpoint
        );
        // Runs on the shared pool, so results for two quick address changes can arrive out of
        // order, and the caller must match them.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET Shipping

    //START GET User Order Shipping
    public void GetUserOrderShipping(
            String USERNAME,
            String PASSWORD,
            boolean isGust,
            String update_state,
            List<LineItem> lineitems,
            JsonCallback<ResUserOrderShipping> getterInterface)
    {
        // Unlike most helpers, this one sends the caller's USERNAME and PASSWORD rather than the
        // JsonAPI credentials, and it encodes the line items into "ja_orders".
        HashMap<String, String> p = URL_GET_USER_ORDER_SHIPPING(
                USERNAME, PASSWORD, isGust, update_state, lineitems
        );
        JsonRequestTask<ResUserOrderShipping> a = new JsonRequestTask<ResUserOrderShipping>(
                ResUserOrderShipping.class,
                new JsonCallback<ResUserOrderShipping>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResUserOrderShipping Data)
                    {
                        // A successful reply is passed through as ResUserOrderShipping without
                        // further checks on its content.
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, ApiProvider.apiEndpoint
        );
        // Caching is always OFF_CACHE here, so every call goes to the network whatever the caller
        // wants.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //end GET User order shipping

    //START Get Cart Start
    public void GetCartStart(
            String USERNAME,
            String PASSWORD,
            boolean isGust,
            List<LineItem> lineitems,
            JsonCallback<ResUserOrderShipping> getterInterface)
    {
        // Same parameters as GetUserOrderShipping except that no "update_states" entry is sent and
        // the action name is get_cart_start.
        HashMap<String, String> p = URL_GET_CART_START(USERNAME, PASSWORD, isGust, lineitems);
        // Reuses ResUserOrderShipping as the reply type, so the caller's callback gets the same
        // model as for the order-shipping request.
        JsonRequestTask<ResUserOrderShipping> a = new JsonRequestTask<ResUserOrderShipping>(
                ResUserOrderShipping.class,
                new JsonCallback<ResUserOrderShipping>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResUserOrderShipping Data)
                    {
                        if (getterInterface != null)
                        {
                            // The null, "login" and error checks run in the same order as in the
                            // other requests. A reply that is both an error and "login" always
                            // ends in logOut.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, ApiProvider.apiEndpoint
        );
        // Started on the pool like the others, so the cart-start reply is not ordered against a
        // concurrent order-shipping reply.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //END Get Cart Start

    // START GET Main Categorys
    public void GetWooCategorys(CacheMode chashMode, JsonCallback<ResCategorys> getterInterface)
    {
        // The category request uses only the plain JAPI credentials and raw API_KEY. It is the
        // only plain request whose cache mode comes from the caller.
        HashMap<String, String> p = URL_GET_CATEGORY_WOO();
        JsonRequestTask<ResCategorys> a = new JsonRequestTask<ResCategorys>(
                ResCategorys.class,
                new JsonCallback<ResCategorys>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResCategorys Data)
                    {
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                // hasError() decides the path. A reply with no error is forwarded
                                // even if its category list is empty.
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getOneProduct(int id, CacheMode chashMode, JsonCallback<ResProduct> getterInterface)
    {
        // createSecure-based: the map carries the hashed API_KEY, the hourly sign and the product
        // id. action.second is the 16-character key derived from the same hour bucket.
        Pair<HashMap<String, String>, String> action = URL_GET_ONE_PRODUCT_WOO(id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        // The key is passed to the task alongside the reply class. A request and its key always
        // come from the same createSecure call, so they share one hour bucket.
        JsonRequestTask<ResProduct> a = new JsonRequestTask<>(
                ResProduct.class,
                key,
                new JsonCallback<ResProduct>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResProduct Data)
                    {
                        if (getterInterface != null)
                        {
                            // A null ResProduct, for example from an unreadable reply, is reported
                            // as ERROR_PARSING_OR_PROCESSING.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data),
                                                new ApiError(ErrorType.ERROR_JSON_READ, Data.error)
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Each call creates a new task, so requesting the same id twice issues two independent
        // requests.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsCategory(
            String slug, int Page, CacheMode chashMode, JsonCallback<ResProducts> getterInterface)
    {
        // The slug is percent-decoded before sending, so a link-style value such as "a%20b" goes
        // out as "a b".
        try
        {
            // The one-argument decode uses the platform default charset. A malformed escape such
            // as "%zz" throws and is caught below, so the slug is then sent unchanged. A null slug
            // also throws inside decode, is caught, and stays null.
            slug = URLDecoder.decode(slug);
        }
        catch (Exception ex)
        {
        }

        // Page is sent as a decimal string. This class applies no lower bound, so 0 or negative
        // pages reach the server as given.
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_CATEGORY_WOO(slug, Page);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResProducts> a = new JsonRequestTask<>(
                ResProducts.class,
                key,
                new JsonCallback<ResProducts>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResProducts Data)
                    {
                        if (getterInterface != null)
                        {
                            // An empty product list in a reply without an error still counts as
                            // success. The caller must detect the end of the pages from the data.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Pages requested back to back run concurrently, so page 2 can be delivered before page 1.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsTerms(
            String category_slug,
            String slug_attr,
            String slug_term,
            int Page,
            CacheMode chashMode,
            JsonCallback<ResProducts> getterInterface)
    {
        // Only the term and attribute slugs are percent-decoded. category_slug goes out exactly as
        // passed.
        try
        {
            // Each decode has its own try, so a bad escape in slug_term leaves only that value raw
            // while slug_attr can still be decoded.
            slug_term = URLDecoder.decode(slug_term);
        }
        catch (Exception ex)
        {
        }

        try
        {
            slug_attr = URLDecoder.decode(slug_attr);
        }
        catch (Exception ex)
        {
        }

        // The map gets slug_cat, slug_attr, slug_term and page on top of the createSecure entries.
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_TERM_WOO(
                category_slug, slug_attr, slug_term, Page
        );
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResProducts> a = new JsonRequestTask<>(
                ResProducts.class,
                key,
                new JsonCallback<ResProducts>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResProducts Data)
                    {
                        // Success passes the ResProducts through. Error replies take the login or
                        // ERROR_JSON_READ path.
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Started on the thread pool with the caller's cache mode.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsSearch(String q, int Page, CacheMode chashMode, JsonCallback<ResProducts> getterInterface)
    {

        // The query is sent as given, with no decoding or trimming. An empty q is sent as an empty
        // "q" value.
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_SEARCH_WOO(q, Page);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResProducts> a = new JsonRequestTask<>(
                ResProducts.class,
                key,
                new JsonCallback<ResProducts>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResProducts Data)
                    {
                        if (getterInterface != null)
                        {
                            // Null or failed replies follow the same reporting rules as the
                            // category listing.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Like the other listings, overlapping searches, such as one per keystroke, may finish in
        // any order.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET Main Categorys

    // START GET TERMS
    public void getAttrebuteTerms(int attr_id, CacheMode chashMode, JsonCallback<ResAttrebiuteTerms> getterInterface)
    {
        // The attribute id is sent as a decimal string under "attr_id" together with the secure
        // entries and key.
        Pair<HashMap<String, String>, String> action = URL_GET_TERMS_WOO(attr_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResAttrebiuteTerms> a = new JsonRequestTask<>(
                ResAttrebiuteTerms.class,
                key,
                new JsonCallback<ResAttrebiuteTerms>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResAttrebiuteTerms Data)
                    {
                        if (getterInterface != null)
                        {
                            // A ResAttrebiuteTerms reply without an error is delivered even when
                            // it lists no terms.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Started with the caller's cache mode on the shared pool.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET TERMS

    // START SET Order (Place)
    public void sendOrder(BillingModel order, boolean is_guest, CacheMode chashMode, JsonCallback<ResOrderResult> getterInterface)
    {
        // The billing model is serialized, URL-encoded and Base64-encoded into "order". is_guest
        // becomes "1" or "0".
        Pair<HashMap<String, String>, String> action = URL_SET_ORDER_WOO(order, is_guest);
        HashMap<String, String> p = action.first;
        String key = action.second;
        // The cache mode for placing an order is left to the caller, unlike the shipping requests,
        // which always use OFF_CACHE.
        JsonRequestTask<ResOrderResult> a = new JsonRequestTask<>(
                ResOrderResult.class,
                key,
                new JsonCallback<ResOrderResult>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResOrderResult Data)
                    {
                        if (getterInterface != null)
                        {
                            // Success forwards the ResOrderResult unchanged. No fields of the
                            // placed order are checked here.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data),
                                                new ApiError(ErrorType.ERROR_JSON_READ, Data.error)
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Each call starts a new task, so calling twice sends the order twice.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END SET Order (Place)

    // START GET Download
    public void getDownloads(String customer_id, CacheMode chashMode, JsonCallback<ResDownloads> getterInterface)
    {
        // customer_id is sent as given under "customer_id". A null id is stored in the map as a
        // null value.
        Pair<HashMap<String, String>, String> action = URL_GET_DOWNLOADS_WOO(customer_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResDownloads> a = new JsonRequestTask<>(
                ResDownloads.class,
                key,
                new JsonCallback<ResDownloads>(getterInterface.getContext())
                {
                    // The overrides are declared in a different order here than in the other
                    // requests. Behaviour is the same, because each override only forwards to the
                    // caller.
                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }

                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResDownloads Data)
                    {
                        if (getterInterface != null)
                        {
                            // A null ResDownloads is reported as a parsing error, and a reply
                            // without an error is delivered as is.
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.onSuccess(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Started on the thread pool with the caller's cache mode.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET Download

    // START GET order status
    public void getStatusOrder(String order_id, CacheMode chashMode, JsonCallback<OrderStatusType> getterInterface)
    {
        // The request is made for a ResOrderResult, but the caller's callback is typed for
        // OrderStatusType. The inner callback converts the order into a single status value.
        Pair<HashMap<String, String>, String> action = URL_GET_ORDER_WOO(order_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResOrderResult> a = new JsonRequestTask<>(
                ResOrderResult.class,
                key,
                new JsonCallback<ResOrderResult>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResOrderResult Data)
                    {
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    // Reading nested fields can throw, for example when order or
                                    // payment_details is missing and a NullPointerException
                                    // occurs. Any such exception is reported as
                                    // ERROR_PARSING_OR_PROCESSING with its toString().
                                    try
                                    {
                                        // The paid flag takes precedence over the status text. An
                                        // order marked paid with status "pending" reports paid.
                                        if (Data.order.payment_details.paid)
                                        {
                                            getterInterface.onSuccess(OrderStatusType.paid);
                                        }
                                        else
                                        {
                                            // String switch with exact, case-sensitive matches.
                                            // "Pending" or "on_hold" fall to the default and give
                                            // none. A null status throws inside the switch and
                                            // ends in the catch above.
                                            switch (Data.order.status)
                                            {
                                                case "pending":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.pending);
                                                }
                                                break;

                                                case "processing":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.processing);
                                                }
                                                break;

                                                // The hyphenated server value "on-hold" maps to the
                                                // constant on_hold.
                                                case "on-hold":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.on_hold);
                                                }
                                                break;

                                                case "completed":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.completed);
                                                }
                                                break;

                                                case "cancelled":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.cancelled);
                                                }
                                                break;

                                                case "refunded":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.refunded);
                                                }
                                                break;

                                                case "failed":
                                                {
                                                    getterInterface.onSuccess(OrderStatusType.failed);
                                                }
                                                break;

                                                default:
                                                    // Any status not listed above, including an empty
                                                    // string, is reported as success with none rather
                                                    // than as an error.
                                                    getterInterface.onSuccess(OrderStatusType.none);
                                                    break;
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                        ex.toString()
                                                )
                                        );
                                    }
                                }
                                else
                                {
                                    // Server-side errors are handled only after the hasError
                                    // check, so the try above never sees an error reply.
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Started with the caller's cache mode. A cached order may therefore report an older
        // status than the server now holds.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET order status

    // START GET All order and status (HashMap<Order_Id, Pair<Status, List<LineItem>>>)
    public void getCustomerOrders(
            String customer_id,
            CacheMode chashMode,
            JsonCallback<HashMap<Integer, Pair<OrderStatusType, List<LineItem>>>> getterInterface)
    {
        // Fetches every order of the customer and reshapes it into a map keyed by order id.
        Pair<HashMap<String, String>, String> action = URL_GET_CUSTOMER_ORDERS_WOO(customer_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        JsonRequestTask<ResOrdersResult> a = new JsonRequestTask<>(
                ResOrdersResult.class,
                key,
                new JsonCallback<ResOrdersResult>(getterInterface.getContext())
                {
                    @Override
                    public void onLoadStart()
                    {
                        getterInterface.onLoadStart();
                    }

                    @Override
                    public void onProgress(int Line)
                    {
                        getterInterface.onProgress(Line);
                    }

                    @Override
                    public void onSuccess(ResOrdersResult Data)
                    {
                        if (getterInterface != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    try
                                    {
                                        // Keyed by order.id, so two orders with the same id keep
                                        // only the later one. HashMap does not keep the server's
                                        // order of the orders.
                                        HashMap<Integer, Pair<OrderStatusType, List<LineItem>>> map
                                                = new HashMap<>();
                                        // An empty orders list yields an empty map delivered as
                                        // success. A null list makes the loop throw, and the catch
                                        // reports it as ERROR_PARSING_OR_PROCESSING.
                                        for (OrderResult order : Data.orders)
                                        {
                                            // Unlike getStatusOrder, this path ignores
                                            // payment_details.paid and converts only the status
                                            // string, through OrderStatusType.Parse.
                                            OrderStatusType status
                                                    = OrderStatusType.Parse(order.status);
                                            // The Pair stores the order's own line_items list
                                            // object, not a copy made here.
                                            map.put(
                                                    order.id, new Pair<OrderStatusType, List<LineItem>>(
                                                            status, order.line_items
                                                    )
                                            );
                                        }
                                        // Delivered once, after all orders are processed. If any
                                        // order throws partway, the caller gets only the error and
                                        // no partial map.
                                        getterInterface.onSuccess(map);

                                    }
                                    catch (Exception ex)
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                        ex.toString()
                                                )
                                        );
                                    }
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.logOut(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.onError(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                getterInterface.onError(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(String data, ApiError err)
                    {
                        getterInterface.onError(data, err);
                    }

                    @Override
                    public void logOut(String RegisterURL)
                    {
                        getterInterface.logOut(RegisterURL);
                    }
                }, chashMode, p, ApiProvider.apiEndpoint
        );
        // Started on the thread pool with the caller's cache mode.
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET All order and status

    // ###################### URL ############################### //

    private HashMap<String, String> URL_GET_USER_ORDER_SHIPPING(
            String USERNAME,
            String PASSWORD,
            boolean isGust,
            String update_state,
            List<LineItem> lineItems)
    {

        // The raw JAPI.AK goes out as API_KEY. This plain form has no day-bucket hashing and no
        // sign, unlike createSecure.
        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", JAPI.AK);
        p.put("user", USERNAME);
        p.put("pass", PASSWORD);
        // The guest flag is sent as "1" for true and "0" for false.
        p.put("is_guest", isGust ? "1" : "0");
        // update_state is sent under the plural key "update_states". A null value is stored as
        // null in the map.
        p.put("update_states", update_state);
        p.put("joapp", WC_JSON.get_user_shipping.toString());

        // The line items go from Gson JSON to bytes in the platform default charset and then to
        // Base64 with URL_SAFE. URL_SAFE uses '-' and '_' instead of '+' and '/'. Because NO_WRAP
        // and NO_PADDING are not set, Android keeps '=' padding and inserts a newline after every
        // 76 output characters and at the end.
        String orders = Base64.encodeToString(new Gson().toJson(lineItems).getBytes(), Base64.URL_SAFE);
        p.put("ja_orders", orders);
        return p;
    }

    private HashMap<String, String> URL_GET_CART_START(
            String USERNAME,
            String PASSWORD,
            boolean isGust,
            List<LineItem> lineItems)
    {
        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", JAPI.AK);
        p.put("user", USERNAME);
        p.put("pass", PASSWORD);
        p.put("is_guest", isGust ? "1" : "0");
        p.put("joapp", WC_JSON.get_cart_start.toString());

        // Same encoding as the order-shipping helper: Gson JSON, default-charset bytes, then
        // URL_SAFE Base64, with padding and line breaks kept.
        p.put("ja_orders", Base64.encodeToString(new Gson().toJson(lineItems).getBytes(), Base64.URL_SAFE));
        return p;
    }

    private HashMap<String, String> URL_GET_CATEGORY_WOO()
    {
        // Only credentials, raw API_KEY and the action name are sent. There are no paging or
        // filter parameters.
        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        p.put("API_KEY", JAPI.AK);
        p.put("joapp", WC_JSON.get_woo_categories.toString());
        return p;
    }

    private Pair<HashMap<String, String>, String> URL_GET_ONE_PRODUCT_WOO(int id)
    {
        // Starts from the secure map, so the id is added beside user, pass, hashed API_KEY, sign,
        // sign_port, joapp and v.
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_one_product);
        HashMap<String, String> p = sec.first;
        // id + "" gives the decimal text, for example 42 becomes "42".
        p.put("id", id + "");
        // Returns a new Pair with the same map object and createSecure's key unchanged.
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_PRODUCTS_CATEGORY_WOO(String slug, int page)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_one_products_category);
        HashMap<String, String> p = sec.first;
        // The slug arrives already decoded by getProductsCategory, so whatever encoding the
        // transport applies happens only once.
        p.put("slug", slug);
        p.put("page", page + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_PRODUCTS_TERM_WOO(
            String category_slug, String slug_attr, String slug_term, int page)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_products_term);
        HashMap<String, String> p = sec.first;
        // slug_cat is the only slug here that was not decoded by the caller method.
        p.put("slug_cat", category_slug);
        p.put("slug_attr", slug_attr);
        p.put("slug_term", slug_term);
        p.put("page", page + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_PRODUCTS_SEARCH_WOO(String q, int page)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_products_search);
        HashMap<String, String> p = sec.first;
        // q is placed into the map unmodified.
        p.put("q", q);
        p.put("page", page + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_TERMS_WOO(int attr_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_terms);
        HashMap<String, String> p = sec.first;
        // attr_id is sent as a decimal string.
        p.put("attr_id", attr_id + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_SET_ORDER_WOO(BillingModel order, boolean is_guest)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.set_order_woo);
        HashMap<String, String> p = sec.first;

        // The guest flag uses the same "1"/"0" encoding as the plain helpers, but here it sits
        // beside the secure entries.
        p.put("is_guest", is_guest ? "1" : "0");
        String url = new Gson().toJson(order);
        try
        {
            // URL-encoding before Base64 makes the payload ASCII. For example the JSON {"a":"b c"}
            // becomes %7B%22a%22%3A%22b+c%22%7D, with the space turned into '+'.
            url = URLEncoder.encode(url, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, url would stay as the raw JSON and be Base64-encoded as it is.
            e.printStackTrace();
        }

        // Encodes the ASCII text from the previous step. As elsewhere, URL_SAFE without NO_WRAP
        // keeps '=' padding and newline breaks.
        url = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE);

        p.put("order", url);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_DOWNLOADS_WOO(String customer_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_customer_downloads_woo);
        HashMap<String, String> p = sec.first;
        // customer_id is sent as given, with no encoding.
        p.put("customer_id", customer_id);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_CUSTOMER_ORDERS_WOO(String customer_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_customer_orders_woo);
        HashMap<String, String> p = sec.first;
        // Same customer parameter as the downloads helper, but with the action name
        // get_customer_orders_woo.
        p.put("customer_id", customer_id);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_ORDER_WOO(String order)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_order_woo);
        HashMap<String, String> p = sec.first;
        // The order id travels under "order_id" as passed in.
        p.put("order_id", order);
        return new Pair<>(p, sec.second);
    }

    private HashMap<String, String> URL_GET_SHIPPINGS(ShippingAddress address)
    {
        // Shipping lookups use the plain credentials and raw API_KEY, without a sign.
        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        // "".equals(x) is false for null, so an empty field is left out, while a null field is
        // still put as a null value. For example postcode "" and city "X" give only city=X.
        if (!"".equals(address.postcode))
        {
            p.put("postcode", address.postcode);
        }
        if (!"".equals(address.city))
        {
            p.put("city", address.city);
        }
        if (!"".equals(address.state))
        {
            p.put("state", address.state);
        }
        if (!"".equals(address.country))
        {
            p.put("country", address.country);
        }
        // API_KEY and joapp are added last. Map insertion order has no effect, because HashMap
        // keeps no order.
        p.put("API_KEY", JAPI.AK);
        p.put("joapp", WC_JSON.get_shipping_methods_city.toString());
        return p;
    }

    private HashMap<String, String> URL_GET_FILTERS(int CAT_ID)
    {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        p.put("API_KEY", JAPI.AK);
        // CAT_ID is sent as a decimal string under "id".
        p.put("id", CAT_ID + "");
        p.put("joapp", WC_JSON.get_woo_filters.toString());
        return p;
    }

    // ###################### END URL ############################### //
    // ###################### FOR WOO NEW ########################### //

    private Pair<HashMap<String, String>, String> createSecure(WC_JSON action)
    {
        // All time buckets come from the shared stamp's getLifeTime value, so setTimeStamp and
        // init directly decide the day and hour buckets below.
        Long timestamp = WcApi.getTimeStamp().getLifeTime();
        // Rounds down to a multiple of 24*60*60 = 86400. For example 100000 - (100000 % 86400) =
        // 100000 - 13600 = 86400. The Date only carries this number: date.getTime() gives back
        // 86400.
        Date date = new Date(timestamp - (timestamp % (24 * 60 * 60)));
        // Rounds down to a multiple of 60*60 = 3600. For example 100000 - 2800 = 97200. Requests
        // built on either side of a bucket boundary carry different sign and key values.
        Date date_sign = new Date(timestamp - (timestamp % (60 * 60)));
        // The API_KEY sent is an MD5 over JAPI.AK followed by the decimal day bucket, so it
        // changes only when the day bucket changes.
        String AK = JConfig.md5(this.JAPI.AK + date.getTime());

        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        p.put("API_KEY", AK);
        // The sign hashes, in this exact order, signC, JAPI.AK, the action name and the hour
        // bucket. Changing the order or the action name changes the digest.
        p.put("sign", JConfig.md5(signPair.getSignC() + this.JAPI.AK + action.toString() + date_sign.getTime()));
        // signK is sent unhashed under "sign_port" and is also mixed into the key below.
        p.put("sign_port", signPair.getSignK());
        p.put("joapp", action.toString());
        // Every secure request carries v=2. The plain helpers send no "v" entry.
        p.put("v", "2");

        // The key hashes, in this order, the hour bucket, signC and signK. The long is turned into
        // its decimal text by string concatenation, for example "97200" followed by the two sign
        // values.
        String key = JConfig.md5(date_sign.getTime() + signPair.getSignC() + signPair.getSignK());
        // Only the first 16 characters are kept when the digest text is longer. A 32-character
        // digest, for example, is cut to its first half. A shorter result is returned as is.
        if (key.length() > 16)
        {
            key = key.substring(0, 16);
        }
        // The map and key are returned together, so the request and its key always share the same
        // hour bucket.
        return new Pair<>(p, key);
    }
    // ####################### END METHOD ########################### //
}
