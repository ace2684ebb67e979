/*
 * Holds the app's server addresses as public static strings, most joined once at class load from
 * BASE or from a group base such as EDUOPEN or HOST_WORK. Because each join happens once,
 * assigning a new group base later leaves every address already built from it as it was. The four
 * init_ methods read the current values of NETDISK_CMS_FT, NETDISK_CMS_GATEWAY and HOST_AMS_WORKS
 * and must be called again after one of those is replaced. Fields initialize in text order, so the
 * static block sees every field declared above it.
 */
package net.cylalix.app.eyu.utils;

/**
 * Every server address of the app. All are built from one base address, read from the system
 * property "eyu.server" (default http://127.0.0.1:8818/); the per-school addresses are replaced
 * from the signed-in user (LaunchActivity.initHttpActions) and the init_* methods rebuild the
 * addresses made from them.
 */
public class HttpActions {
	/**
	 * Computed first because every other address joins onto it; base() adds a trailing slash when
	 * the property value lacks one.
	 */
	public static final String BASE = base(System.getProperty("eyu.server", "http://127.0.0.1:8818/"));

	/** 开放平台：登录、推送绑定 */
	public static String EDUOPEN = BASE + "eduopen/";
	/** 门户地址（参数直接拼接在后） */
	public static String GATEWAY_LOGIN = EDUOPEN + "gateway/login?";
	/** 单点登录票据 */
	public static String GET_PERSON_TICKET = EDUOPEN + "sso/ticket";
	/** 微应用门户页，接在 EDUOPEN 之后 */
	public static String APPLIST_KEQIAO = "microapp/portal?";
	/** 消息盒子：删除收到的消息 */
	public static String DEL_RECIVE_MESSAGE = EDUOPEN + "message/delReciveMessage";
	/** 机构头像（参数直接拼接在后） */
	public static String GET_ORGAID_USER_ICON = EDUOPEN + "orga/icon";
	/**
	 * Each group base ends in '/', so the paths joined onto it need no leading slash.
	 */
	public static String SOUND = BASE + "sound/";
	public static String IM_AUTHORITY = BASE + "im/";
	/**
	 * Same value as IM_AUTHORITY, but a separate field, so replacing one leaves the other.
	 */
	public static String IM_RELATION = BASE + "im/";
	public static String IM_STATISTICS = BASE + "imstat/";
	public static String EDU_MESSAGER = BASE + "edu_messager/";
	public static String COLUMN_URL = BASE + "column/";
	public static String FIND_URL = BASE + "find/";
	/**
	 * USER_LEVEL is also the base of SEARCH_SPACE below.
	 */
	public static String USER_LEVEL = BASE + "space/";
	public static String HOME_APP = BASE + "homeapp/";
	public static String HOST_WORK = BASE + "work/";
	public static String HOST_CMS_GATEWAY = BASE + "cms-gateway/";
	/**
	 * A relative path with no host, unlike the BASE-built neighbours.
	 */
	public static String AAM_DEPT_QUERY = "aamif/";
	/** 文章、图片上传（上传返回的路径接在其后） */
	public static String ARTICLE = BASE + "article/";
	/** 通讯录（全校联系人） */
	public static String ADDRESS_BOOK = BASE + "addressbook/page";
	/** 红花、作业数 */
	public static String FLOWER = BASE + "flower/";
	/** 云币账户 */
	public static String CLOUD_COIN = BASE + "coin/";
	/** 常用联系人 */
	public static String OFTEN_CONTACTS = BASE + "addressbook/often";
	/** 好友列表 */
	public static String FRIENDS_LIST = BASE + "addressbook/friends";
	/** 组织机构的一级（部门、班级、人员） */
	public static String ORGANIZE = BASE + "addressbook/dept";
	/** 班级管理：接在 aamifUrl 之后的路径，或完整地址 */
	public static String CLASS_MANAGEMENT_QUERY_MEMBER = "class/members";
	public static String CLASS_MANAGEMENT_JOIN_TEACH_CLASS = "class/joinTeachClass";
	public static String CLASS_MANAGEMENT_GET_TEACH_CLASS_INFO = "class/teachClassInfo";
	public static String CLASS_MANAGEMENT_MODIFY_NAME = "class/modifyName";
	public static String CLASS_MANAGEMENT_RESET_PASSWORK = "class/resetPassword";
	public static String CLASS_MANAGEMENT_DEL_MEMBER = "class/delMember";
	/**
	 * %s is a format slot for the child id.
	 */
	public static String CLASS_MANAGEMENT_GET_BIND_PARENT = "class/bindParent?childId=%s";
	public static String CLASS_MANAGEMENT_JOIN_CLASS = "class/join";
	/**
	 * From here the class addresses are full addresses on BASE rather than relative paths.
	 */
	public static String CLASS_MANAGEMENT_ADD_MEMBER = BASE + "class/addMember";
	public static String CLASS_MANAGEMENT_ADD_PARENT = BASE + "class/addParent";
	public static String CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE = BASE + "class/smsInvite";
	public static String CLASS_MANAGEMENT_GET_CLASSINFO = BASE + "class/info";
	public static String QUERYPHONEACTCODE = EDUOPEN + "sms/code";
	public static String ACCVALIDATE = EDUOPEN + "account/validate";

