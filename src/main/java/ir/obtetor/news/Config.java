package ir.obtetor.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import bejo.a.Woo;
import bejo.core.request.DownloadAsync;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CustomField;
import bejo.jsonapi.JConfig;
import bejo.request.JsonCallback;
import bejo.woo.WcApi;

import com.bejo.player.video.JCVideoPlayer;

import ir.obtetor.news.adapters.AdapterSelectDialog;
import ir.obtetor.news.adapters.InputDialogEvent;
import ir.obtetor.news.adapters.SelectDialogEvent;
import ir.obtetor.news.store.StorePayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the screens: toasts, snackbars and dialogs, intent readers, preferences, text
 * and fee formatting, and opening links, app intents, images, videos and downloads.
 */
public class Config {

    // ---------- toasts and snackbars ----------

    /**
     * The toast has its own view (config_toast), so getView() is never null.
     */
    public static Toast showToastDefault(Context context, String text) {
        Toast toast = makeToast(context, text);
        toast.show();
        return toast;
    }

    public static Toast showToastDefault(Context context, String text, int gravity) {
        Toast toast = makeToast(context, text);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        return toast;
    }

    private static Toast makeToast(Context context, String text) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.config_toast, null);
        ((TextView) view.findViewById(R.id.config_toast_text)).setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    public static void showSnackbarDefault(Context context, View view, String msg, int bottom) {
        showSnackbarDefault(context, view, msg, null, Snackbar.LENGTH_LONG, null, null, bottom);
    }

    /**
     * bottom lifts the snackbar: a margin in pixels, or the resource id of a view of the activity
     * (such as the bottom tabs) whose height is used while it is visible; 0 or less leaves it.
     */
    public static void showSnackbarDefault(Context context, View view, String msg, String action, int duration,
                                           View.OnClickListener onAction, Snackbar.Callback callback, int bottom) {
        Snackbar snackbar = Snackbar.make(view, msg, duration);
        if (action != null)
            snackbar.setAction(action, onAction).setActionTextColor(context.getResources().getColor(R.color.color_main_2));
        if (callback != null)
            snackbar.addCallback(callback);
        int margin = bottom;
        // resource ids carry a package byte, margins in pixels never reach it
        if (bottom >= 0x01000000) {
            View v = context instanceof Activity ? ((Activity) context).findViewById(bottom) : null;
            margin = (v != null && v.getVisibility() == View.VISIBLE) ? v.getHeight() : 0;
        }
        if (margin > 0 && snackbar.getView().getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams()).bottomMargin += margin;
        snackbar.show();
    }

    // ---------- dialogs ----------

    public static ProgressDialog getProgressDialog(Context context, int msg, boolean cancelable) {
        return getProgressDialog(context, msg, cancelable, false);
    }

    /**
     * show shows the dialog at once; otherwise the caller shows it.
     */
    public static ProgressDialog getProgressDialog(Context context, int msg, boolean cancelable, boolean show) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(context.getString(msg));
        progress.setCancelable(cancelable);
        if (show)
            progress.show();
        return progress;
    }

    /**
     * The dialog stays open after onSelect unless the event closes it (SelectDialogEvent.onSelect
     * does, for the events that hand it on). Cancelling (back or outside, when cancelable) calls
     * onCancel.
     */
    public static void showSelectDialogPair(Context context, String title, List<Pair<String, String>> items,
                                            boolean cancelable, SelectDialogEvent<Integer> event) {
        showSelectDialogPair(context, title, items, cancelable, event, R.layout.config_select_row);
    }

    public static void showSelectDialogPair(Context context, String title, List<Pair<String, String>> items,
                                            boolean cancelable, final SelectDialogEvent<Integer> event, int rowLayout) {
        final Dialog dialog = newDialog(context, R.layout.config_select_dialog, title, cancelable);
        ListView list = (ListView) dialog.findViewById(R.id.config_select_list);
        list.setAdapter(new AdapterSelectDialog(dialog.getContext(), rowLayout, items, event));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                event.onSelect(position, dialog);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                event.onCancel(dialog);
            }
        });
        showDialog(dialog);
    }

    public static void showSelectDialogCustomString(Context context, String title, List<String> items,
                                                    boolean cancelable, SelectDialogEvent<Integer> event) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (String s : items)
            pairs.add(new Pair<String, String>(s, ""));
        showSelectDialogPair(context, title, pairs, cancelable, event);
    }

    public static void showConfirm(int title, int msg, Context context, View.OnClickListener onOk) {
        showConfirm(context.getString(title), context.getString(msg), context, onOk);
    }

    /**
     * Only an OK button when onOk is null; otherwise Cancel and OK, and OK runs onOk.
     */
    public static void showConfirm(String title, String msg, Context context, View.OnClickListener onOk) {
        List<Pair<String, View.OnClickListener>> buttons = new ArrayList<>();
        if (onOk != null)
            buttons.add(new Pair<String, View.OnClickListener>(context.getString(R.string.config_cancel), null));
        buttons.add(new Pair<>(context.getString(R.string.config_ok), onOk));
        showQuest(title, msg, context, buttons);
    }

    public static Dialog showQuest(int title, int msg, Context context, List<Pair<String, View.OnClickListener>> buttons) {
        return showQuest(context.getString(title), context.getString(msg), context, buttons);
    }

    /**
     * One button per pair, in list order; a button closes the dialog and then runs its listener.
     */
    public static Dialog showQuest(String title, String msg, Context context, List<Pair<String, View.OnClickListener>> buttons) {
        Dialog dialog = newDialog(context, R.layout.config_dialog, title, true);
        ((TextView) dialog.findViewById(R.id.config_dialog_message)).setText(msg);
        for (Pair<String, View.OnClickListener> b : buttons)
            addButton(dialog, b.first, b.second, true);
        showDialog(dialog);
        return dialog;
    }

    /**
     * With a rating bar (for comments).
     */
    public static void showInputDialog(Context context, String title, String text, InputDialogEvent event) {
        showInputDialog(context, title, text, event, false);
    }

    /**
     * OK calls onOK with the text and the rating (0 when hideRating) and leaves the dialog open;
     * Cancel closes it. The EditText is R.id.input_dialog_text.
     */
    public static void showInputDialog(Context context, String title, String text, final InputDialogEvent event, boolean hideRating) {
        final Dialog dialog = newDialog(context, R.layout.config_input_dialog, title, true);
        final EditText input = (EditText) dialog.findViewById(R.id.input_dialog_text);
        final RatingBar rating = (RatingBar) dialog.findViewById(R.id.config_input_rating);
        input.setText(text);
        rating.setVisibility(hideRating ? View.GONE : View.VISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                event.onChangeText(input, dialog);
            }
        });
        addButton(dialog, context.getString(R.string.config_cancel), null, true);
        addButton(dialog, context.getString(R.string.config_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.onOK(dialog, input.getText().toString(), rating.getVisibility() == View.VISIBLE ? rating.getRating() : 0);
            }
        }, false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                event.onShow(dialog);
            }
        });
        showDialog(dialog);
    }

    private static Dialog newDialog(Context context, int layout, String title, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        TextView t = (TextView) dialog.findViewById(R.id.config_dialog_title);
        t.setText(title);
        t.setVisibility(trim(title).length() == 0 ? View.GONE : View.VISIBLE);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static void addButton(final Dialog dialog, String text, final View.OnClickListener listener, final boolean dismiss) {
        ViewGroup box = (ViewGroup) dialog.findViewById(R.id.config_dialog_buttons);
        Button btn = (Button) LayoutInflater.from(dialog.getContext()).inflate(R.layout.config_dialog_button, box, false);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss)
                    dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        box.addView(btn);
    }

    private static void showDialog(Dialog dialog) {
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A full-screen dialog with the app's icon and name, closed after C.DelaySplash seconds.
     */
    public static void Splash(final Activity activity) {
        float delay = 0;
        try {
            delay = Float.parseFloat(C.DelaySplash.trim());
        } catch (Exception e) {
        }
        if (delay <= 0)
            return;
        final Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(R.layout.config_splash);
        splash.setCancelable(false);
        splash.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splash.isShowing() && !activity.isFinishing())
                    splash.dismiss();
            }
        }, (long) (delay * 1000));
    }

    /**
     * Push notifications need Google Play services; tells the user once when it is missing.
     */
    public static void showAlertGooglePlayService(Activity activity) {
        if (PermissionsManager.checkInstalledApp(activity, "com.google.android.gms")
                || readPref(activity, "play_services_alert", "").length() > 0)
            return;
        savePref(activity, "play_services_alert", "1");
        showConfirm(R.string.config_play_services_title, R.string.config_play_services_msg, activity, null);
    }

    // ---------- custom fields, media and downloads ----------

    /**
     * A menu of the fields' values under the button, set as its click (or shown at once when
     * onClick is false). A field with several values gets one entry per value, except Image (all
     * its images in one viewer) and Text (all its text in one dialog).
     */
    public static void setPopupCustom(final View button, List<CustomField> fields, boolean onClick) {
        final List<String> titles = new ArrayList<>();
        final List<CustomField> owners = new ArrayList<>();
        final List<List<String>> values = new ArrayList<>();
        for (CustomField f : fields) {
            List<String> vals = new ArrayList<>();
            for (String v : f.value)
                if (trim(v).length() > 0)
                    vals.add(trim(v));
            if (vals.isEmpty())
                continue;
            if (vals.size() == 1 || f.type == CustomField.TypeField.Image || f.type == CustomField.TypeField.Text) {
                titles.add(f.title);
                owners.add(f);
                values.add(vals);
            } else {
                for (int i = 0; i < vals.size(); i++) {
                    titles.add(f.title + " (" + (i + 1) + ")");
                    owners.add(f);
                    values.add(Collections.singletonList(vals.get(i)));
                }
            }
        }
        View.OnClickListener popup = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu menu = new PopupMenu(v.getContext(), v);
                for (int i = 0; i < titles.size(); i++)
                    menu.getMenu().add(Menu.NONE, i, i, titles.get(i));
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        openCustomField(v.getContext(), owners.get(item.getItemId()), values.get(item.getItemId()));
                        return true;
                    }
                });
                menu.show();
            }
        };
        if (onClick)
            button.setOnClickListener(popup);
        else
            popup.onClick(button);
    }

    private static void openCustomField(Context context, CustomField field, List<String> values) {
        String value = values.get(0);
        switch (field.type) {
            case Download:
                String name = trim(Uri.parse(value).getLastPathSegment());
                Download(context, value, name.length() > 0 ? name : field.title);
                break;
            case Video:
            case Audio:
                playVideoOnline(context, field.title, value);
                break;
            case Image:
                showImage(context, values);
                break;
            case WebView:
                OpenURLInApp(context, value, false, true);
                break;
            case IntentJoApp:
                OpenIntent(value, context, null, true);
                break;
            case Text:
                String text = "";
                for (String t : values)
                    text += getShortString(t, 0, "\n", true);
                showConfirm(field.title, trim(text), context, null);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the URL full screen with JCVideoPlayer (audio too).
     */
    public static void playVideoOnline(Context context, String title, String url) {
        JCVideoPlayer.startFullscreen(context, trim(url), title);
    }

    public static void showImage(Context context, List<String> images) {
        showImage(context, images.toArray(new String[images.size()]));
    }

    public static void showImage(Context context, String[] images) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.IntentKeys.IMAGES, images);
        start(context, intent);
    }

    /**
     * Downloads with a progress dialog, then tells where the file is and offers to open it.
     */
    public static void Download(final Context context, String url, String fileName) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle(context.getString(R.string.download));
        progress.setMessage(fileName);
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.setMax(100);
        DownloadAsync download = new DownloadAsync(context, new JsonCallback<File>(context) {
            @Override
            public void onLoadStart() {
                progress.show();
            }

            @Override
            public void onProgress(int value) {
                if (value > 0)
                    progress.setIndeterminate(false);
                progress.setProgress(value);
            }

            @Override
            public void onSuccess(File file) {
                progress.dismiss();
                showToastDefault(context, context.getString(R.string.config_saved_to, file.getPath()));
                openFile(context, file);
            }

            @Override
            public void onError(String data, ApiError error) {
                progress.dismiss();
                showToastDefault(context, error.ErrorMessage);
            }
        });
        download.setCheckExistOffline(true);
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, fileName);
    }

    private static void openFile(Context context, File file) {
        try {
            String name = file.getName();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", file),
                    type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            start(context, intent);
        } catch (Exception e) {
            // outside the provider's paths: the toast has told where the file is
        }
    }

    /**
     * Shows the category's countdown in its layout: timedown is the end time in the server's epoch
     * seconds (WcApi's TimeStamp), counted down each second to 00:00:00. A new call on the same
     * layout (a recycled row) replaces the running one.
     */
    public static void startTimeDown(final LinearLayout layout, final long timedown) {
        TextView text = (TextView) layout.findViewById(R.id.config_timedown_text);
        if (text == null) {
            text = (TextView) LayoutInflater.from(layout.getContext()).inflate(R.layout.config_timedown, layout, false);
            layout.addView(text);
        }
        Object old = layout.getTag(R.id.config_timedown_text);
        if (old instanceof Runnable)
            layout.removeCallbacks((Runnable) old);
        final TextView view = text;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = Math.max(0, timedown - WcApi.getTimeStamp().getLifeTime());
                long d = left / 86400, h = left % 86400 / 3600, m = left % 3600 / 60, s = left % 60;
                if (d > 0)
                    view.setText(String.format(Locale.US, layout.getContext().getString(R.string.config_timedown_days), d, h, m, s));
                else
                    view.setText(String.format(Locale.US, layout.getContext().getString(R.string.config_timedown), h, m, s));
                if (left > 0)
                    layout.postDelayed(this, 1000);
            }
        };
        layout.setTag(R.id.config_timedown_text, tick);
        tick.run();
    }

    /**
     * C.MenuAnimationBtn: "0" none, "1" a short bounce (grow and back), "2" one full turn.
     */
    public static void startAnimatonMenus(ImageView img, Context context) {
        int type = 0;
        try {
            type = Integer.parseInt(C.MenuAnimationBtn.trim());
        } catch (Exception e) {
        }
        Animation anim;
        if (type == 1) {
            anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(150);
            anim.setRepeatCount(1);
            anim.setRepeatMode(Animation.REVERSE);
        } else if (type == 2) {
            anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
        } else
            return;
        img.startAnimation(anim);
    }

    public static void startActivityAnimation(Activity activity, Intent intent, View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    // ---------- links and intents ----------

    /**
     * json describes the intent:
     * {"class": "OnePageActivity", "action": "...", "data": "uri", "package": "...", "extras": {"id": 12}}
     * - class: an activity of this app, by full name or relative to ir.obtetor.news (e.g.
     * "IndexActivity", "store.StoreProductsActivity"), or of the app named by package;
     * - action: defaults to VIEW when there is no class; data: the intent's URI;
     * - package: another app; when it is not installed its store page opens instead;
     * - extras: numbers, booleans, texts and arrays of texts (as String[]).
     * A text that is not a JSON object is opened as a link when openUrl is true. extras, when a
     * Bundle, is added to the intent.
     */
    public static void OpenIntent(String json, Context context, Object extras, boolean openUrl) {
        String text = trim(json);
        if (!(text.startsWith("{") && text.endsWith("}"))) {
            if (openUrl)
                OpenURL(context, text);
            else
                showToastDefault(context, context.getString(R.string.config_open_error));
            return;
        }
        try {
            JSONObject jo = new JSONObject(text);
            String cls = JConfig.GetJsonString(jo, "class");
            String action = JConfig.GetJsonString(jo, "action");
            String data = JConfig.GetJsonString(jo, "data");
            String pkg = JConfig.GetJsonString(jo, "package");
            boolean other = pkg.length() > 0 && !pkg.equals(context.getPackageName());
            if (other && !PermissionsManager.checkInstalledApp(context, pkg)) {
                OpenURL(context, "market://details?id=" + pkg);
                return;
            }
            Intent intent = new Intent();
            if (action.length() > 0)
                intent.setAction(action);
            else if (cls.length() == 0)
                intent.setAction(Intent.ACTION_VIEW);
            if (data.length() > 0)
                intent.setData(Uri.parse(data));
            if (cls.length() > 0) {
                if (other)
                    intent.setClassName(pkg, cls);
                else
                    intent.setClassName(context, findClassName(cls));
            } else if (other)
                intent.setPackage(pkg);
            JSONObject ex = JConfig.GetJsonObject(jo, "extras");
            if (ex != null) {
                Iterator<String> keys = ex.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    Object v = ex.get(k);
                    if (v instanceof Integer)
                        intent.putExtra(k, ((Integer) v).intValue());
                    else if (v instanceof Long)
                        intent.putExtra(k, ((Long) v).longValue());
                    else if (v instanceof Number)
                        intent.putExtra(k, ((Number) v).doubleValue());
                    else if (v instanceof Boolean)
                        intent.putExtra(k, ((Boolean) v).booleanValue());
                    else if (v instanceof JSONArray)
                        intent.putExtra(k, JConfig.GetStringArray(ex, k).toArray(new String[0]));
                    else
                        intent.putExtra(k, String.valueOf(v));
                }
            }
            if (extras instanceof Bundle)
                intent.putExtras((Bundle) extras);
            if (!start(context, intent))
                showToastDefault(context, context.getString(R.string.config_open_error));
        } catch (Exception e) {
            showToastDefault(context, context.getString(R.string.config_open_error));
        }
    }

    private static String findClassName(String name) {
        String base = Config.class.getName().substring(0, Config.class.getName().lastIndexOf('.'));
        for (String n : new String[]{name, base + "." + name, base + ".store." + name}) {
            try {
                Class.forName(n);
                return n;
            } catch (ClassNotFoundException e) {
            }
        }
        return name;
    }

    /**
     * Starts the intent, from outside an activity in a new task; false when nothing can open it.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void OpenURL(Context context, String url) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(trim(url)))))
            showToastDefault(context, context.getString(R.string.config_open_error));
    }

    /**
     * Opens the link inside the app (StorePayActivity's WebView), or in Chrome when preferChrome
     * and Chrome is installed; browserFallback opens it in a browser when the app can't.
     */
    public static void OpenURLInApp(Context context, String url, boolean preferChrome, boolean browserFallback) {
        if (preferChrome && checkChrome(context)) {
            openURLChroum(context, url);
            return;
        }
        Intent intent = new Intent(context, StorePayActivity.class);
        intent.putExtra(StorePayActivity.IntentKeys.URL, trim(url));
        if (start(context, intent))
            return;
        if (browserFallback)
            OpenURL(context, url);
        else
            showToastDefault(context, context.getString(R.string.config_open_error));
    }

    public static boolean checkChrome(Context context) {
        return PermissionsManager.checkInstalledApp(context, "com.android.chrome");
    }

    /**
     * Opens the link in Chrome, else in any browser.
     */
    public static void openURLChroum(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trim(url)));
        intent.setPackage("com.android.chrome");
        if (!start(context, intent))
            OpenURL(context, url);
    }

    public static void shareTxt(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(send, context.getString(R.string.config_share)));
    }

    // ---------- intent readers ----------

    private static Object getExtra(Activity activity, String key) {
        Bundle extras = activity.getIntent().getExtras();
        return extras == null ? null : extras.get(key);
    }

    /**
     * The query parameter of the intent's data URI, or null.
     */
    private static String getDataParameter(Activity activity, String key) {
        Uri data = activity.getIntent().getData();
        try {
            return data == null ? null : data.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static int toInt(Object value, int def) {
        if (value instanceof Number)
            return ((Number) value).intValue();
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * "" when missing.
     */
    public static String getIntentString(Activity activity, String key) {
        Object v = getExtra(activity, key);
        return v == null ? "" : v.toString();
    }

    /**
     * -1 when missing; a number given as text is read too.
     */
    public static int getIntentInt(Activity activity, String key) {
        return toInt(getExtra(activity, key), -1);
    }

    /**
     * An empty array when missing.
     */
    public static String[] getIntentStringArray(Activity activity, String key) {
        String[] res = activity.getIntent().getStringArrayExtra(key);
        return res == null ? new String[0] : res;
    }

    /**
     * The data URI's query parameter when the intent's action is action, else "".
     */
    public static String getIntentPathString(Activity activity, String action, String key) {
        if (!action.equals(activity.getIntent().getAction()))
            return "";
        String v = getDataParameter(activity, key);
        return v == null ? "" : v;
    }

    /**
     * The extra, else the data URI's query parameter, else def.
     */
    public static Object getIntentAndDataObject(Activity activity, String key, Object def) {
        Object v = getExtra(activity, key);
        if (v == null)
            v = getDataParameter(activity, key);
        return v == null ? def : v;
    }

    public static String getIntentAndDataString(Activity activity, String key, String def) {
        Object v = getIntentAndDataObject(activity, key, null);
        return v == null ? def : v.toString();
    }

    public static int getIntentAndDataInt(Activity activity, String key, int def) {
        return toInt(getIntentAndDataObject(activity, key, null), def);
    }

    /**
     * Text reads "true"/"1" and "false"/"0"; anything else gives def.
     */
    public static boolean getIntentAndDataBoolean(Activity activity, String key, boolean def) {
        Object v = getIntentAndDataObject(activity, key, null);
        if (v instanceof Boolean)
            return (Boolean) v;
        String s = v == null ? "" : v.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1"))
            return true;
        if (s.equalsIgnoreCase("false") || s.equals("0"))
            return false;
        return def;
    }

    // ---------- preferences, device and app ----------

    public static String readPref(Context context, String key, String def) {
        SharedPreferences share = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return share.getString(key, def);
    }

    public static void savePref(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        share.edit().putString(key, value).commit();
    }

    public static boolean isNetworkConnected(Context context) {
        return JConfig.isNetworkConnected(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 0 when unknown.
     */
    public static int GetVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The resource id of type/name of this app, or def when there is none.
     */
    public static int getStringResourceByName(Context context, String type, String name, int def) {
        int id = context.getResources().getIdentifier(trim(name), type, context.getPackageName());
        return id == 0 ? def : id;
    }

    /**
     * "#RRGGBB" for CSS.
     */
    public static String getColorHex(Context context, int colorRes) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    /**
     * The store's address and signing pair from the app's settings.
     */
    public static Woo.Settings woo(Context context) {
        Woo.Settings res = new Woo.Settings();
        res.url = context.getString(R.string.store_url);
        res.signC = context.getString(R.string.store_sign_c);
        res.signK = context.getString(R.string.store_sign_k);
        return res;
    }

    // ---------- text ----------

    /**
     * null gives "".
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Plain text of the HTML (entities decoded, tags and images dropped), trimmed.
     */
    public static String htmlString(String html) {
        return Html.fromHtml(trim(html)).toString().replace("\uFFFC", "").trim();
    }

    public static String getShortString(String html, int max, String suffix) {
        return getShortString(html, max, suffix, false);
    }

    /**
     * Plain text of the HTML, on one line unless keepLines. With max > 0 a longer text is cut to
     * max characters and ends with suffix; with max <= 0 the whole text is kept and always ends
     * with suffix (a separator, e.g. "\n").
     */
    public static String getShortString(String html, int max, String suffix, boolean keepLines) {
        String text = htmlString(html);
        if (!keepLines)
            text = text.replaceAll("\\s+", " ");
        if (max <= 0)
            return text + suffix;
        if (text.length() > max)
            return text.substring(0, max) + suffix;
        return text;
    }

    /**
     * Digits grouped by thousands ("12500" gives "12,500"), then R.string.fee when context is not
     * null; a text that is not a number stays as it is.
     */
    public static String feeFormat(Context context, String fee) {
        String res = trim(fee);
        try {
            res = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(res));
        } catch (Exception e) {
        }
        if (context != null)
            res += " " + context.getString(R.string.fee);
        return res;
    }

    public static String feeFormat(Context context, int fee) {
        return feeFormat(context, "" + fee);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.length() > 0 && TextUtils.isDigitsOnly(s);
    }
}
