/*
 * Shows a dialog that lets the user pick a firmware file for one Z-Wave device, reads the file
 * into memory and hands the bytes to uyz.restProcessor. It then follows the upgrade through status
 * events delivered to eventListener. restart calls resetDialog to mark the dialog busy and bind it
 * to a device; the Select button then sets fwFile, and the Install button calls upgradeFirmware.
 * Events can arrive off the Swing event thread, so label and button changes from the listener are
 * routed through SwingUtilities. The flags installing, bIsProcessing and bCanAbandon are shared by
 * the buttons and the listener, and updateButtonVisibility turns them into the set of visible
 * controls.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/*
 * OTA firmware upload dialog.<br><br>
 * 
 * Dialog used to start a Z-Wave OTA firmware upgrade.<br><br>
 *
 */
@SuppressWarnings("serial")
public class UYZOTADialog extends JDialog implements ActionListener 
{
	/**
	 * The check in upgradeFirmware is strictly greater-than, so a file of exactly 10,000,000 bytes
	 * is accepted and one of 10,000,001 bytes is rejected.
	 */
	public static final int MAX_FW_FILE_SIZE	= 10000000;		// max firmware file size in bytes

	/**
	 * Guarded by syncObj in showDialog so that repeated show requests queue only one Swing show
	 * call.
	 */
	private boolean isShowing	= false;
	private Boolean syncObj		= false;
	/**
	 * Lets the anonymous button listeners pass the dialog as the parent window, since inside them
	 * `this` is the listener.
	 */
	final JDialog	otaDialog	= this;

