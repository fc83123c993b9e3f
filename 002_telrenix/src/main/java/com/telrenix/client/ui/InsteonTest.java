/*
 * Tests whether every member of an Insteon scene answers. After the user confirms, a worker thread
 * turns the scene on, waits, sends a raw scene command and filters the event viewer. A second
 * thread then waits for the viewer to go quiet and collects the addresses from Std-Cleanup Ack
 * events. It logs Succeeded, Ignore or Failed for each member and turns the scene off. isTesting
 * stops a second test from starting. isCompleted lets the outer loop wait for each result thread.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonEngineOps;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.ui.UDEventViewer;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class InsteonTest {
	private static boolean isCompleted = true;
	private static boolean isTesting = false;
	
	/**
	 * Builds the raw command as two fixed leading values, the scene address parsed as a decimal
	 * int, then cmd1 and cmd2. A non-decimal address throws NumberFormatException.
	 */
	public static ArrayList<Integer> prepareSceneCommand(String sceneAddr, int cmd1, int cmd2) {
		ArrayList<Integer> data = new ArrayList<Integer>();
		data.add(2);
		data.add(97);
		data.add(Integer.parseInt(sceneAddr));
		data.add(cmd1);
		data.add(cmd2);
		
		return data;
	}
	
	public static void SceneTest(final UDGroup selectedNode){
		// A test that is already running makes this call a silent no-op.
		if(isTesting) return;
		if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
		    InsteonNLS.SCENE_TEST_WARNING,"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) 
		    != JOptionPane.YES_OPTION) {
			isCompleted = true;
			return;
		}
		isTesting = true;
		Thread t = new Thread(){
			public void run(){
				// With a given scene the loop makes one pass. With none, it prompts for another
				// scene after each test finishes until the user cancels or the device cannot
				// communicate. The wait polls every 500 ms and stops if interrupted.
				while(sceneTestMain(selectedNode)){
					while(!isCompleted){
						try{
							Thread.sleep(500);
						}catch(InterruptedException e){
							e.printStackTrace();
							break;
						}
					}
					if(selectedNode != null) break;
					
				}
				isTesting = false;
			}
		};
		t.start();
	}
	
	private static boolean sceneTestMain(UDGroup selectedNode) {
		isCompleted = false;
		UDGroup chosenScene = null;
		if(selectedNode == null){
			Object[] parameterValues = UDNodes.getSortedGroups(false).toArray();
			
			// Returns null when the user cancels, which ends the loop.
			chosenScene = (UDGroup) JOptionPane.showInputDialog(GUISystem.getActiveFrame(), "<html><b>Available Scenes:</b></html>" , "Choose Scene", JOptionPane.QUESTION_MESSAGE, null, parameterValues, parameterValues.length > 0 ? parameterValues[0] : null);
			
		}else{
			chosenScene = selectedNode;
		}
		if(chosenScene == null){
			isCompleted = true;
			return false;
		}
		final UDGroup scene = chosenScene;
		UDProxyDevice d = UDControlPoint.firstDevice;
		// This exit leaves isCompleted false, but returning false still ends the outer loop.
		if (d==null || !d.isCommunicatable()) return false;
		
		d.submitGroupRequest("DON", null, scene.address);
		int waitTimeAll = 200;
		try {
			// The wait grows with scene size, so 5 members give 5 × 200 = 1000 ms after DON before
			// the raw command goes out.
			Thread.sleep(scene.getMembers(d).size()*waitTimeAll);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		ArrayList<Integer> data = InsteonTest.prepareSceneCommand(scene.getPhysicalGroupAddress(), 19, 0);
		final InsteonEngineOps ops = new InsteonEngineOps(d);
		
		UDEventViewer ev = UPnPClientApplet.getEventViewer();

		if(ev != null){
			// The filters keep cleanup and ack traffic, the result tags and the header line. That
			// header must match the text doSceneTest writes exactly, or the results would be
			// filtered out.
			ArrayList<String> filters = new ArrayList<String>();
			filters.add("Std-Cleanup Ack");
			filters.add("INST-SRX");
			filters.add("GRP-RX");
			filters.add("CLEAN-UP-RPT");
			
			filters.add("[Succeeded]");
			filters.add("[Ignore]");
			filters.add("[Failed]");
			filters.add(String.format("----- %s Test Results -----", scene.name));
			ev.setVisible(3);
			ev.applyFilter(filters);
		}
		ops.sendRaw(data);
		// Results are gathered on their own thread. Setting isCompleted releases the outer loop's
		// wait.
		Thread t2 = new Thread(){
			public void run(){
				doSceneTest(scene);
				isCompleted = true;
			}
		};
		t2.start();
		return true;
	}
	
	private static void doSceneTest(UDGroup scene){
		// The hourglass is cleared on both exits.
		GUISystem.setHourGlass(true);
		
		UDEventViewer ev = UPnPClientApplet.getEventViewer();
		if(ev == null){
			GUISystem.setHourGlass(false);
			return;
		}
		// Polls in 4-second steps for as long as the viewer reports it is still processing.
		while(ev.isProcessing(4000)){
			try{
				Thread.sleep(4000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		ArrayList<String>events = ev.getEvents();
		ArrayList<String>nodeIDs = new ArrayList<String>();
		
		for(String s : events){
			// The node id is the text after the first "] " and before "-->". Events missing either
			// marker are skipped.
			if(s.contains("[Std-Cleanup Ack]")){
				int start = s.indexOf("] ");
				if(start <= 0) continue;
				start += 2;
				int end = s.indexOf("-->");
				if(end<= 0) continue;
				String nodeID = s.substring(start, end);
				
				nodeIDs.add(nodeID);
			}
		}
		ev.addEvent(String.format("<html><font color=\"red\">----- %s Test Results -----</font></html>", scene.name));
		// Each member's address is matched against the collected ids. A member that did not answer
		// counts as Ignore, not Failed, when it is a TriggerLinc, motion sensor or RemoteLinc.
		for(String id : scene.deviceNodes.get(UDControlPoint.firstDevice)){
			String addr = InsteonOps.getInsteonAddress(id, false);	
			UDNode n = UDControlPoint.firstDevice.getNode(id);
			if(nodeIDs.contains(addr)){
				// Succeeded
				ev.addEvent(String.format("<html><font color=\"red\">[Succeeded]</font> %s (%s)</html>",n.name,n.address));
			}else if(InsteonOps.isTriggerLinc(n) || InsteonOps.isMotionSensor(n) || InsteonOps.isRemoteLinc(n)){
				// Ignore the trigger linc and motion sensors
				ev.addEvent(String.format("<html><font color=\"red\">[Ignore]</font> %s (%s)</html>",n.name,n.address));
			}else{
				// Failed
				ev.addEvent(String.format("<html><font color=\"red\">[Failed]</font> %s (%s)</html>",n.name,n.address));
			}
		}
		// Turns the scene off, repeats the header as a footer and removes the filter so the viewer
		// shows everything again.
		UDControlPoint.firstDevice.submitGroupRequest("DOF", null, scene.address);
		ev.addEvent(String.format("<html><font color=\"red\">----- %s Test Results -----</font></html>", scene.name));
		ev.removeFilter();
		GUISystem.setHourGlass(false);
	}
}
