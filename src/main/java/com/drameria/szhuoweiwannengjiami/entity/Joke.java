/*
 * Holds one joke's title, content and numeric fields. Title, content, status and tlength have both
 * accessors, id and ttype are only set, and contentType is only read and keeps its default 0.
 */
package com.drameria.szhuoweiwannengjiami.entity;

/*
 * 笑话
 */
public class Joke {
	private int id;
	private String title;
	private String content;
	private int ttype;
	private int status;
	private int tlength;
	private int contentType;

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getTlength() {
		return tlength;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTlength(int tlength) {
		this.tlength = tlength;
	}

	public void setTtype(int ttype) {
		this.ttype = ttype;
	}
}
