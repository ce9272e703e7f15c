/*
 * Plain record for one text file's path, display name, size and last-modified time. All four are
 * kept as ready-to-show strings that TXTBaseAdapter displays unchanged. No checks are made, and
 * unset fields stay null.
 */
package com.zalravan.ocralbum;

public class TXTDao {

	private String txtpath;
	private String name;
	private String filesize;
	private String lastModificationTime;

    @Override
    public String toString() {
        // Prints all four fields, with null shown as "null", for logging.
        return "TXTDao{" +
                "txtpath='" + txtpath + '\'' +
                ", name='" + name + '\'' +
                ", filesize='" + filesize + '\'' +
                ", lastModificationTime='" + lastModificationTime + '\'' +
                '}';
    }

    public String getTxtpath() {
		return txtpath;
	}

	public void setTxtpath(String txtpath) {
		this.txtpath = txtpath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getLastModificationTime() {
		return lastModificationTime;
	}

	public void setLastModificationTime(String lastModificationTime) {
		this.lastModificationTime = lastModificationTime;
	}
	
}
