// Stand-in for ZBar (net.sourceforge.zbar.Image): a frame to scan; for Y800 the first width*height bytes are grey levels.
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
