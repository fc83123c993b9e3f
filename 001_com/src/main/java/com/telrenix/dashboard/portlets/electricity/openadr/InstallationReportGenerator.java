/*
 * Builds an XHTML installation report of OpenADR report statuses and opens it in a desktop
 * browser. generateInstallReport does its work on a background thread: it fetches report status
 * from the configured device over REST and asks the user for a destination file. It then streams
 * the page into that file through generate, turns the saved path into an OS-specific launch
 * command from getExecCommand, and executes it. generate writes the document one fragment at a
 * time through write, escaping device-supplied text with escape. It lists only reports whose
 * specifier ID matches a node of the first device.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OADRReportsStatus;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class InstallationReportGenerator {
	   /**
	    * Fixed page fragments that generate writes verbatim: the doctype, the root element, a
	    * trailing validator badge, and the stylesheet whose isloadYes class highlights reports
	    * that are running.
	    */
	   private static String docType = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n";
	   private static String html = "<html lang=\"en\" xml:lang=\"en\">\n";
	   private static String tidy = "\n\n<br/><br/><a href=\"http://validator.example/mozilla/\"><img src=\"http://validator.example/mozilla/tidy_16.gif\" alt=\"Validated by HTML Validator (based on Tidy)\" height=\"16\" width=\"39\"/></a>";
	   private static String style=
		"<style type=\"text/css\">\n"+
		".bodytext\n"+
		"{\n"+
		"\tfont: 10pt arial, verdana;\n"+
		"}\n\n"+
		".name\n"+
		"{\n"+
		"}\n\n"+
		".address\n"+
		"{\n"+
		"}\n\n"+
		".location\n"+
		"{\n"+
		"}\n\n"+
		".isloadYes\n"+
		"{\n"+
		"\tcolor: red;\n"+
		"\tfont-weight: bold;\n"+
		"\tfont-style: italic;\n"+
		"}\n\n"+
		".isloadNo\n"+
		"{\n"+
		"}\n\n"+
		".relation\n"+
		"{\n"+
		"}\n\n"+
		".type\n"+
		"{\n"+
		"\tfont: 8pt arial, verdana;\n"+
		"}\n\n"+
		".notes\n"+
		"{\n"+
		"}\n\n"+
		".heading\n"+
		"{\n"+
		"\tcolor: navy;\n"+
		"\tfont: 12pt arial, verdana;\n"+
		"\tfont-weight: bold;\n"+
		"}\n\n"+
		"h1\n"+
		"{\n"+
		"\tcolor: blue;\n"+
		"\tfont: 14pt arial, verdana;\n"+
		"\tfont-weight: bold;\n"+
		"}\n\n"+
		"h2\n"+
		"{\n"+
		"\tcolor: purple;\n"+
		"\tfont: 12pt arial, verdana;\n"+
		"\tfont-weight: bold;\n"+
		"}\n\n"+
		"</style>\n";
	   /**
	    * Each fragment is encoded with the platform default charset. Exceptions are caught and
	    * ignored, so generate keeps writing the remaining fragments even if one fails.
	    */
	   private static void write(OutputStream s, String str) {
		   try {
			   s.write(str.getBytes());
		   }catch (Exception e) {
			   ;
		   }
	   }
	   /**
	    * Escapes markup characters in values that come from the device.
	    */
	   private static String escape(String str) {
		   // A null value passes through as null; write then throws inside its try and drops it,
		   // so nothing is emitted for that value.
		   if(str == null) {
			   return null;
		   }
		   // The ampersand must be replaced first, otherwise the entities added for the other
		   // characters would be escaped again, e.g. "<" would end as "&amp;lt;".
		   return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	   }
	   /**
	    * Returns a command line that ends with url, chosen from the lower-cased os.name property.
	    * On Windows it uses FileProtocolHandler if url parses as a java.net.URL and
	    * ShellExec_RunDLL otherwise; on macOS it uses open; on Linux it opens a new firefox
	    * window. It returns null for any other system or for a null url. generateInstallReport
	    * relies on url being the exact suffix of the result.
	    */
	   public static String getExecCommand(String url)
	   {
		   if(url == null) {
			   return null;
		   }
	       String os = System.getProperty("os.name").toLowerCase();
	       if (os.indexOf("windows")>=0) {
	       	try {
	       		URL uu = new URL(url);
	       		return new StringBuilder("rundll32 url.dll,FileProtocolHandler ").append(uu.toString()).toString();
	       	}
	       	catch (Exception e) {
	       		return new StringBuilder("rundll32 SHELL32.DLL,ShellExec_RunDLL ").append(url).toString();
	       	}
	       }
	       if (os.indexOf("mac")>=0) {
	           return new StringBuilder("open ").append(url).toString();    
	       }
	       if (os.indexOf("linux")>=0) {
	           return new StringBuilder("firefox -new-window ").append(url).toString();    
	       }
	       return null;
	   }
		public static final String getInstallReportFileName() {
			return GUISystem.getStdFileName("-Install-Report", "html");
		}
	   /**
	    * Writes a complete page to out: a head titled with the first device's friendly name, an h1
	    * holding venID, then a three-column table. Localized headings from DbNLS are written
	    * unescaped. out is neither flushed nor closed here; the caller owns it.
	    */
	   public static void generate(OADRReportsStatus status, OutputStream out, String venID) {
		   write(out, docType);
		   write(out, html);
		   write(out, "<head>\n");
		   write(out, "<title>");
		   write(out, escape(UDControlPoint.firstDevice.getFriendlyName()));
		   write(out, "</title>\n");
		   write(out, style);
		   write(out, "\n</head>\n<body class=\"bodytext\">");
		   
		   write(out, "<hr/>\n");
		   write(out, "<h1>");
		   write(out, String.format("%s:<br/>&nbsp;&nbsp;&nbsp;&nbsp;%s&nbsp;", DbNLS.getString("OPEN_ADR_INST_VEN_ID"), escape(venID)));
		   write(out, "</h1>");
		   write(out, "<hr/>\n");
		   
		   write(out, "<table class=\"bodytext\" border=\"true\">\n<tr>");
		   write(out, "<td class=\"name heading\">");
		   write(out, DbNLS.getString("OPEN_ADR_INST_REPORT_DEV_NAME"));
		   write(out, "</td>");
		   write(out, "<td class=\"address heading\">");
		   write(out, DbNLS.getString("OPEN_ADR_INST_REPORT_DEV_ID"));
		   write(out, "</td>");
		   write(out, "<td class=\"isload heading\">");
		   write(out, DbNLS.getString("OPEN_ADR_INST_REPORT_IS_RUNNING"));
		   write(out, "</td>");
		   write(out, "</tr>\n");
		   // Reports whose specifier ID is not a key in the device's node table are skipped. Each
		   // remaining report yields one row with the node name, the ID, and a YES or NO cell
		   // styled isloadYes or isloadNo.
		   ArrayList<OADRReport> reports= status.getReports();
		   Hashtable<String, UDNode> nodes = UDControlPoint.firstDevice.nodes;
		   for(OADRReport r: reports) {
			   if(nodes.get(r.getReportSpecifierID()) == null) {
				   continue;
			   }
			   write(out, "\n<tr>");
			   write(out, "<td class=\"name\">");
			   write(out, "<span id=\"N\">");
			   write(out, escape(nodes.get(r.getReportSpecifierID()).name));
			   write(out, "</span></td>");
			   
			   write(out, "<td class=\"address\">");
			   write(out, escape(r.getReportSpecifierID()));
			   write(out, "</td>");
			   if(r.isReporting()) {
				   write(out, "<td class=\"isloadYes\">");
			   }else {
				   write(out, "<td class=\"isloadNo\">");
			   }
			   write(out, r.isReporting()?DbNLS.getString("YES"):DbNLS.getString("NO"));
			   write(out, "</td>");
			   write(out, "</tr>\n");
		   }
		   
		   write(out, "\n</table>\n<hr/>");

		   write(out, tidy);
		   write(out, "</body></html>");
	   }
		/**
		 * Returns at once, since all the work happens on a new thread. With no configured device
		 * it stops before showing the hourglass. After a failed REST call or a caught exception,
		 * it still clears the hourglass at the end.
		 */
		public void generateInstallReport(final String venID){
			new Thread() {
				@Override
				public void run() {
					UDProxyDevice pd = ConfigUtil.getDevice();
					if(pd == null){
						return;
					}
					DbUI.setHourGlass(DbUI.getWindow(), true);
					UDRestResponse response = pd.submitRESTRequest("/rest/oadr/report/status");
					if(response != null && response.isSucceeded()){
						OADRReportsStatus status = new OADRReportsStatus(response.getBody());
						File f = FileUtils.getFile(DbUI.getWindow(), InstallationReportGenerator.getInstallReportFileName(), DbNLS.getString("OPEN_ADR_SAVE_INSTALL_REPORT_TO"));

						// Null means the user chose no file, so the hourglass is cleared here
						// because the final reset is skipped by this return.
						if(f == null) {
							DbUI.setHourGlass(DbUI.getWindow(), false);
							return;
						}

						try {
							FileOutputStream s = new FileOutputStream(f);
							generate(status, s, venID);
							s.flush();
							s.close();
							// The command prefix is split on spaces and the path is appended as
							// one argument, so a path containing spaces stays whole. For /tmp/My
							// Report.html on Linux the command is firefox -new-window /tmp/My
							// Report.html. The prefix splits into firefox and -new-window, and
							// args ends with the full path. If getExecCommand returns null,
							// substring throws and the catch prints it, so the file is saved but
							// not opened.
							String path = f.getAbsolutePath();
							String cmd = getExecCommand(path);
							String[] parts = cmd.substring(0, cmd.length() - path.length()).trim().split(" ");
							String[] args = Arrays.copyOf(parts, parts.length + 1);
							args[parts.length] = path;
							Runtime.getRuntime().exec(args);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					DbUI.setHourGlass(DbUI.getWindow(), false);
				}
			}.start();
		}
}