	/**
	 * Registered with the event processor in the constructor; it receives firmware upgrade status
	 * events, possibly on a non-Swing thread.
	 */
	final UYZEventListener eventListener = new UYZEventListener()
	{
		// The first child of the event XML must be an "info" element; other events are ignored.
		// The code in l_reason selects the branch, and the info attributes supply the numbers
		// shown to the user.
		public void onFirmwareUpgradeStatus( UDProxyDevice l_proxyDev, String l_reason, XMLElement l_eventXml )
		{
         // Defaults stay in place if the XML lookup throws before they are overwritten, and the
         // catch block then only prints the trace.
         String uid				= "0";
         String curFrag			= "0";
         String totFrag			= "0";
         String reason			= "";
         String waitTime		= "<unknown>";

         try
         {
             // Get first child in event XML
             XMLElement		eventInfo = (XMLElement)l_eventXml.getChildren().get( 0 );
             
             // Check tag for event info
             if ( !eventInfo.getTagName().equalsIgnoreCase( "info" ) )
                 return;

            // Get Z-Wave device ID from event child element
            final String	deviceId = eventInfo.getProperty( "node", "" );
            
            // uid, not the node attribute, is what the progress text and the result dialogs show
            // next to the device name.
            uid			= eventInfo.getProperty( "uid", "" );
            curFrag		= eventInfo.getProperty( "curFrag", "" );
            totFrag		= eventInfo.getProperty( "totFrag", "" );
            reason		= eventInfo.getProperty( "reason", "" );
            waitTime		= eventInfo.getProperty( "waitTime", "<unknown>" );
            
            // Setup install status label in dialog for Z-wave upgrade active
            final String	message = getEventMsg( l_reason, uid, curFrag, totFrag );
            
				// Swing components must be touched on the event thread, so the label is set
				// directly when already there and otherwise posted with invokeLater.
				if ( SwingUtilities.isEventDispatchThread() )
					setInstallLabel( message );
				else
					SwingUtilities.invokeLater( new Runnable() { public void run() {
						setInstallLabel( message );
					} } );
				
				// Stopping is only offered while fragments remain to be sent
				if ( l_reason.equals( "4" ) )
				{
					// Fragment counts of "12" and "40" give curFragInt 12 and totFragInt 40, so
					// stopping is allowed; "40" of "40" turns it off again. A negative value,
					// including the -1 fallback passed to parseInteger, leaves bCanAbandon
					// unchanged.
					int		curFragInt = UDUtil.parseInteger( curFrag, -1 );
					int		totFragInt = UDUtil.parseInteger( totFrag, -1 );
					
					if ( curFragInt >= 0 && totFragInt >= 0 )
					{
						final boolean bNewCanAbandon = (curFragInt < totFragInt);
						
						// The buttons are repainted only when the abandon state actually flips,
						// not on every fragment event.
						if ( bNewCanAbandon != bCanAbandon )
						{
							bCanAbandon = bNewCanAbandon;
							
							if ( SwingUtilities.isEventDispatchThread() )
								updateButtonVisibility();
							else
								SwingUtilities.invokeLater( new Runnable() { public void run() {
									updateButtonVisibility();
								} } );
						}
					}
				}
            
            // Check for Z-wave device that is being upgraded with the firmware file
            if ( !installing && l_reason.equals( "4" ) )
            {
					// Setup dialog to install firmware over the air
					installing = true;
					
					// Setup dialog and show it
					if ( SwingUtilities.isEventDispatchThread() )
					{
						// Make sure the upgrade device info is correct
						fixDeviceLabel( deviceId );

						// Set the button visibility
						updateButtonVisibility();
					}
					else
						SwingUtilities.invokeLater( new Runnable() { public void run() {
							// This runs only for the first status "4" seen while installing is
							// false. It binds the dialog to the event's node and then shows the
							// dialog, so an upgrade started elsewhere still opens it.
							fixDeviceLabel( deviceId );
							updateButtonVisibility();
						} } );

				   // Show firmware upgrade dialog
					showDialog( true );
            }
         
			// Check for firmware upgrade stopped
			if ( l_reason.equals( "9" ) )
            {
				// Status "9" only informs the user; the dialog stays open until a status "1" event
				// hides it.
				UDGuiUtil.okDialog(
					"<html><b>Firmware upgrade for '" + UDUtil.toXmlText( deviceName ) + "' [" + uid + "] stopped</b><br>" +
					"<br>" +
					"<b>Do not unplug, upgrade, or use the device again for at least 5 minutes</b><br>" +
					"<br>" +
					"The device itself is still processing the upgrade but will automatically stop<br>" +
					"after a few minutes because it is no longer receiving firmware fragments.<br>" +
					"<br>" +
					"<br>"
				, "Firmware Upgrade Stopped" );
            }
         
            // Check for firmware successfully installed
            if ( l_reason.equals( "5" ) )
            {
            		// The success text depends on the event's reason attribute. "254" asks for a
            		// manual restart after waitTime seconds, which shows as "<unknown>" when the
            		// attribute is absent. "255" reports an automatic restart, and any other
            		// non-empty reason is appended in brackets.
            		String messageExtra = "";
            		
            		if ( reason.equals( "254" ) )
            			messageExtra = "Please manually restart the device after waiting at least " + waitTime + " seconds.";
            		else if ( reason.equals( "255" ) )
            			messageExtra = "The device will automatically restart.";
            		else
            			messageExtra = "The install was successful." + (reason.length() > 0 ? (" [Reason " + reason + "]" ) : "" );
            			
            		
            		UDGuiUtil.okDialog(
            			"<html><b>Firmware for '" + UDUtil.toXmlText( deviceName ) + "' [" + uid + "] successfully upgraded</b><br>" +
            			"<br>" +
            			messageExtra + "<br>" +
            			"<br>"
            		, "Firmware Upgrade Success" );
            }
      
            // Check for firmware install failed
            if ( l_reason.equals( "6" ) )
            {
            		// Reasons "0" and "1" get specific failure texts; any other reason is shown
            		// raw in brackets.
            		String msg = null;
            		
					if ( reason.equals( "0" ) )
						msg = "The install failed because the checksum for the file was incorrect.";
					else if ( reason.equals( "1" ) )
						msg = "The install failed because the device failed to reassemble the file.";
					else
						msg = "The install failed." + (reason.length() > 0 ? (" [Reason " + reason + "]" ) : "" );
					
					
           		UDGuiUtil.errorDialog(
           			"<html><b>Firmware for '" + UDUtil.toXmlText( deviceName ) + "' [" + uid + "] not upgraded</b><br>" +
           			"<br>" +
           			msg + "<br>" +
           			"<br>"
           		, "Firmware Upgrade Failed" );
            }
            
            // Statuses "8" and "7" share one error dialog and differ only in the message line.
            final boolean bInvalidFormat	= l_reason.equals( "8" );
            final boolean bSizeError		= l_reason.equals( "7" );
            
            if ( bInvalidFormat || bSizeError )
            {
            		// Format or size of selected firmware file is not supported
            		
            		String msg = null;
            		
            		if ( bInvalidFormat )
            			msg = "Format of firmware file is not supported.";
           		else if ( bSizeError )
           			msg = "Size of firmware file is not supported.";
           		else
           			msg = "Firmware file error";
					
            		UDGuiUtil.errorDialog(
            			"<html><b>Firmware for '" + UDUtil.toXmlText( deviceName ) + "' [" + uid + "] not upgraded</b><br>" +
            			"<br>" +
            			msg + "<br>" +
            			"<br>"
            		, "Firmware Upgrade Failed" );
            }
            
				// Only status "1" closes the dialog and frees it; every other status returns here
				// with the dialog left as it is.
				if ( !l_reason.equals( "1" ) )
					return;
				
				// installing is not cleared here; the next resetDialog clears it before another
				// upgrade starts.
				showDialog( false );
				bIsProcessing = false;
         }
         catch ( Exception e )
         {
         		// Any parsing or lookup failure in the event is printed and the event is dropped.
         		e.printStackTrace();
         }
		}
	};

