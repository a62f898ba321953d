package com.landanex.shop.ui.usercentre.refund;

/**
 * Sends the application with the pictures uploaded so far: an exchange of goods to the exchange
 * service, a money refund or a return to the refund service.
 */
class SubmitWithoutImagesTask implements Runnable {

    private final RefundApplyActivity activity;

    SubmitWithoutImagesTask(RefundApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.refundTempOrder.isRefundMoney() && "exchange".equals(activity.goodsTypeEdit.getTag())) {
            activity.submitExchange();
        } else {
            activity.submitRefund();
        }
    }
}
