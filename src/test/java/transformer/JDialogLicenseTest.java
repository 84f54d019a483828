/*
 * Checks that the licence check throws for an installation folder without the dat file, and that
 * the folder from TestSetup, holding a fresh dat file, reports a full 30-day trial. The finally
 * restores Config.applicationDir, so later code sees the prepared folder again.
 */
package transformer;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import transformer.misc.Config;

class JDialogLicenseTest {

	@Test
	void installationWithoutDatFileIsRefusedAndAFreshOneIsATrial(@TempDir File emptyInstallation) throws Exception {
		File installation = TestSetup.init();
		try {
			Config.applicationDir = emptyInstallation;
			assertThrows(Exception.class, () -> new JDialogLicense(null).checkLicense());
		} finally {
			Config.applicationDir = installation;
		}
		JDialogLicense license = new JDialogLicense(null);
		license.checkLicense();
		assertTrue(license.getStateText().startsWith("Trial version: 30 of 30 days left"), license.getStateText());
	}
}
