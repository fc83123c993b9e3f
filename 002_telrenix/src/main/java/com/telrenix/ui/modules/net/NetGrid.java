package com.telrenix.ui.modules.net;

import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A grid of the rules of one configuration file of the device: column 0 the editable name, column
 * 1 the rule (edited through a dialog), column 2 its id. refresh() reads the file, save() writes
 * the rule files that changed and then the configuration file. A subclass names the file and
 * makes the configuration and new rules.
 */
public abstract class NetGrid extends EditableOverviewGrid
{
	private static final long serialVersionUID = -8461307750211745313L;

	private final NetGridModel model;
	private final INetGridChangeListener changeListener;
	/** Rules the device holds that were removed since the last refresh or save. */
	private final Vector<NetRule> removed = new Vector<NetRule>();

	public NetGrid(NetGridModel model, INetGridChangeListener listener, MouseListener mouseListener)
	{
		super(model, mouseListener);
		this.model = model;
		this.changeListener = listener;
		// Changes made while the grid loads are not edits.
		model.addTableModelListener(new TableModelListener() {
			// isRefreshing is read on every event, so changes made while setRefreshing(true) are
			// never reported.
			public void tableChanged(TableModelEvent e) {
				if (!isRefreshing && changeListener != null)
					changeListener.netGridChanged(e.getFirstRow(), e.getColumn());
			}
		});
	}

	protected abstract String getConfigFilePath();

	protected abstract NetConfig getConfiguration(byte[] bytes);

	protected abstract NetConfig getNewConfiguration();

	protected abstract NetRule getNewRule();

	public int getRuleColumn()
	{
		return NetGridModel.RULE_COLUMN;
	}

	/**
	 * While set, changes are not reported as edits and no cell is opened for editing.
	 */
	public void setRefreshing(boolean refreshing)
	{
		isRefreshing = refreshing;
	}

	/**
	 * Appends a row for the rule and opens its name for editing.
	 */
	public boolean addRule(NetRule rule)
	{
		if (rule == null)
			return false;
		// The new row's index is the current row count.
		int row = getRowCount();
		Object id;
		try {
			// Numeric ids are kept as Integer and any other id as its text. An id of "007" is
			// stored as 7, so getResourceID and save give "7".
			id = Integer.valueOf(rule.getId());
		} catch (NumberFormatException e) {
			id = rule.getId();
		}
		setValueAt(rule.getName(), row, NetGridModel.NAME_COLUMN);
		setValueAt(rule, row, NetGridModel.RULE_COLUMN);
		setValueAt(id, row, NetGridModel.ID_COLUMN);
		editCell(row, NetGridModel.NAME_COLUMN);
		return true;
	}

	public boolean addNewRule()
	{
		NetRule rule = getNewRule();
		// An unsaved rule is not queued for deletion when removed, and save writes its file.
		rule.setSaved(false);
		rule.setModified(true);
		return addRule(rule);
	}

	/**
	 * After deleting, the row above is selected (row 0 when the first row went).
	 */
	public boolean removeSelectedRow()
	{
		int row = getSelectedRow();
		if (row < 0 || row >= getRowCount())
			return false;
		// forget has to run before removeRow, because it reads the rule from the row.
		forget(row);
		removeRow(row);
		if (getRowCount() > 0)
			selectRow(row == 0 ? 0 : row - 1, 0);
		return true;
	}

	public void deleteAllRows()
	{
		for (int i = 0; i < getRowCount(); i++)
			forget(i);
		removeAllRows();
	}

	private void forget(int row)
	{
		NetRule rule = getNetRule(row);
		// Only saved rules are queued for deletion. Unsaved ones were never on the device.
		if (rule != null && rule.isSaved())
			removed.add(rule);
	}

	/**
	 * Adds a copy of the selected rule under a new id, with the same name.
	 */
	public void duplicateRule()
	{
		NetRule rule = getNetRule();
		if (rule == null)
			return;
		// The id is taken before the copy is added, so it cannot clash with the copy itself. The
		// name comes from the grid, so an unsaved name edit carries over.
		NetRule copy = rule.copy(getNextID(), (String) model.getValueAt(getSelectedRow(), NetGridModel.NAME_COLUMN));
		copy.setSaved(false);
		copy.setModified(true);
		addRule(copy);
	}

