/*
 * Keeps one process-wide handle on the app's private download database and hands out table objects
 * bound to it. getInstance() builds the wrapper lazily and rebuilds it whenever the earlier open
 * failed or the handle has since been closed, so callers should fetch it again rather than hold on
 * to it. Building the wrapper only opens the file and wraps it in table objects. The schema is
 * created and migrated by upgrade(), which reads SQLite's stored user version and runs every later
 * step in turn, each helper using its own transaction.
 */
package com.xp.lormetec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.database.table.BaseTable;
import com.xp.lormetec.database.table.ClickedTypeInfoTable;
import com.xp.lormetec.database.table.ModelFrameTable;
import com.xp.lormetec.database.table.ModelGifTable;
import com.xp.lormetec.database.table.ModelPicTable;
import com.xp.lormetec.database.table.SavePicInfoTable;
import com.xp.lormetec.database.table.SavedCategoryTable;
import com.xp.lormetec.database.table.SyncLogInfoTable;
import com.xp.lormetec.database.table.WorksPicInfoTable;
import com.xp.lormetec.log.DebugLog;

/**
 * Process-wide wrapper around lormetec_download.db. The table objects exist only if the database
 * opened, so otherwise getTable() returns null for every id.
 */
public class DownloadDatabase {

    /**
     * Shared singleton, created and replaced only inside getInstance()'s locked block.
     */
    private static DownloadDatabase instance = null;

	/**
	 * Null when opening failed; getInstance() treats null or closed as a reason to build a fresh
	 * wrapper.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Every table object wraps the same database handle, and getTable() maps a numeric id to one
	 * of them.
	 */
	private BaseTable picInfoTable;
	private BaseTable modelGifTable;
	private BaseTable modelFrameTable;
	private BaseTable savePicInfoTable;
	private BaseTable clickTypeTable;
	private BaseTable worksPicTable;
	private BaseTable savedCategoryTable;
	private BaseTable syncLogTable;

	private DownloadDatabase(Context context) {

		try {
			// The call creates the file if it is absent, so a first run sees version 0 in
			// upgrade(); a null factory gives the default cursors.
			database = context.openOrCreateDatabase("lormetec_download.db",
					Context.MODE_PRIVATE, null);
		} catch (SQLiteException e) {
			DebugLog.error("LormetecDatabase", e);
			// Leaves all table fields unset rather than building objects over a missing handle.
			database = null;
		}

		if (database != null) {

			picInfoTable = new ModelPicTable(database);
			modelGifTable = new ModelGifTable(database);
			modelFrameTable = new ModelFrameTable(database);
			savePicInfoTable = new SavePicInfoTable(database);
			clickTypeTable = new ClickedTypeInfoTable(database);
			worksPicTable = new WorksPicInfoTable(database);
			savedCategoryTable = new SavedCategoryTable(database);
			syncLogTable = new SyncLogInfoTable(database);
		}
	}

