/*
 * Getter-only product data, all text. With discount_type "1", price "6" and discount_money "5",
 * the amount paid is 5, not 6. paytype needs its own JSON parse.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 商品信息. discount_type 为 "1" 时按 discount_money 支付; paytype 是一段 JSON 数组文本,
 * 元素带 "type" 字段.
 */
public class AwProductInfoBean {
    private String productname;
    private String price;
    private String discount_type;
    private String discount_money;
    private String save_money;
    private String paytype;

    public String getProductname() {
        return productname;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public String getSave_money() {
        return save_money;
    }

    public String getPaytype() {
        return paytype;
    }
}
