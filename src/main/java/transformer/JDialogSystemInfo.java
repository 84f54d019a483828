/*
 * Text dialog built on JDialogAbout that lists the Java version and vendor, the operating system
 * name, version and architecture, and the installation folder and settings, tasks and log file
 * paths.
 */
package transformer;

import javax.swing.JFrame;

import transformer.lang.L;
import transformer.misc.Config;

/**
 * Java, operating system and the program's folders and files.
 */
public class JDialogSystemInfo extends JDialogAbout {

    public JDialogSystemInfo(JFrame parent) {
        // Paths are made absolute so that even relative ones show a full location.
        super(parent, L.get("MENU_SYSTEM_INFO"),
                L.get("JAVA") + ": " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
                + L.get("OPERATING_SYSTEM") + ": " + System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")\n\n"
                + L.get("INSTALLATION_FOLDER") + ": " + Config.applicationDir.getAbsolutePath() + "\n"
                + L.get("SETTINGS_FILE") + ": " + Config.getConfigFile().getAbsolutePath() + "\n"
                + L.get("TASKS_FILE") + ": " + Config.getTasksFile().getAbsolutePath() + "\n"
                + L.get("LOG_FILE") + ": " + Config.getLogFile().getAbsolutePath());
    }
}
