package com.landanex.shop.config.helper;

/**
 * Words for the status codes of orders, money refunds and goods returns, and the rules that hang
 * on them.
 */
public class StatusUtils {

    /**
     * An order's soStatus.
     */
    public static class SaleOrderStatus {

        public static String getStatusText(String soStatus) {
            if ("awaiting_pay".equals(soStatus)) {
                return "等待付款";
            } else if ("paid_up".equals(soStatus)) {
                return "已付款";
            } else if ("processing".equals(soStatus)) {
                return "处理中";
            } else if ("done".equals(soStatus)) {
                return "已收货";
            } else if ("completed".equals(soStatus)) {
                return "已完成";
            } else if ("cancel".equals(soStatus)) {
                return "已取消";
            } else if ("awaiting_refund".equals(soStatus)) {
                return "退款中";
            } else if ("refund".equals(soStatus)) {
                return "已退款";
            }
            return soStatus == null ? "" : soStatus;
        }

        /**
         * Money goes back for an order that is paid and not yet shipped.
         */
        public static boolean canApplyRefund(String soStatus) {
            return "paid_up".equals(soStatus) || "processing".equals(soStatus);
        }
    }

    /**
     * A money refund's status, and the srcStatus/destStatus of its logs.
     */
    public static class RefundStatus {

        public static String getStatusText(String status) {
            if ("apply".equals(status)) {
                return "提交退款申请";
            } else if ("mgr_pass".equals(status)) {
                return "审核通过，等待退款";
            } else if ("not_pass".equals(status)) {
                return "审核不通过";
            } else if ("refunded".equals(status)) {
                return "退款完成";
            }
            return status == null ? "" : status;
        }

        public static boolean isApplyStatus(String status) {
            return "apply".equals(status);
        }

        /**
         * Where the money goes is shown once the refund is approved.
         */
        public static boolean isRefundInfoStatus(String status) {
            return "mgr_pass".equals(status) || "refunded".equals(status);
        }
    }

    /**
     * A goods return's (or exchange's) status, and that of its logs.
     */
    public static class ReturnStatus {

        public static String getStatusText(String status, boolean moneyMode) {
            if ("apply".equals(status)) {
                return moneyMode ? "提交退款申请" : "提交退换货申请";
            } else if ("mgr_pass".equals(status)) {
                return "审核通过，请寄回商品";
            } else if ("not_pass".equals(status)) {
                return "审核不通过";
            } else if ("shipped".equals(status)) {
                return "商品已寄回";
            } else if ("received".equals(status)) {
                return "商品已收到";
            } else if ("completed".equals(status)) {
                return moneyMode ? "退款完成" : "退换货完成";
            }
            return status == null ? "" : status;
        }

        /**
         * The steps the user follows; the shop's inner steps are not shown.
         */
        public static boolean isVisibleStatus(String status) {
            return "apply".equals(status) || "mgr_pass".equals(status) || "not_pass".equals(status)
                    || "shipped".equals(status) || "received".equals(status) || "completed".equals(status);
        }
    }
}