	/**
	 * Reloads the rules from the device, in the order of their ids; a missing file leaves the grid
	 * empty.
	 */
	public void subRefresh()
	{
		if (getRowCount() > 0)
			removeAllRows();
		// A refresh throws away the deletions still pending.
		removed.clear();
		byte[] bytes = UDControlPoint.firstDevice.getSystemConfigurationFile(getConfigFilePath());
		if (bytes == null)
			return;
		ArrayList<NetRule> rules = new ArrayList<NetRule>(getConfiguration(bytes).getRules());
		Collections.sort(rules, new Comparator<NetRule>() {
			public int compare(NetRule a, NetRule b) {
				return idOf(a.getId()) - idOf(b.getId());
			}
		});
		for (NetRule rule : rules)
			addRule(rule);
		if (getRowCount() > 0)
			getSelectionModel().setSelectionInterval(0, 0);
	}

	/**
	 * An id that is not an integer maps to Integer.MAX_VALUE and sorts after the numeric ids.
	 */
	private static int idOf(String id)
	{
		try {
			return Integer.parseInt(id);
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Writes the files of the new or changed rules, then the configuration file (the device loads
	 * it). Returns the rules saved, or null after showing the error.
	 */
	public Vector<NetRule> save()
	{
		// An open cell's text has to reach the model before the names are read below.
		stopEditingAll();
		UDProxyDevice device = UDControlPoint.firstDevice;
		NetConfig config = getNewConfiguration();
		for (int i = 0; i < getRowCount(); i++) {
			NetRule rule = getNetRule(i);
			if (rule == null)
				continue;
			// The grid's name and id overwrite the ones the rule holds.
			rule.setName((String) model.getValueAt(i, NetGridModel.NAME_COLUMN));
			rule.setId(getResourceID(i));
			config.addRule(rule);
		}
		// A removed rule whose id a row now uses (getNextID reuses the lowest free id) is not
		// listed as deleted. That row's file takes its place.
		for (NetRule rule : removed) {
			boolean reused = false;
			for (NetRule r : config.getRules())
				reused |= r.getId().equals(rule.getId());
			if (!reused)
				config.addDeleted(rule.getId());
		}
		for (NetRule rule : config.getRules()) {
			byte[] content = rule.toFileContent();
			// This skips rules whose content was never loaded and saved rules left unchanged.
			if (content == null || (rule.isSaved() && !rule.isModified()))
				continue;
			// Saving stops at the first failure. The files already written stay, while the flags
			// and the removed list are kept, so the next save tries again.
			if (!device.saveSystemConfigurationFile(rule.getRuleFilePath(), content)) {
				Errors.showError(5001, rule.getRuleFilePath());
				return null;
			}
		}
		// The configuration file is written last, after every rule file it names.
		if (!device.saveSystemConfigurationFile(getConfigFilePath(), config.toUDML().toString(), (char) 1)) {
			Errors.showError(5001, getConfigFilePath());
			return null;
		}
		// The flags change only once every write has succeeded.
		for (NetRule rule : config.getRules()) {
			rule.setSaved(true);
			rule.setModified(false);
		}
		removed.clear();
		return config.getRules();
	}

	public String getResourceID()
	{
		return getResourceID(getSelectedRow());
	}

	public String getResourceID(int row)
	{
		// No selection (-1) gives null.
		if (row < 0 || row >= getRowCount())
			return null;
		Object id = model.getValueAt(row, NetGridModel.ID_COLUMN);
		return id == null ? null : id.toString();
	}

	/**
	 * The rule of the selected row, or null.
	 */
	public NetRule getNetRule()
	{
		return getNetRule(getSelectedRow());
	}

	private NetRule getNetRule(int row)
	{
		if (row < 0 || row >= getRowCount())
			return null;
		Object o = model.getValueAt(row, NetGridModel.RULE_COLUMN);
		return o instanceof NetRule ? (NetRule) o : null;
	}

	/**
	 * Puts the (edited) rule in the selected row.
	 */
	public void setNetRule(NetRule rule)
	{
		int row = getSelectedRow();
		if (row < 0 || rule == null)
			return;
		rule.setModified(true);
		setValueAt(rule, row, NetGridModel.RULE_COLUMN);
	}

	/**
	 * The lowest positive id no row holds: ids 1, 2, 4 give "3".
	 */
	public String getNextID()
	{
		// This always ends: n rows hold at most n ids, so some id from 1 to n+1 is free.
		for (int id = 1;; id++) {
			boolean taken = false;
			for (int i = 0; i < getRowCount() && !taken; i++)
				taken = Integer.toString(id).equals(getResourceID(i));
			if (!taken)
				return Integer.toString(id);
		}
	}
}
