// Stand-in for the channel's game SDK (not served by any registry): a plain sign-in and billing
// service. Results reach the registered receivers' @Subscribe(event = N) methods, posted to the
// main looper: init 1/2, login 4, order 7 then 8 (the user leaves unpaid), logout 13/14, exit 15/16.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final UCGameSdk sInstance = new UCGameSdk();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> mReceivers = new CopyOnWriteArrayList<>();
    private boolean mInit;
    private String mSid;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            mInit = true;
            post(1);
        } else {
            post(2, "gameId is required");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // Returns a random sid at once and shows no sign-in page, unlike the channel's SDK, which
        // shows its own login screen first.
        mSid = "sid" + UUID.randomUUID().toString().replace("-", "");
        post(4, mSid);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        OrderInfo orderInfo = new OrderInfo("uc" + UUID.randomUUID().toString().replace("-", ""),
                String.valueOf(params.get("amount")), 0, "");
        post(7, orderInfo);
        post(8, orderInfo);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            require(params, key);
        }
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, "account_id");
        require(params, "success");
        if (!String.valueOf(params.get("sid")).equals(mSid)) {
            throw new IllegalArgumentException("sid is not the session switched to");
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (mSid == null) {
            post(14);
        } else {
            mSid = null;
            post(13);
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(15);
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(16);
                    }
                })
                .show();
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!mInit) {
            throw new AliNotInitException();
        }
    }

    private static void require(SDKParams params, String key) {
        if (params == null || params.get(key) == null || TextUtils.isEmpty(String.valueOf(params.get(key)))) {
            throw new IllegalArgumentException(key + " is required");
        }
    }

    private void post(final int event, final Object... args) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : mReceivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event
                                || method.getParameterTypes().length != args.length) {
                            continue;
                        }
                        method.setAccessible(true);
                        try {
                            method.invoke(receiver, args);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                }
            }
        });
    }
}