	final boolean debug = true;

	File		fwFile;
	JButton uploadButton;
	JButton	installButton;
	JButton cancelButton;
	JButton abandonButton;
	
	JPanel		filePanel;
	JLabel		fileLabel;
	JPanel		installStatusPanel;
	JLabel		installStatusLabel;
	JLabel		headingLabel;
	JLabel		deviceLabel;
	
	String	deviceName;
	String	deviceId;
	boolean	installing;
	boolean	bIsProcessing;
	boolean	bCanAbandon;
	final UYZ uyz;

	/*
	 * Get printable string from Z-wave upgrade status event elements
	 * 
	 * @param		l_status		String	event status
	 * @param		l_node			String	Z-Wave device ID
	 * @return					String	printable string describing reason of event
	 */
	String getEventMsg( String l_status, String l_node )
	{
		// Fills both fragment arguments with empty strings, so a status "4" produces the "Starting
		// firmware install" text.
		return getEventMsg( l_status, l_node, "", "" );
	}
	
	/*
	 * Get printable string from Z-wave upgrade status event elements
	 * 
	 * @param		l_status		String	event status
	 * @param		l_node			String	Z-Wave device ID
	 * @param		l_curFrag	String	current firmware fragment (empty string OK)
	 * @param		l_totFrag	String	total number of fragments (empty string OK)
	 * @return					String	printable string describing reason of event
	 */
	String getEventMsg( String l_status, String l_node, String l_curFrag, String l_totFrag )
	{
		// Statuses are compared as strings. An unmatched code such as "9" with node "3" falls
		// through to "Event [9] for device [3]".
		if ( l_status.equals( "1" ) )
			return "Inactive";
		
		if ( l_status.equals( "2" ) )
			return "Reading firmware file for device " + l_node;
		
		if ( l_status.equals( "3" ) )
			return "Installing firmware for device " + l_node;
		
		if ( l_status.equals( "4" ) )
		{
			// Empty, null or "0" for curFrag gives the starting text. Node "7" with fragments "12"
			// and "40" gives "Uploaded fragment 12 of 40 for device 7", and an empty total drops
			// the "of" part.
			if ( l_curFrag == null || l_curFrag.length() == 0 || l_curFrag.equals( "0" ) )
				return "Starting firmware install for device " + l_node;
			
			if ( l_totFrag == null || l_totFrag.length() == 0 )
				return "Uploaded fragment " + l_curFrag + " for device " + l_node;
			
			return "Uploaded fragment " + l_curFrag + " of " + l_totFrag + " for device " + l_node;
		}

		if ( l_status.equals( "5" ) )
			return "Successfully installed firmware for device " + l_node;
		
		if ( l_status.equals( "6" ) )
			return "Failed to install firmware for device " + l_node;
		
		if ( l_status.equals( "7" ) )
			return "Size of firmware file for device " + l_node + " is not supported";
		
		if ( l_status.equals( "8" ) )
			return "Format of firmware file for device " + l_node + " is not supported";
		
		return "Event [" + l_status + "] for device [" + l_node + "]";
	}
	
