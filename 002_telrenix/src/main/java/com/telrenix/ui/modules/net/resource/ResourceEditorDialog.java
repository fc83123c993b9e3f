/*
 * Edits a copy of a resource rule in a modal dialog. populate fills the fields from the rule's
 * control info and, for http and https, splits the stored request into the request line, the
 * header list and the body; ok checks the fields and writes new control info and request bytes
 * into that copy. doOk closes only when ok succeeds, and getRule hands the copy back. The rule
 * field is shared by all three, so populate has to run first: ok writes into the copy it made.
 */
package com.telrenix.ui.modules.net.resource;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.ResourceControlInfo;
import com.telrenix.device.model.net.ResourceRule;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal editor of a network resource: where to send (protocol, host, port, timeout, mode) and
 * what (for http and https the request line, the headers and the body; for tcp and udp the body
 * alone). The rule given to populate is not changed: getRule returns the edited copy.
 */
public class ResourceEditorDialog extends UDDialog
{
	private static final long serialVersionUID = -6219466232174937380L;

	/**
	 * isHttp tests for the prefix "http", so both http and https take the header path, while tcp
	 * and udp keep the body alone.
	 */
	public static final String[] PROTOCOLS = { "http", "https", "tcp", "udp" };
	/** How the device takes the body: as written, or with C escapes (\r, \n, \xHH) decoded. */
	public static final String[] MODES = { "Raw Text", "C Escaped" };

	private final JComboBox<String> protocol = new JComboBox<String>(PROTOCOLS);
	private final JComboBox<String> method = new JComboBox<String>(HttpHeader.NET_HTTP_METHODS);
	private final JComboBox<String> mode = new JComboBox<String>(MODES);
	private final JTextField host = new JTextField(20);
	/**
	 * Port "80", path "/" and timeout "2000" stay on screen for a rule without control info,
	 * because populate only overwrites the fields when that info exists.
	 */
	private final JTextField port = new JTextField("80", 6);
	private final JTextField path = new JTextField("/", 20);
	private final JTextField timeout = new JTextField("2000", 6);
	private final JCheckBox encodeURLs = new JCheckBox("Encode URL");
	private final JCheckBox useSNI = new JCheckBox("Use SNI");
	/**
	 * Holds the request line and the header lines; ok adds the method, Host and Content-Length
	 * entries to it before rendering.
	 */
	private final HttpHeadersList headers = new HttpHeadersList();
	private final JTextArea requestBody = new JTextArea(8, 60);

	/**
	 * Null until populate runs; it is the copy that ok fills and getRule returns.
	 */
	private ResourceRule rule = null;

