/*
 * Public, mutable pair of strings set by the constructor.
 */
package transformer.misc;

public class TwoStrings {

	public TwoStrings(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String first = null;

	public String second = null;

}
