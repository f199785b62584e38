/*
 * Static helpers for network status, file reading, MD5 hashing and lenient reads from org.json
 * objects. The Get readers mostly swallow JSON errors and return a default instead: an empty
 * string, -1, the given fallback, an empty list or null. Stack traces are printed only when
 * ShowDebugs is set.
 */
package bejo.jsonapi;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JConfig {

    public static boolean ShowDebugs = false;

    /**
     * Any active network counts as connected, without checking that it reaches the internet; any
     * exception reads as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        try{
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null;
        }catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads the whole file as text; I/O exceptions reach the caller.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Every line gets a trailing newline, so non-empty output always ends with one, and CRLF
     * endings become LF. Bytes are decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Lowercase hex of the MD5 of the string's default-charset bytes, always 32 characters. Each
     * byte is masked to 0 to 255 and left-padded, so 0x0A becomes 0a and not a. Returns an empty
     * string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives an empty string for a null object or a missing key; getString turns non-string values
     * into their text, so the number 5 comes back as "5".
     */
    public static String GetJsonString(JSONObject JO, String key) {
        if (JO == null) {
            return "";
        }
        try {
            if(!JO.has(key)){
                return "";
            }
            return JO.getString(key);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * An out-of-range index or a null element is caught and gives an empty string.
     */
    public static String GetJsonString(JSONArray JA, int index) {
        if (JA == null) {
            return "";
        }
        try {
            return JA.getString(index);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * A missing key or a non-array gives an empty list; if reading an element fails, the elements
     * read before it are kept.
     */
    public static List<String> GetStringArray(JSONObject jo, String Key) {
        List<String> L = new ArrayList<String>();
        if (jo == null) {
            return L;
        }
        try {
            JSONArray st = jo.getJSONArray(Key);
            for (int i = 0; i < st.length(); i++) {
                String str  = st.getString(i);
                L.add(str);
            }
        } catch (Exception ex) {
            if (ShowDebugs) {
                ex.printStackTrace();
            }
        }
        return L;
    }

    public static int GetJsonInt(JSONObject JO, String key) {
        return GetJsonInt(JO, key, -1);
    }

    /**
     * A missing key gives def; getInt also accepts numeric strings such as "12" and truncates
     * doubles, so 3.7 gives 3.
     */
    public static int GetJsonInt(JSONObject JO, String key, int def) {
        if (JO == null) {
            return def;
        }
        try {
            if (!JO.has(key)) {
                return def;
            }
            return JO.getInt(key);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static long GetJsonLong(JSONObject JO, String key, long def) {
        if (JO == null) {
            return def;
        }
        try {
            if (!JO.has(key)) {
                return def;
            }
            return JO.getLong(key);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return def;
    }

    public static String GetJsonString(JSONObject JO, String key, String Default) {
        String Res = GetJsonString(JO, key);
        if (Res == null || Res.isEmpty()) {
            return Default;
        }
        return Res;
    }

    /**
     * Returns null, not an empty list, when the key is absent, because GetJsonArray gives null and
     * length() then throws. The cast needs each element to be an Integer object, so any other
     * element also ends in null.
     */
    public static List<Integer> GetJsonArrayInt(JSONObject JO, String key) {
        try {
            List<Integer> res = new ArrayList<>();
            JSONArray arr = GetJsonArray(JO, key);
            for (int i = 0; i < arr.length(); i++) {
                res.add((Integer) arr.get(i));
            }
            return res;
        } catch (Exception ex) {
            if (ShowDebugs) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * There is no has() check here; a missing key simply ends in the caught exception and returns
     * null.
     */
    public static JSONObject GetJsonObject(JSONObject JO, String key) {
        if (JO == null) {
            return null;
        }
        JSONObject nJO = null;
        try {
            nJO = JO.getJSONObject(key);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return nJO;
    }

    public static JSONObject GetJsonObject(JSONArray JA, int index) {
        if (JA == null) {
            return null;
        }
        JSONObject JO = null;
        try {
            JO = JA.getJSONObject(index);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return JO;
    }

    public static JSONArray GetJsonArray(JSONArray JA, int index) {
        if (JA == null) {
            return null;
        }
        JSONArray nJA = null;
        try {
            nJA = JA.getJSONArray(index);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return nJA;
    }

    public static JSONArray GetJsonArray(JSONObject JO, String key) {
        if (JO == null) {
            return null;
        }
        JSONArray JA = null;
        try {
            if(JO.has(key)) {
                JA = JO.getJSONArray(key);
            }
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return JA;
    }

    public static JSONObject GetJsonObject(String strJSON) {
        try {
            JSONObject JO = new JSONObject(strJSON);
            return JO;
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * A missing key or a non-boolean value gives def.
     */
    public static boolean GetJsonBoolean(JSONObject jo, String key, boolean def) {
        if (jo == null) {
            return def;
        }
        try {
            return jo.getBoolean(key);
        } catch (JSONException e) {
            if (ShowDebugs) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * The value is read as text and parsed, and def is an int widened to float. A missing key
     * returns def, but text that is not a number makes parseFloat throw a NumberFormatException,
     * which reaches the caller.
     */
    public static float GetJsonFloat(JSONObject jo, String key, int def) {
        float res = -1;
        if (jo == null) {
            return def;
        }
        try {
            res = Float.parseFloat(jo.getString(key));
            return res;
        } catch (JSONException e) {
            return def;
        }
    }

}