	public ResourceEditorDialog()
	{
		super("Resource Editor");
		super.addKeyHandlers();
		setModal(true);
		requestBody.setFont(GUISystem.UD_FONT_FIXED);
		requestBody.setLineWrap(true);

		// Eight columns, with rows added as needed: the 16 label and field cells plus the two
		// check boxes give 18 cells, so 3 rows (8, 8, 2).
		JPanel where = new JPanel(new GridLayout(0, 8, 4, 4));
		GUISystem.initComponent(where);
		where.add(new UDLabel("Protocol", true));
		where.add(protocol);
		where.add(new UDLabel("Host", true));
		where.add(host);
		where.add(new UDLabel("Port", true));
		where.add(port);
		where.add(new UDLabel("Timeout (ms)", true));
		where.add(timeout);
		where.add(new UDLabel("Method", true));
		where.add(method);
		where.add(new UDLabel("Path", true));
		where.add(path);
		where.add(new UDLabel("Mode", true));
		where.add(mode);
		GUISystem.initComponent(encodeURLs);
		GUISystem.initComponent(useSNI);
		where.add(encodeURLs);
		where.add(useSNI);

		JScrollPane bodyPane = new JScrollPane(requestBody);
		bodyPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Body"));
		headers.setBorder(javax.swing.BorderFactory.createTitledBorder("Headers"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, headers, bodyPane);
		// The header list gets 60% of any extra height when the dialog is resized.
		split.setResizeWeight(0.6);

		body.setLayout(new BorderLayout());
		body.add(where, BorderLayout.NORTH);
		body.add(split, BorderLayout.CENTER);
		getContentPane().remove(body);
		getContentPane().add(body, BorderLayout.CENTER);
		setSize(new Dimension(900, 600));
		GUISystem.centerComponent(this, 0, 0);
	}

	/**
	 * Shows a copy of the rule; a saved rule whose request is not loaded yet gets it from the device.
	 */
	public void populate(ResourceRule original)
	{
		// A saved rule with no request loaded reads its rule file from the device. The bytes go on
		// the original before duplicating, so the copy carries them; an unsaved rule with no
		// content shows an empty body.
		if (original.toFileContent() == null && original.isSaved())
			original.setBinaryFileContent(UDControlPoint.firstDevice.getSystemConfigurationFile(original.getRuleFilePath()));
		rule = original.duplicate();
		// The saved flag is copied explicitly. NetGrid.save skips rules that are saved and
		// unmodified, and only saved rules are recorded for deletion, so the copy must keep this
		// flag.
		rule.setSaved(original.isSaved());
		ResourceControlInfo info = rule.getControlInfo();
		if (info != null) {
			protocol.setSelectedItem(info.getProtocol());
			host.setText(info.getHost());
			port.setText(info.getPort());
			timeout.setText(info.getTimeout());
			mode.setSelectedItem(info.getMode());
			// The method is only replaced when the info has one; ok stores null for tcp and udp.
			if (info.getHttpMethod() != null)
				method.setSelectedItem(info.getHttpMethod());
			encodeURLs.setSelected(info.isEncodeURLs());
			useSNI.setSelected(info.isUseSNI());
		}
		byte[] content = rule.toFileContent();
		// With no request bytes, the body area and the header list keep whatever they held before.
		if (content == null)
			return;
		String text = new String(content, StandardCharsets.UTF_8);
		// Headers end at the first blank line. For "GET /a HTTP/1.1\r\nHost: h\r\n\r\nxyz", end is
		// 24: the header text is the first 24 characters and the body is "xyz".
		int end = text.indexOf("\r\n\r\n");
		// tcp and udp, and http text that has no blank line, go whole into the body area.
		if (!isHttp() || end < 0) {
			requestBody.setText(text);
			return;
		}
		headers.removeAllHeaders();
		for (String line : text.substring(0, end).split("\r\n")) {
			HttpHeader h = new HttpHeader(line);
			if (h.isMethod()) {
				// The method combo takes the text before the first space, for example "GET". The
				// method line itself is still added to the list below.
				method.setSelectedItem(line.substring(0, line.indexOf(' ')));
				path.setText(h.getPath());
			}
			headers.addHeader(h);
		}
		// Adding 4 skips the blank-line separator.
		requestBody.setText(text.substring(end + 4));
	}

	private boolean isHttp()
	{
		return ((String) protocol.getSelectedItem()).startsWith("http");
	}

	/**
	 * Puts the fields into the rule: its control info and its request. False, after telling why,
	 * when the host is empty or the port or timeout is not a number.
	 */
	public boolean ok()
	{
		int p;
		try {
			// Both values are trimmed and parsed. The timeout is only checked and is stored as
			// trimmed text, but the port is stored re-printed from the parsed number, so " 080 "
			// becomes "80".
			p = Integer.parseInt(port.getText().trim());
			Integer.parseInt(timeout.getText().trim());
		} catch (NumberFormatException e) {
			Errors.showError("<html><b>The port and the timeout must be numbers.</b></html>", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The number check runs first, so a bad port is reported even when the host is also empty.
		if (host.getText().trim().length() == 0) {
			Errors.showError(7000, host.getText());
			return false;
		}
		String m = (String) method.getSelectedItem();
		rule.setControlInfo(new ResourceControlInfo((String) mode.getSelectedItem(), (String) protocol.getSelectedItem(),
				host.getText().trim(), Integer.toString(p), timeout.getText().trim(), isHttp() ? m : null,
				encodeURLs.isSelected(), useSNI.isSelected()));
		String request = requestBody.getText();
		if (isHttp()) {
			headers.addMethod(m, path.getText().trim());
			headers.addHost(host.getText().trim(), p);
			// Content-Length counts UTF-8 bytes, not characters: a body of "é" gives 2.
			int length = request.getBytes(StandardCharsets.UTF_8).length;
			// When the list already carries a Content-Length, it is written again with the current
			// length, even if that is 0.
			if (length > 0 || headers.getContentLength() != null)
				headers.addContentLength(length);
			request = headers.toString(false, encodeURLs.isSelected()) + request;
		}
		// For tcp and udp the request is the body text alone.
		rule.setBinaryFileContent(request.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	/**
	 * Closes only when the fields are valid.
	 */
	@Override
	protected void doOk()
	{
		// On invalid input the dialog stays open; ok has already shown the reason.
		if (!ok())
			return;
		if (automaticDisposal)
			dispose();
		else
			setVisible(false);
	}

	public ResourceRule getRule()
	{
		// Still returns the copy populate made after a cancel or a failed ok, so callers must
		// check how the dialog closed.
		return rule;
	}
}
