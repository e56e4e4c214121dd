/*
 * Holds the fixed details of one file part for SocketHttpRequester: the name sent as filename, the
 * local File to stream, the form field name and the content type.
 */
package com.weltalor.utils.uploader;

import java.io.File;

/**
 * 表单里要上传的一个文件：文件名、文件、表单字段名和内容类型。
 */
public class FormFile {

	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		// A null type falls back to a generic binary content type.
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