    /**
     * Builds the wrapper on first use. On later calls it checks the handle: if it is null (the
     * earlier open failed) or closed, any old handle is closed, the singleton dropped and a new
     * one built from the application context. A failed open is therefore retried on every call
     * until it succeeds, and the wrapper returned meanwhile has null tables.
     */
    public synchronized static DownloadDatabase getInstance() {
		synchronized ("LormetecDatabase") {
			if (instance == null) {
				instance = new DownloadDatabase(MakePicConfig.getConfig().getApp()
						.getApplicationContext());
			} else {
				// Debug-only trace of whether the handle is still open.
				if (DebugLog.isDebug() && instance.database != null) {
					DebugLog.info("LormetecDatabase", "instance.mDatabase.isOpen() = "
							+ instance.database.isOpen());
				}
				if (instance.database == null || !instance.database.isOpen()) {
					if (instance.database != null) {
						try{
							// Close errors are only printed, so the rebuild still goes ahead.
							instance.database.close();
						}catch (Exception e){
							e.printStackTrace();
						}
						instance.database = null;
						instance = null;
					}
					instance = new DownloadDatabase(MakePicConfig.getConfig().getApp()
							.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Version 0 to 1 step: four tables in one transaction; IF NOT EXISTS keeps a rerun over an
	 * existing file harmless.
	 */
	private void createInitialTables() {

		try {

			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_modelpic_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tmpi_name TEXT,"
					+ "tmpi_id INTEGER, "
					+ "tmpi_slpath TEXT,"
					+ "tmpi_path TEXT,"
					+ "tmpi_left INTEGER, "
					+ "tmpi_top INTEGER, "
					+ "tmpi_right INTEGER, "
					+ "tmpi_bottom INTEGER, "
					+ "tmpi_position INTEGER, "
					+ "tmpi_angle FLOAT, "
					+ "tmpi_other TEXT )");

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_modelgif_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tmgi_name TEXT,"
					+ "tmgi_id INTEGER, "
					+ "tmgi_path TEXT, "
					+ "tmgi_count INTEGER, "
					+ "tmgi_delay INTEGER, "
					+ "tmgi_other TEXT )");

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_modelgif_frame_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tmgfi_gid INTEGER, "
					+ "tmgfi_path TEXT,"
					+ "tmgfi_left INTEGER, "
					+ "tmgfi_top INTEGER, "
					+ "tmgfi_right INTEGER, "
					+ "tmgfi_bottom INTEGER, "
					+ "tmgfi_position INTEGER, "
					+ "tmgfi_angle FLOAT, "
					+ "tmgfi_other TEXT )");

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_font_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tfi_name TEXT,"
					+ "tfi_id INTEGER, "
					+ "tfi_path TEXT, "
					+ "tfi_des TEXT, "
					+ "tfi_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();

		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Version 1 to 2 step; any failure is logged and swallowed here.
	 */
	private void createSavePicTable() {
		try {
			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_save_pic_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tspi_id INTEGER, "
					+ "tspi_url TEXT,"
					+ "tspi_height INTEGER, "
					+ "tspi_type INTEGER, "
					+ "tspi_real_width INTEGER, "
					+ "tfi_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * First half of the 2 to 3 step. The finally always ends the transaction, so if ALTER throws,
	 * for example because the column already exists, nothing was marked successful, the change
	 * rolls back, and the outer catch logs it.
	 */
	private void addSavePicRealHeightColumn() {
		try {
			database.beginTransaction();

			try {
				database.execSQL("ALTER TABLE "
						+"tb_save_pic_info"
						+" ADD COLUMN tspi_real_height INTEGER");

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Second half of 2 to 3; it still runs when the column addition before it failed, because each
	 * helper handles its own errors.
	 */
	private void createClickTypeTable() {
		try {

			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_click_type_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tcti_id INTEGER, "
					+ "tcti_time INTEGER, "
					+ "tcti_type INTEGER, "
					+ "tfi_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	private void createWorksPicTable() {
		try {
			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_works_pic_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "twpi_id INTEGER, "
					+ "twpi_url TEXT,"
					+ "twpi_real_width INTEGER, "
					+ "twpi_real_height INTEGER, "
					+ "twpi_type INTEGER, "
					+ "twpi_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	private void createSavedCategoryTable() {
		try {
			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_saved_biaoqing_category_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tsbci_id INTEGER, "
					+ "tsbci_url TEXT,"
					+ "tsbci_name TEXT, "
					+ "tsbci_time INTEGER, "
					+ "tsbci_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Version 5 to 6 step, with the same roll-back-on-failure shape as addSavePicRealHeightColumn.
	 */
	private void addWorksVideoUrlColumn() {
		try {
			database.beginTransaction();

			try {
				database.execSQL("ALTER TABLE "
						+"tb_works_pic_info"
						+" ADD COLUMN twpi_video_url TEXT");

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

		} catch (Exception e) {
			DebugLog.error("LormetecDatabase", e);
		}
	}

	private void createSyncLogTable() {
		try {
			database.beginTransaction();

			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "tb_sync_log_info"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "tsli_data TEXT, "
					+ "tsli_type INTEGER, "
					+ "tsli_other TEXT )");

			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			com.xp.lormetec.log.DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Runs only on the step up from version 9, after the video columns exist. No try surrounds it,
	 * so an exception it throws leaves the stored version at 9 and propagates out of upgrade().
	 */
	private void initSyncHelper(){
		SyncLogHelper.logAllPics();
	}

	/**
	 * Version 7 to 8 step. Both columns share one transaction, so if the second ALTER fails the
	 * first is rolled back too and neither column is added.
	 */
	private void addSavePicModuleColumns() {
		try {
			database.beginTransaction();

			try {
				database.execSQL("ALTER TABLE "
						+"tb_save_pic_info"
						+" ADD COLUMN tspi_module INTEGER ");

				database.execSQL("ALTER TABLE "
						+"tb_save_pic_info"
						+" ADD COLUMN tspi_mark_url TEXT ");

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

		} catch (Exception e) {
			e.printStackTrace();
			com.xp.lormetec.log.DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Version 9 to 10 step; the two columns are added or rolled back together.
	 */
	private void addSavePicVideoColumns() {
		try {
			database.beginTransaction();

			try {
				database.execSQL("ALTER TABLE "
						+"tb_save_pic_info"
						+" ADD COLUMN tspi_video_tmp_id INTEGER ");

				database.execSQL("ALTER TABLE "
						+"tb_save_pic_info"
						+" ADD COLUMN tspi_video_single_thumb TEXT ");

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

		} catch (Exception e) {
			e.printStackTrace();
			com.xp.lormetec.log.DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Version 8 to 9 step.
	 */
	private void addSavedCategoryModuleColumn() {
		try {
			database.beginTransaction();

			try {
				database.execSQL("ALTER TABLE "
						+"tb_saved_biaoqing_category_info"
						+" ADD COLUMN tsbci_module INTEGER");

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

		} catch (Exception e) {
			e.printStackTrace();
			com.xp.lormetec.log.DebugLog.error("LormetecDatabase", e);
		}
	}

	/**
	 * Ids 1, 2, 3, 5, 6, 7, 8 and 9 are mapped; 4 and any other value give null, as does every id
	 * when the database failed to open.
	 */
	public BaseTable getTable(int tableId) {
		BaseTable ret = null;
		switch (tableId) {
		case 1:
			ret = picInfoTable;
			break;
		case 2:
			ret = modelGifTable;
			break;
		case 3:
			ret = modelFrameTable;
			break;
		case 5:
			ret = savePicInfoTable;
			break;
		case 6:
			ret = clickTypeTable;
			break;
		case 7:
			ret = worksPicTable;
			break;
		case 8:
			ret = savedCategoryTable;
			break;
		case 9:
			ret = syncLogTable;
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Brings the schema to version 10 by starting at the stored version and falling through every
	 * later case, with no break until case 9. For example, a stored version of 6 runs
	 * createSyncLogTable and then the 7, 8 and 9 steps, setting versions 7, 8, 9 and 10 in turn.
	 * Version 10 or above hits default and does nothing. Each helper catches its own SQL errors,
	 * so the version still advances after a step that logged a failure.
	 */
	public void upgrade() {
		// Does nothing when the open failed.
		if(database != null){
			int version = database.getVersion();
			com.xp.lormetec.log.DebugLog.info("LormetecDatabase", "version=" + version);
			switch (version) {
				case 0:
					createInitialTables();
					// Writing the version after each step means a process killed mid-migration
					// resumes from the next unfinished step.
					database.setVersion(1);
				case 1:
					createSavePicTable();
					database.setVersion(2);
				case 2:
					addSavePicRealHeightColumn();
					createClickTypeTable();
					database.setVersion(3);
				case 3:
					createWorksPicTable();
					database.setVersion(4);
				case 4:
					createSavedCategoryTable();
					database.setVersion(5);
				case 5:
					addWorksVideoUrlColumn();
					database.setVersion(6);
				case 6:
					createSyncLogTable();
					database.setVersion(7);
				case 7:
					addSavePicModuleColumns();
					database.setVersion(8);
				case 8:
					addSavedCategoryModuleColumn();
					database.setVersion(9);
				case 9:
					addSavePicVideoColumns();
					initSyncHelper();
					database.setVersion(10);
				break;
				default:
					break;
			}
		}
	}
}
