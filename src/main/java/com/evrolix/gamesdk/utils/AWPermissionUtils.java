/*
 * Walks the user through permission explanation dialogs one at a time. Call setActivity first,
 * then initPermission, setAllRequestPermissions and requestPermission. initPermission reads five
 * parallel arrays from permission.json in assets: permissions, titles, descriptions, notices and
 * necessity flags. It keeps only the entries whose aw_xml preference flag is not true.
 * requestPermission shows the first kept entry, userAgreePermission shows the one after the agreed
 * permission, and the all-agreed callback fires once the list is used up or if it was empty.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;

import com.evrolix.gamesdk.ui.dialog.AwPermissionDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWPermissionUtils implements AwPermissionDialog.PermissionAgreeCallback {

    /**
     * Must be called before initPermission and requestPermission, which read mActivity without a
     * null check.
     */
    public void setActivity(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    public static AWPermissionUtils getInstance() {
        if (instance == null) {
            instance = new AWPermissionUtils();
        }
        return instance;
    }


    private List<String> needRequestPermissions;
    private List<String> needRequestPermissionDesc;
    private List<String> needRequestPermissionNotice;
    private List<String> needRequestPermissionTitle;
    /**
     * Parallel lists: index i in each list describes the same permission.
     */
    private List<Boolean> needRequestPermissionNecessary;


    private static final String permissionConfigFile = "permission.json";
    private static final String KEY_PERMISSION = "permissions";
    private static final String KEY_TITLE = "titles";
    private static final String KEY_VALUES = "values";
    private static final String KEY_DESC = "desc";
    private static final String KEY_NOTICE = "notice";

    private static AWPermissionUtils instance;

    /**
     * Held weakly, so a callback with no other strong reference can be collected and is then never
     * invoked.
     */
    private WeakReference<AllPermissionAgreeCallback> allPermissionAgreeCallback;


    private WeakReference<Activity> mActivity;

    private AWPermissionUtils() {
    }

    public AWPermissionUtils initPermission() {
        List<String> allRequestPermissions = new ArrayList<>();
        List<String> allRequestPermissionsTitle = new ArrayList<>();
        List<String> allRequestPermissionsDesc = new ArrayList<>();
        List<String> allRequestPermissionsNotice = new ArrayList<>();
        List<Boolean> allRequestPermissionsNecessity = new ArrayList<>();
        // Without the asset file all lists stay empty, and requestPermission goes straight to the
        // all-agreed callback.
        if (AwUtils.isFileExistInAssets(mActivity.get(), permissionConfigFile)) {
            try {
                String permissionConfig = AwUtils.readFromAssets(mActivity.get(), permissionConfigFile);
                JSONObject jsonObject = new JSONObject(permissionConfig);
                JSONArray permissionArr = jsonObject.getJSONArray(KEY_PERMISSION);

                JSONArray titleArr = jsonObject.getJSONArray(KEY_TITLE);
                JSONArray descArr = jsonObject.getJSONArray(KEY_DESC);
                JSONArray noticeArr = jsonObject.getJSONArray(KEY_NOTICE);
                JSONArray valuesArr = jsonObject.getJSONArray(KEY_VALUES);

                // 通过反射直接取出 JSONArray 内部的列表
                Field field = JSONArray.class.getDeclaredField("values");
                field.setAccessible(true);


                allRequestPermissions = (List<String>) field.get(permissionArr);
                allRequestPermissionsDesc = (List<String>) field.get(descArr);
                allRequestPermissionsTitle = (List<String>) field.get(titleArr);
                // Element types are whatever the JSON parser produced, so the values array must
                // hold JSON booleans for the necessity flags to be read as Boolean.
                allRequestPermissionsNecessity = (List<Boolean>) field.get(valuesArr);
                allRequestPermissionsNotice = (List<String>) field.get(noticeArr);


            } catch (IOException | JSONException | NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        needRequestPermissions = new ArrayList<>();
        needRequestPermissionDesc = new ArrayList<>();
        needRequestPermissionNecessary = new ArrayList<>();
        needRequestPermissionTitle = new ArrayList<>();
        needRequestPermissionNotice = new ArrayList<>();

        // Every array must have at least as many entries as permissions, or get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < allRequestPermissions.size(); i++) {
            String permission = allRequestPermissions.get(i);
            // A permission is skipped when the aw_xml preference stored under its own name is
            // true; its entries at the same index in the other arrays are dropped with it.
            if (!AWSharedPreferencesUtils.getBool(mActivity.get(), "aw_xml", permission)) {
                needRequestPermissions.add(permission);
                needRequestPermissionDesc.add(allRequestPermissionsDesc.get(i));
                needRequestPermissionTitle.add(allRequestPermissionsTitle.get(i));
                needRequestPermissionNotice.add(allRequestPermissionsNotice.get(i));
                needRequestPermissionNecessary.add(allRequestPermissionsNecessity.get(i));
            }
        }
        // Returns the singleton so calls can be chained.
        return instance;
    }


    public void setAllRequestPermissions(AllPermissionAgreeCallback allPermissionAgreeCallback) {
        this.allPermissionAgreeCallback = new WeakReference<>(allPermissionAgreeCallback);
    }

    /**
     * setAllRequestPermissions must have been called first, since the empty case dereferences
     * allPermissionAgreeCallback.
     */
    public void requestPermission() {
        if (needRequestPermissions.size() > 0) {
            AwPermissionDialog.showDialog(mActivity.get(), needRequestPermissionTitle.get(0), needRequestPermissionDesc.get(0), needRequestPermissions.get(0), needRequestPermissionNotice.get(0), needRequestPermissionNecessary.get(0)).show(mActivity.get().getFragmentManager(), "");
        } else {
            if (allPermissionAgreeCallback.get() != null) {
                allPermissionAgreeCallback.get().allPermissionAgree();
            }
        }
    }

    @Override
    public void userAgreePermission(String permission) {
        // Example: with permissions [A, B, C], agreeing to A gives index 1 and opens B's dialog;
        // agreeing to C gives 3, equal to the size, so the callback fires. A permission not in the
        // list gives indexOf -1, index 0, and reopens the first dialog.
        int index = needRequestPermissions.indexOf(permission) + 1;
        if (index < needRequestPermissions.size()) {
            AwPermissionDialog.showDialog(mActivity.get(), needRequestPermissionTitle.get(index), needRequestPermissionDesc.get(index), needRequestPermissions.get(index), needRequestPermissionNotice.get(index), needRequestPermissionNecessary.get(index)).show(mActivity.get().getFragmentManager(), "");
        } else {
            if (allPermissionAgreeCallback.get() != null) {
                allPermissionAgreeCallback.get().allPermissionAgree();
            }
        }
    }

    public interface AllPermissionAgreeCallback {
        void allPermissionAgree();
    }
}
