package transformer;

import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.LicenseInfo;

import java.util.GregorianCalendar;

import javax.swing.JFrame;

import transformer.lang.L;
import transformer.misc.Config;

/**
 * The licence check: a licence of the maker, or a trial counted from the date of xmlhelper.dat in the
 * installation folder. Shows the trial state; counts the task runs of the session.
 */
public class JDialogLicense extends JDialogAbout {

    /**
     * The constructor sets this field. JDialogAbout reads it, so an instance must exist before any
     * About dialog is built.
     */
    public static JDialogLicense inst = null;
    static final int TRIAL_DAYS = 30;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private boolean licensed = false;
    private long trialDaysLeft = 0;
    private int runCount = 0;

    public JDialogLicense(JFrame parent) {
        // The text stays empty until checkLicense or showNext fills it.
        super(parent, L.get("LICENSE"), "");
        inst = this;
    }

    /**
     * Reads the licence, or the trial state; a trial that is over ends the program.
     *
     * @throws Exception if the installation has no xmlhelper.dat
     */
    public void checkLicense() throws Exception {
        GregorianCalendar installDate = LicenseHelper.readFileDate(Config.getLicenseDatFile());
        // A null install date stops startup with INVALID_INSTALLATION, before any licence is
        // looked at.
        if (installDate == null) {
            throw new Exception(L.get("INVALID_INSTALLATION"));
        }
        LicenseInfo info = LicenseHelper.checkLicense(Config.applicationDir, null,
                LicenseConstants.licenseCodeFileAssistant, LicenseConstants.LICENSE_CHECK_STRING_EDITOR,
                LicenseConstants.LICENSE_CHECK_STRING_ASSISTANT, L.get("UNLIMITED"));
        // When a licence is found, the trial is not computed and trialDaysLeft stays 0.
        if (info != null) {
            licensed = true;
            Config.licenseName = info.name1;
            Config.licenseDate = info.licenseDate;
            Config.licenseCount = info.licenseCount;
            return;
        }
        // Whole days since install are rounded down. After exactly 30 days this gives 0 and the
        // program still runs; after 31.5 days it gives -1 and the trial is over.
        trialDaysLeft = TRIAL_DAYS - (System.currentTimeMillis() - installDate.getTimeInMillis()) / DAY_MILLIS;
        if (trialDaysLeft < 0) {
            jTextAreaText.setText(L.get("TRIAL_EXPIRED", TRIAL_DAYS) + "\n\n" + L.get("ORDER_AT") + "\n" + Config.URL_ORDER);
            // The dialog is modal, so the message stays until it is closed, and then the program
            // exits.
            setVisible(true);
            System.exit(0);
        }
    }

    /**
     * Counts a task run.
     */
    public synchronized void incAccount() {
        // This is synchronized like the text building in showNext, so the count is written and
        // read under the same lock.
        runCount++;
    }

    /**
     * @return the licence holder, date and count, or the days left of the trial
     */
    public String getStateText() {
        if (licensed) {
            return L.get("LICENSED_TO", Config.licenseName) + "\n"
                    + L.get("LICENSE_DATE_COUNT", Config.licenseDate, Config.licenseCount);
        }
        return L.get("TRIAL_DAYS_LEFT", (int) trialDaysLeft, TRIAL_DAYS);
    }

    /**
     * Shown at exit of an unlicensed installation: the trial state, the runs counted and where to order.
     */
    public void showNext() {
        // A licensed installation shows nothing at exit.
        if (licensed) {
            return;
        }
        synchronized (this) {
            jTextAreaText.setText(getStateText() + "\n" + L.get("RUNS_COUNTED", runCount) + "\n\n"
                    + L.get("ORDER_AT") + "\n" + Config.URL_ORDER);
        }
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
