/*
 * Holds one node of a trigger tree, either a folder or a trigger. Each node carries a name, id,
 * enable flags, run-time data and three entry lists used as condition, then and else sections. One
 * constructor makes a blank node with id -1 marked unchanged. The other makes a named new node
 * that takes a free id from the manager's tid and starts marked changed. Changes to the changed or
 * enabled flags notify the manager's tree model. toXml writes the node as a d2d/trigger element
 * and can skip unchanged nodes.
 */
package com.telrenix.ui.d2d;

import java.util.Date;
import java.util.Vector;

import javax.swing.tree.TreeNode;

class UDTrigger extends UDTriggerTreeNode implements Comparable {
	private static final long serialVersionUID = -206961663L;
	UDTriggerManager tm;
	String name;
	String comment;
	int id;
	int parentId;
	boolean changed;
	boolean enableTrigger;
	boolean enableTriggerChanged;
	Vector<UDTriggerEntry> list[];

	Date lastRunTime;
	Date lastFinishTime;
	Date nextScheduledRunTime;
	boolean enabled;
	boolean runOnReboot;
	boolean newTrigger;
	int runStatus;
	int rowNumber;

	@Override
	public int compareTo(Object o) {
		int ret = 0;
		if (o instanceof UDTrigger) {
			UDTrigger ob = (UDTrigger) o;
			if (ob.isFolder() && !isFolder()) {
				ret = -1;
			} else if (!ob.isFolder() && isFolder()) {
				ret = 1;
			} else {
				ret = toString().compareTo(ob.toString());
			}
		}
		return ret;
	}

	/**
	 * Shared by both constructors. list[0], list[1] and list[2] are the sections toXml writes as
	 * if, then and else, and every node starts enabled with no comment.
	 */
	void construct(UDTriggerManager tm) {
		this.tm = tm;
		list = new Vector[3];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Vector<UDTriggerEntry>();
		}

