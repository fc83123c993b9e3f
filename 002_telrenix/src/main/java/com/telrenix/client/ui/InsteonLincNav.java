package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonLincRec;
import com.telrenix.dashboard.widgets.grid.UDGridList;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class InsteonLincNav extends UDDialog implements ListSelectionListener {


	private static final long serialVersionUID = 1L;

	protected long lastEventTimeStamp;
	protected String nodeAddress;
	protected UDNode selectedNode;
	
	UDGridList events;
	JScrollPane sp;
	JButton save, load, count, compare, close;
	
	abstract public void start();
	

	public InsteonLincNav(String title) {
		super(title);
		this.events = null;
		this.sp = null;
		this.save = null;
		this.load = null;
		this.count = null;
		this.close = null;
		this.compare = null;
		this.nodeAddress = null;
		this.lastEventTimeStamp = System.currentTimeMillis()+5000;
		this.selectedNode = null;

		if (GUISystem.isJava6OrHigher ()) {
			super.setIconImage(GUISystem.getActiveFrame ().getIconImage());
		}

		super.setAlwaysOnTop(false);
		super.setModal(false);
		super.setBounds(0, 0, 450, 400);
		
		GUISystem.centerComponent(this, 100, 100);
		
		getContentPane().remove(body);
		getContentPane().add(body, BorderLayout.CENTER);
		
		operations.remove(cancel);
		operations.remove(ok);
		cancel.setText ("Stop");
		ok.setText("Start");
		
		this.save = GUISystem.createButton("Save");
		this.close = GUISystem.createButton("Close");
		this.load = GUISystem.createButton("Load");
		this.count = GUISystem.createButton("Count");
		this.compare = GUISystem.createButton("Compare");
		
		operations.add(ok);
		operations.add(cancel);
		operations.add(save);
		operations.add(load);
		operations.add(count);
		
		if (!(this instanceof InsteonISYLinkNav) && !(this instanceof InsteonPLMNav)) {
			operations.add(compare);
		}	
		save.addActionListener(this);
		load.addActionListener(this);
		close.addActionListener(this);
		count.addActionListener(this);
		compare.addActionListener(this);
		
		operations.add(close);
		
		events = new UDGridList() {
		
			private static final long serialVersionUID = -4666106779204080289L;

			@Override
			public void refresh (String filter) {
				
			}
		};
		
		cancel.setEnabled(false);
		compare.setEnabled(false);
		
		sp = new JScrollPane(events);

		sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		sp.setBackground(GUISystem.BACKGROUND_COLOR);
		
		sp.setPreferredSize(new Dimension(500, 300));
		body.setLayout(new GridLayout(1,1));
		body.add(sp);
		
		pack();
		this.setVisible(false);
	}
	
		

	public void stop () {
		new Thread() {
			@Override
			public void run() {
			
				lastEventTimeStamp = 0;
				
				ok.setEnabled(false);
				cancel.setEnabled (true);
				compare.setEnabled(false);
				UDControlPoint.firstDevice.sendDeviceSpecific("STOP", null, null, '\u0001', null);
				cancel.setEnabled (false);
				ok.setEnabled(true);
				compare.setEnabled(true);
			}
		}.start();	
	}

	
	public void save () {
		FileWriter  w = null;
		File out_f = null;
		try {
			out_f = FileUtils.getFile(GUISystem.getDefaultFile(this.getDefaultTitle(), "xml"), "Save File To ...");
			if (out_f == null) {
				return;
			}
			w = new FileWriter(out_f);
			w.write("<isy.diag><title>");
			w.write(this.getTitle() == null ? "N/A" : this.getTitle());
			w.write("</title><insteon.lincs>");
			for (int i = 0; i < events.listSize(); i++) {
				InsteonLincRec rec = (InsteonLincRec) events.elementAt(i);
				if (rec == null) {
					continue;
				}
				rec.write(w);
			}
			w.write("</insteon.lincs></isy.diag>");

			w.flush();
			w.close();
			FileUtils.showFilePath(out_f);
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	

	
	public void load () {
		File file = FileUtils.getFile(null, "Choose", 0);
		if (file == null) {
			return;
		}

		FileReader reader;
		try {
			events.clear();
			reader = new FileReader(file);
			XMLElement xml = new XMLElement();
			xml.parseFromReader(reader);
			Enumeration<?> e = xml.getChildren().elements();
			for (; e.hasMoreElements();) {
				XMLElement e1 = (XMLElement) e.nextElement();
				if (e1.getTagName().equals("title")) {
					this.setTitle(e1.getContents());
					calculateNodeAddress();
				}
				else if (e1.getTagName().equals("insteon.lincs")) {
					Enumeration<?> e2 = e1.getChildren().elements();
					for (; e2.hasMoreElements();) {
						XMLElement e3 = (XMLElement) e2.nextElement();
						if (e3.getTagName().equals("eventInfo")) {
							this.addEvent(e3, null, false);
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			return;
		}
	}
	
	private void count () {
		JOptionPane.showMessageDialog(
				GUISystem.getActiveFrame(),
				"<html><b>"+Integer.toString(events.listSize())+"</b></html>","Count", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void compare () {
		
	}
	
	public void clearEvents () {
		this.events.clear();
	}
	
	public Object getRow (int row) {
		try {
			Vector<?> v1 = (Vector<?>)events.getData().elementAt(row);
			return v1.elementAt(0);
		} catch (Exception e) {
		}
		return null;
	}
	
	public void removeRow (Object obj) {
		Vector<?> v = events.getData();
		for (Enumeration<?> e = v.elements(); e.hasMoreElements(); ) {
			Vector<?> v1 = (Vector<?>)e.nextElement();
			if (v1.elementAt(0) == obj) {
				v1.remove(obj);
				v.remove(v1);
				break;
			}
		}
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == this.cancel)
			{this.stop();}
		else if (e.getSource() == ok)
			{ok();}
		else if (e.getSource() == this.save)
			{save();}
		else if (e.getSource() == this.load)
			{load();}
		else if (e.getSource() == this.count)
			{count();}
		else if (e.getSource() == this.compare)
			{compare();}
		else if (e.getSource() == this.close) {
			cancel();
			this.setVisible(false);
		}
	}
	
	public synchronized void addEvent (InsteonLincRec rec, String nodeAddress, boolean updateTitle) {
		
		if (!this.isVisible()) {
			this.setVisible(true);
			ok.setEnabled(false);
			cancel.setEnabled (true);
			compare.setEnabled(false);
			if (updateTitle) {
				UDNode root2 = null;
				if (nodeAddress != null) {
					root2 = UDControlPoint.firstDevice.getNode(nodeAddress);
				}
				updateTitle(root2);
			}
		}
		
		events.scrollToVisible(rec);		
		lastEventTimeStamp = System.currentTimeMillis();
	}
	
			
	public synchronized void addEvent (XMLElement event, String nodeAddress, boolean updateTitle) {
		
		if (event == null) {
			return;
		}
		
		addEvent (new InsteonLincRec(event), nodeAddress, updateTitle);
	}
	
	public synchronized void addEvent (XMLElement event, String nodeAddress) {
		addEvent(event, nodeAddress, true);
	}
	
	public boolean updateTitle (UDNode root2) {
		nodeAddress = null;
		if (root2 == null){
			this.setTitle (this.getDefaultTitle());
			return true;
		}
		
		String title = this.getDefaultTitle()+" : "+root2.name + " / "+ root2.address;
		
		this.setTitle (title);
		return true;
	}

	public void calculateNodeAddress () {
		String title = this.getTitle ();
		if (title == null) {
			return;
		}
		int idx = title.indexOf("/");
		if (idx <= 0) {
			return;
		}
		
		// skip the "/ " separator written by updateTitle
		idx += 2;
		nodeAddress = title.substring(idx);
	}

	protected abstract String getDefaultTitle ();

	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		
	}
	
	public boolean isCompleted () {
		if (System.currentTimeMillis() - lastEventTimeStamp > 2000) {
			return true;
		}
		
		return false;
	}
	
	public boolean isRunning () {
		return !ok.isEnabled();
	}

	public void doStart(UDNode selectedNode2) {
		selectedNode = selectedNode2;
		start();
	}

	public UDNode getSelectedNode() {
		return selectedNode;
	}
}
