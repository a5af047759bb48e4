/*
 * Builds the iBATIS SQL map client for one batch job class. init reads an XML sql-config from the
 * classpath, adds a sqlMap entry pointing at a ".xsql" resource stored beside the job class when
 * that resource exists, and builds the client from the edited document, storing it in the
 * inherited sqlMap field. The constructor only records the job class, so init does all of the
 * loading.
 */
package brariza.framework.batch.integration.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.util.JdomUtil;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.internal.AbsSqlManager;
import brariza.framework.integration.ibatis.NcSqlMapClientBuilder;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 개별업무 배치별 Sql Map XML를 활용하기 위한 Sql문 관리자 클래스이다.
 */
public class BatchSqlManager extends AbsSqlManager implements ISqlManager
{
	/**
	 * Used only when configFile is still null at init; it is resolved through the class loader, so
	 * it is relative to the classpath root.
	 */
	static final String DEFAULT_SQL_CONFIG = "config/sql/batch-sql-config.xml";
	static final String XML_ENCODING = "UTF-8";
	/**
	 * Appended to the job class's simple name: for a.b.PayJob, init looks for PayJob.xsql in the
	 * same package as the class.
	 */
	static final String XSQL = ".xsql";
	
	/** 개별업무배치잡 클래스 */
	protected Class jobClass = null;
	
	//constructor ---------------------------------------------
	/**
	 * 생성자
	 * @param jobClass 개별업무배치잡 클래스
	 */
	public BatchSqlManager(Class jobClass)
	{
		this.jobClass = jobClass;
	}

	public void init()
	{
		//기본 config파일명 설정
		if (configFile == null)
		{
			this.configFile = DEFAULT_SQL_CONFIG;
		}
		
		//config파일에 Document객체 생성
		InputStream in = this.getClass().getClassLoader().
				getResourceAsStream(configFile);
		
		// getResourceAsStream returns null when no such resource exists.
		if (in == null)
		{
			throw new BatchRuntimeException("The batch sql-config file [" +
					configFile + "] not found !");
		}
		
		Document doc = null;
		try
		{
			doc = JdomUtil.getJDOMDocument(in);
		}
		catch (Exception e)
		{
			// The stream is closed here because the throw below skips the close after the try
			// block.
			try
			{
				in.close();
			}
			catch (IOException ignored)
			{
			}
			throw new BatchRuntimeException("Failed to parse batch sql-config file [" +
					configFile + "] !", e);
		}

		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException ignored)
			{
			}
		}
		
		//개별배치잡의 xsql을 위해 sqlMap 설정 "url"속성이 있는 sqlMap설정을
		//config Document에 추가한다.
		
		URL xsqlURL = this.jobClass.getResource(getSimpleName(jobClass.getName()) + XSQL);
		// With no .xsql beside the job class, the config is used without changes.
		if (xsqlURL != null)
		{
			Element elmSqlMap = new Element("sqlMap");
			
			elmSqlMap.setAttribute("url", xsqlURL.toString());
			
			doc.getRootElement().addContent(elmSqlMap);
		}
		
		//엘리먼트 변동 때문에
		//config Document를 string으로 변환하여 다시 읽어 들인다.
		String xmlString = JdomUtil.JDOMDocument2String(doc, XML_ENCODING);
		
		StringReader xmlStringReader = new StringReader(xmlString);

		try
		{
			// The client is built from the serialized string so that the added sqlMap element is
			// part of the input.
			this.sqlMap = NcSqlMapClientBuilder.buildSqlMapClient(
					xmlStringReader, false);
		}
		catch (Exception e)
		{
			throw new BatchRuntimeException("Failed to build SqlMapClient !", e);
		}
		finally
		{
			xmlStringReader.close();
		}
	}
	
	/**
	 * 간단한 클래스명만 구한다.
	 * @param fullClassName class full name
	 * @return 간단한 클래스명
	 */
	private String getSimpleName(String fullClassName)
	{
		String simpleClassName = null;
		
		// Captures the last run of non-dot characters: "a.b.Job" gives "Job", and a name with no
		// dot is returned whole.
		String pattern = "([^.]+)$";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(fullClassName);
		
		if (m.find())
		{
			simpleClassName = m.group(1);
		}
		
		return simpleClassName;
	}
	
	// implements ISqlManager methods ==================================================================
	
	public String getQuery(String queryId)
	{
		return getPreparedString(queryId, null);
	}

	public ISqlManager getOtherMapper(String config)
	{
		return null;
	}

	public ISqlManager getOtherManager(String datasourceName)
	{
		return null;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object obj)
	{
		return null;
	}

	public IRecordSet queryForRecordSet(String mapStmtName, Object queryParam,
			IOnlineContext onlineContext)
	{
		// setOnlineContext combines the context with the parameter, and the result goes to the
		// two-argument overload.
		return this.queryForRecordSet(mapStmtName, setOnlineContext(queryParam, onlineContext));
	}

}
