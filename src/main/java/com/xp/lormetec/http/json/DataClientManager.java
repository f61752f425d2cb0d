/*
 * Hands out JSON data clients by numeric type code through one lazily created, process-wide
 * instance. The constructor builds seven long-lived clients that getClient returns on every call
 * for their codes. Every other known code gets a new client on each call, and an unknown code gets
 * null. releaseAll empties the data of some shared clients and the static word cache, but only
 * once the singleton exists.
 */
package com.xp.lormetec.http.json;

import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TagItem;

public class DataClientManager {

	/**
	 * Shared clients created once in the constructor and never replaced, so data loaded through
	 * one caller is visible to every other caller of the same type code.
	 */
	private BaseJsonDataClient<ModelPic> picClient;

	private BaseJsonDataClient<ModelGif> gifClient;

	private BaseJsonDataClient<TagItem> userWorksClient;

	private BaseJsonDataClient<PicInfo> picInfoClient;

	private BaseJsonDataClient<Object> objectClient;
	
	private BaseJsonDataClient<LabelItem> userInfoClient;

	/**
	 * Not declared with a BaseJsonDataClient type, but getClient returns it for type 8, so its
	 * class must be assignable to BaseJsonDataClient.
	 */
	private BiaoqingCategoryClient biaoqingCategoryClient;

	/**
	 * These seven clients are shared: getClient returns the same instance for types 1, 2, 3, 6, 8,
	 * 9 and 16 on every call.
	 */
	private DataClientManager() {
		picClient = new ModelPicJsonDataClient();
		gifClient = new GifJsonDataClient();
		userWorksClient = new PicCategoryClient();
		picInfoClient = new PicInfoJsonClient();
		objectClient = new ConfigDataClient();
		userInfoClient = new ThemeDataClient();
		biaoqingCategoryClient = new BiaoqingCategoryClient();
	}

	/**
	 * Volatile so that a thread reading a non-null instance outside the lock also sees the fields
	 * the constructor set.
	 */
	private static volatile DataClientManager instance;
	private static final Object lock = new Object();

	public static DataClientManager getInstance() {
		// The unlocked check skips synchronization once the instance exists. The check inside the
		// lock stops two threads that both saw null from each building one.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DataClientManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears only the clients for types 3, 6, 9 and 16; the pic, gif and category clients keep
	 * their data. Nothing is cleared, including the word cache, when getInstance has never been
	 * called. The cleared clients stay in place, so later getClient calls return the same emptied
	 * objects.
	 */
	public static void releaseAll() {
		if (instance != null) {
			if (instance.userWorksClient != null) {
				instance.userWorksClient.clearData();
			}
			if (instance.picInfoClient != null) {
				instance.picInfoClient.clearData();
			}
			if (instance.objectClient != null) {
				instance.objectClient.clearData();
			}
			if (instance.userInfoClient != null) {
				instance.userInfoClient.clearData();
			}
			// The cache is static, so clearing it affects every WordJsonDataClient, including ones
			// already handed out for type 69.
			WordJsonDataClient.caches.clear();
		}
	}

	/**
	 * Callers must cast to the concrete client for the code and check for null. For example,
	 * getClient(9) returns the shared config client, while getClient(4) falls through every case
	 * and returns null.
	 */
	public BaseJsonDataClient<?> getClient(int type) {
		BaseJsonDataClient<?> client = null;
		switch (type) {
		case 1:
			client = picClient;
			break;
		case 2:
			client = gifClient;
			break;
		case 3:
			client = userWorksClient;
			break;
		case 6:
			client = picInfoClient;
			break;
		case 8:
			client = biaoqingCategoryClient;
			break;
		case 9:
			client = objectClient;
			break;
		case 16:
			client = userInfoClient;
			break;
		// From here on each call constructs a fresh client, so state such as paging is never
		// shared between callers of these codes.
		case 19:
			client = new AvatarJsonClient();
			break;
		case 20:
			client = new TiezhiDataClient();
			break;
		case 21:
			client = new SquareInfoDataClient();
			break;
		case 22:
			client = new CommentInfoDataClient();
			break;
		case 23:
			client = new SquareAttentionDataClient();
			break;
		case 24:
			client = new SquarePersonalInfoDataClient();
			break;
		case 25:
			client = new PersonalFansClient();
			break;
		case 32:
			client = new MsgCommentInfoJsonDataClient();
			break;
		case 33:
			client = new MsgPraiseInfoJsonDataClient();
			break;
		case 34:
			client = new MsgPraiseClient();
			break;
		case 35:
			client = new HotSortDataClient();
			break;
		case 36:
			client = new SquareInfoJsonClient();
			break;
		case 37:
			client = new PersonalFansPageClient();
			break;
		case 38:
			client = new SaveStatusClient();
			break;
		case 39:
			client = new WorthFollowDataClient();
			break;
		case 40:
			client = new ContactsDataClient();
			break;
		case 41:
			client = new SearchUserClient();
			break;
		case 48:
			client = new AddAttentionRecommendClient();
			break;
		case 49:
			client = new TopicListClient();
			break;
		case 50:
			client = new ResourceDetailClient();
			break;
		case 51:
			client = new SecondCategoryRecommendClient();
			break;
		case 52:
			client = new SecondCategoryFilterClient();
			break;
		case 54:
			client = new LeastSubSortClient();
			break;
		case 57:
			client = new PicListClient();
			break;
		case 64:
			client = new DefaultPageDataClient();
			break;
		case 65:
			client = new ThemeExpListClient();
			break;
		case 66:
			client = new UrlConfigClient();
			break;
		case 67:
			client = new PasterDataClient();
			break;
		case 68:
			client = new ClassifiedSortDataClient();
			break;
		case 69:
			client = new WordJsonDataClient();
			break;
		case 70:
			client = new UserWorksDataClient();
			break;
		case 71:
			client = new TopPicListClient();
			break;
		case 72:
			client = new ToutiaosDataClient();
			break;
		case 83:
			client = new GetSoundsExpTemplatesClient();
			break;
		case 84:
			client = new ExpPackageListClient();
			break;
		case 85:
			client = new ExpPackageDetailClient();
			break;
		case 86:
			client = new UsedPicsClient();
			break;
		case 87:
			client = new SearchPicInfoClient();
			break;
		case 88:
			client = new SoundExpThemeListLoader();
			break;
		case 89:
			client = new SoundsWorksJsonClient();
			break;
		case 96:
			client = new PersonalSoundExpWorkClient();
			break;
		case 97:
			client = new MusicJsonClient();
			break;
		case 98:
			client = new SoundsWorksInfoClient();
			break;
		case 99:
			client = new SoundsDubListLoader();
			break;
		}
		return client;
	}
}
