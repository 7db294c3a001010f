/*
 * Shows a download's status string in a table cell as text plus a matching icon and tooltip,
 * reusing this single label for every cell it paints. Each call overwrites the text, tooltip,
 * colours, font and enabled state, so these values from the previously painted cell do not carry
 * into the next one.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class StatusRenderer extends JLabel implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	        boolean isSelected, boolean hasFocus, int row, int column)
	{
		String status = (String) value;
		setText(status);

		// Starts empty so that a status matching none of the branches ends with no tooltip rather
		// than the previous cell's text.
		String toolTip = "";
		if (status.equals("DOWNLOADING"))
		{
			setIcon(Constants.downloadingIcon);
			toolTip = "Downloading..";
		}
		else if (status.equals("PAUSED"))
		{
			setIcon(Constants.pausedIcon);
			toolTip = "Download paused by user";
		}
		else if (status.equals("CONNECTING"))
		{
			setIcon(Constants.connectingIcon);
			toolTip = "Establishing connection..";
		}
		else if (status.equals("COMPLETE"))
		{
			setIcon(Constants.completeIcon);
			toolTip = "Download complete";
		}
		else if (status.equals("ERROR"))
		{
			setIcon(Constants.errorIcon);
			toolTip = "Error in download!!";
		}
		else if (status.equals("CANCELLED"))
		{
			setIcon(Constants.cancelledIcon);
			toolTip = "Download cancelled by user";
		}
		else if (status.equals("NOT FOUND"))
		{
			setIcon(Constants.notFoundIcon);
			toolTip = "File has been moved from your disk";
		}
		else if (status.equals("BROKEN"))
		{
			setIcon(Constants.brokenDownloadIcon);
			toolTip = "Download is broken(Incomplete).This may be because "
			        + "of slow network speed.";
		}
		else if (status.equals("WAITING TO PAUSE"))
		{
			// Both waiting states share one icon; only the tooltip tells a pending pause from a
			// pending cancel.
			setIcon(Constants.threadWaitingIcon);
			toolTip = "Waiting to Pause";
		}
		else if (status.equals("WAITING TO CANCEL"))
		{
			setIcon(Constants.threadWaitingIcon);
			toolTip = "Waiting to Cancel";
		}
		else if (status.equals("SCHEDULED"))
		{
			setIcon(Constants.scheduledIcon);
			toolTip = "Scheduled Later";
		}
		setToolTipText(toolTip);
		// Selected rows take the table's selection colours so this cell matches the rest of the
		// highlighted row.
		if (isSelected)
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else
		{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		setEnabled(table.isEnabled());
		setFont(table.getFont());
		setOpaque(true); // so that background can be shown
		return this;
	}
}
