/*
 * Binds coupons into radio-style rows for CashCouponListActivity and keeps the single selected
 * index itself. Each bind fills a recycled row through a view holder, checks the radio only on the
 * selected row and attaches a click handler. A tap updates the index, reports the coupon (or null
 * and -1) to the listener, and redraws all rows so at most one stays checked.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.ui.activity.CashCouponListActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWCashCouponAdapter extends BaseAdapter {
    List<AwPayCashCouponBean.Coupon> mCashCouponList;
    private Context mContext;
    /**
     * Index of the checked row, -1 for none; it starts at the value the activity passed in.
     */
    private int selectedPosition;
    private CashCouponListActivity.CashCouponListener mListener;

    public AWCashCouponAdapter(Context context, List<AwPayCashCouponBean.Coupon> cashCouponList, int position,
                               CashCouponListActivity.CashCouponListener cashCouponListener) {
        mContext = context;
        mCashCouponList = cashCouponList;
        selectedPosition = position;
        mListener = cashCouponListener;

    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mCashCouponList == null ? 0 : mCashCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCashCouponList == null ? null : mCashCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // Each row is inflated once and its child views are cached in a Holder tag; recycled rows
        // reuse them, so only the text, check state and click handler are reset below. Inflating
        // with a null parent drops the layout params of the item's root.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(AwUtils.addRInfo
                    (mContext, "layout", "cysdk_cash_coupon_item"), null);
            holder.tvCashNumber = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_number"));
            holder.tvCashDetail = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_detail"));
            holder.tvCashTitle = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_title"));
            holder.tvCashTime = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_time"));
            holder.cbCash = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_check_box"));
            holder.rlCashCouponItem = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_coupon_item"));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final AwPayCashCouponBean.Coupon coupon = mCashCouponList.get(position);
        // Values are shown as given, for example a concession of "10" gives "¥10"; the quota fills
        // the minimum-spend label and the end time fills the expiry label.
        holder.tvCashNumber.setText(String.format("¥%s", coupon.getConcession()));
        holder.tvCashDetail.setText(String.format("满¥%s可用", coupon.getQuota()));
        holder.tvCashTime.setText(String.format("结束时间： %s", coupon.getEndtime()));
        holder.tvCashTitle.setText(coupon.getName());
        // Set on every bind because a recycled row keeps the check state of the coupon it showed
        // before.
        holder.cbCash.setChecked(selectedPosition == position);

        // A new handler is made on each bind and captures this row's position and coupon, so a
        // recycled view never reports its earlier coupon. For example, tapping row 0 while row 2
        // is checked moves the index to 0 and reports coupon 0.
        holder.rlCashCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected coupon again clears the selection
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    mListener.cashInfo(null, -1);
                } else {
                    selectedPosition = position;
                    mListener.cashInfo(coupon, selectedPosition);
                }
                // Rebinds the visible rows so the previously checked radio is cleared.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class Holder {
        TextView tvCashNumber;
        TextView tvCashDetail;
        TextView tvCashTitle;
        TextView tvCashTime;
        RadioButton cbCash;
        RelativeLayout rlCashCouponItem;

    }
}
