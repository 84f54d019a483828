/*
 * Declares the application-specific services that shared code calls back into: localized strings,
 * the line separator, the default encoding, conversion of node types to and from strings,
 * pretty-print formatting and error reporting. Global.appSpecific holds an instance of it.
 */
package com.obtavio.consumer;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.output.Format;

public interface IAppSpecific {
	
	 String getLineSeparator();
	 
	 String getLangString(String key);
	 
	 String getLangString(String key, String defaultValue);

	XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String string);

	String getNodeTypeString(XmlUtilsCommon.NODE_TYPE nodeType);

	Format getPrettyFormat(String defaultEncoding);
	
	void errorWithMessageBox(Throwable e);
	
	String getDefaultEncoding();
	
	String getTextForNodeType(XmlUtilsCommon.NODE_TYPE nodeType);

}
