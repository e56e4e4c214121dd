/*
 * Holds a folder's name and the list of file paths found in it; the list starts empty and the
 * class is serializable.
 */
package com.weltalor.view.ImgsSelect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹和其中的文件路径。
 */
public class ImgsSelectFileTraversal implements Serializable {
	public String folderName;
	public List<String> filePaths = new ArrayList<String>();
}
