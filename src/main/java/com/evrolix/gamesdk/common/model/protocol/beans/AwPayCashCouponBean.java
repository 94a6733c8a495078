/*
 * couponlist needs a second parse into Coupon objects; this bean carries only the raw text.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

import java.io.Serializable;

/**
 * 代金券列表. couponlist 是一段 JSON 数组文本,元素为 Coupon.
 */
public class AwPayCashCouponBean {
    private String couponlist;

    public String getCouponlist() {
        return couponlist;
    }

    /**
     * status 为 "0" 表示可用; quota 为满减门槛, concession/showconcession 为抵扣金额.
     */
    public static class Coupon implements Serializable {
        private String couponuserid;
        private String name;
        private String quota;
        private String concession;
        private String showconcession;
        private String endtime;
        private String status;

        public String getCouponuserid() {
            return couponuserid;
        }

        public String getName() {
            return name;
        }

        public String getQuota() {
            return quota;
        }

        public String getConcession() {
            return concession;
        }

        public String getShowconcession() {
            return showconcession;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getStatus() {
            return status;
        }
    }
}
