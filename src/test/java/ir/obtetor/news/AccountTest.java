/*
 * Drives the login, register and drawer-header screens against the local Site and checks what
 * Login saves and what the API holds as user and password. Screens start through AppTestBase.start
 * and fields are filled by type. waitUntil idles the main looper until the site's reply shows as a
 * toast or finishes the activity. siteUser reads the Site's private seed by reflection to confirm
 * that a register or nickname change reached it. The last test uses Login alone: a saved user
 * counts as logged in only with a password and an ok reply that has an author.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import bejo.jsonapi.Res.ResAuthors;
import bejo.request.ApiProvider;
import ir.obtetor.news.store.StorePayActivity;
import standin.Site;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account: login (a short password refused before asking the site, a wrong one refused by it),
 * register, nickname change and logout from the drawer's header, and the saved login.
 */
public class AccountTest extends AppTestBase {

    @Test
    public void loginRefusesShortAndWrongPasswordsThenSavesTheUser() throws Exception {
        final LoginActivity a = start(LoginActivity.class, null);
        // Fills user and password and keeps the password field to read its error.
        EditText pass = type(a, R.id.login_input_email, "sara", R.id.login_input_password, "sara1");
        a.findViewById(R.id.logon_button_login).performClick();
        // The five-character password gets the field error and no dialog is shown.
        assertEquals(a.getString(R.string.error_password), String.valueOf(pass.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        pass.setText("wrong-pass");
        a.findViewById(R.id.logon_button_login).performClick();
        // The site's refusal arrives later as a toast, and the activity stays open.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.login_invalid_2), toast());
        assertFalse(a.isFinishing());

        pass.setText("sara-pass");
        a.findViewById(R.id.logon_button_login).performClick();
        // Success finishes the activity with RESULT_LOGIN_OK in extra LOGIN. The saved user, the
        // author's name and the API's password then all follow the login.
        waitUntil(a::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(a).getResultIntent().getIntExtra("LOGIN", -1));
        Login.USER u = Login.getUSER(a);
        assertEquals("sara", u.User);
        assertEquals("Sara Ahmadi", JA_Config.getAuthorName(u.author));
        assertEquals("sara-pass", ApiProvider.getApi(a).PW);
    }

    @Test
    public void registerCreatesTheUserAtTheSiteAndRefusesItTwice() throws Exception {
        final RegisterActivity a = start(RegisterActivity.class, null);
        type(a, R.id.register_input_username, "nima", R.id.register_input_email, "nima@example.com",
                R.id.register_input_password, "nima-pass");
        a.findViewById(R.id.register_btn_register).performClick();
        waitUntil(a::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(a).getResultIntent().getIntExtra("LOGIN", -1));
        // The site's own record holds the new user's password, so the register request reached it.
        assertEquals("nima-pass", siteUser(site, "nima").get("password").getAsString());
        assertEquals("nima@example.com", Login.getUSER(a).author.email);

        // The same user name with another email is refused by the site, whose message shows as a
        // toast.
        final RegisterActivity b = start(RegisterActivity.class, null);
        type(b, R.id.register_input_username, "nima", R.id.register_input_email, "other@example.com",
                R.id.register_input_password, "other-pass");
        b.findViewById(R.id.register_btn_register).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This username is already registered", toast());
        assertFalse(b.isFinishing());

        // "Forgot your password?" opens the site's page in the app, not titled as a payment.
        b.forget(null);
        // forget starts an activity; its intent is taken from the shadow and started here to read
        // the page's title.
        waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
        StorePayActivity page = start(StorePayActivity.class, shadowOf(b).getNextStartedActivity());
        assertEquals("Obtetor News", page.getSupportActionBar().getTitle());
    }

    @Test
    public void nicknameChangeAndLogoutFromTheDrawerHeader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A user saved with an ok author reply counts as logged in, so the header shows the
        // nickname and the logout label.
        Login.saveUSER(app, "demo", "demo-pass", new Gson().fromJson(
                "{status:'ok',authors:[{id:4,name:'demo',nickname:'demo'}]}", ResAuthors.class));
        MainActivity main = start(MainActivity.class, null);
        TextView name = main.findViewById(R.id.account_username), logined = main.findViewById(R.id.account_logined);
        assertEquals("demo", name.getText().toString());
        assertEquals(main.getString(R.string.logout), logined.getText().toString());

        name.performClick();
        // Idling lets the nickname dialog appear, prefilled with the current nickname.
        shadowOf(getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText input = d.findViewById(R.id.input_dialog_text);
        assertEquals("demo", input.getText().toString());
        // A three-letter nickname is refused with a toast.
        input.setText("Dem");
        button(d, main.getString(R.string.config_ok)).performClick();
        assertEquals(main.getString(R.string.is_short_string), toast());
        input.setText("Demo Reader");
        button(d, main.getString(R.string.config_ok)).performClick();
        // The new nickname appears in the header once the site has answered, and is kept both at
        // the site and in the saved author.
        waitUntil(() -> name.getText().toString().equals("Demo Reader"));
        assertEquals("Demo Reader", siteUser(site, "demo").get("nickname").getAsString());
        assertEquals("Demo Reader", Login.getUSER(main).author.nickname);

        logined.performClick();
        // Logout asks first. The wait ends when the exit label is on screen, and that button is
        // then found by its text in the activity's window.
        waitUntil(() -> texts(main).contains(main.getString(R.string.exit_label)));
        button((ViewGroup) main.getWindow().getDecorView(), main.getString(R.string.exit_label)).performClick();
        // After logout the header shows the not-logged-in labels, checkLogin is false and the
        // API's user is empty; the label now opens LoginActivity.
        assertEquals(main.getString(R.string.notlogin), name.getText().toString());
        assertEquals(main.getString(R.string.account), logined.getText().toString());
        assertFalse(Login.checkLogin(main));
        assertEquals("", ApiProvider.getApi(main).UN);
        logined.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedUserNeedsTheSitesAuthor() {
        Context app = RuntimeEnvironment.getApplication();
        // Nothing saved: not logged in and no author.
        assertFalse(Login.checkLogin(app));
        assertNull(Login.getUSER(app).author);
        // Each of these saves lacks one part, in turn no author reply, an error reply and an empty
        // password, so none counts as logged in.
        Login.saveUSER(app, "sara", "sara-pass", null);
        assertFalse(Login.checkLogin(app));
        Login.saveUSER(app, "sara", "sara-pass", new Gson().fromJson("{status:'error',error:'x',authors:[{}]}", ResAuthors.class));
        assertFalse(Login.checkLogin(app));
        Login.saveUSER(app, "sara", "", new Gson().fromJson("{status:'ok',authors:[{id:1}]}", ResAuthors.class));
        assertFalse(Login.checkLogin(app));
        // A password plus an ok reply with an author is enough.
        Login.saveUSER(app, "sara", "sara-pass", new Gson().fromJson("{status:'ok',authors:[{id:1}]}", ResAuthors.class));
        assertTrue(Login.checkLogin(app));
        assertEquals(1, Login.getUSER(app).author.id);
        // Dropping the kept API makes getApi build a new one, which takes its user name from the
        // saved login.
        ApiProvider.apiInstance = null;
        assertEquals("sara", ApiProvider.getApi(app).UN);
        // LogOut empties both the saved user and the API's password.
        Login.LogOut(app);
        assertEquals("", Login.getUSER(app).User);
        assertEquals("", ApiProvider.getApi(app).PW);
    }

    /** Types each text into the field of the id before it; gives the last field. */
    private static EditText type(Activity a, Object... idText) {
        // Arguments alternate view id and text; an odd count fails on the missing text, and no
        // pairs at all gives null.
        EditText field = null;
        for (int i = 0; i < idText.length; i += 2) {
            field = a.findViewById((Integer) idText[i]);
            field.setText((String) idText[i + 1]);
        }
        return field;
    }

    private static View button(Dialog d, String text) {
        // Searches the dialog's whole window from its root view.
        return button((ViewGroup) d.getWindow().getDecorView(), text);
    }

    /** The view showing exactly this text. */
    private static View button(ViewGroup g, String text) {
        // Depth first: each child is matched before its own children are searched, so the first
        // match in child order wins; null when none shows the text.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
            if (v instanceof ViewGroup && (v = button((ViewGroup) v, text)) != null) return v;
        }
        return null;
    }

    /** The site's record of the user (the stand-in keeps its users in its seed). */
    static JsonObject siteUser(Site site, String username) throws Exception {
        // Reads the private seed field by reflection and scans its users array; null when no
        // username matches.
        Field f = Site.class.getDeclaredField("seed");
        f.setAccessible(true);
        for (JsonElement u : ((JsonObject) f.get(site)).getAsJsonArray("users"))
            if (u.getAsJsonObject().get("username").getAsString().equals(username)) return u.getAsJsonObject();
        return null;
    }
}
