/*
 * A pie chart slice: a TitleValueEntity plus a color int, which PieChart passes to Paint.setColor
 * to fill the slice.
 */
package com.torrenor.dynamiccontrol;

/**
 * 带颜色的标题和数值, 饼图的一块
 */
public class TitleValueColorEntity extends TitleValueEntity {
	private int color;

	public TitleValueColorEntity(String title, float value, int color) {
		super(title, value);
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
