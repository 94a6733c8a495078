/*
 * Lists saved login accounts for AWLoginActivity, one row per account, each with a delete icon.
 * Tapping a row hands the account's user and password to the listener. Tapping delete tells the
 * listener, removes the account from storage through AWAccountManager, drops it from the list and
 * redraws.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginHistoryAdapter extends BaseAdapter {
    /**
     * Same list object the caller passed in, so removals here change the caller's list too.
     */
    List<AWLoginInfoBean> mLoginInfoList;
    Context mContext;
    AWLoginActivity.accountListener mAccountListener;

    public AWLoginHistoryAdapter(Context context, List<AWLoginInfoBean> loginInfoList, AWLoginActivity.accountListener accountListener) {
        mLoginInfoList = loginInfoList;
        mContext = context;
        mAccountListener = accountListener;
    }

    @Override
    public int getCount() {
        return mLoginInfoList == null ? 0 : mLoginInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mLoginInfoList == null ? null : mLoginInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // Each row is inflated once and its views are cached in a Holder tag; recycled rows only
        // get new text and new click handlers.
        if (view == null) {
            holder = new Holder();
            view =  LayoutInflater.from(mContext).inflate(AwUtils.addRInfo(mContext, "layout",
                    "cysdk_old_user_item"), null);
            holder.tvAccount = view.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_down_item_info"));
            holder.ivDel = view.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_down_item_del"));

            view.setTag(holder);
        } else{
            holder = (Holder) view.getTag();
        }

        holder.tvAccount.setText(mLoginInfoList.get(position).getUser());
        // The listener and the storage get the user before the entry is removed, since removal
        // shifts later entries down one index; handlers are re-created on each bind, so each one
        // uses its row's current position.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAccountListener.delUser(mLoginInfoList.get(position).getUser());
                AWAccountManager.delAccountFromSDCard(mLoginInfoList.get(position).getUser());
                mLoginInfoList.remove(position);
                notifyDataSetChanged();
            }
        });
        // Set on each bind so every row, new or recycled, draws on white.
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes both the user and the stored password of this row to the listener.
                mAccountListener.userInfo(mLoginInfoList.get(position).getUser(), mLoginInfoList.get(position).getPass());
            }
        });
        return view;
    }

    /**
     * Holds a row's two views so findViewById runs only when a row is inflated.
     */
    class Holder{
        TextView tvAccount;
        ImageView ivDel;
    }

}
