/*
 * Holds an integer x, y pair in package-visible fields.
 */
package com.garmelin.ssm.common;

public class Point {

    int x;
    int y;

    public Point(int x, int y) {
        super();
        this.x = x;
        this.y = y;
    }
}
