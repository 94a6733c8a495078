/*
 * Checks AWAccountManager's saved-account store in three stages. It adds accounts, then re-adds
 * one of them with a new password, then deletes one. After each stage it checks the list order,
 * the passwords and the remembered-account preference. The shared NorviTorConstant.context is
 * pointed at a fresh activity before any manager call, and the preference reads below use it too.
 */
package com.evrolix.gamesdk.manager;

import static org.junit.Assert.assertEquals;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AWAccountManagerTest {

    @Test
    public void savedAccountsAreAddedReplacedAndDeleted() {
        NorviTorConstant.context = Robolectric.buildActivity(Activity.class).setup().get();
        // Deletes whatever earlier tests left saved, so the counts below start from zero.
        for (AWLoginInfoBean saved : AWAccountManager.getLoginInfoFromSDCard()) {
            AWAccountManager.delAccountFromSDCard(saved.getUser());
        }

        AWAccountManager.addLoginInfoToSDCard(NorviTorConstant.context, "alice", "pw1");
        AWAccountManager.addLoginInfoToSDCard(NorviTorConstant.context, "bob", "pw2");
        // Re-adding alice replaces her entry rather than adding a third, and moves her behind bob,
        // so the list reads bob, then alice with pw3.
        AWAccountManager.addLoginInfoToSDCard(NorviTorConstant.context, "alice", "pw3");

        List<AWLoginInfoBean> list = AWAccountManager.getLoginInfoFromSDCard();
        assertEquals(2, list.size());
        assertEquals("bob", list.get(0).getUser());
        assertEquals("alice", list.get(1).getUser());
        assertEquals("pw3", list.get(1).getPass());
        // The last account added is also written as the remembered account.
        assertEquals("alice", AWSharedPreferencesUtils.getString(NorviTorConstant.context, NorviTorConstant.AW_XML, NorviTorConstant.AW_ACCOUNT));

        AWAccountManager.delAccountFromSDCard("alice");
        list = AWAccountManager.getLoginInfoFromSDCard();
        assertEquals(1, list.size());
        assertEquals("bob", list.get(0).getUser());
        // Deleting the remembered account leaves that preference as an empty string, not null.
        assertEquals("", AWSharedPreferencesUtils.getString(NorviTorConstant.context, NorviTorConstant.AW_XML, NorviTorConstant.AW_ACCOUNT));
    }
}
