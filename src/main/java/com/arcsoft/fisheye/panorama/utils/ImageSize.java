package com.arcsoft.fisheye.panorama.utils;

/**
 *
 * NOTE: ImageSize data class
 */
public class ImageSize {
    public int width;
    public int height;

	/**
	 * CONSTRUCTOR: ImageSize
	 * 
	 */
    public ImageSize() {
    }

	/**
	 * CONSTRUCTOR: ImageSize
	 * 
	 * @param w width
	 * @param h height
	 */
    public ImageSize(int w, int h) {
        width = w;
        height = h;
    }

	/**
	 * FUNCTION: equals
	 * 
	 * @param w width
	 * @param h height
	 * @return TRUE/FALSE
	 */
    public boolean equals(int w, int h) {
        return (width == w && height == h);
    }

	/**
	 * FUNCTION: equals
	 * 
	 * @param s ImageSize object
	 * @return TRUE/FALSE
	 */
    public boolean equals(ImageSize s) {
        // A null argument gives false.
        return (s != null && equals(s.width, s.height));
    }

	/**
	 * FUNCTION: copy
	 * 
	 * @param s ImageSize object
	 */
    public void copy(ImageSize s) {
        // A null source leaves this size unchanged.
        if (s == null) {
            return;
        }
        width = s.width;
        height = s.height;
    }

    public String toString() {
        return "MSize [width=" + width + ", height=" + height + "]";
    }
}
