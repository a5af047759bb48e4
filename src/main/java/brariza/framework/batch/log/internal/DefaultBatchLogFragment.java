package brariza.framework.batch.log.internal;

import brariza.framework.batch.log.IBatchLogFragment;

/**
 * 배치 로그의 일부(텍스트 또는 파일 정보)를 담는 기본 구현체.
 */
public class DefaultBatchLogFragment implements IBatchLogFragment
{

	private static final long	serialVersionUID	= -5088885829058113070L;

	/** 텍스트 */
	private String				text				= null;

	/** 마지막 인덱스 */
	private long				lastIndex			= 0L;

	/** Was 인스턴스 ID */
	private String				wasInstanceId		= null;

	/** 파일 이름 */
	private String				fileName			= null;

	/** 파일 변경일자 */
	private long				lastModified		= 0L;

	/** 파일 길이 */
	private long				fileLength			= 0L;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 생성자
	 * 
	 * @param text
	 * @param lastIndex
	 */
	public DefaultBatchLogFragment(String text, long lastIndex)
	{
		// Text form: the file fields stay null or 0, so only text and lastIndex carry data.
		this.text = text;
		this.lastIndex = lastIndex;
	}

	/**
	 * 생성자
	 * 
	 * @param wasInstanceId
	 * @param fileName
	 * @param fileLength
	 * @param lastModified
	 */
	public DefaultBatchLogFragment(String wasInstanceId, String fileName, long fileLength, long lastModified)
	{
		// File-info form: text stays null and lastIndex stays 0, so the fragment describes the
		// file but not its content.
		this.wasInstanceId = wasInstanceId;
		this.fileName = fileName;
		this.fileLength = fileLength;
		this.lastModified = lastModified;
	}

	/**
	 * 생성자
	 * 
	 * @param wasInstanceId
	 * @param fileName
	 * @param fileLength
	 * @param lastModified
	 * @param text
	 */
	public DefaultBatchLogFragment(String wasInstanceId, String fileName, long fileLength, long lastModified,
			String text)
	{
		// File info plus text; lastIndex is not set here and stays 0.
		this.wasInstanceId = wasInstanceId;
		this.fileName = fileName;
		this.fileLength = fileLength;
		this.lastModified = lastModified;
		this.text = text;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 텍스트를 리턴한다.
	 * 
	 * @return 텍스트
	 */
	public String getText()
	{
		return this.text;
	}

	/**
	 * 현재 텍스트 Fragment 의 읽은 라인 수를 반환한다.
	 * 
	 * @return 마지막 인덱스(readed line count)
	 */
	public long getLastIndex()
	{
		return this.lastIndex;
	}

	/**
	 * Was 인스턴스 ID를 리턴한다.
	 * 
	 * @return Was 인스턴스 ID
	 */
	public String getWasInstanceId()
	{
		return this.wasInstanceId;
	}

	/**
	 * 파일 이름을 리턴한다.
	 * 
	 * @return 파일 이름
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * 파일 길이를 리턴한다.
	 * 
	 * @return 파일 길이
	 */
	public long getFileLength()
	{
		return this.fileLength;
	}

	/**
	 * 파일 변경 일시를 리턴한다.
	 * 
	 * @return 파일 변경 일시
	 */
	public long getLastModified()
	{
		return this.lastModified;
	}

	/**
	 * 오브젝트 정보를 문자열로 리턴한다.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Prints all six fields whatever constructor was used, so unused ones show as null or 0;
		// text is printed in full.
		StringBuffer buffer = new StringBuffer();
		buffer.append("DefaultBatchLogFragment[");
		buffer.append("text=").append(this.text);
		buffer.append(", lastIndex=").append(this.lastIndex);
		buffer.append(", wasInstanceId=").append(this.wasInstanceId);
		buffer.append(", fileName=").append(this.fileName);
		buffer.append(", fileLength=").append(this.fileLength);
		buffer.append(", lastModified=").append(this.lastModified);
		buffer.append("]");
		return buffer.toString();
	}

}
