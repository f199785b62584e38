/*
 * Keeps the signed-in user in the private "login" preferences, storing the username under U, the
 * password under P and the author response as JSON under D. It also copies the credentials onto
 * the shared API object from ApiProvider. getUSER and checkLogin read these values back, and
 * LogOut wipes both the preferences and the API credentials. The dialog helpers send the user to
 * the login or register screens. The nickname flow runs from input dialog to server call to a
 * fresh saveUSER, then refreshes the hosting activity. Every flow that starts a screen or finishes
 * casts the context to Activity, so callers must pass one.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.Author;
import bejo.jsonapi.JsonAPI;
import bejo.jsonapi.Res.ResAuthors;

import com.google.gson.Gson;

import ir.obtetor.news.adapters.InputDialogEvent;
import ir.obtetor.news.store.StoreActivity;

import java.util.ArrayList;
import java.util.List;

public class Login {
    /**
     * Writes with commit(), so the stored values are in place when this returns. A null loged_user
     * stores "", which getUSER reads back as no author.
     */
    public static void saveUSER(Context context, String user, String pass, ResAuthors loged_user) {
        SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("U", user);
        edit.putString("P", pass);
        edit.putString("D", loged_user == null ? "" : loged_user.StrJSON());
        JsonAPI JA = ApiProvider.getApi(context);
        // The API object is updated directly so requests made after login carry these credentials
        // without reloading preferences.
        JA.UN = user;
        JA.PW = pass;
        edit.commit();
    }
    public static class USER {
        public Author author = null;
        public String User = "";
        public String Pass = "";
    }
    /**
     * Logged in here means a username, a password and a parsed author are all present.
     */
    public static boolean checkLogin(Context context){
        USER u = getUSER(context);
        if (u == null || u.author == null || u.Pass.isEmpty() || u.User.isEmpty())
            return false;
        return true;
    }
    public static USER getUSER(Context context) {
        SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        USER u = new USER();
        u.User = share.getString("U", "");
        u.Pass = share.getString("P", "");
        // An empty or missing D parses to null, so author stays null.
        ResAuthors D = new Gson().fromJson(share.getString("D", ""), ResAuthors.class);
        // Only the first author in the stored response is used.
        if (D != null && !D.hasError() && D.authors != null)
            u.author = D.authors.get(0);
        return u;
    }

    public static void LogOut(Context context) {
        ApiProvider.getApi(context).UN = "";
        ApiProvider.getApi(context).PW = "";
        SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        share.edit().clear().commit();
    }
    public static void showLOGIN(Context context) {
        Intent body = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(body, LoginActivity.REQUEST_CODE);
    }
    public static void showLOGINorEXIT(final Context context) {

        List<Pair<String, View.OnClickListener>> Btns = new ArrayList<>();
        // MainActivity and StoreActivity are matched by exact class, so a subclass falls through
        // to a plain finish().
        final View.OnClickListener btn_exit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.getClass().equals(MainActivity.class))   {
                    ((MainActivity)context).FINISH_STRONG();
                }
                else if (context.getClass().equals(StoreActivity.class))
                    ((StoreActivity) context).FINISH_STRONG();
                else
                    ((Activity) context).finish();
            }
        };
        View.OnClickListener btn_register = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent body = new Intent(context, RegisterActivity.class);
                ((Activity) context).startActivityForResult(body, LoginActivity.REQUEST_CODE);
            }
        };
        View.OnClickListener btn_login = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent body = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(body, LoginActivity.REQUEST_CODE);
            }
        };
        Btns.add(new Pair<>(context.getString(R.string.back), btn_exit));
        Btns.add(new Pair<>(context.getString(R.string.register_short), btn_register));
        Btns.add(new Pair<>(context.getString(R.string.login), btn_login));

        // The dialog cannot be cancelled or dismissed by touching outside, so the user has to
        // choose back, register or login.
        Dialog d = Config.showQuest(context.getString(R.string.error), context.getString(R.string.login_should), context, Btns);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
    }
    public static void editUserNickName(final Context context) {
        final USER U = Login.getUSER(context);
        // With no stored credentials, opens the login screen instead of the nickname dialog.
        if (U.User.isEmpty() || U.Pass.isEmpty())   {
            showLOGIN(context);
            return;
        }
        Config.showInputDialog(context, context.getString(R.string.edit_nickname), "", new InputDialogEvent() {
            @Override
            public void onOK(Dialog dialog, String text, float SelectRate) {
                saveNikeName(U, context, text, dialog);
                super.onOK(dialog, text, SelectRate);
            }

            @Override
            public void onShow(Dialog dialog) {
                // The input is limited to one line, prefilled with the current display name and
                // capped at 25 characters.
                TextView text = (TextView) dialog.findViewById(R.id.input_dialog_text);
                text.setLines(1);
                text.setMaxLines(1);
                text.setMaxEms(1);
                text.setSingleLine(true);
                text.setText(JA_Config.getAuthorName(U.author));
                InputFilter[] filterArray = new InputFilter[1]; filterArray[0] = new InputFilter.LengthFilter(25);
                text.setFilters(filterArray);
                super.onShow(dialog);
            }

            @Override
            public void onChangeText(EditText editText, Dialog dialog) {
                super.onChangeText(editText, dialog);
            }
        }, true);
    }
    protected static void saveNikeName(final USER u, final Context context, String name, final Dialog dialog){
        // Validation failures return before dismissing the dialog, so the user can correct the
        // text in place. Names shorter than 4 characters are rejected.
        if (name.length() < 4)   {
            Config.showToastDefault(context, context.getString(R.string.is_short_string));
            return;
        }
        if (!Config.isNetworkConnected(context))   {
            Config.showToastDefault(context, context.getString(R.string.connect_network));
            return;
        }
        dialog.dismiss();
        // The progress dialog is shown in onLoadStart and closed in each result callback.
        final ProgressDialog progress = Config.getProgressDialog(context, R.string.waiting, false ,false);
        ApiProvider.getApi(context).SetUserNickname(name, new JsonCallback<ResAuthors>(context) {
            @Override
            public void onError(String Data, ApiError err) {
                progress.dismiss();
                Config.showToastDefault(context, err.ErrorMessage);
                super.onError(Data, err);
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                progress.dismiss();
            }

            @Override
            public void onSuccess(ResAuthors data) {
                progress.dismiss();
                // Only a reply with exactly one author is saved. It is stored with the credentials
                // read back from preferences, so just the author data changes, and then the
                // hosting screen refreshes its account display.
                if (data.authors.size() == 1)   {
                    USER us = getUSER(context);
                    saveUSER(context, us.User, us.Pass, data);
                    if (context instanceof MainActivity)
                        ((MainActivity)context).initUserAccount();
                    else if (context instanceof StoreActivity)
                        ((StoreActivity)context).initUserAccount();
                }
                super.onSuccess(data);
            }

            @Override
            public void onLoadStart() {
                progress.show();
                super.onLoadStart();
            }
        });
    }
}
