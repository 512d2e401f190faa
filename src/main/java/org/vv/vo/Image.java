/*
 * One page of a poster as a plain data holder, linked to its poster through posterId.
 */
package org.vv.vo;

/**
 * 海报的分页图片，对应表tb_image
 */
public class Image {
	private int id;
	private String name;
	private String url;
	private String posterId;
	/**
	 * Starts false for a new object; the fetch tests expect it still false for pages just read
	 * from the site.
	 */
	private boolean download;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
