/*
 * Shows a payment screen for one product and order, which startThisActivity places in static
 * fields before the activity starts because the intent carries no extras. initView fills in the
 * price, any fixed discount and the visible pay options from the product's JSON pay-type list,
 * then asks the presenter for platform and game coin balances. initData asks for coupons, which
 * are sorted into usable and unusable lists. Tapping pay sends the chosen WeChat or Alipay type to
 * the presenter; on success the order number is kept and either a QR code is drawn (simulation
 * flag in shared preferences) or a web pay page opens. Coupon choices come back through
 * onActivityResult with request code 20, and returning from the web page triggers an order check.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MVP view for AWPayPresenter. It is the click listener for the close, coin, coupon and pay views,
 * while the two payment-method rows have their own listeners.
 */
public class AWPayActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter>
        implements AWPayContract.View, View.OnClickListener {
    /**
     * Static, so the 1000 ms debounce in onClick is shared by every instance of this screen.
     */
    private static long mLastClickTime;
    /**
     * Set by startThisActivity and read from initView onward, so the activity must be started
     * through that method; any other start reads whatever the last call left here.
     */
    private static PayParams mOrderData;
    /**
     * Compared with the returned pay type in toPaySuccess to choose which web view opens.
     */
    private static final String mPayWeChatType = "wxpay";
    private static final String mPayAliType = "alipay";
    /**
     * Pay-type entry that makes the platform-coin row visible in showPayType.
     */
    private static final String mPlatformType = "coinplatformpay";
    private ImageView mIcon;
    private ScrollView mScrollView;
    private LinearLayout mPayButton, mCashTop;
    private TextView mPayText;
    private static int payType;
    private static AwProductInfoBean mProductInfo;
    private TextView mPayName;
    private TextView mClose;
    private TextView mButtonPay;
    private TextView mPayAmount;
    private LinearLayout mWechatPayItem, mAlipayItem;
    private LinearLayout mAwPay;
    private LinearLayout mGameCoins;
    private LinearLayout mEmptyPay;
    private LinearLayout mCashCouponLl, mDiscountLl;
    /**
     * Together with mIsAlipayCheckbox, at most one of the two is true, because each row listener
     * clears the other flag before toggling its own.
     */
    private boolean mIsWechatCheckbox;
    private boolean mIsAlipayCheckbox;
    private TextView mCashCouponMinus;
    private TextView mPayMoney;
    private ImageView mQrCodeImage;
    private static String mOrder;
    /**
     * Order number from the last successful toPaySuccess, kept statically for checkIsSimulation
     * and onActivityResult.
     */
    private static String checkOrder;
    /**
     * Coupon saving as a decimal string, "0" when no coupon is applied; passed to the coin pay
     * screens and subtracted from the price in onActivityResult.
     */
    private String mShowconcession = "0";
    private RelativeLayout mRlBg;
    private List<AwPayCashCouponBean.Coupon> mUselessCoupon;
    private List<AwPayCashCouponBean.Coupon> mUsefulCoupon;
    /**
     * Stays null until a coupon result arrives, and becomes "" when the coupon is cleared; sent
     * unchanged with every payment request.
     */
    private String mCouponuserid;
    private static String mCallback;
    /**
     * Index of the chosen coupon passed back to CashCouponListActivity, where -1 means none.
     */
    private int mPosition = -1;
    private TextView mDiscountMoney;
    private TextView mPlatFormCoinsNumber;
    private TextView mGameCoinsNumber;
    private String mPlatFormCoinsValue;
    private String mGameCoinsValue;
    private String mCoin_code;

    /**
     * Stores the product and order statically, then starts the screen with a bare intent.
     */
    public static void startThisActivity(Activity activity,
                                         AwProductInfoBean productInfo,
                                         PayParams order) {
        Intent intent = new Intent();
        mProductInfo = productInfo;
        mOrderData = order;
        intent.setClass(activity, AWPayActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mQrCodeImage = findViewById(resourceId("cysdk_qrcode", "id"));
        mScrollView = findViewById(resourceId("cycsdk_scroll_view", "id"));
        mPayButton = findViewById(resourceId("cycsdk_ll_pay_button", "id"));
        mCashTop = findViewById(resourceId("cycsdk_cash_top", "id"));
        mPayText = findViewById(resourceId("cycsdk_pay_text", "id"));
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mPayName = findViewById(resourceId("cysdk_pay_name_txt", "id"));
        mPayAmount = findViewById(resourceId("cysdk_pay_amount_txt", "id"));
        mAwPay = findViewById(resourceId("cysdk_pay_cypay", "id"));
        mGameCoins = findViewById(resourceId("cysdk_pay_gamecoins", "id"));
        mEmptyPay = findViewById(resourceId("cysdk_pay_empty", "id"));
        mCashCouponLl = findViewById(resourceId("cysdk_cash_list", "id"));
        mCashCouponMinus = findViewById(resourceId("cysdk_cash_coupon_minus", "id"));
        mPayMoney = findViewById(resourceId("cysdk_pay_money", "id"));
        mWechatPayItem = findViewById(resourceId("cysdk_wechat_ll_pay", "id"));
        mAlipayItem = findViewById(resourceId("cysdk_alipay_ll_pay", "id"));
        mButtonPay = findViewById(resourceId("cysdk_cash_pay_button", "id"));
        mRlBg = findViewById(resourceId("cysdk_pay_rel", "id"));
        mDiscountLl = findViewById(resourceId("cycsdk_dicount", "id"));
        mDiscountMoney = findViewById(resourceId("cycsdk_dicount_money", "id"));
        mIcon = findViewById(resourceId("cysdk_cash_icon", "id"));
        mPlatFormCoinsNumber = findViewById(resourceId("cysdk_pay_coinsnumber", "id"));
        mGameCoinsNumber = findViewById(resourceId("cysdk_pay_gamecoinsnumber", "id"));

        // Discount type "1" replaces the price with the discount money, blocks coupons and shows
        // the saving, e.g. discount money "8" and save money "2" give "应付：¥ 8 " and "-¥ 2", while
        // the top amount still shows the full price.
        String money = mProductInfo.getPrice();
        if ("1".equals(mProductInfo.getDiscount_type())) {
            mIcon.setVisibility(View.GONE);
            mCashCouponMinus.setVisibility(View.VISIBLE);
            mCashCouponMinus.setText("不支持使用优惠劵");
            money = mProductInfo.getDiscount_money();
            mDiscountLl.setVisibility(View.VISIBLE);
            mDiscountMoney.setText(String.format("-¥ %s", mProductInfo.getSave_money()));
        }
        // WeChat is preselected, so tapping pay without touching the rows pays through WeChat.
        mIsWechatCheckbox = true;
        mWechatPayItem.setSelected(mIsWechatCheckbox);
        mPayMoney.setText(String.format("应付：¥ %s ", money));
        // In landscape the dialog background is limited to half the screen width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlBg.getLayoutParams().width = getScreenWidth() / 2;
        }
        mPayAmount.setText(String.format("¥ %s", mProductInfo.getPrice()));
        mPayName.setText(mProductInfo.getProductname());
        showPayType();
        // Balances stay blank until the presenter reports them through the two success callbacks
        // below.
        mPlatFormCoinsNumber.setText("");
        mGameCoinsNumber.setText("");
        mPresenter.getPlatFormCoinsNumber(this, mOrderData.getUid());
        mPresenter.getGameCoinsNumber(this, mOrderData.getUid());
    }

    /**
     * Returns -1 when no WindowManager is available, otherwise the default display width in
     * pixels.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * With fewer than 4 pay types, both coin rows are hidden and the placeholder shown, then each
     * listed type turns its row back on. For example [{"type":"wxpay"},{"type":"gamecoins"}] shows
     * only the game coin row next to the placeholder. With 4 or more, the rows keep their layout
     * state and the placeholder is hidden. A parse error only logs, leaving the layout defaults.
     */
    private void showPayType() {
        try {
            JSONArray json = new JSONArray(mProductInfo.getPaytype());
            if (json.length() < 4) {
                mAwPay.setVisibility(View.GONE);
                mGameCoins.setVisibility(View.GONE);
                mEmptyPay.setVisibility(View.VISIBLE);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.optJSONObject(i);
                    if (item != null && item.has("type")) {
                        String payTypeValue = item.optString("type");
                        if (payTypeValue.equals(mPlatformType)) {
                            mAwPay.setVisibility(View.VISIBLE);
                        } else if (payTypeValue.equals("gamecoins")) {
                            mGameCoins.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                mEmptyPay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The lists must exist before the request, because getAllCashCoupon adds into them.
        mUselessCoupon = new ArrayList<>();
        mUsefulCoupon = new ArrayList<>();
        mPresenter.getAllCashCoupon(this);
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mAwPay.setOnClickListener(this);
        mGameCoins.setOnClickListener(this);
        mCashCouponLl.setOnClickListener(this);
        mButtonPay.setOnClickListener(this);
        // Tapping Alipay deselects WeChat and toggles Alipay, so a second tap leaves nothing
        // selected; toPay handles that case with a toast.
        mAlipayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsWechatCheckbox) {
                    mIsWechatCheckbox = false;
                    mWechatPayItem.setSelected(mIsWechatCheckbox);
                }
                mIsAlipayCheckbox = !mIsAlipayCheckbox;
                mAlipayItem.setSelected(mIsAlipayCheckbox);
            }
        });
        mWechatPayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAlipayCheckbox) {
                    mIsAlipayCheckbox = false;
                    mAlipayItem.setSelected(mIsAlipayCheckbox);
                }
                mIsWechatCheckbox = !mIsWechatCheckbox;
                mWechatPayItem.setSelected(mIsWechatCheckbox);
            }
        });
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_view";
    }

    @Override
    public void onClick(View v) {
        // Any tap within 1 s of the previous handled tap is ignored. The two payment-row listeners
        // are separate and not debounced.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = currentTime;
        if (v == mClose) {
            // Before closing, an order made in simulation mode is checked, since no web page will
            // return to trigger the check.
            checkIsSimulation();
            finish();
        } else if (v == mAwPay) {
            toPlatformPay();
        } else if (v == mGameCoins) {
            toGameCoinsPay();
        } else if (v == mCashCouponLl) {
            // Products with a fixed discount cannot take coupons, so the coupon list never opens
            // for them.
            if ("1".equals(mProductInfo.getDiscount_type())) {
                return;
            }
            CashCouponListActivity.startThisActivity(this, mUsefulCoupon, mPosition);
        } else if (v == mButtonPay) {
            // Disabled to stop a second submission; only toPay's no-selection branch turns it back
            // on, so after a request it stays off until the screen closes.
            mButtonPay.setClickable(false);
            mButtonPay.setFocusable(false);
            toPay();
        }
    }

    //判断是否是模拟器支付
    private void checkIsSimulation() {
        // Runs only when the simulation flag is set and a payment order has been created.
        if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation")
                && checkOrder != null) {
            mPresenter.checkOrder(this, checkOrder);
            NorviTorConstant.isPay = false;
        }
    }

    private void toPay() {
        if (mIsWechatCheckbox) {
            mPresenter.toPay(this, mPayWeChatType, mOrderData, mCouponuserid);
        } else if (mIsAlipayCheckbox) {
            mPresenter.toPay(this, mPayAliType, mOrderData, mCouponuserid);
        } else {
            AwUtils.showToast(this, "请选择支付方式");
            // no payment method chosen: let the user pick one and tap again
            mButtonPay.setClickable(true);
            mButtonPay.setFocusable(true);
        }
    }

    private void toPlatformPay() {
        // Orders without an amount get the product price, so the coin pay screens receive a value.
        if (TextUtils.isEmpty(mOrderData.getProductAmount())) {
            mOrderData.setProductAmount(mProductInfo.getPrice());
        }
        AwPlatformCoinPay.startThisActivity(this, mOrderData, mCouponuserid, mShowconcession);
    }

    private void toGameCoinsPay() {
        if (TextUtils.isEmpty(mOrderData.getProductAmount())) {
            mOrderData.setProductAmount(mProductInfo.getPrice());
        }
        // Balance and coin code come from getGameCoinsNumberSuccess and are still null if that
        // callback has not arrived.
        AwGameCoinPay.startThisActivity(this, mOrderData, mCouponuserid, mShowconcession, mGameCoinsValue, mCoin_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the pay page checks the order and clears the global paying flag.
        // checkOrder is still null if no payment succeeded.
        if (requestCode == NorviTorConstant.PAY_WEB_SUCCESS_REQUEST) {
            mPresenter.checkOrder(this, checkOrder);
            NorviTorConstant.isPay = false;
        } else if (requestCode == 20) {
            // A result without data clears the coupon and restores the full price.
            if (data == null) {
                mCashCouponMinus.setVisibility(View.GONE);
                mCouponuserid = "";
                mShowconcession = "0";
                mPayMoney.setText(String.format("应付：¥ %s ", mProductInfo.getPrice()));
                mPosition = -1;
            } else {
                mCouponuserid = data.getStringExtra("couponuserid");
                mShowconcession = data.getStringExtra("showconcession");
                mPosition = data.getIntExtra("position", -1);
                // With price "30" and saving "5" the float result 25.0 is formatted with %s and
                // shows as "应付：¥ 25.0 ".
                float money = Float.parseFloat(mProductInfo.getPrice())
                        - Float.parseFloat(mShowconcession);
                mPayMoney.setText(String.format("应付：¥ %s ", money));
                mCashCouponMinus.setText(String.format("-%s元", mShowconcession));
                mCashCouponMinus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean data) {
        // The order number is kept for the later order check and saved through AwPayManager. The
        // global paying flag is raised and the manager's pending task cancelled before either pay
        // path starts.
        checkOrder = data.getCno();
        AwPayManager.getInstance().saveData(data.getCno());
        NorviTorConstant.isPay = true;
        AwPayManager.getInstance().cancelTask();
        // In simulation mode the form is hidden and a 300 by 300 QR code of the pay URL is shown,
        // with a prompt matching the selected app: Alipay when that flag is set, WeChat otherwise.
        if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation")) {
            mCashTop.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mPayButton.setVisibility(View.GONE);
            mQrCodeImage.setVisibility(View.VISIBLE);
            mAwPay.setVisibility(View.GONE);
            mPayText.setVisibility(View.VISIBLE);
            if (mIsAlipayCheckbox) {
                mPayText.setText("打开手机支付宝扫一扫付款");
            } else {
                mPayText.setText("打开手机微信扫一扫付款");
            }
            Bitmap bitmap = createQRCode(data.getUrl(), 300, 300);
            mQrCodeImage.setImageBitmap(bitmap);
        } else {
            // WeChat orders open through showBaseWebView1 with the flag true; every other pay type
            // uses showBaseWebView.
            if (mPayWeChatType.equals(data.getPayType())) {
                AwPayWebActivity.showBaseWebView1(this, data.getUrl(), true);
            } else {
                AwPayWebActivity.showBaseWebView(this, data.getUrl());
            }
        }
    }

    /**
     * 生成二维码
     */
    public Bitmap createQRCode(String url, int width, int height) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = Color.parseColor("#F5F5F5");
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void toPayFail() {
        // A failed payment request closes the screen.
        finish();
    }

    @Override
    public void checkOrderSuccess() {
        // After the order check, the user is told to verify delivery and the screen closes.
        AwUtils.showToast(this, "请检查商品是否到账！");
        finish();
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean data) {

    }

    /**
     * A coupon is usable only when its status is "0" and its quota does not exceed the price. With
     * a price of 10, a quota of 10 gives 0 and is usable, while a quota of 12 gives -2 and goes to
     * the unusable list.
     */
    @Override
    public void getAllCashCoupon(AwPayCashCouponBean data) {
        List<AwPayCashCouponBean.Coupon> coupons = AwGsonUtils.getInstance().
                fromJsonArray(data.getCouponlist(), AwPayCashCouponBean.Coupon.class);
        for (AwPayCashCouponBean.Coupon coupon : coupons) {
            float money = Float.parseFloat(mProductInfo.getPrice()) - Float.parseFloat(coupon.getQuota());
            if ("0".equals(coupon.getStatus()) && money >= 0) {
                mUsefulCoupon.add(coupon);
            } else {
                mUselessCoupon.add(coupon);
            }
        }
    }


    @Override
    public void showGameCoin(AwGameCoinBean data) {

    }

    @Override
    public void getPlatFormCoinsNumberSuccess(String number) {
        // The balance string is shown as received after the "余额：" label.
        mPlatFormCoinsValue = number;
        mPlatFormCoinsNumber.setText("余额：" + mPlatFormCoinsValue);
    }

    @Override
    public void getGameCoinsNumberSuccess(String number, String coin_code) {
        // Value and code are kept for toGameCoinsPay, which passes them to the game coin screen.
        mGameCoinsValue = number;
        mCoin_code = coin_code;
        mGameCoinsNumber.setText("余额：" + mGameCoinsValue);
    }
}
