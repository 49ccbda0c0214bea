/*
 * Holds one article's id, title, summary, HTML content and picture URL as public fields with
 * setters and some getters; the list and article endpoints each fill the fields they carry.
 */
package com.welnetro.androidbaike.model;

/**
 * 文章，字段由列表和文章接口填充
 */
public class Article {
	public long art_id;
	public String art_title;
	public String art_summary;
	public String art_content;
	public String art_image_url;

	public void setArt_id(long art_id) {
		this.art_id = art_id;
	}

	public String getArt_title() {
		return art_title;
	}

	public void setArt_title(String art_title) {
		this.art_title = art_title;
	}

	public String getArt_summary() {
		return art_summary;
	}

	public void setArt_summary(String art_summary) {
		this.art_summary = art_summary;
	}

	public String getArt_content() {
		return art_content;
	}

	public void setArt_content(String art_content) {
		this.art_content = art_content;
	}

	public void setArt_image_url(String art_image_url) {
		this.art_image_url = art_image_url;
	}
}
