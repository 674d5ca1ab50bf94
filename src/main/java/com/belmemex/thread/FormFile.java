package com.belmemex.thread;

/**
 * One file part of a multipart form: the form field name, the file name, its bytes and content type.
 */
public class FormFile {

	private String name;
	private String fileName;
	private byte[] data;
	private String contentType;

	public FormFile(String name, String fileName, byte[] data, String contentType) {
		this.name = name;
		this.fileName = fileName;
		this.data = data;
		this.contentType = contentType;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getContentType() {
		return contentType;
	}
}
