/*
 * Carries a server code as text; AwBaseError parses it with Integer.parseInt, so the code must be
 * numeric.
 */
package com.evrolix.gamesdk.common.network.request;

public class AwBaseFail extends Throwable {
    private String code;

    public AwBaseFail(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
