/*
 * Unit tests of BaseApi.checkApi, which rewrites request URLs by the static BASE_API_CHOISE mode.
 * Mode 0 moves URLs to BASE_API_FROM_HTTPS, mode 2 moves them to the spare host, and mode 1 moves
 * them back to AW_ACCOUNT_LOGIN's form. GF_INIT, and any URL under an unknown mode, stays
 * unchanged.
 */
package com.evrolix.gamesdk.common.model.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class BaseApiTest {

    @After
    public void restore() {
        // The static fields keep their values across tests in the same JVM, so each test restores
        // them.
        BaseApi.BASE_API_CHOISE = 1;
        BaseApi.BASE_API_FROM_HTTPS = "";
    }

    @Test
    public void checkApiMovesUrlsBetweenPrimarySpareAndRemoteHosts() {
        String remote = "https://remote.example/common/?";
        BaseApi.BASE_API_FROM_HTTPS = remote;

        BaseApi.BASE_API_CHOISE = 0;
        assertEquals(remote + "ct=user&ac=login", BaseApi.checkApi(BaseApi.AW_ACCOUNT_LOGIN));
        assertEquals(remote + "ct=user&ac=login", BaseApi.checkApi("https://api.spare.example/common/?ct=user&ac=login"));

        BaseApi.BASE_API_CHOISE = 2;
        assertEquals("https://api.spare.example/common/?ct=user&ac=login", BaseApi.checkApi(BaseApi.AW_ACCOUNT_LOGIN));
        assertEquals("https://api.spare.example/common/?ct=user&ac=login", BaseApi.checkApi(remote + "ct=user&ac=login"));

        BaseApi.BASE_API_CHOISE = 1;
        assertEquals(BaseApi.AW_ACCOUNT_LOGIN, BaseApi.checkApi(remote + "ct=user&ac=login"));
        assertEquals(BaseApi.AW_ACCOUNT_LOGIN, BaseApi.checkApi("https://api.spare.example/common/?ct=user&ac=login"));
    }

    @Test
    public void checkApiLeavesFixedHostsAndUnknownModesAlone() {
        BaseApi.BASE_API_CHOISE = 2;
        assertEquals(BaseApi.GF_INIT, BaseApi.checkApi(BaseApi.GF_INIT));
        // 7 is none of the modes used above, so the URL comes back as given.
        BaseApi.BASE_API_CHOISE = 7;
        assertEquals(BaseApi.AW_INIT, BaseApi.checkApi(BaseApi.AW_INIT));
    }
}
