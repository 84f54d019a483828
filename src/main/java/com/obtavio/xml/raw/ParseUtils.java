package com.obtavio.xml.raw;

import com.obtavio.xml.raw.content.ContentUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class ParseUtils {
	
	/**
	 * return true/false depending on value, else return defaultValue(passed as parameter)
	 * 
	 * @param element
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanOption(Element element, boolean defaultValue) {
		boolean ret = defaultValue;
		
		if (element == null) {
			return defaultValue;
		}
		
		// Comparison is exact and case-sensitive on untrimmed text, so " true" or "TRUE" returns
		// defaultValue.
		if (element.getText().equals("true")) {
			return true;
		}
		if (element.getText().equals("false")) {
			return false;
		}
		
		return ret;
	}
	
	/**
	 * return true/false depending on value of the named child, else return defaultValue(passed as parameter)
	 * 
	 * @param element
	 * @param childName
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanChildValue(Element element, String childName,
			boolean defaultValue) {
		boolean ret = defaultValue;
		
		if (element == null) {
			return defaultValue;
		}
		
		String value = ContentUtils.getChildValue(element, childName);
		
		// A missing child gives defaultValue, as does any value other than exactly "true" or
		// "false".
		if (value == null) {
			return defaultValue;
		}
		
		if (value.equals("true")) {
			return true;
		}
		if (value.equals("false")) {
			return false;
		}
		
		return ret;
	}
	
	/**
     * return 1/0 depending on boolean value, else return -1
     * 
     * @param element
     * @return
     */
    public static int getBooleanOptionToInt(Element element) {
        // Tri-state: 1 for "true", 0 for "false", -1 for a null element or any other text.
        if (element == null || element.getText() == null) {
            return -1;
        }
        
        if (element.getText().equals("true")) {
            return 1;
        }
        if (element.getText().equals("false")) {
            return 0;
        }
        
        return -1;
    }
	
	/**
	 * return 1/0 depending on boolean value, else return -1
	 * 
	 * @param attribute
	 * @return
	 */
	public static int getBooleanOption(Attribute attribute) {
		if (attribute == null || attribute.getValue() == null) {
			return -1;
		}
		
		if (attribute.getValue().equals("true")) {
			return 1;
		}
		if (attribute.getValue().equals("false")) {
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * return true only if element text is equal to "true", else return false
	 * 
	 * @param element
	 * @return
	 */
	public static boolean isTrue(Element element) {
		// A null element throws NullPointerException; any text other than exactly "true" is false.
		if (element.getText().equals("true")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * return true only if attribute value is equal to "true", else return false
	 * 
	 * @param attribute
	 * @return
	 */
	public static boolean isTrue(Attribute attribute) {
		// A null attribute throws NullPointerException; any value other than exactly "true" is
		// false.
		if (attribute.getValue().equals("true")) {
			return true;
		}
		
		return false;
	}

    /**
     * return 1/0 depending on string value, else return -1
     * 
     * @param string
     * @return
     */
    public static int getBooleanIntFromString(String string) {
        // Same mapping as getBooleanOptionToInt, applied to a plain string.
        if (string == null) {
            return -1;
        }
        
        if (string.equals("true")) {
            return 1;
        }
        if (string.equals("false")) {
            return 0;
        }
        
        return -1;
    }
	
}
