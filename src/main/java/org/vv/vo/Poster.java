/*
 * A poster of a shop as a plain data holder: its title, validity period, cover image and owning
 * shop. It implements Serializable so that a whole poster can travel as the "poster" extra of an
 * intent.
 */
package org.vv.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 海报，对应表tb_poster
 */
public class Poster implements Serializable {
	/**
	 * Kept fixed so that a serialized poster still reads back after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Row id, which is separate from posterId; the tests look posters up and deduplicate them by
	 * posterId.
	 */
	private int id;
	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * The fetch tests show this is the MD5 of the poster's title, so the same title always gives
	 * the same id.
	 */
	private String posterId;
	/**
	 * The cover file name is "c_" plus the first page's name, so page "b1.jpg" gives cover
	 * "c_b1.jpg".
	 */
	private String coverImgName;
	private String coverImgUrl;
	private String shopId;
	private String shopName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	public String getCoverImgName() {
		return coverImgName;
	}

	public void setCoverImgName(String coverImgName) {
		this.coverImgName = coverImgName;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
