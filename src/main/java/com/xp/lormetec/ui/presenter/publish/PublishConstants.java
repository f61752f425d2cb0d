/*
 * Shared constants for publishing: request codes, publish type values, intent extra keys and the
 * input length cap. Interface fields are implicitly public static final, so every member here is a
 * constant whatever modifiers it spells out.
 */
package com.xp.lormetec.ui.presenter.publish;

/**
 * class for publish squareStatus
 * 
 */
public interface PublishConstants {
	/**
	 * Request codes run from 4609 to 4615 and are all distinct, so results can be told apart by
	 * code.
	 */
	public final int SQUARE_PUBLISH_CAMERA_CODE = 4609;
	public final int SQUARE_PUBLISH_PHOTO_CODE = 4610;
	public final int SQUARE_PUBLISH_SAVE_CODE = 4611;
	public final int SQUARE_PUBLISH_WORKS_CODE = 4612;
	public final int SQUARE_PUBLISH_USED_CODE = 4613;
	public final int SQUARE_PUBLISH_EXP_CODE = 4614;
	public static final int SQUARE_PUBLISH_INPUT_CODE = 4615;
	/**
	 * 参与话题
	 */
	public final static int PUBLISH_HUATI_TYPE = 2;
	/**
	 * 发布图片至广场参与话题
	 */
	public final static int PUBLISH_SQUARE_TYPE = 1;
	/**
	 * 制作图片参与表情
	 */
	public final static int PUBLISH_MAKEPIC_TYPE = 3;
	/**
	 * Intent extra keys; the topic key below is the one HuatiPbulishPresenter reads its TopicInfo
	 * from.
	 */
	public static final String PUBLISH_PIC_DATA = "publish_pic_data";
	public final static String PUTLISH_TYPE = "publish_type";
	/**
	 * 话题数据
	 */
	public final static String PUTLISH_HUATI = "public_huati";
	/**
	 * 输入框最大长度
	 */
	public final static int MAX_INPUT_LENGTH = 200;
}
