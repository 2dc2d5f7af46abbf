/*
 * Static helpers that probe Android storage: whether a directory can be written, how many bytes
 * the data and external partitions hold or have free, and whether a path lies under external
 * storage. Sizes come from StatFs as available or total block count times block size. Every
 * external query reads the directory that Environment reports at call time.
 */
package com.dordeno.xiaoying.systemevent;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class StorageHelper {
	public enum ENUM_StorageType {
		INTERNAL, EXTERNAL
	}

	public static boolean canWriteTo(ENUM_StorageType nType) {
		String external_dir = Environment.getExternalStorageDirectory().toString();
		String preview_dir = Environment.getExternalStorageDirectory().toString();
		// Either enum value resolves to the external storage directory.
		String cache_path = nType == ENUM_StorageType.INTERNAL ? preview_dir : external_dir;

		File file = new File(cache_path);

		// Creates the directory when it is missing, and fails only if it is neither present nor
		// creatable.
		if (!file.isDirectory() && !file.mkdirs())
			return false;

		File probe = new File(cache_path, ".probe");

		try {
			// A stale probe is removed first, because createNewFile returns false for an existing
			// file, so this step makes the test reflect real write access.
			if (probe.exists())
				probe.delete();

			if (!probe.createNewFile())
				return false;

			probe.delete();

		} catch (IOException ex) {
			return false;
		}

		return true;
	}
	
	@SuppressWarnings("deprecation")
	public static long getInternalAvailableSize()
	{
		StatFs root = new StatFs(Environment.getDataDirectory().getPath());
		
		long size = root.getBlockSize();
		long free = root.getAvailableBlocks();
		
		// Bytes the app can use. For example, 1000 available blocks of 4096 bytes give 4,096,000,
		// and the product is computed in long.
		return free * size;
	}
	
	@SuppressWarnings("deprecation")
	public static long getInternalTotalSize()
	{
		StatFs root = new StatFs(Environment.getDataDirectory().getPath());
		
		long size = root.getBlockSize();
		long free = root.getBlockCount();
		
		// Total partition size: the block count, not the available blocks, times the block size.
		return free * size;
	}

	@SuppressWarnings("deprecation")
	public static long getExternalAvailableSize()
	{
		StatFs root = new StatFs(Environment.getExternalStorageDirectory().getPath());
		
		long size = root.getBlockSize();
		long free = root.getAvailableBlocks();
		
		return free * size;			
	}
	
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@SuppressWarnings("deprecation")
	public static long getExternalFreeSize()
	{
		StatFs exSD = new StatFs(Environment.getExternalStorageDirectory().getPath());
		
		long size = exSD.getBlockSize();
		long free = exSD.getAvailableBlocks();
		
		return free * size;			
	}

	public static String getExternalRootPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean isStorageAvailable()
	{
		// True when external storage is mounted read-write or read-only.
		return isExternalStorageMounted() || isExternalStorageReadable();		
	}

	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
	
	public static boolean isExternalStorageReadable()
	{
		String state = Environment.getExternalStorageState();
		
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);					
	}

	public static boolean isExternalStoragePath(String path)
	{
		if (path == null || path.length() <= 0)
			return false;
		
		String external_dir = getExternalStoragePath();
		String root_dir = getExternalRootPath();
		
		// A case-insensitive prefix test. Locale.US keeps lowercasing independent of the device
		// locale, and null or empty paths were rejected above.
		if (path.toLowerCase(Locale.US).startsWith(external_dir.toLowerCase(Locale.US)))
			return true;
		
		if (path.toLowerCase(Locale.US).startsWith(root_dir.toLowerCase(Locale.US)))
			return true;
		
		return false;
	}	
}
