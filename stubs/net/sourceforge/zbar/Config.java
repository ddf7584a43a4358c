// Stand-in for ZBar (net.sourceforge.zbar.Config): configuration keys.
package net.sourceforge.zbar;

public class Config {
	public static final int ENABLE = 0;
}
