/*
 * Mutable String-only holder of the fields for a purchase request, with one plain getter and
 * setter per field and no validation, so unset fields stay null.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

public class BuyParams {
    //top_game_id => 爱玩game_id,
    //game_id => 游戏编号,
    //goods_name => 商品名称,
    //player_name => 角色名称,
    //order_id => 订单号,
    //money => 金额,
    //pay_type => 支付方式,
    //is_install => 是否安装版,
    private String top_game_id;
    private String game_id;
    private String goods_name;
    private String player_name;
    private String order_id;
    /**
     * money is kept as text, so any number format or decimal rule belongs to whoever fills or
     * reads it.
     */
    private String money;
    private String pay_type;
    /**
     * callback is the only field without an entry in the key list above; it is stored and returned
     * like the others.
     */
    private String callback;
    /**
     * is_install is a String, not a boolean, so the caller decides how yes and no are written.
     */
    private String is_install;

    public String getTop_game_id() {
        return top_game_id;
    }

    public void setTop_game_id(String top_game_id) {
        this.top_game_id = top_game_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getIs_install() {
        return is_install;
    }

    public void setIs_install(String is_install) {
        this.is_install = is_install;
    }
}
