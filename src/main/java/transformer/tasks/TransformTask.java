/*
 * Transforms xml with the xsl stylesheet into result, trying a formatted transform first and a
 * string-based one without indent or newline settings if that throws.
 */
package transformer.tasks;

import com.obtavio.xml.raw.MyErrorListener;
import com.obtavio.xml.raw.TransformUtils;

import transformer.errors.ProcessError;
import transformer.lang.L;

public class TransformTask extends Task {
	@Override
	public void doWork() {
		boolean ok = true;

		// indentString is indentWith repeated indentWidth times: a space with width 4 gives four
		// spaces, width 0 gives an empty string.
		String indentString = "";
		
		for (int i=0; i<indentWidth; i++) {
			indentString += indentWith;
		}

		MyErrorListener listener = new MyErrorListener();

		try {
			TransformUtils.transform(xml, xsl, result, encoding, indentString, newline, listener);
			addErrors(listener.getErrors());
			addError(new ProcessError(L.get("SUCCESSFUL")));
		} catch (Exception e) {
			ok = false;
			// A fresh listener drops the failed attempt's messages, so only the fallback's are
			// recorded; if it also fails, its exception message is added last and state ends
			// OPERATION_FAILED.
			listener = new MyErrorListener();

			// Fall back to transforming as string
			try {
				TransformUtils.transformAsString(xml, xsl, result, encoding, listener);
				ok = true;
				addErrors(listener.getErrors());
				addError(new ProcessError(L.get("SUCCESSFUL")));
			} catch(Exception ex) {
				addErrors(listener.getErrors());
				addError(new ProcessError(ex.getMessage()));
			}
		}

		if (ok) {
			state = STATE_OK;
		} else {
			state = STATE_OPERATION_FAILED;
		}
	}
}
