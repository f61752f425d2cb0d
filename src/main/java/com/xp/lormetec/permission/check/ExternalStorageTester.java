/*
 * Checks real write access to external storage by touching a marker file in an Android folder at
 * its root, and succeeds only if that file operation works.
 */
package com.xp.lormetec.permission.check;

import android.os.Environment;

import java.io.File;

class ExternalStorageTester implements PermissionProbe{

	// Probes write access by deleting the test file if present, otherwise creating it
	@Override
	public boolean probe() throws Throwable
	{
		boolean testSuccess = false;
		File externalDir = Environment.getExternalStorageDirectory();
		if (externalDir.exists() && externalDir.canWrite()) 
		{
			File testDir = new File(externalDir, "Android");
			// A plain file named Android is deleted first so that a directory can be created in
			// its place.
			if ((!testDir.exists() || !testDir.isFile() || testDir.delete())
					&& (testDir.exists() || testDir.mkdirs()))
			{
				File testFile = new File(testDir, "ANDROID.PERMISSION.TEST");
				testSuccess = testFile.exists() ? testFile.delete() : testFile.createNewFile();
			}
		}
		return testSuccess;
	}

}
