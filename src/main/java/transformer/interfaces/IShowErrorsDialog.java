/*
 * Dialog that can be shown or hidden and refreshed with a selected row.
 */
package transformer.interfaces;

public interface IShowErrorsDialog {

	public void setVisible(boolean b);

	public void refresh(int selectedRow);

}
