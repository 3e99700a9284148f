/*
 * Describes one goods item: id, name, price, discount and discounted price as strings, plus an
 * image and its formatted URL. Setting img through setImg also refreshes formatImg via
 * ImageService.
 */
package com.torrenor.model;

import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.StringUtils;

import java.io.Serializable;

public class GoodsBean implements Serializable {
	private String discount;
	private String discountPrice;
	private String formatImg;
	private String id;
	private String name;
	private String img;
	/**
	 * Prices and discount are strings; no arithmetic links them here.
	 */
	private String price;
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getFormatImg() {
		return formatImg;
	}
	/**
	 * This setter overwrites formatImg directly, so whichever of it and setImg runs last decides
	 * the value.
	 */
	public void setFormatImg(String formatImg) {
		this.formatImg = formatImg;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getImg() {
		return img;
	}
	/**
	 * Also fills formatImg, the image URL at size 200; empty input keeps it.
	 */
	public void setImg(String img) {
		// An empty value skips the refresh, so formatImg keeps whatever the last non-empty image
		// produced while img itself is overwritten.
		if (StringUtils.isNotEmty(img)) {
			this.formatImg = ImageService.getHeadImagesFromRuturnImg(img, 200);
		}
		this.img = img;
	}
}
