/*
 * Models a path through an element tree as an ordered list of (name, index) steps, plus an
 * optional content step such as "#text" and an optional attribute name. getPathStringWithIndices
 * writes each index plus one and the persisted-string constructor subtracts one on reading, so
 * these two round-trip; the String[] constructor stores bracket numbers unchanged. The class also
 * offers stack-like editing of the steps and prefix and equality checks. PathStepsXml builds on it
 * to resolve paths in JDOM documents.
 */
package com.obtavio.misc;

import java.util.ArrayList;

public class PathSteps {
	private ArrayList<Pair<String, Integer>> steps = new ArrayList<Pair<String,Integer>>();
	/**
	 * first stays null unless the path points at content, which is the condition pointsToContent
	 * tests.
	 */
	private Pair<String, Integer> contentStep = new Pair<>();
	/**
	 * Protected so that PathStepsXml constructors can set it.
	 */
	protected String attrName = null;
	
	/**
	 * Parses each entry as "name" or "name[n]" and stores n as written, so "item[2]" becomes
	 * (item, 2) and a plain "item" gets 0. A "[" without "]" or a non-numeric index throws.
	 */
	public PathSteps(String[] steps) {
		for (int i=0; i<steps.length; i++) {
			if (steps[i].indexOf("[") == -1) {
				addStep(steps[i], 0);
			} else {
				int pos = steps[i].indexOf("[");
				String indexStr = steps[i].substring(pos+1, steps[i].indexOf("]"));
				int indexParsed = Integer.parseInt(indexStr);
				addStep(steps[i].substring(0, pos), indexParsed);
			}
		}
	}
	
	public PathSteps(PathSteps other) {
		initFromPath(other);
	}
	
	/**
	 * Appends the steps of the other path and copies its content step and attribute name.
	 */
	protected void initFromPath(PathSteps other) {
		// Appends rather than replaces, so it assumes an empty path, as the constructors that call
		// it provide.
		for (Pair<String,Integer> step : other.steps) {
			addStep(step.first, step.second);
		}

		// Values are copied into this path's own Pair, so a later setFirst on either path does not
		// affect the other.
		contentStep.setFirst(other.contentStep.getFirst());
		contentStep.setSecond(other.contentStep.getSecond());

		attrName = other.attrName;
	}
	

	public PathSteps getClone() {
		return new PathSteps(this);
	}
	
	public String getPathStringWithIndices() {
		return getPathStringWithIndicesInternal(false);
	}
	
	public String getPathStringWithIndicesActual() {
		return getPathStringWithIndicesInternal(true);
	}
	