	/*
	 * File select dialog for firmware file to be uploaded over the air via REST processor
	 * 
	 * @return	File		firmware file selected, or null if none
	 */
	private File uploadDialog()
	{
		// Only a single plain file can be chosen; cancelling or closing the chooser returns null.
		JFileChooser chooser = new JFileChooser();
		
		chooser.setDragEnabled( false );
		chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		chooser.setMultiSelectionEnabled( false );
		
		if ( chooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION )
			return null;

		return chooser.getSelectedFile();
	}
	
	/*
	 * Update upgrade to device information displayed in dialog
	 * 
	 * @param		l_deviceId	String	Z-Wave device ID
	 */
	private void fixDeviceLabel( String l_deviceId )
	{
		// A null id leaves the current device untouched, and an unchanged id skips the node lookup
		// and the label update.
		if ( l_deviceId == null )
			return;
		
		if ( deviceId != null && deviceId.equals( l_deviceId ) )
			return;
	
		deviceId = l_deviceId;
		UDNode deviceNode = UDControlPoint.firstDevice.getNode( deviceId );
		
		// When no node is found, the name becomes "Not_Found", which then appears in the label and
		// in every result dialog.
		this.deviceName = (deviceNode == null ) ? "Not_Found" : deviceNode.name;
		deviceLabel.setText( deviceName + " [" + deviceId + "]" );
	}
	
	/*
	 * Update message displayed during Z-wave upgrade
	 * 
	 * @param		l_msg		String	Printable string 
	 */
	private void setInstallLabel( String l_msg )
	{
		// The message is wrapped in HTML italics between ellipses, so "Inactive" is shown as "...
		// Inactive ...".
		installStatusLabel.setText( "<html><i>... " + l_msg + " ...</i>" );
	}
	
	/*
	 * Check if dialog is available to start new Z-Wave firmware upgrade
	 * 
	 * @return							true if busy
	 */
	public boolean isBusy()
	{
		// Set true by resetDialog and cleared by cancel, by a status "1" event or by a failed
		// install.
		return bIsProcessing;
	}

	/*
	 * Read the selected firmware file and upload it via REST processor
	 * 
	 * @return			number of bytes uploaded, -1 if the file could not be read,
	 * 					-2 if the file is too big, -3 if the upload failed
	 */
	public int upgradeFirmware()
	{
		// Copies the fields into locals so the whole read and upload use the same device id and
		// file.
		final String	deviceId		= this.deviceId;
		final File		fwFile		= this.fwFile;
		
		// Check input firmware file
		if ( fwFile == null )
			return -1;

		setInstallLabel( "Reading firmware file" );

		if ( UDDebugLevel.debug_UYZFirmwareUploader )
			System.out.println( "\n\n   " + "uploadFile( " + deviceId + ", " + fwFile.getAbsolutePath() + " )" );
		
		byte[] bytes = null;
		
		// try-with-resources closes the stream on every path, including the early return of -2.
		try ( InputStream			in		= new BufferedInputStream( new FileInputStream( fwFile ) ) )
		{
			ByteArrayOutputStream	out		= new ByteArrayOutputStream();
			byte[]						buf	= new byte[1000];
			int							ttl	= 0;
			int							n		= 1;
			
			// Load the firmware file into data bytes
			while ( n > 0 )
			{
				// The file is read in 1000-byte chunks. read returns -1 at end of file, which
				// skips the write and ends the loop.
				n = in.read( buf );
				
				if ( n <= 0 )
					continue;
				
				out.write(  buf, 0, n );
				ttl += n;
				
				// With full chunks, a 10,000,500-byte file reaches 10,000,000 after 10,000 reads
				// and passes, then the next read adds 500 and returns -2.
				if ( ttl > MAX_FW_FILE_SIZE )
					return -2;
			}
			
			// Convert byte list to byte array
			bytes = out.toByteArray();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			// Any I/O failure, such as a file removed after selection, is reported as -1, the same
			// code as having no file.
			return -1;
		}
      
		if ( bytes == null )
			return -1;
      
		// An empty file gives a zero-length array; a successful upload then returns 0, which the
		// Install button treats as success.
		setInstallLabel( "Uploading firmware file" );

		// Upload the firmware file via the REST processor
		return uyz.restProcessor.uploadPirmwareFile( deviceId, bytes )
			? bytes.length
			: -3;
	}
   
