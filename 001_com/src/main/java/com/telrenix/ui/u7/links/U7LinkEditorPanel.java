/*
 * Edits native links for one responder node definition: each link definition yields a driver
 * control, and each control gets its own parameter panel. The panels sit as cards in a CardLayout
 * keyed by control id. setCmd chooses the current control and shows its card, loading a command's
 * parameters into it. getCmd writes the current card's parameters into a link command, so setCmd
 * should run first.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.u7.U7;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7LinkDef;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.u7.U7CmdParametersPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class U7LinkEditorPanel extends U7EditorPanel
{
    /**
     * Fixed height of each parameter scroll pane; its width comes from the panel's preferred
     * width.
     */
    public static final int MAX_PARAMETER_LIST_HEIGHT = 160;
    final U7 u7;
    final U7DriverControl[] dcs;

    final U7NodeDef rspNodeDef;
    U7DriverControl dcCur = null;
    /**
     * Maps control id to control. If two link definitions share an id, the later one replaces the
     * earlier.
     */
    final Map<String,U7DriverControl>  dcMap = new TreeMap<String,U7DriverControl>();

    JPanel paramCardPanel;

    Map<String,U7CmdParametersPanel>     cmdMap = new TreeMap<String,U7CmdParametersPanel>();
    /**
     * Counts panels built without error, so it can be lower than dcs.length.
     */
    int numLinks = 0;
    final String keyPrefix;

    @Override
	public String getKeyPrefix() { return keyPrefix; }

    public U7LinkEditorPanel(final String keyPrefix, final U7NodeDef rspNodeDef, final int mode)
    {
    	this.keyPrefix = keyPrefix;
        // Filled in link-definition order; dcCur defaults to the first control, or null when there
        // are none.
        dcs = new U7DriverControl[rspNodeDef.getLinkDefs().size()];
        int index = 0;
        for (U7LinkDef ld: rspNodeDef.getLinkDefs())
        {
        	dcs[index] = ld.getDriverControl();
            dcMap.put(dcs[index].getId(),dcs[index]);
            index++;
        }
        dcCur = (dcs.length>0? dcs[0] : null);

        this.rspNodeDef = rspNodeDef;
        this.u7 = this.rspNodeDef.getU7();

        // Runs after rspNodeDef is assigned because init builds panels from it.
        init(mode);
    }

    public int getNumCmds()
    {
    	return numLinks;
    }

	@Override
	public U7NodeDef getRspNodeDef()
	{
		return rspNodeDef;
	}

	@Override
	public JComponent getParametersComponent()
	{
		return paramCardPanel;
	}

	@Override
	public JComponent getCmdComponent()
	{
		return null;
	}

    @Override
	public boolean isEmpty()
    {
    	// Judged by the number of link definitions, not by how many panels built successfully.
    	if (dcs.length == 0)
    	{
    		return true;
    	}

    	return false;
    }

    public void init(int mode)
    {
    	numLinks = 0;
        JPanel panelCard = new JPanel(new CardLayout());

        for (U7DriverControl dc: dcs)
        {
            // A control whose panel fails to build is logged and skipped: it gets no card, no
            // cmdMap entry and no count.
            try
            {
                U7CmdParametersPanel cmdPanel = U7CmdParametersPanel.createForNativeLink(rspNodeDef,dc, mode);
                panelCard.add(makeScrollPane(cmdPanel), dc.getId());
                cmdMap.put(dc.getId(), cmdPanel);
                numLinks++;
            }
            catch (Exception e) {
            	System.err.println (dc.getId()+" failed to initialize");
            	e.printStackTrace();
			}
        }

        paramCardPanel = panelCard;
    }

    JComponent makeScrollPane(JComponent panel)
    {
        // For example, a panel preferring 300×500 gets a scroll pane with a 300×160 minimum and
        // viewport size.
        Dimension d = panel.getPreferredSize();
        d.height = MAX_PARAMETER_LIST_HEIGHT;
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(null);
        scrollPane.setMinimumSize(d);
        scrollPane.getViewport().setMinimumSize(d);
        scrollPane.getViewport().setPreferredSize(d);
        return scrollPane;
    }

    @Override
    public void setCmd(U7Cmd cmd, String id)
    {
        if (cmd != null)
        {
        	// A command's link-definition id takes precedence over the explicit id; with neither,
        	// the first control is used.
        	dcCur = dcMap.get(cmd.getLink().getLinkDefId());
        }
        else if (id != null)
        {
        	dcCur = dcMap.get(id);
        }
        else
        {
        	dcCur = (dcs.length>0? dcs[0] : null);
        }

        // The chosen id must exist in dcMap and at least one control must exist, since dcCur is
        // dereferenced here.
        String idCur = dcCur.getId();

        U7CmdParametersPanel p = cmdMap.get(idCur);
        // Parameters are loaded only when a command is given; otherwise the card keeps whatever
        // values it last held.
        if (cmd != null && p != null)
        {
            p.setParameters(cmd);
        }

        ((CardLayout)paramCardPanel.getLayout()).show(paramCardPanel, idCur);
    }

    @Override
	public U7Cmd getCmd(U7Cmd response, String id)
    {
        U7Cmd res = response;
        if ( res != null )
        {
        	// A passed-in response is cleared and reused, so the caller gets back the same object
        	// filled anew.
        	response.clear();
        }
        else
        {
        	res = new U7Cmd();
        }
        // Parameters come from the card of the control chosen by the last setCmd, while the
        // link-definition id stored is the id argument.
        U7CmdParametersPanel p = cmdMap.get(dcCur.getId());
        res.setIsLink();
        res.getLink().setIsNative();
        res.getLink().setLinkDefId(id);
        res.setCmdId("");
        if (p != null)
            p.getParameters(res);
        return res;
    }
}
