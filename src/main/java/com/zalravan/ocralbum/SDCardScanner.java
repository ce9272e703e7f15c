/*
 * Finds writable storage roots that report free space, primary storage first. It measures free
 * bytes at a path with StatFs as available blocks times block size. From Android 6 on, it asks
 * StorageManager by reflection for a removable volume. Older versions parse the output of the
 * mount command and fall back to the SECONDARY_STORAGE environment variable. All methods are
 * static and keep no state.
 */
package com.zalravan.ocralbum;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDCardScanner{
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private SDCardScanner(){

	}

	// 获得可用的存储卡路径
    public static ArrayList<String> getExtSDCardPaths(Context context) {
		// Primary storage is listed only when mounted and when its root is an existing, writable
		// directory.
		ArrayList<String> paths = new ArrayList<String>();
		/******判断可用SD卡路径******/
		String state = Environment.getExternalStorageState();
		File file=Environment.getExternalStorageDirectory();
		if (state.equals(Environment.MEDIA_MOUNTED)&& file.exists() && file.isDirectory() && file.canWrite()) {
		paths.add(file.getAbsolutePath());

		}
		/*****判断外置SD卡是否可用******/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// Takes the first removable volume and adds it only if it reports more than 0 free
			// bytes, so a full or absent card is skipped.
			String extpath = getStoragePath(context, true);
			if (extpath != null && SDCardScanner.getSdcardMemory(extpath)>0){
				paths.add(extpath);
			}
		}else {
			String mountPath = "";
			Process process = null;
			try {
				// Column 1 of each space-separated line is taken as the mount point. A line
				// "/dev/fuse /storage/sdcard1 fuse rw" yields /storage/sdcard1.
				process = Runtime.getRuntime().exec("mount");
				InputStream is = process.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Keeps lines mentioning fat, fuse or storage, and drops any containing
					// secure, asec, firmware, shell, obb, legacy or data.
					if ((line.contains("fat") || line.contains("fuse") || line.contains("storage")) && (!line.contains("secure") && !line.contains(
							"asec") && !line.contains("firmware") && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy") &&!line.contains("data"))){
						String columns[] = line.split(" ");
						if (1 < columns.length) {
							mountPath = columns[1];
							if (mountPath.contains("/") && !mountPath.contains("data")&&!mountPath.contains("Data")) {
								file=new File(mountPath);
								// The primary path is excluded here because it was already added
								// above.
								if (file.exists() && file.isDirectory() && file
										.canWrite() && !mountPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) && SDCardScanner.getSdcardMemory(mountPath)>0) {
									paths.add(mountPath);
								}
							}
						}
					}
				}
			}catch (IOException e){
				e.printStackTrace();
			}
			// Falls back to the environment variable only when the mount scan found no second
			// path.
			if (paths.size()<2) {
				/****** 通过环境变量获取 ******/
				final String extpath = System.getenv("SECONDARY_STORAGE");
				Log.i("TAG", "extpath====" + extpath);
				if (extpath != null && SDCardScanner.getSdcardMemory(extpath) > 0) {
					paths.add(extpath);
				}
			}
		}
    	return paths;
    }


    public static long getAvailableExternalMemorySize() {
    	long availableExternalMemorySize = 0;
    	if (Utils.isExistSDCard()) {
    	    File path = Environment.getExternalStorageDirectory();
    	    StatFs stat = new StatFs(path.getPath());
    	    long blockSize = stat.getBlockSize();
    	    long availableBlocks = stat.getAvailableBlocks();
    	    // 250,000 available blocks of 4096 bytes give 1,024,000,000 bytes. The result stays 0
    	    // without a card.
    	    availableExternalMemorySize = availableBlocks * blockSize;
    	}
    	return availableExternalMemorySize;
    	}

	public static long getSdcardMemory(String sdpath){
		long availableExternalMemorySize = 0;
		File file=new File(sdpath);
		// A missing path or a non-directory yields 0, which callers treat as unusable.
		if (file.exists()&&file.isDirectory()) {
			StatFs stat = new StatFs(sdpath);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			availableExternalMemorySize = availableBlocks * blockSize;
		}
		return availableExternalMemorySize;
	}

    /**
	 * 获得存储卡的路径
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static String getStoragePath(Context context, boolean is_removale) {
		// Calls getVolumeList, getPath and isRemovable by reflection. Returns the path of the
		// first volume whose removable flag equals is_removale, or null when none matches or any
		// reflective step fails.
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz = null;
		try {
			storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(storageManager);
			for (int i = 0; i < Array.getLength(result); i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				if (is_removale == removable) {
					return path;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