	// 个人空间、课件云、作品：按登录用户替换
	public static String NETDISK_CMS_FT = BASE + "cmsft/";
	/**
	 * Copies HOST_CMS_GATEWAY's value at load; assigning either field later does not change the
	 * other.
	 */
	public static String NETDISK_CMS_GATEWAY = HOST_CMS_GATEWAY;
	/**
	 * SPATIAL has no trailing slash, unlike the other bases here.
	 */
	public static String SPATIAL = BASE + "space";
	public static String HOST_AMS_WORKS = BASE + "ams/";

	/**
	 * Null until the static block below runs init_NETDISK_CMS_FT and init_NETDISK_CMS_GATEWAY,
	 * which fill these.
	 */
	public static String NETDISK_FILEDOWNLOAD_URL;
	public static String NETDISK_CREATEDISK_RESOURCES;
	public static String NETDISK_DELFILE_URL;
	public static String NETDISK_UPLOAD_URL;
	/** 分享：文件上传到 CMS、百度云网盘，聊天图片上传 */
	public static String CMS_UPLOAD_FILE;
	public static String BAIDU_CLOUD_UPLOAD;
	public static String UPLOAD_IMAGE;
	public static String QUERYHEADBYID;
	public static String QUERYSMALLHEADBYID;
	public static String COMMIT_BLEND_HOMEWORK;
	/** 资源：评论、个人空间收藏到网盘 */
	public static String COMMENT;
	public static String COMMENT_LIST;
	public static String ADDOWNERCOLLECTS;
	/** 我的课本资源：删除、取消收藏 */
	public static String DELETE_RESOURCES = HOST_WORK + "resource/delete";
	/**
	 * Built once from HOST_WORK at load and not rebuilt by any init_ method.
	 */
	public static String CANCEL_COLLECTION_RESOURCES = HOST_WORK + "resource/cancelCollect";

	static {
		// The calls run after every field above is set, so each reads its base value.
		init_NETDISK_CMS_FT();
		init_NETDISK_CMS_GATEWAY();
		// With empty codes the icon prefix ends in "icon///" until the signed-in user's codes are
		// passed in.
		init_ICON_INTERFACE("", "");
		// Also fills POST_HOMEWORK_GUIDANCE_ADD_ANSWER, declared lower down with no initializer;
		// giving that declaration a value would overwrite this one, since it would run after the
		// block.
		init_HOST_AMS_WORKS();
	}

	private static String base(String url) {
		// Leaves an address already ending in '/' as it is, so the init_ methods work whether or
		// not a replaced base has the slash.
		return url.endsWith("/") ? url : url + "/";
	}

	public static void init_NETDISK_CMS_FT() {
		// Ends in "fid=" so the file id can be appended.
		NETDISK_FILEDOWNLOAD_URL = base(NETDISK_CMS_FT) + "file/download?fid=";
		CMS_UPLOAD_FILE = base(NETDISK_CMS_FT) + "file/upload";
		// Same upload path as CMS_UPLOAD_FILE with a store query added.
		BAIDU_CLOUD_UPLOAD = base(NETDISK_CMS_FT) + "file/upload?store=baidu";
		UPLOAD_IMAGE = base(NETDISK_CMS_FT) + "image/upload";
	}

