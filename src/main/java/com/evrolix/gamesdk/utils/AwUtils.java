/*
 * Static Android helpers used across the SDK: looking up resource ids by name, showing a short
 * toast or an AwAlertDialog, converting dp to pixels, formatting the current time, reading
 * manifest meta-data and asset files, and saving a bitmap or a screenshot as a PNG image. The two
 * meta-data getters share getApplicationInfo, which yields null when the package lookup fails, so
 * they fall back to 0 or null. The SDK-parameter getters read and parse the assets JSON file again
 * on every call, and get an empty object when it is missing or malformed. Both image savers end in
 * insertImage, which first inserts a MediaStore row and then writes the PNG bytes to it.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.jraska.falcon.Falcon;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AwUtils {
    /**
     * SDK 配置文件(assets 下的一个 json 对象)
     */
    private static final String SDK_PARAMS_FILE = "aw_sdk_params.json";

    /**
     * 按名字取资源 id，如 addRInfo(context, "layout", "cysdk_alert_view")
     */
    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's own
        // package, so callers must treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Activity activity, String title, String content, String submit, String cancel,
                                       AwAlertDialog.AwDialogClickListener listener) {
        // The listener is attached before show, and the dialog goes through the activity's
        // framework FragmentManager with an empty tag.
        AwAlertDialog.showAlert(title, content, submit, cancel)
                .setAwDialogClickListener(listener)
                .show(activity.getFragmentManager(), "");
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast truncates rounds to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28. System display metrics are used, so no
        // Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getCurrentTimeStr() {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe, so no
        // instance is shared. Output uses local time, for example "2024-01-05 09:03:07".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static int getIntFromMetaData(Context context, String key) {
        ApplicationInfo info = getApplicationInfo(context);
        // Bundle.getInt returns 0 both for an absent key and for a value that is not an int, so a
        // meta-data value stored as a string also reads as 0.
        return info == null || info.metaData == null ? 0 : info.metaData.getInt(key);
    }

    public static String getStringFromMetaData(Context context, String key) {
        ApplicationInfo info = getApplicationInfo(context);
        // Bundle.getString returns null for an absent key or for a non-String value.
        return info == null || info.metaData == null ? null : info.metaData.getString(key);
    }

    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo has a null metaData bundle.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFileExistInAssets(Context context, String fileName) {
        try {
            // list("") lists only the top-level asset entries, so a name inside an assets
            // subfolder is never found.
            String[] files = context.getAssets().list("");
            return files != null && Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readFromAssets(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are copied, because the last read can fill the buffer only
                // partly.
                out.write(buffer, 0, len);
            }
            // The whole content is decoded once at the end, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the asset stream even when a read or the decoding
            // throws.
            in.close();
        }
    }

    private static JSONObject getSdkParams(Context context) {
        try {
            return new JSONObject(readFromAssets(context, SDK_PARAMS_FILE));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // With an empty object, optString gives "" and optBoolean gives false for every key.
            return new JSONObject();
        }
    }

    public static String getSdkParamsStr(Context context, String key) {
        // A missing key gives ""; a non-string value comes back in its string form.
        return getSdkParams(context).optString(key);
    }

    public static boolean getSdkParamsBol(Context context, String key) {
        // Per org.json, a boolean true or the string "true" in any letter case gives true;
        // anything else gives false.
        return getSdkParams(context).optBoolean(key);
    }

    /**
     * 保存图片到系统相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            insertImage(context, bitmap);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException becomes false here; a runtime exception from insertImage still
            // reaches the caller.
            return false;
        }
    }

    /**
     * 截取当前界面并保存到相册
     */
    public static void copytocustompicturelib(Activity activity) throws IOException {
        // Falcon draws the activity's windows into a bitmap, and any IOException from saving it
        // goes to the caller.
        insertImage(activity, Falcon.takeScreenshotBitmap(activity));
    }

    private static void insertImage(Context context, Bitmap bitmap) throws IOException {
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives names such as "aw_1700000000123.png".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "aw_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The RELATIVE_PATH column exists only from API 29, so on older versions the provider
        // picks the location itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row, and that is turned into an
        // IOException.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("insert image failed");
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("open " + uri + " failed");
        }
        try {
            // PNG is lossless, so the quality value of 100 is ignored; a false return from
            // compress is raised as an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress image failed");
            }
        } finally {
            // The output stream is closed in finally, whether compress succeeds, returns false or
            // throws.
            out.close();
        }
    }
}
