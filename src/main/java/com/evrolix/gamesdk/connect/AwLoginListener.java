/*
 * Callback pair through which a login flow reports its result, a bean on success or a bare
 * failure.
 */
package com.evrolix.gamesdk.connect;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;

public interface AwLoginListener {
    void loginSuccess(LoginBean bean);

    void loginFail();
}
