/*
 * Takes a username, email and password, checks them locally, then sends a registration request
 * and, when exactly one author comes back, saves the credentials and closes with a login-success
 * result. Each request shows a modal progress dialog created in onLoadStart and dismissed in the
 * result callbacks. The forget link opens a stored URL when one is known, or first fetches it from
 * the server and keeps it in RegisterLink. Closing the screen any other way goes through finish,
 * which returns -1 under the LOGIN extra.
 */
package ir.obtetor.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bejo.request.JsonCallback;
import bejo.request.ApiProvider;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.Res.ResAuthors;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends AppCompatActivity {

    Button _registerButton;
    EditText _passwordText, _emailText, _usernameText;
    TextView _forgetLink;
    private ProgressDialog progress = null;
    /**
     * UserName and Password are kept so checkOKLogin can save them after the response arrives;
     * RegisterLink starts empty and is filled by a logOut callback or the forget request.
     */
    String UserName = "", Password = "", Email = "", RegisterLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        _registerButton = (Button) findViewById(R.id.register_btn_register);
        _passwordText = (EditText) findViewById(R.id.register_input_password);
        _emailText = (EditText) findViewById(R.id.register_input_email);
        _usernameText = (EditText) findViewById(R.id.register_input_username);
        _forgetLink = (TextView) findViewById(R.id.register_forget_lnk);
       setTitle("");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    public void register(View v) {
        // Returns before any request when validate fails; validate has already marked the bad
        // fields or shown the network toast.
        if (!validate())
            return;
        UserName = _usernameText.getText().toString();
        Password = _passwordText.getText().toString();
        Email = _emailText.getText().toString();


        ApiProvider.getApi(this).GetUserRegister(UserName, Password, Email, new JsonCallback<ResAuthors>(RegisterActivity.this) {
                    @Override
                    public void onError(String data, ApiError err) {
                        // The dialog is created in onLoadStart, so every result callback assumes
                        // onLoadStart ran first.
                        progress.dismiss();
                        Config.showToastDefault(RegisterActivity.this, err.ErrorMessage);
                        super.onError(data, err);
                    }

                    @Override
                    public void onLoadStart() {
                        progress = new ProgressDialog(RegisterActivity.this);
                        progress.setMessage(getString(R.string.register));
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setCancelable(false);
                        progress.setCanceledOnTouchOutside(false);
                        progress.show();
                        super.onLoadStart();
                    }

                    @Override
                    public void logOut(String RegisterUrl) {
                        super.logOut(RegisterUrl);
                        progress.dismiss();
                        // Kept so a later tap on the forget link opens this URL without another
                        // request.
                        RegisterLink = RegisterUrl;
                        Config.showToastDefault(RegisterActivity.this, getString(R.string.login_invalid));
                    }

                    @Override
                    public void onSuccess(ResAuthors data) {
                        progress.dismiss();
                        // checkOKLogin runs before super.onSuccess, so the activity may already be
                        // finishing when the base callback runs.
                        checkOKLogin(data);
                        super.onSuccess(data);
                    }
                }
        );


    }

    public void forget(View v) {
        // Only a link longer than 5 characters is opened directly; the empty starting value or any
        // shorter string leads to a fetch instead.
        if (RegisterLink.length() > 5)
            Config.OpenURLInApp(this, RegisterLink, false, true);
        else {
            // Checked here because this path does not go through validate.
            if (!Config.isNetworkConnected(this)) {
                Config.showToastDefault(this, this.getString(R.string.connect_network), Gravity.CENTER);
                return;
            }

            ApiProvider.getApi(this).GetRegisterLink(new JsonCallback<String>(RegisterActivity.this) {
                        @Override
                        public void onLoadStart() {
                            progress = new ProgressDialog(RegisterActivity.this);
                            progress.setMessage(RegisterActivity.this.getString(R.string.register_forget));
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setCancelable(false);
                            progress.setCanceledOnTouchOutside(false);
                            progress.show();
                            super.onLoadStart();
                        }

                        @Override
                        public void onError(String data, ApiError err) {
                            progress.dismiss();
                            Config.showToastDefault(getContext(), err.ErrorMessage);
                            super.onError(data, err);
                        }

                        @Override
                        public void logOut(String RegisterUrl) {
                            super.logOut(RegisterUrl);
                            progress.dismiss();
                            // logOut and onSuccess both store the URL they receive and open it in
                            // the app.
                            RegisterLink = RegisterUrl;Config.OpenURLInApp(RegisterActivity.this, RegisterLink, false, true);
                        }

                        @Override
                        public void onSuccess(String data) {
                            progress.dismiss();
                            RegisterLink = data;
                            Config.OpenURLInApp(RegisterActivity.this, RegisterLink, false, true);

                            super.onSuccess(data);
                        }
                    }
            );
        }
    }

    protected void checkOKLogin(ResAuthors data) {
        // Only a response with exactly one author counts as success; zero or several authors leave
        // the screen open with no message.
        if (data.authors.size() == 1) {
            Login.saveUSER(this, UserName, Password, data);
            Intent returnIntent = new Intent();
            // super.finish is called directly so the overridden finish does not replace this
            // result with -1.
            returnIntent.putExtra("LOGIN", LoginActivity.RESULT_LOGIN_OK);
            setResult(Activity.RESULT_OK, returnIntent);
            super.finish();
        }
    }

    public boolean validate() {
        boolean valid = true;

        // No early return on a missing network; the fields are still checked so every error shows
        // at once.
        if (!Config.isNetworkConnected(this)) {
            Config.showToastDefault(this, this.getString(R.string.connect_network), Gravity.CENTER);
            valid = false;
        }
        String username = _usernameText.getText().toString();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        // The username needs at least 2 characters; an empty one also fails the length test.
        if (username.isEmpty() || username.length() < 2) {
            _usernameText.setError(getString(R.string.error_username));
            valid = false;
        } else {
            _usernameText.setError(null);
        }

        if (!Config.isValidEmail(email)) {
            _emailText.setError(getString(R.string.error_email));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        // The password needs at least 6 characters, so abc12 fails and abc123 passes.
        if (password.isEmpty() || password.length() < 6) {
            _passwordText.setError(getString(R.string.error_password));
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        return valid;
    }

    /**
     * Every close other than the success path, such as the back button, reports RESULT_OK with -1
     * under LOGIN, so the caller must read the outcome from the extra rather than from the result
     * code.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("LOGIN", -1);
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }

    // Wraps the context so Calligraphy fonts apply to this activity
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
