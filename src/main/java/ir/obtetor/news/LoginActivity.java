/*
 * Login screen. It checks the inputs, sends them to GetUserLogin, and on a single-author reply
 * saves them through Login.saveUSER. It then finishes with RESULT_OK and the LOGIN extra set to
 * RESULT_LOGIN_OK. Any other way out goes through the overridden finish(), which reports LOGIN as
 * -1, so callers must tell the outcomes apart by the extra and not by the result code. The
 * progress dialog is created in onLoadStart, so the other callbacks depend on it having run first.
 */
package ir.obtetor.news;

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

public class LoginActivity extends AppCompatActivity {
    EditText _emailText, _passwordText;
    Button _loginButton;
    TextView _signupLink;

    /**
     * Request code used when this screen and the register screen are started for a result.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_LOGIN_OK = 10002;
    private ProgressDialog progress = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _loginButton = (Button) findViewById(R.id.logon_button_login);
        _passwordText = (EditText) findViewById(R.id.login_input_password);
        _emailText = (EditText) findViewById(R.id.login_input_email);
        _signupLink = (TextView) findViewById(R.id.login_link_signup);
        setTitle("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events that reach the activity unconsumed.
        return false;
    }

    public void login(View v){
        if (!validate())
            return;
        // The submitted values are kept in fields so checkOKLogin saves exactly what was sent,
        // even if the inputs change meanwhile.
        UserName = _emailText.getText().toString();
        Password = _passwordText.getText().toString();

        ApiProvider.getApi(LoginActivity.this).GetUserLogin(UserName, Password, new JsonCallback<ResAuthors>(this) {
            @Override
            public void onError(String Data, ApiError err) {
                progress.dismiss();
                Config.showToastDefault(LoginActivity.this, getString(R.string.login_invalid_2));
                super.onError(Data, err);
            }

            @Override
            public void onLoadStart() {
                progress = new ProgressDialog(LoginActivity.this);
                progress.setMessage(getString(R.string.login));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.setCanceledOnTouchOutside(false);
                progress.show();
                super.onLoadStart();
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                progress.dismiss();
                // Keeps the URL passed to logOut in RegisterLink and shows the invalid-login
                // message.
                RegisterLink = RegisterURL;
                Config.showToastDefault(LoginActivity.this, getString(R.string.login_invalid));
            }

            @Override
            public void onSuccess(ResAuthors data) {
                progress.dismiss();
                checkOKLogin(data);
                super.onSuccess(data);
            }
        });
    }
    public void register(View v){
        Intent body = new Intent(this, RegisterActivity.class);
        startActivityForResult(body, REQUEST_CODE);
        // super.finish() skips the overridden finish, so no LOGIN -1 result is set here.
        super.finish();
    }
    /**
     * A reply without exactly one author does nothing, leaving the user on this screen after the
     * progress dialog closes.
     */
    protected void checkOKLogin(ResAuthors data){
        if (data.authors.size() == 1) {
            Login.saveUSER(this, UserName, Password, data);
            Intent intent = new Intent();
            intent.putExtra("LOGIN", RESULT_LOGIN_OK);
            setResult(RESULT_OK, intent);
            // super.finish() is used so the overridden finish does not replace the success result
            // with LOGIN -1.
            super.finish();
        }
    }
    String UserName = "";
    String Password = "";
    String RegisterLink = "";

    /**
     * Every check runs even after one fails, so all field errors show at once. The username needs
     * at least 2 characters and the password at least 6. For example, "ab" with "12345" passes the
     * username and flags the password.
     */
    public boolean validate() {
        boolean valid = true;
        if (!Config.isNetworkConnected(this)){
            Config.showToastDefault(this, getString(R.string.connect_network), Gravity.CENTER);
            valid = false;
        }

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || email.length() < 2) {
            _emailText.setError(getString(R.string.error_username));
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 6) {
            _passwordText.setError(getString(R.string.error_password));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("LOGIN", -1);
        setResult(RESULT_OK, intent);
        super.finish();
    }
    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
