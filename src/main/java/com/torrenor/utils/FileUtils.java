/*
 * Static path helpers: an existence check, directory and file creation with missing parents, and
 * recursive deletion. Creation and deletion ignore the boolean results of mkdirs and delete.
 */
package com.torrenor.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 路径不为空且文件或目录存在
	 */
	public static boolean exists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/**
	 * 创建目录(含上级目录)
	 */
	public static File createDirFile(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// A failed mkdirs is not reported, so the returned File may not exist.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 文件不存在时创建它(含上级目录), 返回该文件; 无法创建时返回null
	 */
	public static File createNewFile(String path) {
		File file = new File(path);
		// An existing path, even a directory, is returned as it is.
		if (file.exists()) {
			return file;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除文件, 或删除目录及其下所有内容
	 */
	public static void delFolder(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, so recursion stops
		// there and the entry itself is deleted. Children go first because File.delete cannot
		// remove a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
