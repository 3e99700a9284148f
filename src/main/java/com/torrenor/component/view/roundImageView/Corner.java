/*
 * Four corner codes, numbered 0 to 3 clockwise starting at the top left.
 */
package com.torrenor.component.view.roundImageView;

/**
 * 圆角位置常量
 */
public @interface Corner {
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;
}
