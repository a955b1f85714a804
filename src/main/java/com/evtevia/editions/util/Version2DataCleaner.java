/*
 * Runs a one-time cleanup: on the first call it deletes the contents of the app's external and
 * internal files directories, sparing entries with one of three kept names, then writes a flag to
 * shared preferences so later calls do nothing. Deletion is depth-first, so a directory's children
 * go before the directory itself.
 */
package com.evtevia.editions.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class Version2DataCleaner {

	private static final String EDITIONS_SHARED_PREFERENCE_KEY = "GCM_PREFS";
	private static final String VERSION_2_DATA_CLEANUP_COMPLETED = "VERSION_2_DATA_CLEANUP_COMPLETED";
	private static final String FABRIC_DIRECTORY_NAME = ".Fabric";
	private static final String GOOGLE_ANALYTICS_CLIENT_ID = "gaClientId";
	private static final String EVTEVIA_DIRECTORY_NAME = "evtevia";

	public static void execute(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(EDITIONS_SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);

		if (!sharedPreferences.contains(VERSION_2_DATA_CLEANUP_COMPLETED)) {
			cleanupOldData(context);

			// The flag is written only after cleanup returns, so if cleanup throws, the next call
			// tries again.
			sharedPreferences.edit().putBoolean(VERSION_2_DATA_CLEANUP_COMPLETED, true).apply();
		}
	}

	private static void cleanupOldData(Context context) {
		deleteDirectoryFiles(context.getExternalFilesDir(null));
		deleteDirectoryFiles(context.getFilesDir());
	}

	private static void deleteDirectoryFiles(File directory) {
		// A null directory, such as when external storage is unavailable, or a failed listing is
		// skipped without error.
		if (directory != null && directory.isDirectory() && directory.listFiles() != null) {
			for (File child : directory.listFiles()) {
				deleteRecursively(child);
			}
		}
	}

	private static void deleteRecursively(File fileOrDirectory) {
		// A kept name protects the entry and all it contains, since its children are never
		// visited; the check runs at every depth, and a parent of a kept entry stays because a
		// non-empty directory cannot be deleted.
		if (shouldDeleteFileOrDirectory(fileOrDirectory)) {
			// Deleting recursively each folder's children
			if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursively(child);
				}
			}

			fileOrDirectory.delete();
		}
	}

	private static boolean shouldDeleteFileOrDirectory(File f) {
		String fileName = f.getName();
		boolean isFabricDir = fileName.equals(FABRIC_DIRECTORY_NAME);
		boolean isGoogleDir = fileName.equals(GOOGLE_ANALYTICS_CLIENT_ID);
		boolean isEditionsDir = fileName.equals(EVTEVIA_DIRECTORY_NAME);

		return !(isFabricDir || isGoogleDir || isEditionsDir);
	}

}