	@Override
	public void actionPerformed( ActionEvent l_ae )
	{
		// Buttons use their own listeners
	}
	
	/**
	 * Showing is deferred with invokeLater, and the Runnable checks isShowing again. A hide that
	 * arrives before it runs therefore cancels the pending show. Hiding goes straight to
	 * super.setVisible.
	 */
	public void showDialog( final boolean l_bShow )
	{
		// Show or hide the dialog
		synchronized ( syncObj )
		{
			if ( l_bShow )
			{
				if ( isShowing )
					return;
				
				isShowing = true;
				GUISystem.centerComponent( this, 10, 10 );
				SwingUtilities.invokeLater( new Runnable() { public void run() {
					if ( isShowing )
					{
						updateButtonVisibility();
						// super is used because setVisible is overridden to call showDialog, so
						// calling this.setVisible here would recurse.
						UYZOTADialog.super.setVisible( true );
					}
				} } );
				return;
			}
			
			isShowing = false;
			super.setVisible( false );
		}
	}
	
	@Override
	public void setVisible( boolean l_bVisible )
	{
		// Routes every visibility change, including those made by outside callers, through the
		// isShowing guard in showDialog.
		showDialog( l_bVisible );
	}
	
	/*
	 * Set dialog as a modal dialog if choice is true else remove modality
	 * 
	 * @param		l_choice	boolean	true to set dialog modal
	 */
	@Override
	public void setModal( boolean l_choice )
	{
		// true maps to APPLICATION_MODAL and false to MODELESS.
		this.setModalityType( l_choice ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS );	
	}
	
	/*
	 * Create common dialog button
	 * 
	 * @param		l_label		String		button label
	 */
	public JButton createButton( String l_label )
	{
		return GUISystem.createButton( l_label );
	}

	/*
	 *	Z-Wave firmware upgrade dialog constructor
	 */
	public UYZOTADialog( UYZ l_uyz )
	{
		// Parented to the active frame and kept on top so the dialog stays visible over the main
		// window during a long upload.
		super( GUISystem.getActiveFrame() );
		this.setAlwaysOnTop( true );
		
		uyz			= l_uyz;
		bIsProcessing	= false;
		installing		= false;
		fwFile			= null;
		
		// Components must exist before initDialog lays them out and calls updateButtonVisibility
		// on them.
		initComponents();
		initDialog();
		
		// Listen for firmware upgrade status events
		l_uyz.eventProcessor.addEventListener( eventListener );
	}
	
	/**
	 * Resets state for the given device and then shows the dialog.
	 */
	public void restart( String l_deviceId )
	{
		resetDialog( l_deviceId );
		showDialog( true );
	}

	boolean isSupportedFileType( String l_filename )
	{
		// The comparison ignores case, so "FW.GBL" and "fw.otz" are both accepted.
		l_filename = l_filename.toLowerCase();
		
		return l_filename.endsWith( ".otz" ) || l_filename.endsWith( ".gbl" );
	}
	
