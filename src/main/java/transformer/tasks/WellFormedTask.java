/*
 * Checks that xml parses as XML: a parsed document sets OK, while any exception records its
 * message and sets ERROR.
 */
package transformer.tasks;

import org.jdom2.Document;

import transformer.errors.ProcessError;
import transformer.lang.L;
import transformer.misc.XmlUtils;

public class WellFormedTask extends Task {
	@Override
	public void doWork() {
		Document doc = null;

		try {
			doc = XmlUtils.getDocumentMustExist(xml);
			addError(new ProcessError(L.get("SUCCESSFUL")));
		} catch (Exception e) {
			addError(new ProcessError(e.getMessage()));
		}

		if (doc == null) {
			state = STATE_ERROR;
		} else {
			state = STATE_OK;
		}
	}
}
