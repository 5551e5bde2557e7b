/*
 * Static helpers the app shares: device identity strings, URL and text formatting, unit and pixel
 * conversions, network and keyboard checks, typeface loading, one- and two-button dialogs, and
 * lookups that map transit positions and mode names to colour and drawable resources. Every method
 * is static. The only shared state is a set of lazily filled static caches for the device
 * information string, the hardware id and two typefaces; once set, they are reused for the rest of
 * the process. The dialog helpers inflate R.layout.dialog and need the four TextViewLight ids
 * looked up there. The tube colour helpers wrap a position into AppConstant.TUB_COLOR in the same
 * way, and formatJourneyDuration builds on formatHoursAndMinutes.
 */
package com.app.london.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.london.CustomView.TextViewLight;
import com.app.london.R;
import com.app.london.communication.WebServiceConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;

/**
 * Common functions utils class.
 */
public class Common {
    public static final int STREAMING_QUALITY_ADAPTER_PLAYER = 0;
    /**
     * Fonts shared across the app once loaded: setTypeface fills typeface and setTypefaceBold
     * fills typeface2, each the first time it is needed.
     */
    public static Typeface typeface, typeface1, typeface2;
    public static String LATEST_MOVIE_API = "http://c-pvt.media.example/movieapp/bucket_data.json?section_id=1&user_type=@USER_TYPE@&bucket_id=442&limit=@LIMIT@&offset=@OFFSET@&app-id=YOUR_APP_ID&store_id=1";
    /**
     * Cached result of getDevcieInfo; it is built once under lock and returned as-is on every
     * later call.
     */
    private static String mDeviceInformation;
    /**
     * Monitor that lets only one thread at a time build mDeviceInformation.
     */
    private static Object lock = new Object();
    /**
     * Cached result of getHardwareId, filled on the first call without taking a lock.
     */
    private static String mHardwareId;

    /**
     * Keys of the key=value pairs that getDevcieInfo joins with SEMICOLN; OS is used as both key
     * and value, which yields the pair "Android=Android".
     */
    public static final String MAKE = "make";
    public static final String MODEL = "model";
    public static final String ID = "id";
    public static final String OS = "Android";

    public static final String OS_VERSION = "osversion";
    public static final String TYPE_DEVICE_INFO = "type";
    public static final String PRODUCT="product";
    public static final String DEVICE="device";
    public static final String TABLET="tablet";
    public static final String PHONE="phone";
    public static final String APP_VERSION="appversion";
    public static final String SEMICOLN = "; ";
    public static final String EQUAL = "=";

