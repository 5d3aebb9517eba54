/*
 * Static helpers for files: a truncating size formatter, a cached lookup of a storage path,
 * reading a text asset into one string, and copying an asset file or folder tree to disk. The
 * storage path is kept in a public static field once found, so later calls return it without
 * looking again.
 */
package com.ralnevan.gentlybackup.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * 获取缓存文件大小（Byte） 返回格式化的文件大小字符串
	 * @param cacheSize
	 * @return
	 */
	public static String getPrintSize(long cacheSize) {
		// Each step divides by 1024 and drops the remainder, so 2047 bytes prints "1KB".
		if (cacheSize < 1024) {
			return String.valueOf(cacheSize) + "B";
		} else {
			cacheSize = cacheSize / 1024;
		}
		if (cacheSize < 1024) {
			return String.valueOf(cacheSize) + "KB";
		} else {
			cacheSize = cacheSize / 1024;
		}
		if (cacheSize < 1024) {
			cacheSize = cacheSize * 100;
			return String.valueOf(cacheSize / 100) + "."
					+ String.valueOf(cacheSize % 100) + "MB";
		} else {
			// Converts MB to hundredths of a GB; 2048 MB gives 200, which prints "2.00GB".
			cacheSize = cacheSize * 100 / 1024;
			return String.valueOf(cacheSize / 100) + "."
					+ String.format("%02d", cacheSize % 100) + "GB";
		}
	}

	/**
	 * Cache for getSDCardPath; once non-null it is returned as is, and being public it can also be
	 * set from outside.
	 */
	public static String path;
	public static String getSDCardPath(){
		if(path != null){
			return path;
		}
		try {
			// A relative path, so it resolves against the process's working directory.
			File file = new File("storage");
			if (file.exists()) {
				String[] paths = file.list();
				if (paths == null){
					return "";
				}
				for(int i =0 ;i < paths.length;i++){
					// A name with a dash after its first character is taken at once and ends the
					// loop. Otherwise the last name that is neither "emulated" nor "self" is kept,
					// and a later dashed name still replaces it.
					if(paths[i].indexOf("-") > 0){
						//是sdcard，或者U盘
						path = "/storage/" + paths[i];
						break;
					}else{
						if(!"emulated".equals(paths[i])
								&& !"self".equals(paths[i])){
							//是sdcard，或者U盘
							path = "/storage/" + paths[i];
						};
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Null when nothing matched and no earlier call set the path.
		return path;
	}

	/** 
	 * 读取asset目录下文件。 
	 * 
	 * @return content
	 */
	public static String readAssertResource(Context context, String strAssertFileName)
	{
		AssetManager assetManager = context.getAssets();
		// Stays empty if the asset cannot be opened.
		String strResponse = "";
		try
		{
			InputStream ims = assetManager.open(strAssertFileName);
			strResponse = getStringFromInputStream(ims);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return strResponse;
	}

	/** 
	 * 根据流读取内容。

	 * @param a_is content
	 */
	private static String getStringFromInputStream(InputStream a_is)
	{
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			// Uses the default charset, and readLine drops line ends, so lines "a" and "b" come
			// back as "ab".
			br = new BufferedReader(new InputStreamReader(a_is));
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					// Closing the reader also closes the asset stream it wraps.
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 将assets目录下的文件或文件夹拷贝到sdcard中
	 * @param context
	 */
	public static void putAssetsToSDCard(Context context,String mAssetsPath,String absPathName) {
		try {
			String[] list = context.getAssets().list(mAssetsPath);
			// AssetManager.list returns an empty array for a file, so that case is copied as a
			// file.
			if (list.length == 0) {// 如果是文件
				InputStream is = context.getAssets().open(mAssetsPath);
				byte[] buffer = new byte[1024];
				// Only the last path segment is placed under absPathName.
				File file = new File(absPathName + File.separator + mAssetsPath.substring(mAssetsPath.lastIndexOf('/') + 1));//定义文件
				try{
					file.createNewFile();
				}
				catch (Exception e){
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				int byteCount;
				// Copies in 1024-byte chunks; any exception ends the copy and is only printed,
				// which can leave a partial file.
				while ((byteCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteCount);
				}
				fos.flush();// 刷新缓冲区
				is.close();
				fos.close();
			} else {// 如果是目录
				// As for a file, only the folder's own name is placed under absPathName.
				String s =absPathName + File.separator + mAssetsPath.substring(mAssetsPath.lastIndexOf('/') + 1);
				Log.d("sdcard路径为" + s, ",assetsPath路径为" + mAssetsPath);
				File file = new File(s);
				if(!file.exists()) {
					file.mkdirs();// 如果文件夹不存在，则创建
				}
				for (String l: list) {
					// Recurses with the new folder as base: "web/css" under "/x" becomes "/x/css",
					// and its child "web/css/a.css" is written to "/x/css/a.css".
					putAssetsToSDCard(context, mAssetsPath + File.separator + l, s);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
