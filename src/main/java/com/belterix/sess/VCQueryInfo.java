/*
 * Holds one entry of the photo and video file list as a plain bean of name, full path, type code
 * and timestamp text, set and read through getters and setters with no checks.
 */
package com.belterix.sess;

/**
 * 照片和视频文件列表中的一项
 */
public class VCQueryInfo {

	private String FileName;	//文件名
	private String Filepath;	//完整路径
	private int FileType;		//0视频mp4，1图片jpg
	private String Datetime;	//yyyy-MM-dd HH:mm:ss

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFilepath() {
		return Filepath;
	}

	public void setFilepath(String filepath) {
		Filepath = filepath;
	}

	public int getFileType() {
		return FileType;
	}

	public void setFileType(int fileType) {
		FileType = fileType;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String datetime) {
		Datetime = datetime;
	}
}
