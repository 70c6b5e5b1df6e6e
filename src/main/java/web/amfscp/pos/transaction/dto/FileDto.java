package web.amfscp.pos.transaction.dto;

import java.io.File;

/**
 * A stored document of a top-up or switching draft, as the reupload page lists it.
 */
public class FileDto {

	private long fileId;
	private long fileEntryId;
	private long paramId;
	private String code;
	private String paramName;
	private File file;
	private String fileName;

	public FileDto(long fileId, long fileEntryId, long paramId, String code, String paramName, File file, String fileName) {
		this.fileId = fileId;
		this.fileEntryId = fileEntryId;
		this.paramId = paramId;
		this.code = code;
		this.paramName = paramName;
		this.file = file;
		this.fileName = fileName;
	}

	public String getCode() {
		return code;
	}

	public String getParamName() {
		return paramName;
	}

	public String getFileName() {
		return fileName;
	}
}
