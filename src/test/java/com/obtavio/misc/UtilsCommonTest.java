/*
 * Checks that migrateFile brings an old settings file to a new location only when the old file
 * exists and the new one does not, and that a folder given as the source creates nothing.
 */
package com.obtavio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsCommonTest {

	@Test
	void oldSettingsAreMigratedOnlyWhereThereAreNoNewOnes(@TempDir File home) throws Exception {
		File old = new File(home, ".xmldog/xmldog.cfg");
		File current = new File(home, ".xmlhelper/xmlhelper.cfg");
		// With no old file, the new file is not created.
		UtilsCommon.migrateFile(old, current);
		assertFalse(current.exists());

		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "A=1".getBytes("UTF-8"));
		UtilsCommon.migrateFile(old, current);
		assertEquals("A=1", Utils.getFile(current, null));

		Files.write(old.toPath(), "A=2".getBytes("UTF-8"));
		UtilsCommon.migrateFile(old, current);
		// The old file changed to A=2 does not reach the existing new file, which keeps A=1.
		assertEquals("A=1", Utils.getFile(current, null));
		UtilsCommon.migrateFile(old.getParentFile(), new File(home, "other.cfg"));
		assertFalse(new File(home, "other.cfg").exists());
	}
}
