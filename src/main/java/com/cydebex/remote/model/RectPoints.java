/*
 * Holds a rectangle's four float edges and a colour index; toString gives only left and top, as in
 * "1.0,2.0".
 */
package com.cydebex.remote.model;

public class RectPoints {
	public float left;
	public float right;
	public float top;
	public float bottom;
	public int colourIndex;
	
	public String toString(){
		return new StringBuilder(String.valueOf(left)).append(",").append(top).
			              toString();
	}
}