    /**
     * Builds a "; "-separated description: first "manufacturer model", then make, model, id (the
     * ANDROID_ID), Android, osversion, type (always phone), appversion (fixed at 1.0.0), product
     * and device. The result is cached, so a later change to these values is not seen for the rest
     * of the process.
     */
    public static String getDevcieInfo(Context contesxt) {

        // The fast path skips the lock once the string exists; the second check inside the lock
        // stops two threads that both saw null from each building the string.
        if(mDeviceInformation!=null){
            return mDeviceInformation;
        }else{
            synchronized (lock) {
                if(mDeviceInformation!=null){
                    return  mDeviceInformation;
                }else{
                    // Read through the caller's Context, so the first caller must pass a usable
                    // Context; after that the argument is not touched.
                    String android_id = Settings.Secure.getString(contesxt.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String br = new StringBuilder()
                            .append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                            .append(Common.SEMICOLN)
                            .append(MAKE).append(EQUAL).append(Build.MANUFACTURER)
                            .append(Common.SEMICOLN)
                            .append(MODEL).append(EQUAL).append(Build.MODEL).append(Common.SEMICOLN)
                            .append(ID).append(EQUAL).append(android_id).append(Common.SEMICOLN)
                            .append(OS).append(EQUAL).append(OS)
                            .append(Common.SEMICOLN)
                            .append(OS_VERSION).append(EQUAL).append(android.os.Build.VERSION.RELEASE
                    ).append(Common.SEMICOLN)
                            .append(TYPE_DEVICE_INFO).append(EQUAL).append(Common.PHONE).append(Common.SEMICOLN)
                            .append(APP_VERSION).append(EQUAL).append("1.0.0").append(Common.SEMICOLN)
                            .append(PRODUCT).append(EQUAL).append(Build.PRODUCT).append(Common.SEMICOLN)
                            .append(DEVICE).append(EQUAL).append(Build.DEVICE)
                            .toString();
                    mDeviceInformation=br;
                    return  mDeviceInformation;
                }
            }

        }





    }

    /**
     * @see System#currentTimeMillis()
     * @return current Time Stamp millisecond
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * @see Common#getTime()
     * @return current Time Stamp millisecond
     */
    public static String getTimeStamp() {
        return String.valueOf(getTime());
    }

    /**
     * URL Encode the string
     */
    public static String encode(String nonEncodedString) {
        // Null or empty input is returned unchanged, so null stays null and "" stays "".
        String encodedString = "";
        if (!TextUtils.isEmpty(nonEncodedString)) {
            try {
                // URLEncoder turns spaces into "+" and percent-escapes reserved characters, so "a
                // b&c" becomes "a+b%26c".
                encodedString = URLEncoder.encode(nonEncodedString, WebServiceConstants.CHARSET_DEFAULT);
            } catch (UnsupportedEncodingException e) {
                // If the charset name is not supported, only spaces are escaped, as "%20", and
                // every other character passes through.
                encodedString = nonEncodedString.replace(" ", "%20");
            }
        } else {
            encodedString = nonEncodedString;
        }
        return encodedString;
    }

    /**
     * encode the string with spaces
     */
    public static String encodeSpaces(String nonEncodedString) {
        String encodedString = "";
        // Unlike encode, this maps null to "" and escapes nothing but spaces, so "a b&c" becomes
        // "a%20b&c".
        if (TextUtils.isEmpty(nonEncodedString)) {
            encodedString = "";
        } else {
            encodedString = nonEncodedString.replace(" ", "%20");
        }
        return encodedString;
    }

    /**
     * Reads the default display's metrics into a fresh DisplayMetrics on each call, so the width
     * in pixels follows the current rotation.
     */
    public static int getDisplayWidth(Activity context) {
        int width = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return width;
    }

    /**
     * this function returns the window Height of the screen.
     */
    public static int getDisplayHeight(Activity context) {
        int height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        return height;
    }

    /**
     * this function returns the network status for the android app.
     */
    public static boolean isConnected(Context context) {

        // Starts as true, so if looking up the ConnectivityManager throws, the caught exception
        // leaves the method reporting connected.
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // The active network must exist, be available and be connected; a null active network
            // yields false.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo()
                    .isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * applyDimension multiplies dp by the display density and the int cast truncates: 10dp at
     * density 1.5 gives 15, and 3dp at density 1.5 gives 4.5, which becomes 4.
     */
    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Returns the cached id once one is set. On the first call it reads ANDROID_ID, and if that is
     * empty it falls back to Build.SERIAL.
     */
    public static String getHardwareId(Context mContext) {

        if(mHardwareId==null){

            mHardwareId=Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if(TextUtils.isEmpty(mHardwareId)){
                mHardwareId=(Build.SERIAL);
            }
            if(TextUtils.isEmpty(mHardwareId)){
                mHardwareId=Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }


            return mHardwareId;
        }else{
            return mHardwareId;
        }




    }


    /**
     * This method will convert the string to its MD5 hash as a hex string.
     *
     * @param stringToConvert -> string to hash
     * @return hex MD5 hash, or an empty string if MD5 is unavailable
     */
    public static final String toMD5(String stringToConvert) {
        String hash = "";
        try {

            // The digest is of the bytes from the platform default charset, and a null argument
            // throws NullPointerException, which is not caught here.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] result = md5.digest(stringToConvert.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Integer.toHexString sign-extends a byte, so -128 gives "ffffff80"; keeping the
                // last two characters gives "80". A byte of 5 gives "5", which is padded to "05".
                // The 16 bytes therefore always give 32 lowercase hex characters.
                String hex = Integer.toHexString(result[i]);
                int len = hex.length();
                if (len >= 2) {
                    sb.append(hex.substring(len - 2, len));
                } else {
                    sb.append("0");
                    sb.append(hex);
                }
            }

            hash = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        return hash;
    }

    /**
     * returns float value
     */
    public static float getFloatValue(Context context, int resourceId) {
        float value = 0f;
        try {
            TypedValue outValue = new TypedValue();
            // Passing true resolves resource references to their final value before the float is
            // read; any exception, such as an unknown id, is printed and 0f is returned.
            context.getResources().getValue(resourceId, outValue, true);
            value = outValue.getFloat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Remove all unwanted Characters from the passed String.
     */
    public static String removeSpecialChar(String stringToConvert) {
        // NFD splits an accented letter into a base letter plus a combining mark, and the regex
        // then drops the mark together with everything except letters, digits, '^' and '-'.
        // Because spaces are removed there too, "Café Ab" becomes "cafeab".
        return Normalizer.normalize(stringToConvert, Normalizer.Form.NFD)
                .replaceAll("[^a-zA-Z0-9^-]", "").toLowerCase().trim().replace(" ", "-");
    }

    /**
     * To Display Short Message on Toast.
     */
    public static void displayShortToastMessage(Context mContext, String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * capitalize the first letter of the string.
     */
    public static String capitalize(String s) {
        if (s == null)
            return null;
        // Only the first character changes case and the rest keeps its case, so "hELLO" becomes
        // "HELLO"; an empty string is returned unchanged.
        if (s.length() == 1)
            return s.toUpperCase();
        else if (s.length() > 1)
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        else
            return s;// else if length == 0
    }

    /**
     * To hide the soft Key Board.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View that is not attached to any window is used instead,
        // and its window token is passed on.
        if (view == null)
            view = new View(activity);
        inputManager.hideSoftInputFromWindow((null == view ? null : view
                .getWindowToken()), 0);

    }

    /**
     * To Check the Resolution of The Device.
     */

    public static String getDeviceResolution(Context context) {
        String DpiSize;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Only the five named densities map to their own bucket (160 mdpi, 240 hdpi, 320 xhdpi,
        // 480 xxhdpi, 640 xxxhdpi); any other value, such as 120 or 420, falls to the default and
        // gives "xxxhdpi".
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                DpiSize = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                DpiSize = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                DpiSize = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                DpiSize = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                DpiSize = "xxxhdpi";
                break;
            default:
                DpiSize = "xxxhdpi";
        }
        return DpiSize;
    }

    /**
     * Get the root view of the view.
     */

    public static View getParentViewCustom(View v) {
        return v.getRootView();
    }

    /**
     * Returns TRUE if the app is running on API level >= 23
     */
    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns TRUE if the app is running on API level <= 18
     */
    public static boolean isAndroidJellyBean() {
        // JELLY_BEAN_MR2 is API level 18, so this is true on level 18 and below.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Action bar height; always 0.
     */

    public static int getActionBarHeight(Context context) {
        // The Context is not read and the result is 0 on every device.
        return 0;
    }

    /**
     * To convert InputStream to String
     */
    public static String inputStreamToString(InputStream is) {
        String s = null;
        try {
            // Sizes the buffer from available() at that moment and makes a single read call, so
            // the string holds at most what that call returned, decoded with the platform default
            // charset; an IOException gives null.
            byte[] buffer = new byte[is.available()];
            is.read(buffer, 0, buffer.length);
            s = new String(buffer);
        } catch (IOException ie) {
        }

        return s;
    }

    public static void setTypeface(Context mContext, TextView view) {

        // The font asset is loaded only once and then shared, and the load still happens when view
        // is null.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mContext.getAssets(), "Lato-Light.ttf");
        }
        if(view!=null) {
            view.setTypeface(typeface);
        }
    }

    public static void setTypefaceBold(Context mContext, TextView view) {

        // Bold variant kept in typeface2; like setTypeface, it loads the asset on first use even
        // when view is null.
        if (typeface2 == null) {
            typeface2 = Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");

        }
        if(view!=null){
            view.setTypeface(typeface2);
        }

    }

    /**
     * For checking valid email
     */
    public static boolean isEmailValid(String emailId) {
        // Full-string match against the platform email pattern; a null argument is passed to
        // matcher unchecked.
        return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }


    /**
     * Full-string match against the platform phone pattern; validateMobileNum below performs the
     * same check.
     */
    public static boolean isMobileNumberValid(String MobileNumber) {
        return Patterns.PHONE.matcher(MobileNumber).matches();
    }

    /**
     * Function to check mobile number is valid or not
     */
    public static boolean validateMobileNum(String snumber) {
        return Patterns.PHONE.matcher(snumber).matches();
    }

    /**
     * to convert String to Camel Case String First Character in Upper case and
     * Others in lower case
     */
    public static String toCamelCase(String s) {
        // Splits on single spaces, uppercases each word's first letter and lowercases the rest; a
        // space is added after each part until the output is as long as the input. "hELLO wORLD"
        // gives "Hello" (5 of 11 characters, so a space follows) and then "World", for "Hello
        // World". Because split yields empty words for doubled spaces, "a  b" gives "A  B".
        if (!TextUtils.isEmpty(s)) {
            StringBuilder ret = new StringBuilder(s.length());

            for (String word : s.split(" ")) {
                if (!word.isEmpty()) {
                    ret.append(word.substring(0, 1).toUpperCase());
                    ret.append(word.substring(1).toLowerCase());
                }
                if (ret.length() != s.length())
                    ret.append(" ");
            }
            return ret.toString();
        }

        return s;
    }


    /**
     * Callback for the showDialog and showDialogNoCancel overloads that take a listener; each
     * method runs only after the dialog is dismissed.
     */
    public interface DialogOnButtonClickListener {
        void onOKButtonCLick();

        void onCancelButtonCLick();
    }
    /**
     * This Method is Common For all Dialogs with one Button LIKE OK.
     *
     * @param heading dialog title
     * @param des dialog description
     * @param stringOfOkButton text of the OK button
     */
    public static void showDialog(final Context mContext, String heading, String des, String stringOfOkButton) {
        // Single-button dialog: the negative button is hidden, the positive button only dismisses,
        // and the dialog keeps the default cancelable setting, so Back also closes it.
        final Dialog dialog = new Dialog(mContext);
        // Must be requested before setContentView, or the window feature can no longer be changed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextViewLight txt_dialog_title = (TextViewLight) dialog.findViewById(R.id.txt_dialog_title);
        TextViewLight txt_dialog_description = (TextViewLight) dialog.findViewById(R.id.txt_dialog_description);
        TextViewLight btn_dialog_positive = (TextViewLight) dialog.findViewById(R.id.btn_dialog_positive);
        TextViewLight btn_dialog_negative = (TextViewLight) dialog.findViewById(R.id.btn_dialog_negative);
        btn_dialog_negative.setVisibility(View.GONE);
        txt_dialog_title.setText(heading);
        txt_dialog_description.setText(des);
        btn_dialog_positive.setText(stringOfOkButton);
        btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Like the four-argument overload but not cancelable. The positive click dismisses the dialog
     * and then calls onOKButtonCLick, and it does both only when the listener is non-null.
     */
    public static void showDialog(final Context mContext, String heading, String des, String stringOfOkButton, final Common.DialogOnButtonClickListener dialogOnButtonClickListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextViewLight txt_dialog_title = (TextViewLight) dialog.findViewById(R.id.txt_dialog_title);
        TextViewLight txt_dialog_description = (TextViewLight) dialog.findViewById(R.id.txt_dialog_description);
        TextViewLight btn_dialog_positive = (TextViewLight) dialog.findViewById(R.id.btn_dialog_positive);
        TextViewLight btn_dialog_negative = (TextViewLight) dialog.findViewById(R.id.btn_dialog_negative);
        btn_dialog_negative.setVisibility(View.GONE);
        txt_dialog_title.setText(heading);
        txt_dialog_description.setText(des);
        btn_dialog_positive.setText(stringOfOkButton);
        btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOnButtonClickListener != null) {
                    dialog.dismiss();
                    dialogOnButtonClickListener.onOKButtonCLick();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Sets the dialog non-cancelable before inflating the layout and leaves the negative button at
     * whatever visibility R.layout.dialog gives it. The positive click dismisses and calls
     * onOKButtonCLick only when the listener is non-null.
     */
    public static void showDialogNoCancel(final Context mContext, String heading, String des, String stringOfOkButton, final Common.DialogOnButtonClickListener dialogOnButtonClickListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        TextViewLight txt_dialog_title = (TextViewLight) dialog.findViewById(R.id.txt_dialog_title);
        TextViewLight txt_dialog_description = (TextViewLight) dialog.findViewById(R.id.txt_dialog_description);
        TextViewLight btn_dialog_positive = (TextViewLight) dialog.findViewById(R.id.btn_dialog_positive);
        TextViewLight btn_dialog_negative = (TextViewLight) dialog.findViewById(R.id.btn_dialog_negative);
        txt_dialog_title.setText(heading);
        txt_dialog_description.setText(des);
        btn_dialog_positive.setText(stringOfOkButton);
        btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOnButtonClickListener != null) {
                    dialog.dismiss();
                    dialogOnButtonClickListener.onOKButtonCLick();
                }
            }
        });
        dialog.show();

    }

    /**
     * Two-button dialog with the default cancelable setting, so Back closes it without calling
     * either listener method.
     */
    public static void showDialog(final Context mContext, String heading, String des, String stringOfOkButton, String stringOfCancelButton, final Common.DialogOnButtonClickListener dialogOnButtonClickListener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextViewLight txt_dialog_title = (TextViewLight) dialog.findViewById(R.id.txt_dialog_title);
        TextViewLight txt_dialog_description = (TextViewLight) dialog.findViewById(R.id.txt_dialog_description);
        TextViewLight btn_dialog_positive = (TextViewLight) dialog.findViewById(R.id.btn_dialog_positive);
        TextViewLight btn_dialog_negative = (TextViewLight) dialog.findViewById(R.id.btn_dialog_negative);
        txt_dialog_title.setText(heading);
        txt_dialog_description.setText(des);
        btn_dialog_positive.setText(stringOfOkButton);
        btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOnButtonClickListener != null) {
                    dialog.dismiss();
                    dialogOnButtonClickListener.onOKButtonCLick();
                }
            }
        });
        // Links focus both ways so that moving right from the positive button reaches the negative
        // one and moving left comes back, for key-based navigation.
        btn_dialog_positive.setNextFocusRightId(R.id.btn_dialog_negative);
        btn_dialog_negative.setNextFocusLeftId(R.id.btn_dialog_positive);
        btn_dialog_negative.setText(stringOfCancelButton);
        btn_dialog_negative.setVisibility(View.VISIBLE);
        btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOnButtonClickListener != null) {
                    dialog.dismiss();
                    // The negative click dismisses the dialog before calling onCancelButtonCLick,
                    // following the same order as the positive click.
                    dialogOnButtonClickListener.onCancelButtonCLick();
                }
            }
        });
        dialog.show();

    }

    /**
     * Get SP from pixels function
     */

    public static float pixelsToSp(float px, Context context) {
        // scaledDensity includes the user's font scale, so 30px at a scaledDensity of 2.0 gives
        // 15sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static float convertFahrenheitToCelcius(float fahrenheitValue) {
        // Standard conversion, C = (F - 32) * 5 / 9, computed in float: 212 gives 100 and 98.6
        // gives about 37.
        float celciusValue = ((fahrenheitValue - 32) * 5) / 9;
        return celciusValue;
    }

    /**
     * This method converts a value in sp to device specific pixels.
     *
     * @param sp      A value in sp (scale independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent Pixels equivalent to sp according to device
     */
    public static int convertSpToPixels(float sp, Context context) {
        // Multiplies by scaledDensity and truncates, so 14sp at a scaledDensity of 3.0 gives 42
        // pixels.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
        return px;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. A model "Acme X1" from manufacturer "Acme" gives
        // "Acme X1", while manufacturer "acme" with model "Z9" gives "Acme Z9".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static void setTubColor(Context context, int position, ImageView thumbNail) {
        try {
            // The thumbnail background must be a GradientDrawable. Any other background throws
            // ClassCastException, which is caught and printed, and the colour is left unchanged.
            GradientDrawable drawable = (GradientDrawable) thumbNail.getBackground();
            int pos_color = position;
            // Any position past the last index wraps modulo length. With 11 colours, position 11
            // maps to 0 and position 21 maps to 10. A negative position is not wrapped and fails
            // on the array access below.
            if (position > AppConstant.TUB_COLOR.length - 1) {
                pos_color = position % AppConstant.TUB_COLOR.length;
            }
            Logger.e("position", "" + position);
            Logger.e("pos_color", "" + pos_color);
            Logger.e("length", "" + AppConstant.TUB_COLOR.length);
            int color = AppConstant.TUB_COLOR[pos_color];
            // TUB_COLOR holds colour resource ids, so each one is resolved to a colour value here.
            drawable.setColor(context.getResources().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same position wrapping as setTubColor, but sets a stroke whose width is the dimen
     * resource truncated to int; any failure, including the cast, is caught and printed.
     */
    public static void setTubStrokeColor(Context context, int position, ImageView thumbNail) {
        try {
            GradientDrawable drawable = (GradientDrawable) thumbNail.getBackground();
            int pos_color = position;
            if (position > AppConstant.TUB_COLOR.length - 1) {
                pos_color = position % AppConstant.TUB_COLOR.length;
            }
            Logger.e("position", "" + position);
            Logger.e("pos_color", "" + pos_color);
            Logger.e("length", "" + AppConstant.TUB_COLOR.length);
            int color = AppConstant.TUB_COLOR[pos_color];
            drawable.setStroke((int) context.getResources().getDimension(R.dimen.tube_route_adapter_stroke_size), context.getResources().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the colour resource id rather than a resolved colour, and it has no try block, so a
     * negative position throws to the caller.
     */
    public static int getTubColor(int position) {

        int pos_color = position;
        if (position > AppConstant.TUB_COLOR.length - 1) {
            pos_color = position % AppConstant.TUB_COLOR.length;
        }
        Logger.e("position", "" + position);
        Logger.e("pos_color", "" + pos_color);
        Logger.e("length", "" + AppConstant.TUB_COLOR.length);
        int color = AppConstant.TUB_COLOR[pos_color];
        return color;
    }


    public static String formatHoursAndMinutes(int totalMinutes) {
        String minutes = "";
        String result = "";
        try {
            // 125 minutes gives "05" minutes and 2 hours, so the result is "2 hr 05 min". 45 gives
            // "45 min", and 0 gives "00 min" because the hour part appears only when it is above
            // zero.
            minutes = Integer.toString(totalMinutes % 60);
            minutes = minutes.length() == 1 ? "0" + minutes : minutes;
            if (totalMinutes / 60 > 0) {
                result += totalMinutes / 60 + " hr ";
            }
            result = result + minutes + " min";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * A journey's total for its title, such as " (45 min)"; a null or non-numeric duration gives
     * "", so the total is left out.
     */
    public static String formatJourneyDuration(String duration) {
        try {
            // For example, "125" gives " (2 hr 05 min)".
            return " (" + formatHoursAndMinutes(Integer.parseInt(duration)) + ")";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares case-insensitively and the first match wins. An unmatched mode returns -1, and a
     * null mode throws NullPointerException. The airlines mode shares the buses drawable.
     */
    public static int getModeDrawable(String mode) {
        int drawableId = -1;
        if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_BUSES)) {
            drawableId = R.drawable.ic_transport_buses;
        } else if (mode.equalsIgnoreCase(AppConstant.LONDON_TRANSIT_TUB)) {
            drawableId = R.drawable.ic_transport_underground;
        } else if (mode.equalsIgnoreCase(AppConstant.MODE_DLR)) {
            drawableId = R.drawable.ic_transport_dlr;
        } else if (mode.equalsIgnoreCase(AppConstant.MODE_TRAM)) {
            drawableId = R.drawable.ic_transport_tramlink;
        } else if (mode.equalsIgnoreCase(AppConstant.SERVICE_STATUS_RIVER_BUS)) {
            drawableId = R.drawable.ic_transport_river;
        } else if (mode.equalsIgnoreCase(AppConstant.SERVICE_STATUS_AIRLINES)) {
            drawableId = R.drawable.ic_transport_buses;
        } else if (mode.equalsIgnoreCase(AppConstant.MODE_COACH)) {
            drawableId = R.drawable.ic_transport_rivercoach_station;
        } else if (mode.equalsIgnoreCase(AppConstant.SERVICE_STATUS_NATIONAL_RAIL)) {
            drawableId = R.drawable.ic_transport_national_rail;
        } else if (mode.equalsIgnoreCase(AppConstant.MODE_OVERGROUND)) {
            drawableId = R.drawable.ic_transport_river_overground_round;
        } else if (mode.equalsIgnoreCase(AppConstant.MODE_WALKING)) {
            drawableId = R.drawable.ic_men_blue;
        }
        return drawableId;
    }
    /**
     * Maps a line or service id, case-insensitively, to a colour resource id; unmatched ids return
     * -1 and a null id throws. Underground lines use tub_color1 to tub_color11, in the same
     * numbering as those resources.
     */
    public static int  getTimeTableColor(String mode) {
        int color = -1;
        if (mode.equalsIgnoreCase("bakerloo")) {
            color = R.color.tub_color1;
        } else if (mode.equalsIgnoreCase("central")) {
            color = R.color.tub_color2;
        } else if (mode.equalsIgnoreCase("circle")) {
            color = R.color.tub_color3;
        } else if (mode.equalsIgnoreCase("district")) {
            color = R.color.tub_color4;
        } else if (mode.equalsIgnoreCase("hammersmith-city")) {
            color = R.color.tub_color5;
        } else if (mode.equalsIgnoreCase("jubilee")) {
            color = R.color.tub_color6;
        } else if (mode.equalsIgnoreCase("metropolitan")) {
            color = R.color.tub_color7;
        } else if (mode.equalsIgnoreCase("northern")) {
            color = R.color.tub_color8;
        } else if (mode.equalsIgnoreCase("piccadilly")) {
            color = R.color.tub_color9;
        } else if (mode.equalsIgnoreCase("victoria")) {
        color = R.color.tub_color10;
        }else if (mode.equalsIgnoreCase("waterloo-city")) {
            color = R.color.tub_color11;
        }else if (mode.equalsIgnoreCase("dlr")) {
            color = R.color.dlr_color;
        }else if ( mode.equalsIgnoreCase("london-overground")) {
            color = R.color.london_overground_color;
        }else if ( mode.equalsIgnoreCase("tfl-rail")) {
            color = R.color.tfl_rail_color;
        }else if ( mode.equalsIgnoreCase("tram")) {
            color = R.color.tram_color;
        }else if ( mode.equalsIgnoreCase("circular-cruise-westminster")) {
            color = R.color.river_tour_color1;
        }else if ( mode.equalsIgnoreCase("city-cruises")) {
            color = R.color.river_tour_color2;
        }else if ( mode.equalsIgnoreCase("thames-river-services")) {
            color = R.color.river_tour_color3;
        }else if (mode.equalsIgnoreCase("westminster-passenger-service-association")) {
            color = R.color.river_tour_color4;
        } else if (mode.equalsIgnoreCase("rb1")) {
            color = R.color.river_bus_color1;
        }else if (mode.equalsIgnoreCase("rb1x")) {
            color = R.color.river_bus_color2;
        }else if (mode.equalsIgnoreCase("rb2")) {
            color = R.color.river_bus_color3;
        }else if (mode.equalsIgnoreCase("rb4")) {
            color = R.color.river_bus_color4;
        }else if (mode.equalsIgnoreCase("rb5")) {
            color = R.color.river_bus_color5;
        }else if (mode.equalsIgnoreCase("rb6")) {
            color = R.color.river_bus_color6;
        }else if (mode.equalsIgnoreCase("woolwich-ferry")) {
            color = R.color.river_bus_color7;
        }
        return color;
    }
    public static boolean isStoreVersion(Context context) {
        try {
            // The installer is only logged; every branch reports a store version.
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            Log.e("installer: ", "" + installer);
            if ( TextUtils.isEmpty(installer) || !installer
                    .contains("com.android.vending")) {
                return true;
            } else {
                return true;
            }
        } catch (Throwable t) {
            return true;
        }
    }
    /**
     * Does nothing unless isShuttingDown is true. It runs pending finalizers and then asks the
     * runtime to collect twice; both calls are requests the runtime may ignore.
     */
    public static void garbageCollector(boolean isShuttingDown) {
        if (isShuttingDown) {
            try {
                System.runFinalization();
                Runtime.getRuntime().gc();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