	/**
	 * With steps (root,0),(item,2), the result is "root[1]/item[3]", or "root[0]/item[2]" when
	 * actualIndex is true. An empty path gives "".
	 */
	private String getPathStringWithIndicesInternal(boolean actualIndex) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<this.size(); i++) {
			Pair<String, Integer> step = this.get(i);
			int index = step.getSecond();
			if (!actualIndex) {
				//non-actual index is one higher than the actual index
				index++;
			}
			sb.append(step.getFirst() + "[" + index + "]");
			if (i != this.size()-1) {
				sb.append("/");
			}
		}
		return sb.toString();
	}
	
	public String getPathStringWithIndicesFull() {
		String text = getPathStringWithIndices();
		if (attrName != null) {
			text += "@" + attrName;
		}
		return text;
	}
	
	/**
	 * Names only: the same steps give "root/item".
	 */
	public String getPathStringWithoutIndices() {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<this.size(); i++) {
			Pair<String, Integer> step = this.get(i);
			sb.append(step.getFirst());
			if (i != this.size()-1) {
				sb.append("/");
			}
		}
		return sb.toString();
	}
	
	public String getPathStringWithoutIndicesFull() {
		String text = getPathStringWithoutIndices();
		if (attrName != null) {
			text += "@" + attrName;
		}
		return text;
	}
	
	public PathSteps() { 
	}
	
	public boolean pointsToContent() {
		if (contentStep.first != null) {
			return true;
		}
		return false;
	}

	public void removeFront() {
		// ArrayList.remove(0) throws IndexOutOfBoundsException on an empty path.
		steps.remove(0);
	}
	
	/**
	 * True when this path's steps form a prefix of descendant's, with names and indices compared
	 * through Pair.equals. An equal path also counts, unlike isDeeper. The content step and
	 * attribute are ignored.
	 */
	public boolean isDescendant(PathSteps descendant) {
		if (descendant.size() < steps.size()) {
			return false;
		}
		int i=0;
		for (Pair<String,Integer> step : steps) {
			if (!step.equals(descendant.get(i))) {
				return false;
			}
			i++;
		}
		return true;
	}
	

	///////////////////// persisting methods ////////////////////////////////
	
	/**
	 *  E.g. "Element/ChildElement/@attr"
	 */
	public PathSteps(String persistedString) {
		// An empty string yields an empty path with no content step and no attribute.
		if (persistedString.length() == 0) {
			return;
		}

		// Segments starting with '#' set the content step with index -1, and segments starting
		// with '@' set the attribute. Any other segment is "name[n]", stored as n-1, or a plain
		// name stored with 0. For example, "a[1]/b[3]/@id" gives (a,0),(b,2) with attrName "id".
		String[] splitted = persistedString.split("/");

		for (String s : splitted) {
			if (s.startsWith("#")) {
				//special #text
				this.contentStep.first = s;
				this.contentStep.second = -1;
			}
			else if (s.startsWith("@")) {
				//attribute step
				attrName = s.substring(1);
			}
			else {
				//normal (non-content) path
				int index = s.indexOf("[");
				if (index != -1) {
					//index found
					int index2 = s.indexOf("]", index);
					String number = s.substring(index+1, index2);
					addStep(s.substring(0, index), Integer.parseInt(number)-1);
				}
				else {
					addStep(s, 0);
				}
			}
		}
	}

	///////////////////// utility methods ///////////////////////////////////
	
	public void appendToEndIfLonger(PathSteps second) {
		// Adds second's steps beyond this path's length, each with index 0, and does not compare
		// the overlapping names. For this = a/b and second = a/c/d/e, it adds d and e.
		for (int i=size(); i<second.size(); i++) {
			addStep(second.get(i).getFirst(), 0);
		}
	}
	
	/**
	 * Copies only names. Every appended step gets index 0, whatever index it had in second.
	 */
	public void appendToEnd(PathSteps second) {
		for (int i=0; i<second.size(); i++) {
			addStep(second.get(i).getFirst(), 0);
		}
	}
	

	//////////////////// collection methods ///////////////////////////////
	
	public void addToFront(String text, int offset) {
		steps.add(0, new Pair<String,Integer>(text, offset));
	}
	
	public void addStep(String text, int offset) {
		steps.add(new Pair<String,Integer>(text, offset));
	}
	
	/**
	 * Removes and returns the last step. On an empty path, remove(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public Pair<String, Integer> pop() {
		return steps.remove(steps.size()-1);
	}
	
	public void reverse() {
		// Builds a new list in reverse order. The step Pair objects themselves are shared, not
		// copied.
		ArrayList<Pair<String,Integer>> newSteps = new ArrayList<Pair<String,Integer>>();
		for (int i=steps.size()-1; i>=0; i--) {
			newSteps.add(steps.get(i));
		}
		steps = newSteps;
	}
	
	public Pair<String, Integer> get(int index) {
		return steps.get(index);
	}

	public int size() {
		return steps.size();
	}
	
	@Override
	public boolean equals(Object obj) {
		// obj must be a non-null PathSteps. Only the steps are compared; the content step and
		// attribute are ignored.
		PathSteps other = (PathSteps)obj;
		
		if (steps.size() != other.size()) {
			return false;
		}
		
		for (int i=0; i<steps.size(); i++) {
			if (!(steps.get(i).equals(other.get(i)))) {
				return false;
			}
		}
		
		return true;	
	}

	public boolean equalsConsiderAttribute(Object obj) {
		PathSteps other = (PathSteps)obj;
		// Adds a null-safe comparison of attribute names to equals. The content step is still
		// ignored.
		boolean equals = this.equals(obj);
		if (equals) {
			return Utils.equalsNullSafe(attrName, other.attrName);
		}
		else {
			return equals;
		}
		
	}

	public boolean equalsIgnoreIndices(PathSteps other) {
		if (steps.size() != other.size()) {
			return false;
		}

		for (int i=0; i<steps.size(); i++) {
			// Compares names only, so a[0]/b[1] matches a[0]/b[5].
			if (!(steps.get(i).first.equals(other.get(i).first))) {
				return false;
			}
		}

		return true;
	}

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<steps.size(); i++) {
			// One step per line, each in the form Pair.toString gives.
			sb.append(steps.get(i) + "\n");
		}
		return sb.toString();
	}
	
	/**
	 *  E.g. "Element/ChildElement/#text"
	 */
	public String persist() {
		// Writes names without indices or attribute, e.g. "a/b/#text". Parsing that string back
		// gives every step index 0.
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<steps.size(); i++) {
			if (i != 0) {
				sb.append("/");
			}
			sb.append(steps.get(i).getFirst());
		}
		if (contentStep.first != null) {
			sb.append("/" + contentStep.first);
		}
		return sb.toString();
	}

	/**
	 *  E.g. "Element[1]/ChildElement[1]/#text"
	 */
	public String persistWithIndices() {
		// Uses the plus-one index form, which the persisted-string constructor maps back to the
		// stored indices. The attribute is left out.
		String path = getPathStringWithIndices();
		if (contentStep.first != null) {
			path += "/" + contentStep.first;
		}
		return path;
	}

	/////////////////// getters & setters //////////////////////////////////////
	
	public Pair<String, Integer> getContentStep() {
		return contentStep;
	}
	public void setContentStep(Pair<String, Integer> contentStep) {
		// Stores the caller's Pair by reference, so later changes made through that reference show
		// up in this path.
		this.contentStep = contentStep;
	}

	public String getAttrName() {
		return attrName;
	}

	public boolean isDeeper(PathSteps other) {
		// Like isDescendant, but other must be strictly longer, so an equal path returns false.
		if (other.size() <= steps.size()) {
			return false;
		}

		for (int i=0; i<steps.size(); i++) {
			if (!(steps.get(i).equals(other.get(i)))) {
				return false;
			}
		}

		return true;	
	}

	public String getLastStepName() {
		// Throws on an empty path.
		return steps.get(steps.size()-1).first;
	}


}
