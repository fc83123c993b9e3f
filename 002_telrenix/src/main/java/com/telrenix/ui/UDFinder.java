/*
 * Runs one shared modal dialog that lists devices found by UDDevice.find or added by URL, and
 * launches an application for a chosen one through an IAppLauncher created from launcherClass.
 * getInstance creates the dialog once, and the window listener clears the shared reference on
 * close, so a later call builds a fresh one. start sets the device type, runs discovery, lists
 * only devices of that type, and merges in manually added devices read back from a serialized
 * state file; with a single row it launches at once. Only manually added devices are written to
 * that file, and reading it back accepts a short list of class names.
 */
package com.telrenix.ui;

import com.telrenix.dashboard.widgets.grid.GridModel;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dev.UDDevice;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class UDFinder
      extends UDDialog implements ListSelectionListener, MouseListener {
   private boolean         alreadyLaunched =  false;
   /**
    * Null before the first getInstance(title, icon) call and again after the window closes, so
    * getInstance() can return null.
    */
   private static UDFinder _instance = null;

   /**
    * Title and icon take effect only on the call that creates the dialog, and later calls return
    * the existing one unchanged. Saved window state is applied right after construction.
    */
   public static UDFinder getInstance(String title, ImageIcon icon) {
      if (_instance != null) {
         return _instance;
      }

      _instance = new UDFinder(title, icon);
      
      GUISystem.restoreFinderState(_instance, 300, 800);

      return _instance;
   }

   public static UDFinder getInstance() {
      return _instance;
   }
   
   /**
    * Does nothing when no dialog exists.
    */
   public static void saveUIState() {
	  if (_instance == null)
		  return;
	  GUISystem.saveFinderState(_instance);
   }

   
   UDDeviceList list          = null;
   JButton      add           = null;
   JButton      remove        = null;
   JButton      refresh       = null;
   JButton      save          = null;
   JButton      load          = null;
   boolean      selectable    = true;
   /**
    * Device type each discovered device must match to be listed. start sets it before discovery,
    * and while it is null nothing discovered matches.
    */
   String       type          = null;
   Class        launcherClass = null;
   Class        appClass      = null;
   String 		localTitle	  = null;
   
   private UDFinder(String title, ImageIcon icon) {
      super(title);
      localTitle = title;
      super.addKeyHandlers();
      super.setModal(true);

      // Together with DISPOSE_ON_CLOSE, closing the window disposes it, which also fires
      // windowClosed below.
      automaticDisposal = true;
      super.setAlwaysOnTop(false);

      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      add     = GUISystem.createButton("Add");
      remove  = GUISystem.createButton("Delete");
      refresh = GUISystem.createButton("Refresh");
      save = GUISystem.createButton("Save");
      load = GUISystem.createButton("Load");

      if (icon != null) {
         super.setIconImage(icon.getImage());
      }

      list = new UDDeviceList(this, NLS.ISY_FINDER_COLUMNS);
      list.addMouseListener(this);
      operations.remove(ok);
      operations.add(add);
      operations.add(remove);
      operations.add(refresh);
      operations.add(Box.createHorizontalStrut(20));
      operations.add(save);
      operations.add(load);
      
      add.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addDevice();
         }
      });

      // Only mouseClicked enables Delete, and only when the selected row is a manually added
      // device.
      remove.setEnabled(false);
      remove.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            removeDevice();
         }
      });

      refresh.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            refresh();
         }
      });

      save.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             saveState(null);
          }
      });
 
      // After merging devices from a user-chosen file, the list is written to the default state
      // path so the next start restores them.
      load.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	 restoreState(null);
        	 saveState();
          }
      });


      
      JScrollPane sp = new JScrollPane(list);
      
      sp.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
      sp.setBackground(GUISystem.BACKGROUND_COLOR);
      this.getContentPane().add(sp, BorderLayout.CENTER);
      
      addWindowListener(new WindowListener() {
		
		@Override
		public void windowOpened(WindowEvent e) {
			
		}
		
		@Override
		public void windowIconified(WindowEvent e) {
			
		}
		
		@Override
		public void windowDeiconified(WindowEvent e) {
			
		}
		
		@Override
		public void windowDeactivated(WindowEvent e) {
			
		}
		
		// Saves window state and clears the shared reference before cancel, so the next
		// getInstance builds a new dialog.
		@Override
		public void windowClosing(WindowEvent e) {
		    UDFinder.saveUIState();
		    _instance = null;
		    cancel();
			
		}
		
		// Repeats the cleanup for closes that reach dispose without going through windowClosing.
		@Override
		public void windowClosed(WindowEvent e) {
			UDFinder.saveUIState();
	        _instance = null;
			
		}
		
		@Override
		public void windowActivated(WindowEvent e) {
			
		}
	});

   }

   public void setLauncherClass(Class name) {
      launcherClass = name;
   }

   public void setAppClass(Class name) {
      appClass = name;
   }

   
   /**
    * The title shows Searching, then Not Found when discovery returns nothing. Each found device
    * is described through a UDProxyDevice built from its UUID and description URL, and it is
    * inserted with its friendly name only if its device type equals type. A device that throws
    * while being described is skipped. The return value counts every found device, not just the
    * inserted ones: 3 found with 1 matching returns 3.
    */
   private int refresh() {
      int i = 0;
  	  super.setTitle(localTitle+" : "+"Searching");

      ArrayList list = UDDevice.find();

      if (list.size() == 0) {
    	  super.setTitle(localTitle+" : "+"Not Found");
         return 0;
      }
      
   	  super.setTitle(localTitle);

      for (i = 0; i < list.size(); i++) {
         try {
            UDDevice   device = (UDDevice) list.get(i);
            UDProxyDevice proxyDevice = new UDProxyDevice(device.getUUID(), device.getDescriptionURL(), null);
            if (proxyDevice != null &&
        		proxyDevice.getDevicetype().equals(type)) {
            	device.name = proxyDevice.getFriendlyName();
               this.list.insert(device);
            }
         } catch (Exception e) {
         }
      }
      
      return list.size();
   }

   /**
    * Discovery runs before the state file is read, and insert skips a device equal to an existing
    * row, so a manual device that is also discovered shows once.
    */
   private int start() {
	  int count = refresh();
      this.restoreState();
      return count;
   }
   
   /**
    * If exactly one row is listed after discovery and restore, it is selected and launched without
    * user input. The return value is the discovery count.
    */
   public int start(String type) {
      this.type = type;
      int count = this.start();
      if (this.list.getRowCount()==1) {
         list.selectRow(0,0);
         launch();
      } 
      
      return count;
   }

   /**
    * Returns 0 without searching unless both classes are set. It launches with the two parameters
    * instead of a selected device, and marking the launch makes later selections, double-clicks
    * and OK do nothing.
    */
   public int start(String type, String param1, String param2) {

      if (appClass == null || launcherClass == null) {
         return 0;
      }

      this.type = type;
      int count = this.start();

      try {
         IAppLauncher launcher = (IAppLauncher) launcherClass.newInstance();

         if (launcher == null) {
            return 0;
         }

         launcher.launch(this.appClass, type, param1, param2);
         alreadyLaunched =  true;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return count;
   }

   public void valueChanged(ListSelectionEvent e) {
      launch();
   }

   /**
    * Does nothing once a launch has completed, when either class is unset, or when no row is
    * selected; column 0 holds the UDDevice. Each call creates a new launcher through its
    * no-argument constructor, and alreadyLaunched is set only if launch returns without throwing.
    */
   private void launch() {
      if (alreadyLaunched || appClass == null || launcherClass == null) {
         return;
      }
      
      if (list.getSelectedRow()<0) {
    	  return;
      }

      UDDevice device = (UDDevice) list.getValueAt(list.getSelectedRow(),  0);

      if (device == null) {
         return;
      }

      try {
         IAppLauncher launcher = (IAppLauncher) launcherClass.newInstance();

         if (launcher == null) {
            return;
         }

         launcher.launch(this.appClass, type, device);
         alreadyLaunched =  true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setSelectable(boolean value) {
      selectable = value;
   }

   @Override
   public boolean ok() {
      launch();

      return true;
   }

   /**
    * A double click launches, and a single click enables Delete only for a manually added device,
    * leaving it unchanged when the row holds no device.
    */
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount()==2) {
         launch();
      } else {
    	 if (list.getSelectedRow()<0) {
    		return;
         }
    	 UDDevice device = (UDDevice) list.getValueAt(list.getSelectedRow(),  0);
 	     
    	 if (device!=null)
    		remove.setEnabled(device.isManual);
      }
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }

   public void addDevice() {
	  Object o = JOptionPane.showInputDialog("Enter the URL");
	  if (o==null)
		  return;
	  String res = (String) o;
	  try {
		   URL url = new URL(res);
		   URL descriptionURL = null;
		   if (url.getPath()!=null &&
			   !url.getPath().equals(""))
		       descriptionURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
		   else
		       descriptionURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), "/desc");

		   UDProxyDevice proxyDevice = new UDProxyDevice(null);
			   
		   // The hourglass is turned off on both the found and the failing path.
		   GUISystem.setHourGlass(this, true);
		   try {
		       // A found device is inserted as manual, Delete is disabled, and the default state
		       // file is rewritten.
		       if (UDProxyDevice.processDescriptionURL(descriptionURL.toString(), proxyDevice)) {
		           UDDevice device = new UDDevice(proxyDevice.uuid, descriptionURL);
		           device.name = proxyDevice.getFriendlyName();
		           device.isManual = true;
		           this.list.insert(device);
		           this.remove.setEnabled(false);
		           this.saveState();
		       } else {
		          JOptionPane.showMessageDialog(this, "Not Found", "Error", 
		                                        JOptionPane.ERROR_MESSAGE);        
		       }
		       GUISystem.setHourGlass(this, false);
		       proxyDevice = null;
		   } catch (Exception e) {
			   GUISystem.setHourGlass(this, false);
			   proxyDevice = null;
			   JOptionPane.showMessageDialog(this, "Not Found", "Error", 
                       						 JOptionPane.ERROR_MESSAGE);        
		   }
	  } catch (Exception e) {
          // Only a malformed URL reaches here, while a lookup that fails or throws reports Not
          // Found above.
          JOptionPane.showMessageDialog(this, "Invalid URL", "Error", 
				                        JOptionPane.ERROR_MESSAGE);        
	  }
   }
   
   /**
    * Only a manually added row is removed, but the default state file is rewritten and Delete
    * disabled even when nothing was removed.
    */
   public void removeDevice() {
	   if (list.getSelectedRow()<0) {
		   return;
       }
	   UDDevice device = (UDDevice) list.getValueAt(list.getSelectedRow(),  0); 
	   if (device!=null && device.isManual)
	       list.removeRow(list.getSelectedRow());
	   this.saveState();
	   this.remove.setEnabled(false);
	   
   }
   
   /**
    * Collects only manual devices from column 0 and serializes them as one ArrayList. A null path
    * asks the user for a file, starting from a default ISY-Finder state location, and shows its
    * path after writing; cancelling writes nothing. A given path is written without prompting.
    */
   public void saveState(String path) {
	   ArrayList <UDDevice> todo = new ArrayList<UDDevice>();
	   
	   for (int i=0; i < list.getModel().getRowCount(); i++) {
		    UDDevice device = (UDDevice) list.getModel().getValueAt(i,  0);
		    if (device.isManual) {
		    	todo.add(device);
		    }
	   }
	   
		FileOutputStream fos = null;
        ObjectOutput oos = null;
        try {

    	   File file = null;
    	   if (path==null) {
               file = GUISystem.getDefaultFile("ISY-Finder", "state");
   	           file = FileUtils.getFile(file, "Save File To ...");
   	           if (file == null)
   	              return;
   	           path = file.getAbsolutePath();
    	   } 
           
           fos = new FileOutputStream(path);
           oos = new ObjectOutputStream(fos);
           oos.writeObject(todo);
           oos.flush();
           if (file!=null)
              FileUtils.showFilePath(file);
       } catch(Exception e) {
       }
   }

   public void saveState() {
	   saveState(GUISystem.FINDER_STATE_PATH);
   }

   /**
    * A null path asks the user to choose a file. Read devices go through insert, so existing rows
    * stay and equal devices are skipped.
    */
   public void restoreState(String path) {
	   File file = null;
       FileInputStream fis = null;
       ObjectInputStream ois = null;
       try {
  	   
    	   if (path==null) {
       	      file = FileUtils.getFile(null, "Choose", 0);
       	      if (file == null)
       	              return;
       	      path = file.getAbsolutePath();
    	   }
         
           fis = new FileInputStream(path);
           // Each class named in the stream is checked before it is resolved, and a name refused
           // by isStateClass ends reading with InvalidClassException.
           ois = new ObjectInputStream(fis) {
              @Override
              protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                 if (!isStateClass(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "Unexpected class in state file");
                 return super.resolveClass(desc);
              }
           };
           @SuppressWarnings("unchecked")
		   ArrayList <UDDevice> devices = (ArrayList<UDDevice>) ois.readObject();
           
           for (UDDevice device: devices) {
        	       this.list.insert(device);
           }
       } catch(Exception e) {
       }
  }

   public void restoreState() {
	   restoreState(GUISystem.FINDER_STATE_PATH);
   }

   /**
    * Accepts com.telrenix classes, ArrayList, URL, and classes directly in java.lang: "java.lang."
    * is 10 characters, so its last dot is at index 9. Example: java.lang.String passes, while
    * java.lang.reflect.Proxy has its last dot at 17 and is refused.
    */
   private static boolean isStateClass(String name) {
      if (name.startsWith("com.telrenix.")) return true;
      if (name.equals("java.util.ArrayList") || name.equals("java.net.URL")) return true;
      return name.startsWith("java.lang.") && name.lastIndexOf('.') == 9;
   }

   /**
    * True only when exactly one row is listed, the same condition start(type) uses to launch at
    * once.
    */
   public boolean shouldLaunch() {
	   if (list.getModel().getRowCount()==1) {
		    return true;
       }
	   return false;
   }
   
   /**
    * Grid whose rows hold the UDDevice in column 0, its description URL in column 1 and its UUID
    * in column 2.
    */
   private class UDDeviceList
         extends OverviewGrid {
      public UDDeviceList(ListSelectionListener listener, String[][] columns) {
         super(new OverviewGridModel(columns),  null);

         setBorder(GUISystem.UD_THIN_BORDER);

         TableColumnModel cmodel = this.getColumnModel();
         cmodel.getColumn(0).setPreferredWidth(200);
         cmodel.getColumn(1).setPreferredWidth(200);
         cmodel.getColumn(2).setPreferredWidth(75);
      }

      /**
       * Ignores objects that are not UDDevice and devices equal to the column 0 value of any
       * existing row. It then writes device, URL and UUID into the row index one past the last
       * existing row.
       */
      public void insert(Object object) {
         if (!(object instanceof UDDevice)) {
            return;
         }

         UDDevice device = (UDDevice) object;
         
         // check if we already have it
         for (int i = 0; i < this.getModel().getRowCount(); i++) {
            UDDevice row = (UDDevice) this.getModel().getValueAt(i,  0);

            if (row.equals(device)) {
               return;
            }
         }
         
         int row = ((com.telrenix.dashboard.widgets.grid.GridModel) getModel()).getRowCount();
         super.setValueAt(device, row, 0);
         super.setValueAt(device.getDescriptionURL(), row, 1);
         super.setValueAt(device.getUUID(), row, 2);
      }
   }
}
