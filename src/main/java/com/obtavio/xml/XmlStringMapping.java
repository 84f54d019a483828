/*
 * Walks raw XML text with one cursor to find the start and exclusive end offsets of a node
 * addressed by PathSteps: a whole element, its name or leading text, an attribute name or value,
 * or a numbered text, comment, CDATA or processing-instruction node inside it. Each getter stores
 * its arguments, calls init, then loops findNext until go is cleared and returns range, which
 * stays null when nothing matched. findNext moves through text, tag-name and attribute phases,
 * while startNewElement, closeElement and startReached track depth and sibling counts to recognise
 * the target.
 */
package com.obtavio.xml;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import java.util.ArrayList;

import org.jdom2.Attribute;

import xml.LogHandler;

public class XmlStringMapping
{
	private boolean isInElementDec = false;
	private boolean isInElementName = false;
	private final String text;
	private int pos=0;
	private String currName=null;
	public static String CDATA_START = "[CDATA[";
	public static String CDATA_END = "]]>";
	private static String COMMENT_START = "--";
	private static String COMMENT_END = "-->";
	
	/**
	 * Depth at which the target element was opened; closing an element at this depth completes the
	 * whole-element range.
	 */
	int closeLevel=-1;
	/**
	 * Offset of the target's '<', so the element range includes its start tag.
	 */
	int startPos=-1;
	/**
	 * One sibling counter per open depth, starting at -1, so the first element whose name matches
	 * that level's step gets index 0; an entry is pushed on open and popped on close, which resets
	 * child counts for each new parent.
	 */
	ArrayList<Integer> levelInts = new ArrayList<Integer>();
	/**
	 * Depth of the currently open element; -1 before the root, and returning to -1 ends the scan.
	 */
	int currLevel=-1;
	PathSteps steps;
	boolean go = true;
	Pair<Integer,Integer> range=null;
	/**
	 * Zero-based count of content nodes of the requested type seen at the target, compared with
	 * the content step's index.
	 */
	int contentCounter = -1;
	NODE_TYPE contentType = null;
	Attribute attribute=null;
	/**
	 * Chooses the name range when true and the value or text range when false.
	 */
	boolean nameTrueValueFalse;
	boolean selectOnlyPartOfElement = false;
	
	public XmlStringMapping(String text)
	{
		this.text = text;
	}
	
	public Pair<Integer, Integer> getRangeElement(PathSteps steps)
	{
		this.steps = steps;
		init();
		runUntilFound();
		return range;
	}
	
	public Pair<Integer, Integer> getRangeElement(PathSteps steps, boolean nameTrueValueFalse)
	{
		this.steps = steps;
		this.nameTrueValueFalse = nameTrueValueFalse;
		selectOnlyPartOfElement = true;
		init();
		runUntilFound();
		return range;
	}
	
	public Pair<Integer, Integer> getRangeAttribute(PathSteps steps, Attribute attribute, boolean nameTrueValueFalse)
	{
		
		this.steps = steps;
		this.attribute = attribute;
		this.nameTrueValueFalse = nameTrueValueFalse;
		init();
		runUntilFound();
		return range;
	}
	
	
	private void runUntilFound()
	{
		try {
			while(go) {
				findNext();
			}
		} catch (Exception e) {
			LogHandler.error(e);
		}
	}

	/**
	 * Seeds the root level's counter and resolves the content step's type string once.
	 */
	private void init()
	{
		levelInts.add(-1);
		contentType = Global.appSpecific.getNodeTypeFromString(steps.getContentStep().getFirst());
	}
	
