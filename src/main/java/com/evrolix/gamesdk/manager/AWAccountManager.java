/*
 * Keeps a list of saved account/password pairs in a JSON file under the app's internal files
 * directory, and mirrors the most recent account in the "aw_xml" preferences. Each public
 * operation reads the whole file, parses it into AWLoginInfoBean objects, edits the list and
 * rewrites the file in full. The file holds a JSON array of one-key objects that map a user to a
 * password. The file paths come from static initializers that call NorviTorConstant.context(), so
 * that context must be set before this class is first used.
 */
package com.evrolix.gamesdk.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWAccountManager {

    /**
     * This path is printed in log messages, while reads and writes go to mFile.
     */
    public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiwa/logininfo/logininfo.ini";
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiwa/logininfo";
    /**
     * Resolves to <filesDir>/login_info/login_info.ini; mkdir on mDirFile creates only the last
     * level, which works because getFilesDir creates the files directory itself.
     */
    private static File mFile = new File(NorviTorConstant.context().getFilesDir() + File.separator + "login_info" + File.separator + "login_info.ini");
    private static File mDirFile = new File(NorviTorConstant.context().getFilesDir() + File.separator + "login_info");

    private AWAccountManager() {
    }

    public static List<AWLoginInfoBean> getLoginInfoFromSDCard() {
        String sdCardInfoStr = "";

        // Creating the directory does not create the file; if the file is missing, FileReader
        // throws and the catch below leads to an empty list.
        if (!mDirFile.exists()) {
            mDirFile.mkdir();
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(mFile));
            String readline = "";
            StringBuffer sb = new StringBuffer();
            // listToJSon output contains no raw line breaks, since org.json escapes them inside
            // strings, so joining lines without separators restores the text exactly.
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            sdCardInfoStr = sb.toString();
            br.close();
        } catch (Exception e) {
            LogUtil.i(e.getMessage().toString());
            LogUtil.i(ACCOUNT_FILE_PATH + " is not exists" + " getLoginInfoFromSDCard()");
        }
        // Empty text, from a missing or empty file, yields a new empty list rather than null.
        if (!TextUtils.isEmpty(sdCardInfoStr)) {
            return getLoginInfo(sdCardInfoStr);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 删除账号
     */
    public static void delAccountFromSDCard(String account) {
        String listStr = getStrFromSDCard();
        List<AWLoginInfoBean> infoList = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            infoList = getLoginInfo(listStr);
        }

        // Only the first entry whose user matches is removed. If none match, the list is rewritten
        // unchanged; with no file at all, "[]" is written.
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getUser().equals(account)) {
                LogUtil.i("for account : " + account);
                // Clears the remembered account in preferences before removing the entry, so
                // preferences stop pointing at an account that is no longer saved.
                deleteLastAccount(account);
                infoList.remove(i);
                break;
            }
        }
        String jsonStr = listToJSon(infoList);
        addStrToSDCard(jsonStr);
    }


    /**
     * 删除上次使用的账号的相关信息
     *
     * @param account
     */
    private static void deleteLastAccount(String account) {
        String lastAccount = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), NorviTorConstant.AW_XML, NorviTorConstant.AW_ACCOUNT);
        // Calling equals on the argument means a null stored value simply fails the match; account
        // itself must be non-null.
        if (account.equals(lastAccount)) {
            AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), NorviTorConstant.AW_XML, NorviTorConstant.AW_ACCOUNT, "");
            AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), NorviTorConstant.AW_XML, NorviTorConstant.AW_PASSWORD, "");
        }

    }

    /**
     * 将登录信息存储到本地文件中
     *
     * @param context
     * @param account  账号
     * @param password 密码
     */
    public static void addLoginInfoToSDCard(Context context, String
            account, String password) {
        // The new pair also becomes the last-used account in preferences, which deleteLastAccount
        // clears if that account is deleted later.
        AWSharedPreferencesUtils.setParams(context, NorviTorConstant.AW_XML, NorviTorConstant.AW_ACCOUNT, account);
        AWSharedPreferencesUtils.setParams(context, NorviTorConstant.AW_XML, NorviTorConstant.AW_PASSWORD, password);
        String infoStr = getStrFromSDCard();

        List<AWLoginInfoBean> firstInfoList = null;
        // getStrFromSDCard returns an empty string, not null, when the file is missing;
        // getLoginInfo then fails to parse it and returns an empty list, so this branch always
        // produces a list.
        if (infoStr != null) {
            firstInfoList = getLoginInfo(infoStr);
        } else {
            firstInfoList = new ArrayList<AWLoginInfoBean>();
        }
        List<AWLoginInfoBean> mapList = new ArrayList<>();
        AWLoginInfoBean info = new AWLoginInfoBean();
        info.setUser(account);
        info.setPass(password);
        mapList.add(info);
        // Existing entries with the same user are dropped and the new pair is appended at the end,
        // so the latest login comes last. Example: [{"a":"1"},{"b":"2"}] plus a/3 becomes
        // [{"b":"2"},{"a":"3"}].
        for (int i = 0; i < firstInfoList.size(); i++) {
            if (firstInfoList.get(i).getUser().equals(account)) {
                firstInfoList.remove(i);
            }
        }
        firstInfoList.addAll(mapList);
        String jsonStr = listToJSon(firstInfoList);
        addStrToSDCard(jsonStr);
    }

    private static void addStrToSDCard(String jsonStr) {
        try {
            if (!mDirFile.exists()) {
                mDirFile.mkdir();
            }
            // FileOutputStream truncates the file, so it holds exactly the list passed in.
            // getBytes uses the platform default charset, the same one the FileReader uses when
            // reading.
            FileOutputStream fos = new FileOutputStream(mFile);
            fos.write(jsonStr.getBytes());
            fos.close();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }

    private static String listToJSon(List<AWLoginInfoBean> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                // Each bean becomes its own one-key object {user: pass}. If put throws, the object
                // stays empty but is still added, and getLoginInfo later skips it because names()
                // returns null.
                object.put(datas.get(i).getUser(), datas.get(i).getPass());
            } catch (JSONException e) {
                LogUtil.i(e.getMessage());
                e.printStackTrace();
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }

    /**
     * 获取本地文件中的json字符串
     *
     * @return
     */
    private static String getStrFromSDCard() {
        String infoStr = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(mFile));
            String readline = "";
            StringBuffer sb = new StringBuffer();
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            infoStr = sb.toString();
            br.close();
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
            LogUtil.i(ACCOUNT_FILE_PATH + " is not exists");
        }
        return infoStr;
    }

    /**
     * 根据从本地文件中获取到的json字符串转换成对应的账户信息list， 解析异常时打印log并返回已解析的部分
     *
     * @param jsonStr
     * @return
     */
    private static List<AWLoginInfoBean> getLoginInfo(String jsonStr) {
        // Every key of every array element becomes one bean, so an object with two keys yields two
        // accounts. On a parse error, the beans built before the failure are returned.
        JSONArray array = null;
        JSONObject itemObject = null;
        ArrayList<AWLoginInfoBean> datas = new ArrayList<AWLoginInfoBean>();
        try {
            array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                itemObject = array.getJSONObject(i);
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        AWLoginInfoBean info = new AWLoginInfoBean();
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        info.setUser(name);
                        info.setPass(value);
                        datas.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.i(e.getMessage());
            LogUtil.i("get infomap exception , e : " + e);
        }
        return datas;
    }
}
