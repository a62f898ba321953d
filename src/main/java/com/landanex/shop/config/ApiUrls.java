package com.landanex.shop.config;

/**
 * The shop's API addresses, all on one host. A {token} in an address is replaced by the caller.
 */
public class ApiUrls {

    public static final String BASE = "https://api.shop.example/shop/app/v1/";
    /** The accounts are the headline's: the shop logs in, out and edits the member there. */
    public static final String MEMBERS = "https://api.newsapp.example/biz/ou/v1/members/action/";

    public static final String ACT_DEF_DETAIL_URL = BASE + "actDefDetail.htm?actDefId={actDefId}";
    public static final String ACT_JOIN_LIST = BASE + "actJoins.htm";
    public static final String ADDRESS_LIST = BASE + "addresses.htm";
    public static final String ADD_CART_URL = BASE + "cart/add.htm";
    public static final String ADD_TO_CART = BASE + "cart/add.htm";
    public static final String ADD_TO_CART_URL = BASE + "cart/add.htm";
    public static final String ALIPAY_ORDER = BASE + "pay/alipay.htm";
    public static final String APPOINT_CHECK = BASE + "appoint/check.htm";
    public static final String APPOINT_DEF_DETAIL = BASE + "appoint/detail.htm";
    public static final String APPOINT_MOBILE_SUBMIT = BASE + "appoint/mobile.htm";
    public static final String APPOINT_OPTIONS = BASE + "appoint/options.htm";
    public static final String CART_ADD = BASE + "cart/add.htm";
    public static final String CART_DELETE = BASE + "cart/delete.htm";
    public static final String CART_ITEMS = BASE + "cart/items.htm?cartId={id}";
    public static final String CART_PAY_CODES = BASE + "cart/payCodes.htm";
    public static final String CART_SETTINGS = BASE + "cart/settings.htm";
    public static final String CART_UPDATE = BASE + "cart/update.htm";
    public static final String CART_URL = BASE + "cart/view.htm?userId={id}";
    public static final String CASH_LIST = BASE + "cashes.htm";
    public static final String CHECK_ACTIVITY_URL = BASE + "activity/check.htm";
    public static final String CHECK_IN = BASE + "checkIn.htm";
    public static final String CHECK_IN_RECORDS = BASE + "checkInRecords.htm";
    public static final String CLASSIFY_GOODS_URL = BASE + "classify/goods.htm";
    public static final String CLASSIFY_MENU_URL = BASE + "classify/menus.htm";
    public static final String COUPON_LIST = BASE + "coupons.htm";
    public static final String COUPON_PRICE = BASE + "coupon/price.htm";
    public static final String CREATE_ORDER = BASE + "order/create.htm";
    public static final String EDIT_TRIAL_REPORT = BASE + "trial/report/edit.htm";
    public static final String EXCHANGE_SUBMIT = BASE + "exchange/submit.htm";
    public static final String FAVORITE_DELETE = BASE + "favorite/delete.htm";
    public static final String FAVORITE_LIST = BASE + "favorites.htm";
    public static final String FREE_BUY_CHECK = BASE + "freeBuy/check.htm";
    public static final String FREE_GIVE_APPLY = BASE + "freeGive/apply.htm?activityId={activityId}";
    public static final String FREE_GIVE_CONFIG = BASE + "freeGive/config.htm";
    public static final String FREE_GIVE_LIST = BASE + "freeGive/list.htm";
    public static final String FREE_GIVE_URL = BASE + "freeGive/give.htm";
    public static final String FREE_PROD_CHECK = BASE + "freeProd/check.htm";
    public static final String GOODS_SKU = BASE + "goods/sku.htm?prodId={prodId}";
    public static final String LOGIN_URL = MEMBERS + "login.htm";
    public static final String LOGOUT_URL = MEMBERS + "logout.htm";
    public static final String MEMBER_INFO_URL = MEMBERS + "getAttr.htm";
    public static final String MEMBER_LEVELS = BASE + "member/levels.htm";
    public static final String ORDER_DETAIL = BASE + "order/detail.htm?soNo={soNo}";
    public static final String ORDER_LIST = BASE + "orders.htm";
    public static final String ORDER_LIST_URL = BASE + "orders.htm";
    public static final String ORDER_LOGISTICS = BASE + "order/logistics.htm?soNo={soNo}";
    public static final String ORDER_OPERATE = BASE + "order/operate.htm";
    public static final String ORDER_QUERY = BASE + "order/query.htm";
    public static final String PAY_STATUS = BASE + "pay/status.htm";
    public static final String PAY_TYPES = BASE + "pay/types.htm";
    public static final String POINT_LIST = BASE + "points.htm";
    public static final String PRODUCT_SKU_URL = BASE + "goods/sku.htm?prodId={prodId}";
    public static final String PROD_REC_URL = BASE + "goods/recommend.htm";
    public static final String PROD_SKU_INFO = BASE + "goods/sku.htm?prodId={prodId}";
    public static final String PROMOTION_CHECK = BASE + "promotion/check.htm";
    public static final String PROMOTION_DETAIL_URL = BASE + "promotion/detail.htm?activityId={activityId}";
    public static final String PUBLISH_TRIAL_REPORT = BASE + "trial/report/publish.htm";
    public static final String PUSH_REGISTER_URL = BASE + "push/register.htm";
    public static final String REBUY_ORDER = BASE + "order/rebuy.htm";
    public static final String REFUND_ENTITY_URL = BASE + "refund/detail.htm?refundEntityId={refundEntityId}";
    public static final String REFUND_MONEY_LIST = BASE + "refund/moneyList.htm";
    public static final String REFUND_ORDER_DETAIL = BASE + "refund/order.htm?soId={soId}";
    public static final String REFUND_ORDER_LIST_URL = BASE + "refund/orders.htm";
    public static final String REFUND_SUBMIT = BASE + "refund/submit.htm";
    public static final String RETURN_ENTITY_LIST = BASE + "return/list.htm";
    public static final String RETURN_PROGRESS_URL = BASE + "return/progress.htm";
    public static final String REVIEW_REPLY_LIST_URL = BASE + "review/replies.htm";
    public static final String REVIEW_REPLY_URL = BASE + "review/reply.htm?reviewId={reviewId}";
    public static final String SALE_REVIEWS = BASE + "sale/reviews.htm";
    public static final String SEARCH_KEYWORD_URL = BASE + "search/keyword.htm";
    public static final String SEARCH_RECORD_URL = BASE + "search/record.htm";
    public static final String SITE_EXT_SERVICES = BASE + "site/extServices.htm";
    public static final String SITE_TEMPLATE_URL = BASE + "site/template.htm?sys={sys}&module={module}&code={code}";
    public static final String STOCK_QUERY = BASE + "stock/query.htm";
    public static final String SUBMIT_POSTAGE_URL = BASE + "return/postage.htm";
    public static final String TICKET_CHECK_URL = BASE + "ticket/check.htm";
    public static final String TICKET_RECEIVE = BASE + "ticket/receive.htm";
    public static final String TICKET_STATE_URL = BASE + "ticket/state.htm";
    public static final String TICKET_VIEW = BASE + "ticket/view.htm";
    public static final String TICKET_VIEW_URL = BASE + "ticket/receive.htm";
    public static final String TRIAL_INTEND_LIST = BASE + "trial/intends.htm";
    public static final String TRIAL_JOIN_DETAIL = BASE + "trial/joinDetail.htm";
    public static final String TRIAL_JOIN_STATE = BASE + "trial/joinState.htm";
    public static final String TRIAL_JOIN = BASE + "trial/join.htm";
    public static final String ACT_DEF_LIST = BASE + "actDefs.htm";
    public static final String TRIAL_REPORT_DETAIL = BASE + "trial/report/detail.htm?reportId={reportId}";
    public static final String TRIAL_REPORT_LIST = BASE + "trial/reports.htm";
    public static final String UPDATE_PASSWORD_URL = MEMBERS + "edit.htm";
    public static final String USER_FEEDBACK_URL = BASE + "feedbacks.htm";
    public static final String USER_FILE = BASE + "member/file.htm";
    public static final String USER_INFO = BASE + "member/userInfo.htm";
    public static final String WEIXIN_PAY = BASE + "pay/weixin.htm";
    public static final String bookingCommitUrl = BASE + "booking/commit.htm";
    public static final String bookingHomeUrl = BASE + "booking/home.htm";
    public static final String cashActivityUrl = BASE + "cash/activities.htm";
    public static final String invoiceUrlTemplate = BASE + "invoice/options.htm?cateKey={cateKey}";
    public static final String memberInfoUrl = MEMBER_INFO_URL;
    public static final String updateMemberInfoUrl = MEMBERS + "edit.htm";
    public static final String APP_CONFIG = BASE + "config.htm";
    public static final String REGIONS = BASE + "regions.htm";
    public static final String COOKBOOK_LIST = BASE + "cookbooks.htm";
    public static final String GOODS_DETAIL = BASE + "goods/detail.htm?skuId={skuId}";
    public static final String GOODS_MEDIAS = BASE + "goods/medias.htm?skuId={skuId}";
    public static final String HOME_BANNERS = BASE + "home/banners.htm";
    public static final String USER_COUNTS = BASE + "member/counts.htm";

    /**
     * Addresses of the activity (campaign) module.
     */
    public static class ActivityApis {

        public static final String PRODUCT_BASE_URL = BASE + "products/";

        public static final String FAVORITE = BASE + "favorite/add.htm";
        public static final String FREE_GIVE_AD_LIST = BASE + "freeGive/ads.htm";
        public static final String KEYWORD_LIST_URL = BASE + "search/keywords.htm";
        public static final String LIFE_SERVICE = BASE + "lifeService.htm";
        public static final String SALE_ENTITY_LIST_URL = BASE + "saleEntities.htm";
    }
}
