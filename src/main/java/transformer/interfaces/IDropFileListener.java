/*
 * Callback that receives a dropped file as an absolute and a relative path.
 */
package transformer.interfaces;

public interface IDropFileListener {

	public void fileDropped(String absPath, String relPath);
}
