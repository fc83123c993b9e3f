/*
 * Lazily builds one shared UD2Theme that holds four named colour themes. Each theme is an XML
 * fragment of color elements that gives background, foreground and even-row colours as
 * comma-separated RGB triples. getTheme creates the theme on its first call under the class lock,
 * so callers that arrive at the same time all receive the same instance.
 */
package com.telrenix.client.ud2.ui;

public class UD2DefaultSkin {
	
	private static UD2Theme theme;
	
	public static synchronized UD2Theme getTheme() {
		if (theme == null) {
			initTheme();
		}
		return theme;
	}
	
	/**
	 * The entries are built in the order desert, grey, black, default. Because each Entry numbers
	 * itself when it is constructed, getColorThemes returns them in that order.
	 */
	private static void initTheme() {
		theme = new UD2Theme();
		
		
		String desert = "<color id='backgroundColor' value='220,202,170' />" +
				"<color id='foregroundColor'  value='0,0,0' />" +
				"<color id='scenes.color.evenrow' value='229,217,189' />";
		
		String grey = "<color id='backgroundColor' value='200,200,200' />" +
				"<color id='foregroundColor' value='20,20,20' />" +
				"<color id='scenes.color.evenrow' value='235,235,235' />";
		
		String black  = "<color id='backgroundColor' value='255,255,255' />" +
				"<color id='foregroundColor' value='0,0,0' />" +
				"<color id='scenes.color.evenrow' value='235,235,235' />";
		
		String defaultTheme = "<color id='backgroundColor' value='150,180,255' />" +
				"<color id='foregroundColor' value='0,0,180' />" +
				"<color id='scenes.color.evenrow' value='198,210,255' />";
		
		theme.addThemeColor(new UD2Theme.Entry("desert", "Desert", desert));
		theme.addThemeColor(new UD2Theme.Entry("grey", "Grey", grey));
		theme.addThemeColor(new UD2Theme.Entry("black", "High Contrast", black));
		theme.addThemeColor(new UD2Theme.Entry("default", "Default", defaultTheme));
	}
	
	
	public static String getDefaultSkinXml() {
		return null;
	}
}
