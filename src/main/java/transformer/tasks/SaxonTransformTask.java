/*
 * Runs one XSLT transformation through JAXP's default TransformerFactory, compiling the stylesheet
 * from xsl and writing the transformed xml to result.
 */
package transformer.tasks;

import com.obtavio.xml.raw.MyErrorListener;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import transformer.errors.ProcessError;
import transformer.lang.L;

import xml.LogHandler;

@Deprecated
public class SaxonTransformTask extends Task {
	@Override
	public void doWork() {
		boolean ok = true;
		MyErrorListener listener = new MyErrorListener();

		try {
			TransformerFactory tfactory = TransformerFactory.newInstance();
			// The listener goes on both factory and transformer, so stylesheet compile messages
			// and run-time messages land in one list.
			tfactory.setErrorListener(listener);
			Transformer transformer = tfactory.newTransformer(new StreamSource(xsl));
			transformer.setErrorListener(listener);

			transformer.transform(new StreamSource(xml), new StreamResult(result));

			// Messages are recorded only when transform completes; on an exception the error is
			// only logged.
			addErrors(listener.getErrors());
			addError(new ProcessError(L.get("SUCCESSFUL")));
		} catch (Exception e) {
			ok = false;
			LogHandler.error(e);
		}

		if (ok) {
			state = STATE_OK;
		} else {
			state = STATE_OPERATION_FAILED;
		}
	}
}
