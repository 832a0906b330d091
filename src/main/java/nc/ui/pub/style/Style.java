package nc.ui.pub.style;

import java.awt.Color;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * The client's look: colours, font and images by key, read from style.properties beside this
 * class. A colour is written "r,g,b", an image as its class path.
 */
public class Style {

	private static Properties styles = null;

	/**
	 * Reads the style table again.
	 */
	public static synchronized void refreshStyle() {
		Properties p = new Properties();
		try (InputStream in = Style.class.getResourceAsStream("style.properties")) {
			if (in != null)
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		styles = p;
	}

	private static synchronized String get(String key) {
		if (styles == null)
			refreshStyle();
		return styles.getProperty(key);
	}

	/**
	 * @return the colour, or null when the key has none
	 */
	public static Color getColor(String key) {
		String v = get(key);
		if (v == null)
			return null;
		String[] rgb = v.split(",");
		return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
				Integer.parseInt(rgb[2].trim()));
	}

	public static String getFontname() {
		String v = get("字体");
		return v == null ? "Dialog" : v;
	}

	/**
	 * @return the image, or null when the key or its file is missing
	 */
	public static ImageIcon getImage(String key) {
		String path = get(key);
		URL url = path == null ? null : Style.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
