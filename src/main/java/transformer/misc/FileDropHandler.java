package transformer.misc;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JTextField;

import transformer.interfaces.IDropFileListener;

/**
 * Takes a file dropped from a file manager onto a text field and hands its path to the listener.
 */
public class FileDropHandler extends DropTargetAdapter {

	private final String identifier;
	private final IDropFileListener listener;

	/**
	 * @param identifier passed to the listener, tells which field got the file
	 * @param component the component that holds the field
	 */
	public FileDropHandler(String identifier, IDropFileListener listener, JTextField field, Component component) {
		this.identifier = identifier;
		this.listener = listener;
		// The DropTarget attaches itself to the field, so no reference needs to be kept.
		new DropTarget(field, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// Only file lists are taken; dropped text and other data are rejected.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// The drop must be accepted before its data can be read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Of several files only the first is passed on, and an empty list calls no listener.
			if (!files.isEmpty()) {
				listener.fileDropped(identifier, ((File) files.get(0)).getAbsolutePath());
			}
			event.dropComplete(true);
		} catch (Exception e) {
			// If reading the transfer fails, the drop ends as failed and the listener is not told.
			event.dropComplete(false);
		}
	}
}
