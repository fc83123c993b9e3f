package com.telrenix.ui.modules.net.resource;

import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.ResourceConfig;
import com.telrenix.device.model.net.ResourceRule;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetGrid;
import com.telrenix.ui.modules.net.NetGridModel;

import java.awt.event.MouseListener;

/**
 * Grid of network resources, loaded from and saved to the resource configuration file; the
 * request of each resource is saved to its own file.
 */
public class ResourceGrid extends NetGrid
{
	private static final long serialVersionUID = -1409317232547004626L;

	static class ResourceGridModel extends NetGridModel
	{
		private static final long serialVersionUID = 1785023476235917384L;

		public ResourceGridModel()
		{
			super(NLS.NET_RESOURCE_COLUMNS);
		}

		/**
		 * Only the name is edited in place; the resource is edited through ResourceEditorDialog.
		 */
		public boolean isCellEditable(int row, int col)
		{
			return col == NAME_COLUMN;
		}
	}

	public ResourceGrid(INetGridChangeListener listener, MouseListener addlMouseListener)
	{
		super(new ResourceGridModel(), listener, addlMouseListener);
		// This renderer draws the rule column.
		setDefaultRenderer(ResourceRule.class, new ResourceRuleRenderer());
		// The rule column is made widest and the id column narrowest.
		getColumnModel().getColumn(0).setPreferredWidth(100);
		getColumnModel().getColumn(1).setPreferredWidth(650);
		getColumnModel().getColumn(2).setPreferredWidth(15);
	}

	@Override
	protected String getConfigFilePath()
	{
		return ResourceConfig.RESOURCE_CONFIG_FILE;
	}

	@Override
	protected NetConfig getConfiguration(byte[] bytes)
	{
		// The bytes are decoded with the platform's default charset.
		return new ResourceConfig(new String(bytes));
	}

	@Override
	protected NetConfig getNewConfiguration()
	{
		return new ResourceConfig();
	}

	@Override
	protected NetRule getNewRule()
	{
		// Both calls give the same id because no row is added between them: a free id of 3 gives
		// "Name.3" with id "3".
		return new ResourceRule("Name." + getNextID(), getNextID());
	}
}