		comment = null;
		enabled = true;
		runOnReboot = false;
	}

	UDTrigger(UDTriggerManager tm) {
		construct(tm);
		changed = false;
		newTrigger = false;
		id = -1;
	}

	/**
	 * An id of 0 or less from nextEmpty is kept but not marked used.
	 */
	UDTrigger(String name, UDTriggerManager tm) {
		construct(tm);
		changed = true;
		newTrigger = true;
		enableTriggerChanged = true;
		enableTrigger = enabled;
		this.name = name;
		id = tm.tid.nextEmpty();
		if (id > 0) {
			tm.tid.setUsed(id);
		}
	}

	/**
	 * Null entries are skipped, and any entry reporting an update marks the whole trigger changed.
	 */
	public void updateReference(AbstractReferenceUpdater updater) {
		for (int i = 0; i < list.length; i++) {
			for (UDTriggerEntry bar : list[i]) {
				if (bar != null && bar.updateReference(updater)) {
					setChanged(true);
				}
			}
		}
	}

	public StringBuffer toXml(boolean updatedTS) {
		StringBuffer s = new StringBuffer();

		TreeNode[] path = getPath();
		for (TreeNode n : path) {
			if (!n.isLeaf()) {
				s.append(n).append("/");
			}
		}

		// with updatedTS set, unchanged triggers produce no XML
		if (changed || !updatedTS) {
			// A node with no parent reports parent id 0.
			UDTrigger parentTrigger = (UDTrigger) getParent();
			StringBuffer b = new StringBuffer();
			b.append("<d2d><trigger>");
			b.append("<id>").append(id).append("</id>");
			b.append("<name>").append(name == null ? name : d2d.encodeHtml(name, false)).append("</name>");
			b.append("<parent>").append(parentTrigger != null ? parentTrigger.getId() : 0).append("</parent>");
			if (isFolder()) {
				b.append("<folder />");
			}
			b.append("<if>");

			// All three sections are always written in if, then, else order, even when empty. The
			// closing and opening tags switch as the index reaches 1 and then 2.
			for (int i = 0; i < list.length; i++) {
				if (i == 1) {
					b.append("</if><then>");
				} else if (i == 2) {
					b.append("</then><else>");
				}

				for (UDTriggerEntry bar : list[i]) {
					bar.appendXml(b);
				}
			}
			b.append("</else>");
			// The comment, like the name, is passed through encodeHtml.
			b.append("<comment>").append(comment == null ? "" : d2d.encodeHtml(comment, false)).append("</comment>");
			b.append("</trigger></d2d>");

			s = b;
		} else {
			s = null;
		}
		return s;
	}

	/**
	 * Always produces XML, whether or not the node has changed.
	 */
	public StringBuffer toXml() {
		return toXml(false);
	}

	public boolean isNewTrigger() {
		return newTrigger;
	}

	public void setIsNewTrigger(boolean isNewTrigger) {
		newTrigger = isNewTrigger;
	}

	public boolean hasChanged() {
		return changed;
	}

	/**
	 * Clearing the flag also drops any pending enable edit, so getEnableTrigger goes back to
	 * reporting enabled. The tree model is told only when the flag flips.
	 */
	public void setChanged(boolean b) {
		boolean oldChanged = changed;
		changed = b;
		if (!changed) {
			enableTriggerChanged = false;
		}
		if (oldChanged != changed) {
			tm.tt.treeModel.nodeChanged(this);
		}
	}

	/**
	 * Marks the trigger changed only when the value differs, but always records the edit as
	 * pending for getEnableTrigger.
	 */
	public void setEnableTrigger(boolean f) {
		if (f != enableTrigger) {
			setChanged(true);
		}
		enableTrigger = f;
		enableTriggerChanged = true;
	}

	public boolean getEnableTrigger() {
		if (!enableTriggerChanged) {
			enableTrigger = enabled;
		}
		return enableTrigger;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		boolean oldEnabled = enabled;
		enabled = b;
		// XOR is true only when the value actually flipped, so redundant calls do not notify the
		// tree.
		if (oldEnabled ^ enabled) {
			tm.tt.treeModel.nodeChanged(this);
		}
	}

	public boolean getRunOnReboot() {
		return runOnReboot;
	}

	public void setRunOnReboot(boolean b) {
		runOnReboot = b;
	}

	public void setId(int id) {
		// Releases a previously held positive id before claiming the new one. Passing the current
		// id releases it and then marks it used again.
		if (this.id > 0) {
			tm.tid.setEmpty(this.id);
		}
		tm.tid.setUsed(id);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/*
	 * Returns the path of the enclosing folders, not including the root
	 */
	public String getPathName() {
		StringBuffer s = new StringBuffer();
		UDTrigger theNode = (UDTrigger) getParent();

		// The topmost ancestor has no parent and is skipped. For example, root > A > B > this
		// gives "A/B", and a direct child of the root gives "".
		while (theNode != null) {
			UDTrigger parent = (UDTrigger) theNode.getParent();
			if (parent != null) {
				if (s.length() > 0) {
					s.insert(0, "/");
				}
				s.insert(0, theNode.getName());
			}
			theNode = parent;
		}
		return s.toString();
	}

	public void setName(String name) {
		this.name = name;

	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public Date getLastRunTime() {
		return lastRunTime;
	}

	public void setLastRunTime(Date time) {
		lastRunTime = time;
	}

	public Date getLastFinishTime() {
		return lastFinishTime;
	}

	public void setLastFinishTime(Date time) {
		lastFinishTime = time;
	}

	public Date getNextScheduledRunTime() {
		return nextScheduledRunTime;
	}

	public void setNextScheduledRunTime(Date time) {
		nextScheduledRunTime = time;
	}

	public boolean hasConditions() {
		// Only the condition section, list[0], counts here; the then and else lists are not
		// checked.
		if (list != null && !list[0].isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
}
