/*
 * Collects the server base address, the request paths used with it, and the integer codes sent
 * with operation logs and shares. Every field here is an interface constant, so it is implicitly
 * public, static and final. That includes the per-load image count of 50, even though it is
 * declared without final. The event, page and share-platform codes reuse the same small integers,
 * so a value only has meaning together with the set it was taken from.
 */
package com.xp.constant;

/**
 * 网络请求路径常量
 */
public interface HttpConstant {

	/**
	 * HOST
	 */
	String HOST_URL = "http://app-server.example/";

	/**
	 * 具体操作路径
	 */
	String GET_LATEST_IMAGES = "/LormeTecAppServer/GetLatestImageServer"; // 获取最新图标
	String GET_RANDOM_IMAGES = "/LormeTecAppServer/GetRandomImageServer"; // 获取随机图标
	String GET_COMMON_TAGS = "/LormeTecAppServer/GetCommonTags"; // 根据热门和每个表情下标签最多的给出
	String GET_HOT_TAGS = "/LormeTecAppServer/GetHotTagServerlt"; // 获取热门标签
	String GET_ALL_CLASSIFY = "/LormeTecAppServer/GetClassifyServerlet"; // 获取所有类型
	String GET_TAGS_BY_CLASSIFYID = "/LormeTecAppServer/GetTagsByClassifyIdServerlt"; // 根据类型ID获取类型下标签
	String GET_IMAGE_BY_IMAGELISTID = "/LormeTecAppServer/GetImageByImageListId"; // 根据图片组ID获取图片
	String GET_IMAGE_BY_CLASSIFYID = "/LormeTecAppServer/GetImageByClassifyIdServerlt"; // 根据类型ID获取图片信息
	String GET_IMAGE_BY_TAG = "/LormeTecAppServer/GetImageByTagServerlt"; // 根据标签查询图标
	String GET_IMAGE_BY_SEARCH = "/LormeTecAppServer/getImageBySearchcntentServerlt"; // 搜索图标
	String GET_LATEST_VERSION = "/LormeTecAppServer/GetLatestAppInfoServerlt"; // 获取最新版本信息
	String GET_FEEDBACK = "/LormeTecAppServer/GetFeedBackServerlt"; // 获取反馈信息
	String GET_THEME_IMAGEList = "/LormeTecAppServer/GetThemePictureListServerlt"; // 根据主题获取图片组
	String INSERT_OPERATE_LOG = "/LormeTecAppServer/OperateLogServerlt"; // 插入操作日志
	String INSERT_FEEDBACK = "/LormeTecAppServer/InsertFeedBack"; //插入反馈
	String GET_HOT_SEARCH = "/LormeTecAppServer/GetHotSearch";	//获取热门搜索
	String GET_HOTIMAGE_BY_DATE = "/LormeTecAppServer/GetHotImageByDate"; // 获取热图
	String SUCCSEE = "success";

	String SHARE_URL = "http://app-server.example/LormeTecAppServer/LormeTecApp";
	/**
	 * Ends with the query key, so the caller appends the image address directly after the equals
	 * sign.
	 */
	String QQZONE_TARGET_URL = "http://app-server.example/LormeTecAppServer/QQZoneDetail?imageUrl=";

	/**
	 * 日志操作事件
	 */
	int SCAN = 1;// 浏览图片
	int INSTALL = 2;// 安装应用
	int UNINSTALL = 3;// 卸载应用
	int UPDATE = 4;// 更新应用
	int SHARE = 5;// 分享
	int DOWNLOAD = 6;// 下载
	int RECOMMEND = 7;// 推荐
	int SEARCH = 8;// 搜索
	int ACCESS = 9;//进入APP
	int RECEIVE_NOTIFICATION = 10;//接收到通知
	int POINT_NOTIFICATION = 11;//点击通知

	/**
	 * 日志操作页面
	 */
	int CLASSIFY_PAGE = 1;//分类列表页
	int HOT_PAGE = 2;//首页热图
	int SCAN_PAGE = 3;//图标浏览页
	int SEARCH_RESULT_PAGE = 4;//搜索页面
	int SETTING_PAGE = 5;//设置页面

	/**
	 * 分享平台 ID
	 */
	int WECHAT_FRIEND = 1;
	int WECHAT_MOMENT = 2;
	int QQ_FRIEND = 3;
	int QQ_ZONE = 4;
	int SINA_WEIBO = 5;

	/**
	 * 每次加载的图标个数
	 */
	public static int loadImageNum = 50;//每次加载图片的个数
}
