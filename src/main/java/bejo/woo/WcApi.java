package bejo.woo;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Pair;

import bejo.a.a;
import bejo.a.aa.ga;
import bejo.a.aa.gi;
import bejo.a.aa.io;
import bejo.a.i;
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

public class WcApi
{
    public static i builder;
    public static int PAGE_SIZE = 2;
    public static boolean IsStart = false;
    private static TimeStamp timeStamp = null;

    public static TimeStamp getTimeStamp()
    {
        if (timeStamp == null)
            timeStamp = new TimeStamp(System.currentTimeMillis());
        return timeStamp;
    }

    public static void setTimeStamp(TimeStamp timeStamp)
    {
        WcApi.timeStamp = timeStamp;
    }

    public static final void init(a.A config, long timestamp)
    {
        builder = new i(Extensions.IsSSL(), config._4, config._1, config._2);
        IsStart = true;
        if (timeStamp == null && timestamp != 0)
            timeStamp = new TimeStamp(timestamp);
    }

    public static boolean AllowGuest = false;

    private JsonAPI JAPI;

    public WcApi(JsonAPI api)
    {
        JAPI = api;
    }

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
    public void GetFilters(int ID_CAT, gi<ResAttribute> getterInterface)
    {
        Class c = ResAttribute.class;
        HashMap<String, String> p = URL_GET_FILTERS(ID_CAT);
        ga<ResAttribute> a = new ga<ResAttribute>(
                c,
                new gi<ResAttribute>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResAttribute Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, io.b
        );

        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void GetShippings(ShippingAddress address, gi<ResShippings> getterInterface)
    {
        Class c = ResShippings.class;
        HashMap<String, String> p = URL_GET_SHIPPINGS(address);
        ga<ResShippings> a = new ga<ResShippings>(
                c,
                new gi<ResShippings>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResShippings Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, io.b
        );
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
            gi<ResUserOrderShipping> getterInterface)
    {
        Class c = ResUserOrderShipping.class;
        HashMap<String, String> p = URL_GET_USER_ORDER_SHIPPING(
                USERNAME, PASSWORD, isGust, update_state, lineitems
        );
        ga<ResUserOrderShipping> a = new ga<ResUserOrderShipping>(
                c,
                new gi<ResUserOrderShipping>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResUserOrderShipping Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //end GET User order shipping

    //START Get Cart Start
    public void GetCartStart(
            String USERNAME,
            String PASSWORD,
            boolean isGust,
            List<LineItem> lineitems,
            gi<ResUserOrderShipping> getterInterface)
    {
        Class c = ResUserOrderShipping.class;
        HashMap<String, String> p = URL_GET_CART_START(USERNAME, PASSWORD, isGust, lineitems);
        ga<ResUserOrderShipping> a = new ga<ResUserOrderShipping>(
                c,
                new gi<ResUserOrderShipping>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResUserOrderShipping Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, CacheMode.OFF_CACHE, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //END Get Cart Start

    // START GET Main Categorys
    public void GetWooCategorys(CacheMode chashMode, gi<ResCategorys> getterInterface)
    {
        Class c = ResCategorys.class;
        HashMap<String, String> p = URL_GET_CATEGORY_WOO();
        ga<ResCategorys> a = new ga<ResCategorys>(
                c,
                new gi<ResCategorys>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResCategorys Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getOneProduct(int id, CacheMode chashMode, gi<ResProduct> getterInterface)
    {
        Class c = ResProduct.class;
        Pair<HashMap<String, String>, String> action = URL_GET_ONE_PRODUCT_WOO(id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResProduct> a = new ga<>(
                c,
                key,
                new gi<ResProduct>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResProduct Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data),
                                                new ApiError(ErrorType.ERROR_JSON_READ, Data.error)
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsCategory(
            String slug, int Page, CacheMode chashMode, gi<ResProducts> getterInterface)
    {
        try
        {
            slug = URLDecoder.decode(slug);
        }
        catch (Exception ex)
        {
        }

        Class c = ResProducts.class;
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_CATEGORY_WOO(slug, Page);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResProducts> a = new ga<>(
                c,
                key,
                new gi<ResProducts>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResProducts Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsTerms(
            String category_slug,
            String slug_attr,
            String slug_term,
            int Page,
            CacheMode chashMode,
            gi<ResProducts> getterInterface)
    {
        try
        {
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

        Class c = ResProducts.class;
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_TERM_WOO(
                category_slug, slug_attr, slug_term, Page
        );
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResProducts> a = new ga<>(
                c,
                key,
                new gi<ResProducts>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResProducts Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getProductsSearch(String q, int Page, CacheMode chashMode, gi<ResProducts> getterInterface)
    {

        Class c = ResProducts.class;
        Pair<HashMap<String, String>, String> action = URL_GET_PRODUCTS_SEARCH_WOO(q, Page);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResProducts> a = new ga<>(
                c,
                key,
                new gi<ResProducts>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResProducts Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET Main Categorys

    // START GET TERMS
    public void getAttrebuteTerms(int attr_id, CacheMode chashMode, gi<ResAttrebiuteTerms> getterInterface)
    {
        Class c = ResAttrebiuteTerms.class;
        Pair<HashMap<String, String>, String> action = URL_GET_TERMS_WOO(attr_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResAttrebiuteTerms> a = new ga<>(
                c,
                key,
                new gi<ResAttrebiuteTerms>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResAttrebiuteTerms Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET TERMS

    // START SET Order (Place)
    public void sendOrder(BillingModel order, boolean is_guest, CacheMode chashMode, gi<ResOrderResult> getterInterface)
    {
        Class c = ResOrderResult.class;
        Pair<HashMap<String, String>, String> action = URL_SET_ORDER_WOO(order, is_guest);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResOrderResult> a = new ga<>(
                c,
                key,
                new gi<ResOrderResult>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResOrderResult Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data),
                                                new ApiError(ErrorType.ERROR_JSON_READ, Data.error)
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END SET Order (Place)

    // START GET Download
    public void getDownloads(String customer_id, CacheMode chashMode, gi<ResDownloads> getterInterface)
    {
        Class c = ResDownloads.class;
        Pair<HashMap<String, String>, String> action = URL_GET_DOWNLOADS_WOO(customer_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResDownloads> a = new ga<>(
                c,
                key,
                new gi<ResDownloads>(getterInterface.ga())
                {
                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }

                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResDownloads Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    getterInterface.of(Data);
                                }
                                else
                                {
                                    if (Data.status.equals("login"))
                                    {
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET Download

    // START GET order status
    public void getStatusOrder(String order_id, CacheMode chashMode, gi<OrderStatusType> getterInterface)
    {
        Class c = ResOrderResult.class;
        Pair<HashMap<String, String>, String> action = URL_GET_ORDER_WOO(order_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResOrderResult> a = new ga<>(
                c,
                key,
                new gi<ResOrderResult>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResOrderResult Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    try
                                    {
                                        if (Data.order.payment_details.paid)
                                        {
                                            getterInterface.of(OrderStatusType.paid);
                                        }
                                        else
                                        {
                                            switch (Data.order.status)
                                            {
                                                case "pending":
                                                {
                                                    getterInterface.of(OrderStatusType.pending);
                                                }
                                                break;

                                                case "processing":
                                                {
                                                    getterInterface.of(OrderStatusType.processing);
                                                }
                                                break;

                                                case "on-hold":
                                                {
                                                    getterInterface.of(OrderStatusType.on_hold);
                                                }
                                                break;

                                                case "completed":
                                                {
                                                    getterInterface.of(OrderStatusType.completed);
                                                }
                                                break;

                                                case "cancelled":
                                                {
                                                    getterInterface.of(OrderStatusType.cancelled);
                                                }
                                                break;

                                                case "refunded":
                                                {
                                                    getterInterface.of(OrderStatusType.refunded);
                                                }
                                                break;

                                                case "failed":
                                                {
                                                    getterInterface.of(OrderStatusType.failed);
                                                }
                                                break;

                                                default:
                                                    getterInterface.of(OrderStatusType.none);
                                                    break;
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        getterInterface.oe(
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
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
        a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    // END GET order status

    // START GET All order and status (HashMap<Order_Id, Pair<Status, List<LineItem>>>)
    public void getCustomerOrders(
            String customer_id,
            CacheMode chashMode,
            gi<HashMap<Integer, Pair<OrderStatusType, List<LineItem>>>> getterInterface)
    {
        Class c = ResOrdersResult.class;
        Pair<HashMap<String, String>, String> action = URL_GET_CUSTOMER_ORDERS_WOO(customer_id);
        HashMap<String, String> p = action.first;
        String key = action.second;
        ga<ResOrdersResult> a = new ga<>(
                c,
                key,
                new gi<ResOrdersResult>(getterInterface.ga())
                {
                    @Override
                    public void os()
                    {
                        getterInterface.os();
                    }

                    @Override
                    public void or(int Line)
                    {
                        getterInterface.or(Line);
                    }

                    @Override
                    public void of(ResOrdersResult Data)
                    {
                        gi gi = getterInterface;
                        if (gi != null)
                        {
                            if (Data != null)
                            {
                                if (!Data.hasError())
                                {
                                    try
                                    {
                                        HashMap<Integer, Pair<OrderStatusType, List<LineItem>>> map
                                                = new HashMap<>();
                                        for (OrderResult order : Data.orders)
                                        {
                                            OrderStatusType status
                                                    = OrderStatusType.Parse(order.status);
                                            map.put(
                                                    order.id, new Pair<OrderStatusType, List<LineItem>>(
                                                            status, order.line_items
                                                    )
                                            );
                                        }
                                        getterInterface.of(map);

                                    }
                                    catch (Exception ex)
                                    {
                                        getterInterface.oe(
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
                                        getterInterface.ol(Data.details);
                                    }
                                    else
                                    {
                                        getterInterface.oe(
                                                Response.getLog(Data), new ApiError(
                                                        ErrorType.ERROR_JSON_READ, Data.error
                                                )
                                        );
                                    }
                                }
                            }
                            else
                            {
                                gi.oe(
                                        Response.getLog(Data), new ApiError(
                                                ErrorType.ERROR_PARSING_OR_PROCESSING,
                                                "ERROR PARS DATA"
                                        )
                                );
                            }
                        }
                    }

                    @Override
                    public void oe(String data, ApiError err)
                    {
                        getterInterface.oe(data, err);
                    }

                    @Override
                    public void ol(String RegisterURL)
                    {
                        getterInterface.ol(RegisterURL);
                    }
                }, chashMode, p, io.b
        );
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

        HashMap<String, String> p = new HashMap<>();
        p.put("API_KEY", JAPI.AK);
        p.put("user", USERNAME);
        p.put("pass", PASSWORD);
        p.put("is_guest", isGust ? "1" : "0");
        p.put("update_states", update_state);
        p.put("joapp", WC_JSON.get_user_shipping.toString());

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

        Base64.encodeToString(new Gson().toJson(lineItems).getBytes(), Base64.URL_SAFE);
        return p;
    }

    private HashMap<String, String> URL_GET_CATEGORY_WOO()
    {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        p.put("API_KEY", JAPI.AK);
        p.put("joapp", WC_JSON.get_woo_categories.toString());
        return p;
    }

    private Pair<HashMap<String, String>, String> URL_GET_ONE_PRODUCT_WOO(int id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_one_product);
        HashMap<String, String> p = sec.first;
        p.put("id", id + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_PRODUCTS_CATEGORY_WOO(String slug, int page)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_one_products_category);
        HashMap<String, String> p = sec.first;
        p.put("slug", slug);
        p.put("page", page + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_PRODUCTS_TERM_WOO(
            String category_slug, String slug_attr, String slug_term, int page)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_products_term);
        HashMap<String, String> p = sec.first;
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
        p.put("q", q);
        p.put("page", page + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_TERMS_WOO(int attr_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_woo_terms);
        HashMap<String, String> p = sec.first;
        p.put("attr_id", attr_id + "");
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_SET_ORDER_WOO(BillingModel order, boolean is_guest)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.set_order_woo);
        HashMap<String, String> p = sec.first;

        p.put("is_guest", is_guest ? "1" : "0");
        String url = new Gson().toJson(order);
        try
        {
            url = URLEncoder.encode(url, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        url = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE);

        p.put("order", url);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_DOWNLOADS_WOO(String customer_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_customer_downloads_woo);
        HashMap<String, String> p = sec.first;
        p.put("customer_id", customer_id);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_CUSTOMER_ORDERS_WOO(String customer_id)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_customer_orders_woo);
        HashMap<String, String> p = sec.first;
        p.put("customer_id", customer_id);
        return new Pair<>(p, sec.second);
    }

    private Pair<HashMap<String, String>, String> URL_GET_ORDER_WOO(String order)
    {
        Pair<HashMap<String, String>, String> sec = createSecure(WC_JSON.get_order_woo);
        HashMap<String, String> p = sec.first;
        p.put("order_id", order);
        return new Pair<>(p, sec.second);
    }

    private HashMap<String, String> URL_GET_SHIPPINGS(ShippingAddress address)
    {
        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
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
        p.put("id", CAT_ID + "");
        p.put("joapp", WC_JSON.get_woo_filters.toString());
        return p;
    }

    // ###################### END URL ############################### //
    // ###################### FOR WOO NEW ########################### //

    private Pair<HashMap<String, String>, String> createSecure(WC_JSON action)
    {
        Long timestamp = WcApi.getTimeStamp().getLifeTime();
        Date date = new Date(timestamp - (timestamp % (24 * 60 * 60)));
        Date date_sign = new Date(timestamp - (timestamp % (60 * 60)));
        String AK = JConfig.md5(this.JAPI.AK + date.getTime());

        HashMap<String, String> p = new HashMap<>();
        p.put("user", JAPI.UN);
        p.put("pass", JAPI.PW);
        p.put("API_KEY", AK);
        p.put("sign", JConfig.md5(builder.getA_C() + this.JAPI.AK + action.toString() + date_sign.getTime()));
        p.put("sign_port", builder.getA_K());
        p.put("joapp", action.toString());
        p.put("v", "2");

        String key = JConfig.md5(date_sign.getTime() + builder.getA_C() + builder.getA_K());
        if (key.length() > 16)
        {
            key = key.substring(0, 16);
        }
        return new Pair<>(p, key);
    }
    // ####################### END METHOD ########################### //
}
