/*
 * Process-wide values shared by the screens: preference file names, the request and result codes
 * that pair a login with its caller, intent action names and one endpoint per server resource.
 * Every URL here is a static final built by concatenation when the class is first initialised, so
 * it keeps whatever server.url held then, and changing the property afterwards changes none of
 * them. Three fields are plain mutable statics that any code may overwrite and that start over
 * with each new process.
 */
package com.belleren.baoyanghui;

/**
 * App-wide constants: preference files, request and result codes, broadcast actions and the
 * backend's URLs. Every URL is built from one setting, the system property "server.url", which
 * points at this machine by default.
 */
public class Constant {

	public static final String ServerUrl = System.getProperty("server.url", "http://127.0.0.1:18080");

	/**
	 * Name of the private preferences file where MainActivity keeps the chosen city (regionId,
	 * regionName, regionType, parentId) and reads save_insurance_phone.
	 */
	public static final String loginConfig = "loginConfig";
	public static final String cartConfig = "cartConfig";

	/**
	 * MainActivity passes this to startActivityForResult when it opens LoginActivity; its
	 * onActivityResult checks only the result code, not this one.
	 */
	public static final int LoginRequestCode = 100;
	/**
	 * The result that makes MainActivity.onActivityResult run the action stored by setActionCode;
	 * any other result leaves the home screen as it is.
	 */
	public static final int LoginResultCode = 1;
	public static final int RegisterSuccessCode = 2;

	public static final String orderBroadcastAction = "com.belleren.action.orderChange";
	public static final String UPADDA_CHATLIST = "com.belleren.action.updateChatList";

	public static final String wxAppId = "wx_app_id";
	public static final String wxAppSecret = "wx_app_secret";
	/** Set from the server's answer before a WeChat payment. */
	public static String WeiXin_APP_ID = wxAppId;
	/** What the cashier is paying for: "coupon", "service", ... */
	public static String PayContent = "";
	/**
	 * Mutable and shared like PayContent: it starts empty, and any screen may overwrite it.
	 */
	public static String CouponPresentPrice = "";

	public static final String FilesServerUrl = ServerUrl + "/files";
	public static final String AccountsServerUrl = ServerUrl + "/accounts";
	/**
	 * Builds the same address as AccountsServerUrl.
	 */
	public static final String get_customer_account_balance = ServerUrl + "/accounts";
	public static final String Ad_thirds = ServerUrl + "/ad_thirds";
	public static final String Top_ups_ad_thirds = ServerUrl + "/top_ups_ad_thirds";
	public static final String AlipayAppServerUrl = ServerUrl + "/alipay_app";
	public static final String AlipayWapServerUrl = ServerUrl + "/alipay_wap";
	public static final String TenpayAppUrl = ServerUrl + "/tenpay_app";
	public static final String BrandServerUrl = ServerUrl + "/brands";
	public static final String CarAddonPushUrl = ServerUrl + "/car_addon_push";
	public static final String CarInfosUrl = ServerUrl + "/car_infos";
	public static final String CommentsServerUrl = ServerUrl + "/comments";
	public static final String CommonsAccounts = ServerUrl + "/commons_accounts";
	public static final String CommonsUrl = ServerUrl + "/commons";
	public static final String Consignees = ServerUrl + "/consignees";
	public static final String CouponServerUrl = ServerUrl + "/coupons";
	public static final String CustomerChatAccounts = ServerUrl + "/customer_chat_accounts";
	public static final String CustomersUrl = ServerUrl + "/customers";
	public static final String DiscountTimeUrl = ServerUrl + "/discount_times";
	public static final String FavouritesUrl = ServerUrl + "/favourites";
	public static final String FeedBackUrl = ServerUrl + "/feedbacks";
	public static final String ItemTypesUrl = ServerUrl + "/item_types";
	public static final String MerchantEvaluationsUrl = ServerUrl + "/merchant_evaluations";
	public static final String MerchantServerUrl = ServerUrl + "/merchant_places";
	public static final String MerchantsServerUrl = ServerUrl + "/merchants";
	public static final String MessageSessionUrl = ServerUrl + "/message_sessions";
	public static final String MessageUrl = ServerUrl + "/messages";
	public static final String MyCarInfoServerUrl = ServerUrl + "/own_cars";
	public static final String MyCouponServerUrl = ServerUrl + "/my_coupons";
	public static final String MyGoldServerUrl = ServerUrl + "/golds";
	public static final String MyServiceUrl = ServerUrl + "/my_services";
	public static final String OrdersServerUrl = ServerUrl + "/orders";
	public static final String OwnCarModelsServerUrl = ServerUrl + "/own_car_models";
	public static final String PartGoodsPhotos = ServerUrl + "/part_goods_photos";
	public static final String PartGoodsPrices = ServerUrl + "/part_goods_prices";
	public static final String PartLevels = ServerUrl + "/part_levels";
	public static final String PlaceMessageUrl = ServerUrl + "/place_messages";
	public static final String PlacePhotoUrl = ServerUrl + "/place_photos";
	public static final String RegionServerUrl = ServerUrl + "/regions";
	public static final String ServiceTypesUrl = ServerUrl + "/service_types";
	public static final String ServiceUrl = ServerUrl + "/services";
	public static final String ShoppingCartItems = ServerUrl + "/shopping_cart_items";
	public static final String TechnicianLevelsServerUrl = ServerUrl + "/technician_levels";
	public static final String TechnicianPhotoUrl = ServerUrl + "/technician_photos";
	public static final String TechniciansServerUrl = ServerUrl + "/technicians";
	public static final String ThirdOrdersServerUrl = ServerUrl + "/third_orders";
	public static final String UsercodesServerUrl = ServerUrl + "/usercodes";
	public static final String VerificationList = ServerUrl + "/verifications";
	public static final String WeixinBindingsUrl = ServerUrl + "/weixin_bindings";
	public static final String appVersionsUrl = ServerUrl + "/app_versions";
}
