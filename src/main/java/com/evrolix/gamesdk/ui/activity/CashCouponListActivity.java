/*
 * Shows a list of cash coupons, lets the user pick one, and returns the choice to the caller as an
 * activity result. Callers enter through startThisActivity, which fills the static list and index
 * as well as the Intent. initData falls back to the Intent when the static list is null. initView
 * builds the list through AWCashCouponAdapter, whose taps come back through cashCouponListener and
 * update mCoupon and mPosition. The button then returns the chosen coupon's user id, concession
 * label and index, or, when the list is empty, opens an external link instead.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.adapter.AWCashCouponAdapter;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon picker shown for result. The list and preselected index arrive through static fields set
 * by startThisActivity, so they must be set before the activity is created. They go in the Intent
 * too, so a screen restored after the process was killed reads them from there.
 */
public class CashCouponListActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View,View.OnClickListener {
    private ListView mListView;
    private Button mButton;
    private TextView mClose;
    /**
     * Static, so it is shared by every instance; it feeds the adapter and is read again on each
     * button press to choose between the link branch and the result branch.
     */
    private static List<AwPayCashCouponBean.Coupon> mCouponList;
    /**
     * Index of the chosen coupon, -1 for none; the adapter listener rewrites it on every tap and
     * it is sent back in the result.
     */
    private static int mPosition;
    /**
     * Coupon at mPosition, or null when nothing is chosen, in which case the button closes without
     * a result.
     */
    private AwPayCashCouponBean.Coupon mCoupon;
    private RelativeLayout mRlBg;

    /**
     * Opens the coupon list for result (request code 20).
     *
     * @param activity   the calling activity
     * @param couponList coupons to show
     * @param position   preselected coupon index, or -1 for none
     */
    public static void startThisActivity(Activity activity, List<AwPayCashCouponBean.Coupon> couponList, int position) {
        Intent intent = new Intent();
        mCouponList = couponList;
        mPosition = position;
        // Copied into an ArrayList so the list can travel as a Serializable extra, which needs the
        // coupon elements to be serializable as well.
        intent.putExtra("couponList", new ArrayList<>(couponList));
        intent.putExtra("position", position);
        intent.setClass(activity, CashCouponListActivity.class);
        // Request code 20 identifies this screen's answer in the caller's onActivityResult.
        activity.startActivityForResult(intent, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if(v == mButton && mCouponList.isEmpty()){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AwChannelConstant.AwToWechatUrl));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(v == mButton){
            // Finishing without setResult gives the caller RESULT_CANCELED, so no coupon is
            // applied.
            if (mCoupon == null) {
                finish();
                return;
            }
            // Extras read back by the caller are the coupon's couponuserid and showconcession,
            // plus the index of the chosen row.
            Intent intent = new Intent();
            intent.putExtra("couponuserid", mCoupon.getCouponuserid());
            intent.putExtra("showconcession", mCoupon.getShowconcession());
            intent.putExtra("position", mPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_pay_close", "id"));
        mListView = findViewById(resourceId("cysdk_cash_coupon_list", "id"));
        mButton = findViewById(resourceId("cycsdk_cash_button", "id"));
        mRlBg = findViewById(resourceId("cysdk_cash_pay_rel", "id"));
        // In landscape the panel is narrowed to half the display width, for example 2400 px wide
        // gives 1200 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = mRlBg.getLayoutParams();
            layoutParams.width = getScreenWidth()/2;
        }
        // An empty list turns the button into the link button of onClick, labelled with the
        // configured text or a built-in fallback when that text is empty.
        if(mCouponList.isEmpty()){
            mButton.setText(AwChannelConstant.AwToWechatText.isEmpty() ? "关注微信公众号":AwChannelConstant.AwToWechatText);
        }
        // The adapter gets the same list and index, so its radio state starts on the preselected
        // coupon.
        mListView.setAdapter(new AWCashCouponAdapter(this, mCouponList, mPosition,cashCouponListener));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setDivider(null);

    }

    /**
     * Width in pixels of the default display, or -1 when the window service is unavailable.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    @Override
    protected String layoutName() {
        return "cysdk_cash_coupon_view";
    }

    @Override
    protected void initData() {
        // Static fields are lost when the process is recreated, so the list and index are read
        // back from the Intent, with the index defaulting to -1.
        if (mCouponList == null) {
            mCouponList = (List<AwPayCashCouponBean.Coupon>) getIntent().getSerializableExtra("couponList");
            mPosition = getIntent().getIntExtra("position", -1);
        }
        // Resolves a preselected index to its coupon, so pressing the button without tapping still
        // returns it; an index outside the list throws here.
        if (mPosition != -1) {
            mCoupon = mCouponList.get(mPosition);
        }
    }

    @Override
    protected void initListener() {
        mButton.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    /**
     * These pay-contract callbacks are required by AWPayContract.View and do nothing on this
     * screen.
     */
    @Override
    public void toPaySuccess(AwPaymentInfoBean payment_info) {

    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void checkOrderSuccess() {

    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean awPlatformCoinBean) {

    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean awPayCashCouponBean) {
    }

    @Override
    public void showGameCoin(AwGameCoinBean awGameCoinBean) {

    }

    @Override
    public void getPlatFormCoinsNumberSuccess(String rmb) {

    }

    @Override
    public void getGameCoinsNumberSuccess(String balance, String coin_code) {

    }

    /**
     * Receives the adapter's selection; a cleared selection arrives as null and -1, which makes
     * the button close without a result.
     */
    CashCouponListener cashCouponListener = new CashCouponListener() {

        @Override
        public void cashInfo(AwPayCashCouponBean.Coupon coupon,int position) {
            mCoupon = coupon;
            mPosition = position;
        }
    };

    /**
     * Callback from AWCashCouponAdapter to this activity, carrying the tapped coupon and its
     * index.
     */
    public interface CashCouponListener {
        public void cashInfo(AwPayCashCouponBean.Coupon coupon,int position);
    }

}
