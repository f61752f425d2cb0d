/*
 * Keys and codes shared by the picture-choosing screens. The String constants name extras passed
 * between screens: chosen and unchosen lists, counts, album index, input pictures and the
 * selected-picture map. The int PIC_TYPE_* values, carried under PIC_TYPE, pick which chooser mode
 * runs. The album codes let a started album screen report how it closed.
 */
package com.xp.lormetec.ui.presenter.picchoose;

public interface ChoosePicConstants {
	/**图片选择类型*/
	public static final String PIC_TYPE = "pic_type";
	public static final String ID = "id";
	/**存图类型*/
	public static final int PIC_TYPE_SAVE = 2;
	/**发布类型*/
	public static final int PIC_TYPE_PHOTO = 1;
	/**评论类型*/
	public static final int PIC_TYPE_COMMENT = 3;
	/**自己作品类型*/
	public static final int PIC_TYPE_WORKS = 4;
	/**评论作品类型*/
	public static final int PIC_TYPE_COMMENT_WORKS = 5;
	/**
	 * Types 6 to 10 continue the numbered modes; every value must stay distinct because one int
	 * under PIC_TYPE selects the mode.
	 */
	public static final int PIC_TYPE_USED_PIC = 6;
	public static final int PIC_TYPE_EXP_PACKAGE = 7;
	public static final int PIC_TYPE_EXP_PACKAGE_SELF = 8;
	public static final int PIC_TYPE_INPUT = 9;
	public static final int PIC_TYPE_MAKE_GIF_CHOOSE = 10;
	
	
	
	/**选择的图片*/
	public static final String CHOOSED_PIC_LIST = "choose_pic_list";
	public static final String UNCHOOSED_PIC_LIST = "unchoose_pic_list";
	public static final String CURRENT_CHOOSE_PIC_NUM = "curren_choose_pic_num";
	/**当前允许选择的最大图片数目*/
	public static final String MAX_CHOOSE_PIC_NUM = "max_choose_pic_num";
	
	/**照片选择界面专辑索引*/
	public static final String ALBUM_INDEX = "album_index";
	public static final int START_ALBUM_REQUEST_CODE = 8193;
	public static final int CLOSE_ALBUM_NOTHING = 12289;
	public static final int CLOSE_ALBUM_CHOOSE_ALBUM = 12290;
	
	/**输入图片*/
	public static final String INPUT_PICS = "INPUT_PICS";
	/**gif最大长度*/
	public static final int MAX_GIF_LENGTH = 5*1024*1024;
	public static final String HAS_SELECTED_PIC_MAP = "has_selected_pic_map";
	
	
}