	public static void init_NETDISK_CMS_GATEWAY() {
		// All six read NETDISK_CMS_GATEWAY, so replacing the gateway base must be followed by this
		// call.
		NETDISK_CREATEDISK_RESOURCES = base(NETDISK_CMS_GATEWAY) + "netdisk/create";
		NETDISK_DELFILE_URL = base(NETDISK_CMS_GATEWAY) + "netdisk/delete";
		NETDISK_UPLOAD_URL = base(NETDISK_CMS_GATEWAY) + "netdisk/upload";
		COMMENT = base(NETDISK_CMS_GATEWAY) + "comment/add";
		COMMENT_LIST = base(NETDISK_CMS_GATEWAY) + "comment/list";
		ADDOWNERCOLLECTS = base(NETDISK_CMS_GATEWAY) + "collect/addOwner";
	}

	/** 头像接口：按平台和学校取头像 */
	public static void init_ICON_INTERFACE(String platformCode, String loginPlatformCode) {
		// Codes "a" and "b" give a prefix ending in icon/a/b/, then "head?personId=" for the
		// person id to be appended.
		String icon = base(NETDISK_CMS_GATEWAY) + "icon/" + platformCode + "/" + loginPlatformCode + "/";
		QUERYHEADBYID = icon + "head?personId=";
		QUERYSMALLHEADBYID = icon + "smallhead?personId=";
	}

	public static void init_HOST_AMS_WORKS() {
		// Both homework addresses follow HOST_AMS_WORKS; call this again after replacing it.
		COMMIT_BLEND_HOMEWORK = base(HOST_AMS_WORKS) + "homework/commit";
		POST_HOMEWORK_GUIDANCE_ADD_ANSWER = base(HOST_AMS_WORKS) + "guidance/addAnswer";
	}

	/** 班级二维码分享页（参数直接拼接在后） */
	public static String SHARE_QR_CODE = EDU_MESSAGER + "invite/shareQrCode?";
	/** 分享用的应用图标 */
	public static String SHARE_IMAGE = EDU_MESSAGER + "share/logo.png";
	/** 按 personId 取用户信息（表单提交） */
	public static String GETUSERINFOBYID = EDUOPEN + "user/getUserInfoById";
	/** 个人头像上传（成功返回 1） */
	public static String UPLOAD_HEAD = EDUOPEN + "user/uploadHead";
	/** 账号来源（userFrom）、能否改名 */
	public static String USER_INFO_FROM = EDUOPEN + "user/userInfoFrom";
	public static String MODIFY_NAME = EDUOPEN + "user/modifyName";
	/**
	 * Both name addresses share EDUOPEN's user path and are fixed at load.
	 */
	public static String IS_CHANGE_NAME = EDUOPEN + "user/isChangeName";
	/** 班主任：重置成员密码、请出教学班成员 */
	public static String RESET_PWD = EDUOPEN + "user/resetPwd";
	/**
	 * Built on BASE directly, not on AAM_DEPT_QUERY, so it is a full address.
	 */
	public static String QUIT_JIAOXUE_CLASS = BASE + "aamif/group/applyQuitJiaoxueClass";
	/** 按姓名搜索个人空间（分页） */
	public static String SEARCH_SPACE = USER_LEVEL + "search";
	/** 工作时间：保存、取消（按 personid） */
	public static String WORK_TIME_SETTING = IM_RELATION + "worktime/setting";
	/**
	 * Setting and deleting work time share IM_RELATION, the same value as IM_AUTHORITY.
	 */
	public static String WORK_TIME_DELETE = IM_RELATION + "worktime/delete";
	/** 消息盒子：拉取通知消息列表 */
	public static String PULL_NOTIFY_MESSAGE_LIST = EDUOPEN + "message/pullNotifyMessageList";
	/** 积分：得分规则、资源传播、视频分享 */
	public static String ADD_POINT = EDUOPEN + "point/add";
	public static String SPREAD_POINT = EDUOPEN + "point/spread";
	/**
	 * All three point addresses are built from EDUOPEN once, at load.
	 */
	public static String SHARE_VIDEO = EDUOPEN + "point/shareVideo";
	/** 导学：学生重新提交答案 */
	public static String POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
	/** 课本资源：登记上传的文件 */
	public static String UPLOAD_RESOURCES = HOST_WORK + "resource/upload";
}
