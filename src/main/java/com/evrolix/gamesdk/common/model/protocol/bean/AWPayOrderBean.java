/*
 * Pairs one orderData record with a list of payWay entries. Both nested types are non-static inner
 * classes, so each instance needs an enclosing AWPayOrderBean, e.g. bean.new orderData(). Every
 * value, amount included, is a string, and nothing here parses or checks it.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

import java.util.List;

public class AWPayOrderBean {

    private orderData order_data;
    /**
     * Null until set; getPay_way returns the stored list itself, so changes made through it show
     * up in this bean.
     */
    private List<payWay> pay_way;

    public orderData getOrder_data() {
        return order_data;
    }

    public void setOrder_data(orderData order_data) {
        this.order_data = order_data;
    }

    public List<payWay> getPay_way() {
        return pay_way;
    }

    public void setPay_way(List<payWay> pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * Holds player, goods, cp order and callback strings for one order; each stays null until set.
     */
    public class orderData {

        private String player_id;
        private String goods_id;
        private String goods_name;
        private String cp_order_id;
        private String cp_callback;
        /**
         * Held as text; callers parse it themselves, and no format is enforced.
         */
        private String amount;

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public void setCp_order_id(String cp_order_id) {
            this.cp_order_id = cp_order_id;
        }

        public String getCp_callback() {
            return cp_callback;
        }

        public void setCp_callback(String cp_callback) {
            this.cp_callback = cp_callback;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

    }

    /**
     * One entry of pay_way, with payment and type strings and no checks.
     */
    public class payWay {

        private String payment;
        private String type;

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
