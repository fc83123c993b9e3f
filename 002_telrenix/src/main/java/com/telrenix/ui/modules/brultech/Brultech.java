/*
 * Sends short byte commands over a raw TCP socket to the host and port taken from a URL string.
 * Each method connects and writes the single byte 252. It then alternates between reading a reply
 * into a 44-byte buffer and writing a command from the start of that same buffer. A method returns
 * false only when the connection cannot be opened; errors during the exchange are printed and true
 * is still returned.
 */
package com.telrenix.ui.modules.brultech;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class Brultech {
	public static boolean enableRealTime(String address, boolean enable) {
		InputStream inputStream = null;
		OutputStream outputStream = null;	    
        Socket socket = null;

	    try {
            // Create a Socket connection:
        	URL url = new URL(address);
            // A URL with no explicit port gives -1 here, which the Socket constructor rejects, so
            // the catch below returns false.
            socket = new Socket(url.getHost(),url.getPort());
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
	        } catch (Exception e) {
	        	try {
				  if ( socket != null ) 
					  socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        	return false;
	        }

		try {
			outputStream.write(252);
			byte buffer[] = new byte[44];
			// Each read blocks until the device sends something. The reply is not checked, and its
			// first bytes are overwritten by the next command.
			int read = inputStream.read(buffer);
			buffer[0] = 'T';
			buffer[1] = 'O';
			buffer[2] = 'G';
			// read is reused as the command length, so only the first three buffer bytes are sent.
			read = 3;
			outputStream.write(buffer, 0, read);
			read = inputStream.read(buffer);
			// The second command depends on enable: one three-letter code to switch on, another to
			// switch off.
			if ( enable ) {
				buffer[0] = 'P';
				buffer[1] = 'L';
				buffer[2] = 'R';
			} else {
				buffer[0] = 'O';
				buffer[1] = 'F';
				buffer[2] = 'F';
			}
			read = 3;
			outputStream.write(buffer, 0, read);
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return true;
	}

	/**
	 * Runs the same exchange as enableRealTime but sends two six-byte commands, with a zero byte
	 * after each letter, and reads one last reply before closing.
	 */
	public static boolean Reset(String address) {
		InputStream inputStream = null;
		OutputStream outputStream = null;	    
        Socket socket = null;

	    try {
            // Create a Socket connection:
        	URL url = new URL(address);
            socket = new Socket(url.getHost(),url.getPort());
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
	        } catch (Exception e) {
	        	try {
				  if ( socket != null ) 
					  socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        	return false;
	        }

		try {
			outputStream.write(252);
			byte buffer[] = new byte[44];
			int read = inputStream.read(buffer);
			buffer[0] = 'R';
			buffer[1] = 0;
			buffer[2] = 'Q';
			buffer[3] = 0;
			buffer[4] = 'S';
			buffer[5] = 0;
			read = 6;
			outputStream.write(buffer, 0, read);
			read = inputStream.read(buffer);
			buffer[0] = 'R';
			buffer[1] = 0;
			buffer[2] = 'S';
			buffer[3] = 0;
			buffer[4] = 'T';
			buffer[5] = 0;
			read = 6;
			outputStream.write(buffer, 0, read);
			read = inputStream.read(buffer);
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return true;
	}
}
