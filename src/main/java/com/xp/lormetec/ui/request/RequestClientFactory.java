/*
 * Creates a request object from an integer type code. Each public constant names one kind of
 * request, and createRequestClient switches on the code to build a new instance. Every call
 * therefore returns a fresh object whose parameters and handler the caller sets; codes without a
 * case produce null.
 */
package com.xp.lormetec.ui.request;

public class RequestClientFactory {
	/**
	 * These values are used as case labels, so they must stay distinct, because duplicate labels
	 * would not compile. The numbering has gaps, such as 7 and 10 to 15, and those numbers create
	 * nothing.
	 */
	public static final int COMMENT_AND_PRIASE_COUNT_REQUEST = 1;
	public static final int PAY_ATTENTION_REQUEST = 2;
	public static final int CANCEL_ATTENTION_REQUEST = 3;
	public static final int PAY_PRIASE_REQUEST = 4;
	public static final int CANCEL_PRIASE_REQUEST = 5;
	public static final int PUBLISH_COMMENT_REQUEST = 6;
	public static final int DELETE_COMMENT_REQUEST = 8;
	public static final int GET_ATTENTION_FANS_COUNT_REQUEST = 9;
	/**
	 * 16 follows 9; any code in between returns null.
	 */
	public static final int LOGIN_REQUEST = 16;
	/**
	 * 用户删除其他人发布的服务器端已通过审核的个性秀图文
	 */
	public static final int DELETE_RECORD_REQUEST = 17;
	public static final int EDIT_NAME_REQUEST = 18;
	/*
	 * 上传本地图片
	 */
	public static final int UPLOAD_PIC_RESQUEST = 19;

	public static final int UPLOAD_YUNTU_PIC_REQUEST = 20;

	public static final int PUBLISH_SQUARE_REQUEST = 21;
	public static final int EDIT_SEX_REQUEST = 22;
	public static final int EDIT_BIRTHDAY_REQUEST = 23;
	public static final int BALCK_USER_REQUEST = 24;
	/**
	 * Maps to ReportContentRequest, whose reportInfo builds the report parameters.
	 */
	public static final int REPORT_INFO_REQUEST = 25;

	/**
	 * 检查是否有新的粉丝返回
	 */
	public static final int CHECK_NEW_FANS_REQUEST = 32;
	/**
	 * 进入详情广场
	 */
	public static final int GET_DETIAL_SQUARE_INFO_REQUEST = 33;
	
	// 通讯录
	/**
	 * 验证码获取
	 */
	public static final int GET_VERIFICATION_CODE = 34;
	/**
	 * 手机号验证
	 */
	public static final int SET_PHONE_CODE = 35;
	/**
	 * 保存图文
	 */
	public static final int PAY_SAVE_STATUS = 36;
	/**
	 * 取消保存
	 */
	public static final int CANCEL_SAVE_STATUS = 37;
	/**
	 * 同步用戶通讯录
	 */
	public static final int SYNC_ADDRESS_BOOK_REQUEST = 38;

	public static final int SEARCH_HOT_WORD = 39;
	// 朋友圈功能--begin
	public static final int PENGYOUQUAN_CLASS = 40;
	public static final int GET_ADDRESS_STATUS = 41;
	// 朋友圈功能--end

	// 推荐置顶功能--begin
	public static final int RECOMMEND_TO_FANS = 48;
	// 推荐置顶功能--end

	// 获取话题列表--begin
	public static final int GET_TAG_TOPIC_LIST = 49;
	// 获取话题列表--end
	
	//根据话题id获取话题详情页面--------begin
	public static final int GET_TOPIC_DETAIL=50;
	//--end
	//新个秀，分享，参与状态
	public static final int SHARE_STATUS = 51;
	// 需要上传文件得md5
	public static final int NEED_UPLOAD_FILE_MD5S = 52;
	
	//新做图接口
	public static final int MAKE_PIC_NEW = 53;

