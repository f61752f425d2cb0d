/*
 * Gives static access to the tables of DownloadDatabase. Each method gets one table from the
 * DownloadDatabase singleton by its integer index, casts it to the table class expected at that
 * index, and passes the call on. The indexes used are 1 for model pictures, 2 for model gifs, 3
 * for gif frames, 5 for saved picture info, 6 for clicked-type records, 7 for works picture info,
 * 8 for saved categories and 9 for the sync log. When getTable returns null, a method returns its
 * default instead: null, false, 0, or an empty list created before the lookup. Nothing is cached
 * here, so every call goes back to the singleton.
 */
package com.xp.lormetec.database;

import android.util.SparseArray;

import com.xp.lormetec.database.object.FileRecord;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.database.object.ModelRecord;
import com.xp.lormetec.database.object.SyncLogItem;
import com.xp.lormetec.database.table.ClickedTypeInfoTable;
import com.xp.lormetec.database.table.ModelFrameTable;
import com.xp.lormetec.database.table.ModelGifTable;
import com.xp.lormetec.database.table.ModelPicTable;
import com.xp.lormetec.database.table.SavePicInfoTable;
import com.xp.lormetec.database.table.SavedCategoryTable;
import com.xp.lormetec.database.table.SyncLogInfoTable;
import com.xp.lormetec.database.table.WorksPicInfoTable;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.PicUploadHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

	/**
	 * Returns the first row that queryPicsByUrl finds for this URL, or null when the table is
	 * missing or nothing matches.
	 */
	public static PicInfo getPicInfo(String url){
		PicInfo result = null;
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			List<PicInfo> list = table.queryPicsByUrl(url);
			if (list.size() > 0) {
				result = list.get(0);
			}
		}
		return result;
	}
	
	public static void savePicInfo(PicInfo info){
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			table.insertPic(info);
		}
	}
	
	/**
	 * The pre-created empty list is returned only when the table is missing; otherwise the list
	 * comes from getAll.
	 */
	public static List<ModelPic> getModelPics(){
		List<ModelPic> result = new ArrayList<ModelPic>();
		ModelPicTable table = (ModelPicTable) DownloadDatabase.getInstance().getTable(1);
		if (table != null) {
			result = table.getAll();
		}
		return result;
	}
	
	/**
	 * Deletes the gif row with this id from index 2 and then its frames from index 3, and reports
	 * whether both delete statements ran.
	 */
	public static boolean hasModelGif(int id){
		boolean result = false;
		ModelGifTable table = (ModelGifTable) DownloadDatabase.getInstance().getTable(2);
		ModelFrameTable frameTable = (ModelFrameTable) DownloadDatabase.getInstance().getTable(3);
		if (table != null && frameTable != null) {
			// The && short-circuits, so frames are deleted only if the gif delete did not throw.
			// Each delete returns true even when no row matched, so a true result does not mean a
			// gif existed.
			result = table.deleteById(id)&&frameTable.deleteByGifId(id);
		}
		return result;
	}
	
	public static List<ModelGif> getModelGifs(){
		List<ModelGif> result = new ArrayList<ModelGif>();
		ModelGifTable table = (ModelGifTable) DownloadDatabase.getInstance().getTable(2);
		if (table != null) {
			result = table.getAll();
		}
		return result;
	}
	
	/**
	 * Returns false for a null pic or a missing table; otherwise it returns whether the insert
	 * succeeded.
	 */
	public static boolean saveModelPic(ModelPic pic){
		boolean result = false;
		if (pic != null) {
			ModelPicTable table = (ModelPicTable) DownloadDatabase.getInstance().getTable(1);
			if (table != null) {
				result = table.insert(pic);
			}
		}
		return result;
	}
	
	/**
	 * ModelGifTable.insert also writes every frame in the gif's frame list into index 3, so one
	 * call stores the whole gif.
	 */
	public static boolean saveModelGif(ModelGif gif){
		boolean result = false;
		if (gif != null) {
			ModelGifTable table = (ModelGifTable) DownloadDatabase.getInstance().getTable(2);
			if (table != null) {
				result = table.insert(gif);
			}
		}
		return result;
	}
	
	/**保存表情分类信息*/
	public static boolean saveBiaoqingCategory(long id,String name,String url,int modelId){
		// Nothing is written and false is returned when name or url is null.
		boolean result = false;
		if (name != null && url != null) {
			SavedCategoryTable table = (SavedCategoryTable) DownloadDatabase.getInstance().getTable(8);
			if (table != null) {
				// Deleting by id first turns the insert into a replace. Saving the same id twice
				// leaves one row with a fresh time, and getSavedCategories then lists it first.
				table.deleteById(id);
				FileRecord info = new FileRecord();
				info.setId(id);
				info.setName(name);
				info.setUrl(url);
				info.setTime(System.currentTimeMillis());
				// modelId travels in FileRecord's count field, which SavedCategoryTable writes to
				// its tsbci_module column.
				info.setCount(modelId);
				result = table.insert(info);
			}
		}
		return result;
	}
	
	public static boolean deleteSavedCategory(long id){
		boolean result = false;
		SavedCategoryTable table = (SavedCategoryTable) DownloadDatabase.getInstance().getTable(8);
		if (table != null) {
			result = table.deleteById(id);
		}
		return result;
	}
	
	/**
	 * Newest first, because SavedCategoryTable.getAll orders by tsbci_time descending.
	 */
	public static List<FileRecord> getSavedCategories(){
		List<FileRecord> list = new ArrayList<FileRecord>();
		SavedCategoryTable table = (SavedCategoryTable) DownloadDatabase.getInstance().getTable(8);
		if (table != null) {
			list = table.getAll();
		}
		return list;
	}
	
	/**
	 * Deletes every sync-log row of type 1, the same type that getSavedItems lists. It returns the
	 * table's result, or false when the table is missing.
	 */
	public static boolean hasSavedItem(){
		SyncLogInfoTable table = (SyncLogInfoTable) DownloadDatabase.getInstance().getTable(9);
		if (table != null) {
			return table.deleteByType(1);
		}
		return false;
	}
	
	public static List<SyncLogItem> getSavedItems(){
		// The initial capacity only matters when the table is missing; otherwise listByType's list
		// replaces this one.
		List<SyncLogItem> list = new ArrayList<SyncLogItem>(1);
		SyncLogInfoTable table = (SyncLogInfoTable) DownloadDatabase.getInstance().getTable(9);
		if (table != null) {
			list = table.listByType(1);
		}
		return list;
	}
	
	public static boolean saveSavedItem(SyncLogItem item){
		SyncLogInfoTable table = (SyncLogInfoTable) DownloadDatabase.getInstance().getTable(9);
		if (table != null) {
			return table.insertLog(item);
		}
		return false;
	}
	
	public static boolean saveSavedPicInfo(PicInfo info){
		boolean result = false;
		if (info != null) {
			WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
			if (table != null) {
				// The upload state is set to true before the insert runs, so it stays set even if
				// insertWork returns false.
				PicUploadHelper.saveUploadState(true);
				result = table.insertWork(info);
			}
		}
		return result;
	}
	
	public static List<PicInfo> getSavedPicInfos(){
		List<PicInfo> list = new ArrayList<PicInfo>();
		WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
		if (table != null) {
			list = table.listWorks();
		}
		return list;
	}
	
	/**
	 * Returns 0 both when the table is missing and when it holds no works.
	 */
	public static int getSavedPicInfoCount(){
		WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
		if (table != null) {
			return table.countWorks();
		}
		return 0;
	}
	
	public static List<PicInfo> getLoggedSavedPicInfos(){
		List<PicInfo> list = new ArrayList<PicInfo>();
		WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
		if (table != null) {
			list = table.listRecentWorks();
			// The message string is built only in debug mode; otherwise an empty string is passed
			// and list.size() is never concatenated.
			DebugLog.print("LormetecDatabaseHelper", (DebugLog.isDebug()) ? ("20 listsize = " + list.size()) : "");
		}
		return list;
	}
	
	/**
	 * Passes key and value to updateOther. A null key or value returns false without touching the
	 * table.
	 */
	public static boolean savePicInfoByKey(String key,String value){
		boolean result = false;
		if (key != null && value != null) {
			WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
			if (table != null) {
				result = table.updateOther(key, value);
			}
		}
		return result;
	}
	
	/**
	 * The result is true whenever the delete statement ran, even if no row had this id.
	 */
	public static boolean deleteModelPic(int id){
		boolean result = false;
		ModelPicTable table = (ModelPicTable) DownloadDatabase.getInstance().getTable(1);
		if (table != null) {
			result = table.deleteById(id);
		}
		return result;
	}
	
	/**列出所有图片信息*/
	public static List<PicInfo> getPicInfos(){
		List<PicInfo> list = new ArrayList<PicInfo>();
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			list = table.listPics();
		}
		return list;
	}
	/**列出所有下载的图片的数量*/
	public static int getPicInfoCount(){
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			return table.countPics();
		}
		return 0;
	}
	
	/**
	 * Reads the same table as getPicInfos, but through listNonVideoPics.
	 */
	public static List<PicInfo> getDownloadedPicInfos(){
		List<PicInfo> list = new ArrayList<PicInfo>();
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			list = table.listNonVideoPics();
		}
		return list;
	}
	
	/**清空所有下载的图片信息*/
	public static void clearPicInfos(){
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			table.clearPics();
		}
	}
	
	/**删除一张图片信息*/
	public static void deletePicInfo(PicInfo info){
		SavePicInfoTable table = (SavePicInfoTable) DownloadDatabase.getInstance().getTable(5);
		if (table != null) {
			table.deletePic(info);
		}
	}
	/**删除图片信息*/
	public static boolean deletePicInfoByKey(String key){
		// A null key returns false without querying.
		boolean result = false;
		if (key != null) {
			WorksPicInfoTable table = (WorksPicInfoTable) DownloadDatabase.getInstance().getTable(7);
			if (table != null) {
				result = table.deleteWork(key);
			}
		}
		return result;
	}
	
	/**存储类型*/
	public static void saveClickedTypeInfo(ModelRecord info){
		if (info != null) {
			ClickedTypeInfoTable table = (ClickedTypeInfoTable) DownloadDatabase.getInstance().getTable(6);
			if (table != null) {
				// insert does not remove an earlier record with the same id and type, so repeated
				// saves leave several rows. getClickedTypeInfo resolves them by taking the first.
				table.insert(info);
			}
		}
	}
	/**获取点击类型*/
	public static SparseArray<ModelRecord> getClickedTypeInfoArray(int type){
		// Keys the records by id. If several rows share an id, SparseArray.put keeps the last one
		// the cursor returned, so two rows with id 4 yield a single entry.
		SparseArray<ModelRecord> result = new SparseArray<ModelRecord>();
		ClickedTypeInfoTable table = (ClickedTypeInfoTable) DownloadDatabase.getInstance().getTable(6);
		if (table != null) {
			List<ModelRecord> list = table.getByType(type);
			for (ModelRecord record : list) {
				result.put(record.getId(), record);
			}
		}
		return result;
	}
	/**获取点击类型*/
	public static ModelRecord getClickedTypeInfo(int id,int type){
		ModelRecord result = null;
		ClickedTypeInfoTable table = (ClickedTypeInfoTable) DownloadDatabase.getInstance().getTable(6);
		if (table != null) {
			List<ModelRecord> list = table.getByIdAndType(id, type);
			// Takes the first of possibly several matching rows, in the order the database returns
			// them.
			if (list != null && list.size() > 0) {
				result = list.get(0);
			}
		}
		return result;
	}
	/**删除类型*/
	public static void deleteClickedTypeInfo(int id,int type){
		ClickedTypeInfoTable table = (ClickedTypeInfoTable) DownloadDatabase.getInstance().getTable(6);
		if (table != null) {
			// Removes every row with this id and type, duplicates included.
			table.deleteByIdAndType(id, type);
		}
	}
	
}
