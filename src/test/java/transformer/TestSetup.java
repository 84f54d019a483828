package transformer;

import com.obtavio.consumer.Global;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import transformer.lang.L;
import transformer.misc.AppSpecific;
import transformer.misc.Config;

/**
 * Joins the parts as JFrameMain.main does: the library's IAppSpecific, the English texts and an installation
 * folder with xmlhelper.dat, whose licence check (a fresh trial) the task runs count in.
 */
public class TestSetup {

	private static File installDir = null;

	/**
	 * The setup runs once per JVM. Later calls return the same folder.
	 */
	public static synchronized File init() throws Exception {
		if (installDir == null) {
			Global.appSpecific = new AppSpecific();
			L.readFromFile(new File("src/main/install/en_helper.dat"));
			installDir = Files.createTempDirectory("xmlhelper-install").toFile();
			Config.applicationDir = installDir;
			// An empty dat file is what the licence check counts as a fresh trial.
			Files.createFile(Config.getLicenseDatFile().toPath());
			// The check runs once here, so the trial state exists before any task runs.
			new JDialogLicense(null).checkLicense();
		}
		return installDir;
	}

	public static File write(File folder, String name, String text) throws IOException {
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