	/**
	 * 获取用户选中得标签/获取搜索热词(搜索与下载界面的推荐热词)
	 */
	public static final int GET_CHOOSE_USER_TAG = 54;
	/**
	 * 提交用户标签选择 关注的标签
	 */
	public static final int SET_USER_TAG_WORD = 55;
	/**
	 * 点赞表情
	 */
	public static final int GET_SAVE_PIC = 56;
	/**
	 * 同步保存图片日志
	 */
	public static final int SYNC_SAVE_PIC_LOG = 57;
	/// 自制表情包
	/**
	 * 创建自制表情包
	 */
	public static final int CREATE_EXP_PACKAGE = 64;
	/**
	 * 设置已使用的图片
	 */
	public static final int SET_USED_PICS = 65;
	/**
	 * 添加表情到自制表情包
	 */
	public static final int ADD_EXP = 66;
	
	/**
	 * 获得搜索框提示下关键词（热词）
	 */
	public static final int GET_SEARCH_BIAOQING_SUGGESTION = 67;

    /**
     * 视频      赞
     */
    public static final int PRIASE_VIDEO = 68;
    
    /**
     * 视频    取消 赞
     */
    public static final int CANCEL_PRIASE_VIDEO = 69;
    /**
     * 公开 视频
     */
    public static final int PRIVATE_VIDEO = 70;
    /**
     * 获取 文字配音 模板数据
     */
    public static final int GET_SOUND_EXP_TEMPLATE_DETAIL = 71;
    
    /**
     * Maps to DeleteVideoRequest; the next codes jump from 73 to 80.
     */
    public static final int DELETE_VIDEO = 72;
    /**
     * 验证当前手机号码是否被占用
     */
    public static final int VERIFY_PHONE_USERID = 73;
    /**
     * 设置首页显示用户作品的隐私设置
     */
    public static final int SET_WORK_SECRET = 80;
    /**
     * 删除用户作品接口
     */
    public static final int DELETE_WORK = 81;

    //获取神配图接口
    public static final int GET_SHENPEITU    = 82;
    /**
     * 获取神配图的filetext
     */
    public static final int GET_SHENPEITU_RANDOM_TEXT = 83;

