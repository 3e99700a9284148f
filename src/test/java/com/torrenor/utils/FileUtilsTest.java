/*
 * Creates two files under a nested path in a JUnit temporary folder, with createNewFile making the
 * missing parent directories, then removes the whole tree with delFolder. It then checks that
 * exists answers false for the removed root and for null and empty paths.
 */
package com.torrenor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createNewFileMakesParentsAndDelFolderRemovesTheTree() throws Exception {
		String root = tmp.getRoot().getAbsolutePath() + "/chat/u1";
		File file = FileUtils.createNewFile(root + "/a/1.spx");
		assertNotNull(file);
		assertTrue(FileUtils.exists(root + "/a/1.spx"));
		FileUtils.createNewFile(root + "/2.spx");

		FileUtils.delFolder(root);
		assertFalse(FileUtils.exists(root));
		assertFalse(FileUtils.exists(null));
		assertFalse(FileUtils.exists(""));
	}
}