	private boolean handleContent(boolean startReached, NODE_TYPE type, int pos1, int pos2)
	{
		// Example: content step (comment, 1) counts -1, 0, 1 and matches the second comment inside
		// the target.
		if (startReached && (steps.getContentStep().getFirst()!=null) && steps.getContentStep().getFirst().equals(Global.appSpecific.getNodeTypeString(type))) {
			contentCounter++;
			if (contentCounter == steps.getContentStep().getSecond()) {
				range = getCorrectRangeForType(type, pos1, pos2);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * CDATA gets pos1 at '!' and pos2 past "]]>", so the range covers only the data; comments get
	 * pos1 at the first '-'; processing instructions run from their target name up to the '?' of
	 * "?>".
	 */
	private Pair<Integer, Integer> getCorrectRangeForType(NODE_TYPE type, int pos1, int pos2)
	{
		if (type == NODE_TYPE.CDATA) {
			return new Pair<Integer,Integer>(pos1+1 + CDATA_START.length(), pos2-CDATA_END.length());
		} else if (type == NODE_TYPE.COMMENT) {
			return new Pair<Integer,Integer>(pos1+COMMENT_START.length(), pos2-COMMENT_END.length());
		} else if (type == NODE_TYPE.TEXT) {
			return new Pair<Integer,Integer>(pos1,pos2);	
		} else if (type == NODE_TYPE.PI) {
			return new Pair<Integer,Integer>(pos1+1,pos2);	
		}
		return null;
	}
	
	private void findNext()
	{
		if (pos >= text.length()) {
			go = false;
			return;
		}
		// Text phase: the text from the cursor to the next '<' is the target's leading text when
		// the start tag was just left at target depth.
		if (!isInElementDec) {
			int pos2 = text.indexOf("<", pos);
			boolean startReached = startReached();
			// Only text content is checked here; comments, CDATA and processing instructions are
			// checked where their markup is parsed.
			if (steps.pointsToContent()) {
				
				if (contentType == NODE_TYPE.TEXT) {
					boolean found = handleContent(startReached, contentType, pos, pos2);
					if (found) {
						go = false;
						return;
					}
				}
					
			} else if (selectOnlyPartOfElement && startReached && nameTrueValueFalse == false) {
				range = new Pair<Integer,Integer>(pos, pos2);
				go = false;
				return;
			}
			pos = pos2;
			pos++;
			isInElementDec = true;
			isInElementName = true;
		}
		
		// Tag-name phase: the first character after '<' chooses a closing tag, a comment or CDATA
		// or declaration, a processing instruction or an element name.
		if (isInElementName) {
			String first = text.substring(pos, pos+1);
			if (first.equals("/")) {
				int pos2 = text.indexOf(">", pos);
				String name = text.substring(pos+1,pos2);
				pos = pos2+1;
				
				closeElement(false);
				return;
			}
			
			if (first.equals("!")) {
			
				boolean startReached = startReached();
				String commentString = text.substring(pos+1, pos+1+COMMENT_START.length());
				if (commentString.equals(COMMENT_START)) {
					
					int pos2 = text.indexOf(COMMENT_END, pos) + COMMENT_END.length();
					String comment = text.substring(pos+1,pos2);
					boolean found = handleContent(startReached, NODE_TYPE.COMMENT, pos+1, pos2);
					if (found) {
						go = false;
						return;
					}
					isInElementDec = false;
					isInElementName = false;
					pos = pos2;
					return;
					
				}
				
				
				String cdataString = text.substring(pos+1, pos+1+CDATA_START.length());
				if (cdataString.equals(CDATA_START)) {
					
					int pos2 = text.indexOf(CDATA_END, pos) + CDATA_END.length();
					String cdata = text.substring(pos,pos2);
					boolean found = handleContent(startReached, NODE_TYPE.CDATA, pos, pos2);
					if (found) {
						go = false;
						return;
					}
					isInElementDec = false;
					isInElementName = false;
					pos = pos2;
					return;
					
				}
				
				
				// Any other declaration is skipped up to its balancing '>', including nested
				// brackets such as an internal subset.
				int pos2 = getClosing(pos);
				if (pos2 != -1) {
					isInElementDec = false;
					isInElementName = false;
					pos = pos2;
					return;
				}
				
				
			}
			
			
			// The "?xml" declaration falls through: its pseudo-attributes are read like attributes
			// and "?>" ends it without opening an element.
			if (first.equals("?")) {
				// ProcessingInstruction
				int pos2 = nearestDelim(">/ ", pos);
				String piName = text.substring(pos,pos2);
				
				if (piName.equals("?xml")==false)
				{
					boolean startReached = startReached();
					int endpos = text.indexOf("?>", pos+piName.length()-1);
					String pi = text.substring(pos+1,endpos);
					
					boolean found = handleContent(startReached, NODE_TYPE.PI, pos, endpos);
					if (found) {
						go = false;
						return;
					}
					isInElementDec = false;
					isInElementName = false;
					pos = endpos;
				}
			
			}
			
			// An element name ends at the first '>', '/' or whitespace.
			int pos2 = nearestDelim(">/ \t\r\n", pos);
			String ch = text.substring(pos2,pos2+1);
			currName = text.substring(pos,pos2);
			
			// if currName is not a PI
			if (currName.startsWith("?") == false) {
				
				startNewElement(currName);
				// With no content step, the name range is reported as soon as the target's start
				// tag is opened.
				if (selectOnlyPartOfElement && startReached() && steps.getContentStep().getFirst() == null && nameTrueValueFalse == true) {
					range = new Pair<Integer,Integer>(pos, pos2);
					go = false;
					return;
				}
				// startNewElement has already used the cursor at the name start to set startPos,
				// so the cursor moves only afterwards.
				pos+= currName.length();
			}
			
			if (ch.equals(">")) {
				pos2++;
				isInElementDec = false;
				isInElementName = false;
			} else if (ch.equals("/")) {
				pos2 = text.indexOf(">", pos2);
				pos2++;
				closeElement(true);
			} else if (ch.isBlank()) {
				pos2++;
				isInElementName = false;
			}
			pos = pos2;
			return;
		}
		
		// Attribute phase: the nearest '=', '/' or '>' decides whether an attribute, the end of
		// the tag or a self-closing end follows.
		if (isInElementDec) {
			while (text.substring(pos, pos+1).isBlank()) {
				pos++;
			}
			int delim = nearestDelim("=/>", pos);
			String ch = text.substring(delim,delim+1);
			if (ch.equals("=")) {
				int pos2 = text.indexOf("=", pos);
				String attrName = text.substring(pos,pos2);
				
				// The first quote after '=' opens the value and the same quote character closes
				// it, so a='x"y' yields x"y.
				int pos3 = nearestDelim("\"'", pos2) + 1;
				int pos4 = text.indexOf(text.charAt(pos3-1), pos3);
				String attrValue = text.substring(pos3,pos4);
				
				if (startReached() && attribute!=null && attrName.equals(attribute.getQualifiedName())) {
					if (nameTrueValueFalse) {
						// The name range runs from the name start to '=', so whitespace before '='
						// is included.
						range = new Pair<Integer, Integer>(pos, pos2);
						go = false;
					} else {
						range = new Pair<Integer,Integer>(pos3, pos4);
						go = false;
					}
					return;
										
				}
				pos = pos4+1;
				
			} else if (ch.equals(">")) {
				pos = delim + 1;
				isInElementDec = false;
				isInElementName = false;
			} else if (ch.equals("/")) {
				pos = text.indexOf(">", delim);
				pos++;
				closeElement(false);
			}
			return;
		}
	
		
	}

	/**
	 * Returns the offset just past the '>' that balances the opening, counting nested '<' and '>'
	 * outside double-quoted text; -1 if none balances. Example: in <!X [<!Y>]> the inner '>'
	 * lowers the depth from 1 to 0 and the last one returns.
	 */
	private int getClosing(int pos)
	{	
		int currLevel = 0;
		boolean inAttributeText = false;
		for (; pos<text.length(); pos++) {
			char c = text.charAt(pos);
			if (inAttributeText) {
				if (c == '"') inAttributeText = false;
			} else {
				if (c == '"') {
					inAttributeText = true;
				} else if (c == '>') {
					if (currLevel == 0) {
						return pos+1;
					}
					currLevel--;
				} else if (c == '<') {
					currLevel++;
				}
			}
		}
		return -1;
		
	}

	/**
	 * Every open raises the depth, but only a name matching that level's step advances its
	 * counter; when all levels match, the target's depth and '<' offset are recorded.
	 */
	private void startNewElement(String name)
	{
		currLevel++;
		if (currLevel < steps.size() && steps.get(currLevel).getFirst().equals(name)) {
			levelInts.set(currLevel, levelInts.get(currLevel)+1);
			if (startReached()) {
				closeLevel = currLevel;
				startPos = pos-1;
			}
		}
		levelInts.add(-1);
		
	}

	/**
	 * True only at the depth of the last step when each level's counter equals that step's index.
	 */
	private boolean startReached()
	{
		if (steps.size()-1 != currLevel) return false;
		for (int i = currLevel; i>=0; i--) {
			if (steps.get(i).getSecond().equals(levelInts.get(i)) == false) return false;
		}
		return true;
	}

	/**
	 * Pops the closing element's child counters; a self-closing target has the cursor at the '/'
	 * of "/>", so two is added to end past '>'.
	 */
	private void closeElement(boolean isEmptyElement)
	{
		isInElementDec = false;
		isInElementName = false;
		levelInts.remove(levelInts.size()-1);
		if (closeLevel==currLevel) {
			go = false;
			if (isEmptyElement) {
				pos+=2;
			}
			range = new Pair<Integer,Integer>(startPos, pos);
		}
		currLevel--;
		if (currLevel==-1) {
			go = false;
		}
	}

	/**
	 * Returns the smallest offset at or after pos of any delimiter character, or -1 if none
	 * occurs.
	 */
	private int nearestDelim(String delims, int pos)
	{
		int min = -1;
		for (int i=0; i<delims.length(); i++) {
			String ch = delims.substring(i,i+1);
			int found = text.indexOf(ch, pos);
			if (found != -1) {
				if (min==-1) {
					min = found;
				} else {
					if (found<min) {
						min = found;
					}
				}
			}
		}
		return min;
	}

}