	/**
	 * Returns a new client for a known type code and null for any other value, so callers must
	 * check the result before setting a handler or sending.
	 */
	public static AbsRequestClient createRequestClient(int type) {
		AbsRequestClient requestClient = null;
		switch (type) {
		case COMMENT_AND_PRIASE_COUNT_REQUEST:
			requestClient = new GetCommentAndPriaseCountRequest();
			break;
		case PAY_ATTENTION_REQUEST:
			requestClient = new PayAttentionRequest();
			break;
		case CANCEL_ATTENTION_REQUEST:
			requestClient = new CancelAttentionRequest();
			break;
		// PriaseRequest needs only setRecordId; the comment, video-like and visibility requests
		// extend it.
		case PAY_PRIASE_REQUEST:
			requestClient = new PriaseRequest();
			break;
		case CANCEL_PRIASE_REQUEST:
			requestClient = new CancelPriaseRequest();
			break;
		// Its parameters come from recordId and comment, so setRecordId and setComment must be
		// called before sending; setReplayCommentId turns it into a reply.
		case PUBLISH_COMMENT_REQUEST:
			requestClient = new PublishCommentRequest();
			break;
		case DELETE_COMMENT_REQUEST:
			requestClient = new DeleteCommentRequest();
			break;
		case GET_ATTENTION_FANS_COUNT_REQUEST:
			requestClient = new GetAttentionFansCountRequest();
			break;
		// LoginRequest passes the reply's data object to the handler on success and shows a toast
		// on every failure.
		case LOGIN_REQUEST:
			requestClient = new LoginRequest();
			break;
		case DELETE_RECORD_REQUEST:
			requestClient = new DeleteRecordRequest();
			break;
		case EDIT_NAME_REQUEST:
			requestClient = new EditNameRequest();
			break;
		case UPLOAD_PIC_RESQUEST:
			requestClient = new UploadPicRequest();
			break;
		case UPLOAD_YUNTU_PIC_REQUEST:
			requestClient = new UploadYunTuRequest();
			break;
		case PUBLISH_SQUARE_REQUEST:
			requestClient = new PublishSquareRequest();
			break;
		case EDIT_SEX_REQUEST:
			requestClient = new EditSexRequest();
			break;
		case EDIT_BIRTHDAY_REQUEST:
			requestClient = new EditBirthdayRequest();
			break;
		case BALCK_USER_REQUEST:
			requestClient = new BlackUserRequest();
			break;
		case REPORT_INFO_REQUEST:
			requestClient = new ReportContentRequest();
			break;
		case CHECK_NEW_FANS_REQUEST:
			requestClient = new CheckNewFansRequest();
			break;
		case GET_DETIAL_SQUARE_INFO_REQUEST:
			requestClient = new GetDetialSquareInfoRequest();
			break;
		case GET_VERIFICATION_CODE:
			requestClient = new GetVerificationCodeRequest();
			break;
		case SET_PHONE_CODE:
			requestClient = new SetPhoneRequest();
			break;
		// PaySaveStatusRequest builds its URL from sId, so setSId must come first;
		// RECOMMEND_TO_FANS works the same way.
		case PAY_SAVE_STATUS:
			requestClient = new PaySaveStatusRequest();
			break;
		case CANCEL_SAVE_STATUS:
			requestClient = new CancelSaveStatusRequest();
			break;
		case SYNC_ADDRESS_BOOK_REQUEST:
			requestClient = new SyncAddressBookRequest();
			break;
		case PENGYOUQUAN_CLASS:
			requestClient = new GetPengyouquanClassRequest();
			break;
		case GET_ADDRESS_STATUS:
			requestClient = new GetAddressStatusRequest();
			break;
		case RECOMMEND_TO_FANS:
			requestClient = new RecommendToFansRequest();
			break;
		case GET_TAG_TOPIC_LIST:
			requestClient = new GetTagTopicListRequest();
			break;
		case GET_TOPIC_DETAIL:
			requestClient = new GetDetialTopicInfoRequest();
			break;
		case SHARE_STATUS:
			requestClient = new ShareStatusRequest();
			break;
		case NEED_UPLOAD_FILE_MD5S:
			requestClient = new NeedUploadFileMd5sRequest();
			break;
		// MakePicNewRequest reports success without data; read its timestamp getters from this
		// same instance afterwards.
		case MAKE_PIC_NEW:
			requestClient = new MakePicNewRequest();
			break;
		case GET_CHOOSE_USER_TAG:
			requestClient = new GetChooseUserTagRequest();
			break;
		case SET_USER_TAG_WORD:
			requestClient = new SetUserTagWordRequest();
			break;
		case GET_SAVE_PIC:
			requestClient = new GetSavePicRequest();
			break;
		case SYNC_SAVE_PIC_LOG:
			requestClient = new SendSyncLogRequest();
			break;
		case CREATE_EXP_PACKAGE:
			requestClient = new CreateSelfExpPackageRequest();
			break;
		case SET_USED_PICS:
			requestClient = new SetUsedPicsRequest();
			break;
		case ADD_EXP:
			requestClient = new AddExpsRequest();
			break;
		case GET_SEARCH_BIAOQING_SUGGESTION:
			requestClient = new GetSearchSuggestionWordRequest();
			break;
        case PRIASE_VIDEO:
            requestClient = new PriaseVideoRequest();
            break;
        case CANCEL_PRIASE_VIDEO:
            requestClient = new CancelPriaseVideoRequest();
            break;
        // PRIVATE_VIDEO yields PublicVideoRequest; whether the video ends up public or private
        // depends on setPublic, which defaults to false.
        case PRIVATE_VIDEO:
            requestClient = new PublicVideoRequest();
            break;
        case GET_SOUND_EXP_TEMPLATE_DETAIL:
        	requestClient = new GetSoundsTemplateRequest();
        	break;
        case DELETE_VIDEO:
        	requestClient = new DeleteVideoRequest();
        	break;
        case VERIFY_PHONE_USERID:
        	requestClient = new VerifyUserIdRequest();
        	break;
        case SET_WORK_SECRET:
        	requestClient = new SetWorkPublicRequest();
        	break;
        case DELETE_WORK:
        	requestClient = new DeleteWorkRequest();
        	break;
        case GET_SHENPEITU:
            requestClient = new GetShenpeituPicRequest();
            break;
        case GET_SHENPEITU_RANDOM_TEXT:
            requestClient = new GetShenpeituRandomTextRequest();
            break;
		// An unlisted code leaves requestClient null.
		default:
			break;
		}
		return requestClient;
	}
}