	/*
	 * Initialize dialog components
	 */
	void initComponents()
	{
		// Every button gets its own listener below, so the dialog's own actionPerformed does
		// nothing.
		uploadButton	= this.createButton( "Select" );
		installButton	= this.createButton( "Install Firmware" );
		cancelButton	= this.createButton( "Cancel" );
		abandonButton	= this.createButton( "Stop Upgrade" );
		
		fileLabel			= (JLabel)GUISystem.initComponent( new JLabel( " " ) );
		filePanel			= newTextPanel( fileLabel );
		
		installStatusLabel	= (JLabel)GUISystem.initComponent( new JLabel( " " ) );
		installStatusPanel	= newTextPanel( installStatusLabel );
		
		headingLabel	= (JLabel)GUISystem.initComponent( new JLabel( "" ), true );
		deviceLabel	= (JLabel)GUISystem.initComponent( new JLabel( "" ) );
	
		uploadButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent l_ae )
			{
				// A chosen path that is not a regular file, or that has an unsupported extension,
				// is discarded so fwFile is either null or a usable file.
				fwFile = uploadDialog();
				
				if ( fwFile != null && !fwFile.isFile() )
					fwFile = null;
				
				if ( fwFile != null && !isSupportedFileType( fwFile.getName() ) )
				{
					UDGuiUtil.errorDialog( "Selected file type not supported for OTA firmware upgrade", "Not supported" );
					fwFile = null;
				}
				
				if ( fwFile != null )
					fileLabel.setText( fwFile.getName() );
				
				updateButtonVisibility();
			}
		} );
		
		installButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent l_ae )
			{
				// The upload runs synchronously in this listener. installing is set first so the
				// Select, Install and Cancel buttons disappear before it starts.
				if ( fwFile == null )
					return;
				
				installing = true;
				updateButtonVisibility();
				
				int result = upgradeFirmware();
				String msg = null;
				
				// Maps the codes from upgradeFirmware: -1 read failure, -2 too big, and any other
				// negative value such as -3 upload failure. 0 or more counts as success.
				if ( result == -1 )
					msg = "Failed to read file: " + UDUtil.toXmlText( fwFile.getName() );
				else if ( result == -2 )
					msg = "Firmware file too big: " + UDUtil.toXmlText( fwFile.getName() );
				else if ( result < 0 )
					msg = "Failed to upload file: " + UDUtil.toXmlText( fwFile.getName() );
				
				
				if ( msg != null ) 
				{
					// On failure the dialog is hidden and freed for another attempt; installing
					// stays set until the next resetDialog.
					showDialog( false );
					bIsProcessing = false;
					
					UDGuiUtil.errorDialog(
						"<html><b>Firmware for '" + UDUtil.toXmlText( deviceName ) + "' [" + deviceId + "] not upgraded</b><br>" +
						"<br>" +
						msg + "<br>" +
						"<br>"
					, "Firmware Upgrade Failed" );			
				}
				else
					setInstallLabel( "Installing firmware file" );
			}
		} );
		
		cancelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent l_ae)
			{
				showDialog( false );
			}
		} );
		
		abandonButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent l_ae )
			{
				// Stopping requires confirmation; only a false return from abandonFirmwareUpgrade
				// is reported, and a later status "9" event shows the stopped notice.
				if ( !UDGuiUtil.okCancel(
					otaDialog,
					"<html>Please verify that you would like to stop the firmware upgrade for:<br>" +
					"<br>" +
					"<center><b>" + UDUtil.toXmlText( deviceName ) + " [" + deviceId + "]</b></center><br>" +
					"<br>"
				, "Stop Firmware Upgrade" ) )
					return;
				
				if ( !uyz.restProcessor.abandonFirmwareUpgrade() )
					UDGuiUtil.errorDialog(
						otaDialog,
						"<html>Request to stop firmware upgrade for <b>'" + UDUtil.toXmlText( deviceName ) + "' [" + deviceId + "] failed</b><br>" +
						"<br>" +
						"<br>"
					, "Failed to Stop Firmware Upgrade" );					
			}
		} );
		
		this.addComponentListener( new ComponentListener()
		{
			@Override
			public void componentHidden(ComponentEvent l_ce)
			{
				// Hiding the dialog by any route discards the chosen file and the busy flag,
				// unless an install is running.
				cancel();
			}

			@Override
			public void componentMoved( ComponentEvent l_ce ) {}

			@Override
			public void componentResized( ComponentEvent l_ce ) {}

			@Override
			public void componentShown( ComponentEvent l_ce ) {}
			
		} );
	}
	
	void cancel()
	{
		// While installing, cancel keeps the busy flag so isBusy stays true until the upgrade
		// reports status "1".
		if ( installing )
			return;
		
		bIsProcessing		= false;
		fwFile				= null;
		updateButtonVisibility();
	}

	/**
	 * True only when the dialog is both claimed by resetDialog and past the Install step.
	 */
	boolean isInstalling()
	{
		if ( bIsProcessing && installing )
			return true;

		return false;
	}

	void updateButtonVisibility()
	{
		// With no file and not installing, only Select and Cancel show. After a file is chosen,
		// the file panel, Install and Cancel show. While installing, the status panel shows, plus
		// Stop Upgrade once bCanAbandon is true.
		boolean bHasSelectedFile	= fwFile != null;
		
		installButton.setVisible( bHasSelectedFile && !installing );
		cancelButton.setVisible( !installing );
		abandonButton.setVisible( bCanAbandon && installing );
		
		uploadButton.setVisible( !bHasSelectedFile && !installing );
		filePanel.setVisible( bHasSelectedFile || installing );
		installStatusPanel.setVisible( installing );
	}

	boolean resetDialog( String l_deviceId ) 
	{
		// Refuses to rebind a dialog that is still in use and returns false.
		if ( bIsProcessing )
			return false;

		bCanAbandon	= false;
		bIsProcessing	= true;
		fwFile			= null;
		installing	= false;
		
		// fixDeviceLabel resolves deviceName; the label is then set again so the heading and
		// device row are refreshed even when the id did not change.
		fixDeviceLabel( l_deviceId );
		headingLabel.setText( "<html>Upgrade the Z-Wave firmware in the following device<br><br>" );
		deviceLabel.setText( deviceName + " [" + l_deviceId + "]" );
		
		return true;	
	}
	
	/*
	 * Create a bordered text panel for dialog
	 */
	JPanel newTextPanel( JLabel l_label )
	{
		JPanel 					textPanel	= new JPanel();
		GridBagConstraints	gbBuilder	= new GridBagConstraints();
		
		gbBuilder.gridx = 0;
		gbBuilder.gridy = 0;
		gbBuilder.weighty = 0;
		gbBuilder.fill = GridBagConstraints.HORIZONTAL;
		gbBuilder.anchor = GridBagConstraints.PAGE_START;
		
		textPanel.setLayout( new GridBagLayout() );
		textPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		textPanel.setBackground( GUISystem.EVEN_ROW_COLOR );
		textPanel.add( l_label, gbBuilder );
		// Fixed at 800 by 32 pixels so the label area keeps its size when the text is blank or
		// changes.
		textPanel.setPreferredSize( new Dimension( 800, 32 ) );
		
		return textPanel;
	}
	
	void initDialog()
	{
		// Set the dialog title
		setTitle( "Z-Wave OTA Firmware Upgrade" );
		
		// Set the button states
		updateButtonVisibility();
		
		// Setup the dialog GUI contents
		Container 			contentPane	= this.getContentPane();
		GridBagConstraints	gbBuilder		= new GridBagConstraints();
		// gridy is incremented before the first add, so the rows used are 1 device, 2 spacer, 3
		// file, 4 spacer, 5 install, 6 spacer and 7 buttons.
		final int			rowStart			= 0;
		final int			colStart			= 0;
		final int			colText			= 0;
		final int			colEntry			= 1;
		
		contentPane.setLayout( new GridBagLayout() );

		gbBuilder.gridx = colStart;
		gbBuilder.gridy = rowStart;
		gbBuilder.weighty = 0;
		gbBuilder.fill = GridBagConstraints.HORIZONTAL;
		gbBuilder.anchor = GridBagConstraints.PAGE_START;
		gbBuilder.insets.bottom = 5;
		gbBuilder.insets.right = 5;
		
		gbBuilder.fill = GridBagConstraints.NONE;
		
		// Device panel subpanel
		gbBuilder.gridy++;
		gbBuilder.gridx = colText;
		gbBuilder.anchor = GridBagConstraints.EAST;
		contentPane.add( new JLabel( "Device" ), gbBuilder );
		
		gbBuilder.gridx = colEntry;
		gbBuilder.anchor = GridBagConstraints.WEST;
		JPanel devicePanel = new JPanel();
		devicePanel.setOpaque( false );
		devicePanel.add( newTextPanel( deviceLabel ) );
		contentPane.add( devicePanel, gbBuilder );
		
		// Spacer subpanel
		gbBuilder.gridy++;
		gbBuilder.fill = GridBagConstraints.HORIZONTAL;
		JPanel spacer = new JPanel();
		spacer.setPreferredSize( new Dimension( 10, 22 ) );
		contentPane.add( spacer, gbBuilder );
	
		// File panel subpanel
		gbBuilder.gridy++;
		gbBuilder.gridx = colText;
		gbBuilder.fill = GridBagConstraints.NONE;
		gbBuilder.anchor = GridBagConstraints.EAST;
		JPanel file = new JPanel();
		file.setOpaque( false );
		file.add( new JLabel( "Firmware File" ) );
		contentPane.add( file, gbBuilder );
		
		gbBuilder.gridx = colEntry;
		gbBuilder.anchor = GridBagConstraints.WEST;
		// This local panel shadows the field; this.filePanel is the bordered file-name box, placed
		// beside the Select button.
		JPanel filePanel = new JPanel();
		filePanel.setOpaque( false );
		filePanel.add( uploadButton );
		filePanel.add( this.filePanel );
		
		contentPane.add( filePanel, gbBuilder );

		gbBuilder.insets.bottom = 0;
		gbBuilder.insets.right = 0;

		// Spacer subpanel
		gbBuilder.gridy++;
		gbBuilder.fill = GridBagConstraints.HORIZONTAL;
		spacer = new JPanel();
		spacer.setPreferredSize( new Dimension( 10, 22 ) );
		contentPane.add( spacer, gbBuilder );

		// Install panel subpanel
		gbBuilder.gridy++;
		gbBuilder.fill = GridBagConstraints.NONE;
		gbBuilder.gridx = colEntry;
		JPanel installPanel = new JPanel();
		installPanel.setOpaque( false );
		installPanel.add( installButton );
		installPanel.add( installStatusPanel );
		contentPane.add( installPanel, gbBuilder );
		
		// Spacer subpanel
		gbBuilder.gridy++;
		gbBuilder.fill = GridBagConstraints.HORIZONTAL;
		spacer = new JPanel();
		spacer.setPreferredSize( new Dimension( 10, 22 ) );
		contentPane.add( spacer, gbBuilder );
		
		// Buttons
		gbBuilder.fill = GridBagConstraints.NONE;
		gbBuilder.gridx = colEntry;
		gbBuilder.gridy++;
		// Cancel and Stop Upgrade share one grid cell. updateButtonVisibility shows Cancel only
		// when not installing and Stop Upgrade only when installing, so at most one of them is
		// visible.
		contentPane.add( cancelButton, gbBuilder );
		contentPane.add( abandonButton, gbBuilder );
	
		// Set dialog sizes
		final Dimension minSize = contentPane.getPreferredSize();
		// The size adds 200 pixels of width and 150 of height to the laid-out preferred size. The
		// minimum keeps that width but allows the height to shrink to 150.
		final Dimension dialogSize = new Dimension( minSize.width + 200, minSize.height + 150 );
		
		super.setMinimumSize( new Dimension( dialogSize.width, 150 ) );
		setSize( dialogSize );
	}
}
