/*
 * Builds every server address the app calls as static strings. API paths are appended to one host,
 * while the image hosts and the upload host are chosen separately, and one system property can
 * point all of them at a single server. Because the fields are static and final, the property is
 * read once, when the class is first used, and changing it later has no effect here. Segments in
 * angle brackets such as <store_id> are literal text in these strings, and nothing in this class
 * replaces them.
 */
package com.fm.castillo.constants;

public class Urls {
	/**
	 * The castillo.server setting (e.g. http://127.0.0.1:8080), when given, points the API host,
	 * the image hosts and the upload host at that one server.
	 */
	private static final String SERVER = System.getProperty("castillo.server");
	private static final String HOST = SERVER != null ? SERVER : "https://api.merchant-app.example";
	public static final String GETTOKEN = HOST + "/token/qiniu/";
	public static final String PRIVATETOKEN = HOST + "/token/qiniu/private/";
	public static final String CODE = HOST + "/token/verifycode/";
	public static final String REGIST = HOST + "/auth/merchant/reg/";
	public static final String PASS = HOST + "/auth/merchant/password/";
	public static final String CERTIFY = HOST + "/admin/merchant/store/";
	public static final String LOGIN = HOST + "/auth/merchant/login/";
	public static final String LOGOUT = HOST + "/auth/merchant/logout/";
	public static final String UNIQUE = HOST + "/auth/merchant/unique/";
	public static final String FORGET = HOST + "/auth/merchant/forget/";
	
	/**
	 * The image hosts are not built from HOST: without the setting each kind has its own host.
	 * Every value ends in a slash, so a file name can be appended directly.
	 */
	public static final String IMG_MERCHANTS = SERVER != null ? SERVER + "/img/merchant/" : "http://merchant.img.merchant-app.example/";
	public static final String IMG_TECHS = SERVER != null ? SERVER + "/img/tech/" : "http://tech.img.merchant-app.example/";
	public static final String IMG_MEMBERS = SERVER != null ? SERVER + "/img/member/" : "http://member.img.merchant-app.example/";
	public static final String IMG_PRIVATE = SERVER != null ? SERVER + "/img/private/" : "http://private.img.merchant-app.example/";
	public static final String IMG_DEFAULT = SERVER != null ? SERVER + "/img/default/" : "http://default.img.merchant-app.example/";
	
	/**
	 * Qiniu's upload host; null leaves the SDK's own.
	 */
	public static final String UPLOAD = SERVER != null ? SERVER + "/qiniu/" : null;
	
	public static final String TYPES = HOST + "/merchant/catalog/";
	public static final String SHOPINFO = HOST + "/admin/merchant/store/";
	public static final String UPDATASHOP = HOST + "/admin/merchant/store/<store_id>/";
	/**
	 * Several names hold identical strings, e.g. CHECK and AUTHEN, SHOPINFO and CERTIFY, TECHS and
	 * ADDTECH, PROJECTLIST and ADDPROJECT, WORKS and ADDWORK; choosing one over the other does not
	 * change the address.
	 */
	public static final String CHECK = HOST + "/admin/merchant/store/<store_id>/identify/";
	public static final String AUTHEN = HOST + "/admin/merchant/store/<store_id>/identify/";
	public static final String TECHS = HOST + "/admin/merchant/tech/";
	public static final String PROJECTLIST = HOST + "/admin/merchant/service/";
	public static final String ADDPROJECT = HOST + "/admin/merchant/service/";
	public static final String ACTIONSERVICE = HOST + "/admin/merchant/service/<service_id>/";
	public static final String TECHSERVICE = HOST + "/admin/merchant/tech/<tech_id>/service/";
	public static final String UPDATATECH = HOST + "/admin/merchant/tech/<tech_id>/";
	public static final String DELETETECH = HOST + "/admin/merchant/tech/<tech_id>/service/";
	public static final String ADDTECH = HOST + "/admin/merchant/tech/";
	public static final String FIRETECH = HOST + "/admin/merchant/tech/<tech_id>/";
	public static final String SWITCH = HOST + "/admin/merchant/tech/<tech_id>/reserve/";
	public static final String WORKS = HOST + "/admin/merchant/tech/<tech_id>/album/";
	public static final String ADDWORK = HOST + "/admin/merchant/tech/<tech_id>/album/";
	public static final String COMMENT = HOST + "/admin/merchant/tech/<tech_id>/apprise/";
	public static final String MSGS = HOST + "/admin/merchant/store/<store_id>/message/";
	public static final String APPOINTMENT = HOST + "/admin/merchant/store/<store_id>/reserve/";
	public static final String ARRANGE = HOST + "/admin/merchant/order/";
	/**
	 * ORDER is only the /admin/merchant/ prefix shared by most paths here, not a full resource
	 * path.
	 */
	public static final String ORDER = HOST + "/admin/merchant/";
	/**
	 * DETAILS sits outside the /admin/merchant/ tree.
	 */
	public static final String DETAILS = HOST + "/orders/<order_id>/";
	public static final String SERVICETOTECH = HOST + "/admin/merchant/tech/<tech_id>/service/";
	public static final String INCOMEDETAIL = HOST + "/admin/merchant/store/<store_id>/revenue/";
	public static final String HISTORY = HOST + "/admin/merchant/store/<store_id>/revenue/";
	public static final String EVALUABYUSER= HOST + "/admin/merchant/tech/<tech_id>/apprise/";
	public static final String EVALUALIST = HOST + "/admin/merchant/store/<store_id>/apprise/";
	public static final String DELETEPIC = HOST + "/admin/merchant/store/<store_id>/album/";
	public static final String AILBUM = HOST + "/admin/merchant/store/<store_id>/album/";
	public static final String CASH = HOST + "/admin/merchant/store/<store_id>/withdrawals/";
	public static final String CASHDETAIL = HOST + "/admin/merchant/store/<store_id>/withdrawals/";
	public static final String SHOPMAIN = HOST + "/admin/merchant/home/";
	/**
	 * APPINFO has no <store_id> segment, unlike APPOINTMENT, though both end in reserve/.
	 */
	public static final String APPINFO = HOST + "/admin/merchant/store/reserve/";
}
