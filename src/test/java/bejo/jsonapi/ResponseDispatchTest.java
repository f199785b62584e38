/*
 * Checks how replies from the local Site reach a JsonCallback: first the rule of
 * Response.hasError, then JsonAPI and WcApi requests whose reply is a login demand or an error.
 * Each request gets a Rec, which gathers retry lines and one final outcome. await idles the main
 * looper until Rec marks itself done and returns the log for an exact string compare. A login
 * reply should clear the saved user and the API's user and password, while an error reply arrives
 * as type plus message. The last test moves WcApi's timestamp three hours back, so the secure
 * reply no longer decrypts.
 */
package bejo.jsonapi;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import bejo.jsonapi.Res.Response;
import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.woo.Helpers.TimeStamp;
import bejo.woo.Res.ProductModels.ResProduct;
import bejo.woo.WcApi;
import ir.obtetor.news.AppTestBase;
import ir.obtetor.news.Login;
import ir.obtetor.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Response.hasError and how JsonAPI and WcApi hand the site's "login" and "error" replies to the
 * caller, against the site stand-in; WcApi's secure replies decrypted by CryptoUtil.
 */
public class ResponseDispatchTest extends AppTestBase {
    /**
     * The site endpoint from the app's resources with the register path appended; the tests expect
     * a logout's details to equal it exactly.
     */
    private static String register() {
        return RuntimeEnvironment.getApplication().getString(R.string.site_api_endpoint) + "wp-login.php?action=register";
    }

    @Test
    public void hasErrorUnlessStatusOkAndNoError() {
        // A fresh Response lacks status "ok", so it counts as an error. hasError turns false only
        // once status is "ok" with no error set. An empty error with any other status, here
        // "login", still counts as an error.
        Response r = new Response();
        assertTrue(r.hasError());
        r.status = "ok";
        assertFalse(r.hasError());
        r.error = "Something failed";
        assertTrue(r.hasError());
        r.error = "";
        r.status = "login";
        assertTrue(r.hasError());
    }

    @Test
    public void jsonApiLoginReplyLogsOutAndErrorReplyCarriesMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The site rejects this password, so the comment request gets a login reply instead of a
        // result.
        Login.saveUSER(app, "sara", "wrong-pass", null);
        JsonAPI api = ApiProvider.getApi(app);
        Rec<Response> comment = new Rec<>();
        api.SubmitComment(101, 4, "A comment with a stale password", comment);
        // Joining UN and PW checks in one compare that the API's user and password were both
        // emptied by the logout.
        assertEquals("logout " + register(), await(comment));
        assertEquals("", Login.getUSER(app).User);
        assertEquals("", api.UN + api.PW);

        // A wrong login is an error reply, not a logout: it reaches onError with type
        // ERROR_JSON_READ and the site's own message.
        Rec<bejo.jsonapi.Res.ResAuthors> login = new Rec<>();
        api.GetUserLogin("sara", "bad-pass", login);
        assertEquals("error ERROR_JSON_READ Wrong username or password", await(login));
    }

    @Test
    public void wcApiSecureLoginAndErrorReplies() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Login.saveUSER(app, "sara", "wrong-pass", null);
        WcApi wc = ApiProvider.getApi(app).WO;
        Rec<Object> orders = new Rec<>();
        wc.getCustomerOrders("1", CacheMode.OFF_CACHE, (JsonCallback) orders);
        assertEquals("logout " + register(), await(orders));
        assertEquals("", Login.getUSER(app).User);

        Rec<ResProduct> missing = new Rec<>();
        // The site has no product 999, so its error reply arrives as ERROR_JSON_READ with the
        // site's message and does not log the user out.
        wc.getOneProduct(999, CacheMode.OFF_CACHE, missing);
        assertEquals("error ERROR_JSON_READ Product not found", await(missing));
    }

    @Test
    public void secureReplyDecryptsOnlyWithTheHoursKey() throws Exception {
        WcApi wc = ApiProvider.getApi(RuntimeEnvironment.getApplication()).WO;
        Rec<ResProduct> product = new Rec<>();
        // With the current clock the secure reply decrypts and parses, so result.product is
        // filled.
        wc.getOneProduct(301, CacheMode.OFF_CACHE, product);
        assertEquals("success", await(product));
        assertEquals("Nova X1 phone", product.result.product.title);

        // A clock three hours behind signs and keys with another hour: the reply can't be read.
        WcApi.setTimeStamp(new TimeStamp(System.currentTimeMillis() / 1000 - 3 * 3600));
        Rec<ResProduct> stale = new Rec<>();
        wc.getOneProduct(301, CacheMode.OFF_CACHE, stale);
        // The log may begin with retry lines, so only its end is checked. A reply that cannot be
        // decrypted is reported as empty data, and no attempt along the way succeeded.
        String log = await(stale);
        assertTrue(log, log.endsWith("error ERROR_PARSING_OR_PROCESSING Empty Recived Data"));
        assertFalse(log, log.contains("success"));
    }

    /** Records what reaches the caller: "success", "logout DETAILS" or "error TYPE MESSAGE". */
    static class Rec<T> extends JsonCallback<T> {
        /**
         * Retry lines, then exactly one outcome appended by end.
         */
        final StringBuilder log = new StringBuilder();
        /**
         * Volatile, so the value set in a callback is seen by await's polling loop whichever
         * thread ran the callback.
         */
        volatile boolean done;
        T result;

        Rec() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(T r) {
            result = r;
            end("success");
        }

        @Override
        public void onError(String data, ApiError e) {
            end("error " + e.Type + " " + e.ErrorMessage);
        }

        @Override
        public void logOut(String details) {
            // Keeps the parent's handling of a logout before recording it.
            super.logOut(details);
            end("logout " + details);
        }

        /**
         * Retries are logged but do not end the wait; only success, error or logout set done.
         */
        @Override
        public void onRetry(int n, int total) {
            log.append("retry ").append(n).append('/').append(total).append('\n');
        }

        /**
         * The only place that sets done, so the first outcome ends await; anything after it would
         * be appended to the same log.
         */
        private void end(String s) {
            log.append(s);
            done = true;
        }
    }

    /**
     * waitUntil idles the main looper until done is set or its time runs out, then the whole log
     * is returned.
     */
    static String await(final Rec<?> rec) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rec.done;
            }
        });
        return rec.log.toString();
    }
}
