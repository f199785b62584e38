package ir.obtetor.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Build-time settings kept as strings and parsed on each read; a value that does not parse falls
 * back to the default of its getter.
 */
public class Extensions {

    /**
     * Number of posts requested per page load; must parse as an integer, otherwise getPAGE_COUNT
     * returns 20.
     */
    private static String PAGE_COUNT = "20";//تعداد خبار های نمایش یافته در هر لود رسیدن به پایین لیست

    private static String DATE_FORMAT = "Y/m/d";

    private static String AllowPushe = "True";

    private static String UssingSSLWooCommerce = "False"; //آیا فروشگاه SSL دارد؟

    private static String ShowAllPosts = "True";

    private static String ShowCountPost = "False"; //آیا بر خلاف تنظیمات وردپرس در لیست تعداد خبرنمایش داده شود؟!

    private static String PaymentWebView = "False"; //آیا نرم افزار درگاه پرداخت را نمایش داده شود وب ویو اگر خیر برنامه بعد از ارسال به مروگر میرود.

    private static String ShowLBLStoreParentCategore = "True"; //آیا نمایش نام دسته والد در لسیت محصولات نمایش داده شود.

    private static String AllowCacheVideos = "False"; //آیا کش ویدئو فعال شود

    private static String BottomTabs = "True";

    public static boolean isBottomTabs() {
        try {
            return Boolean.parseBoolean(BottomTabs);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Boolean.parseBoolean never throws; any text other than "true" in any case, including null,
     * yields false.
     */
    public static boolean ShowLBLStoreParentCategore() {
        try {
            return Boolean.parseBoolean(ShowLBLStoreParentCategore);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean ShowCountPost() {
        try {
            return Boolean.parseBoolean(ShowCountPost);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean ShowAllPosts() {
        return Boolean.parseBoolean(ShowAllPosts);
    }

    public static boolean IsSSL() {
        try {
            return Boolean.parseBoolean(UssingSSLWooCommerce);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean getAllowPushe() {
        try {
            return Boolean.parseBoolean(AllowPushe);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts at 20 so a non-numeric PAGE_COUNT such as "20a" still returns 20 rather than
     * throwing.
     */
    public static int getPAGE_COUNT() {
        int c = 20;
        try {
            c = Integer.parseInt(PAGE_COUNT);
        } catch (Exception e) {

        }
        return c;
    }

    /**
     * An empty format falls back to "Y/m/d"; otherwise a new String copy of the configured value
     * is returned.
     */
    public static String getDATE_FORMAT() {
        if (DATE_FORMAT.isEmpty())
            return "Y/m/d";
        else
            return new String(DATE_FORMAT);
    }

    /**
     * True when the launcher activity of this package is StoreActivity; resolveActivity returns
     * null when no launcher activity matches, and ri is dereferenced without a check.
     */
    public static boolean storeIsLuncher(Context context) {
        Intent i = new Intent();

        i.setPackage(Config.getPackageName(context));
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        ResolveInfo ri = context.getPackageManager().resolveActivity(i, 0);

        return ri.activityInfo.name.endsWith(".StoreActivity");
    }

    /**
     * Unlike the other flags, the catch here defaults to true, though parseBoolean does not throw.
     */
    public static boolean isPaymentWebView() {
        try {
            return Boolean.parseBoolean(PaymentWebView);
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean getAllowCacheVideos() {
        try {
            return Boolean.parseBoolean(AllowCacheVideos);
        } catch (Exception e) {
            return false;
        }
    }
}
