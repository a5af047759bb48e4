package brariza.framework.core.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * 파일 유틸리티.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 디렉토리의 파일(디렉토리 제외)을 목록에 추가한다. recursive이면 하위 디렉토리도 검색한다.
	 * filter는 파일에만 적용되며 null이면 모든 파일을 추가한다.
	 */
	public static void addAllFiles(File dir, List files, boolean recursive, FilenameFilter filter) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isDirectory()) {
				if (recursive)
					addAllFiles(child, files, recursive, filter);
			} else if (filter == null || filter.accept(dir, child.getName())) {
				files.add(child);
			}
		}
	}

	public static boolean fileExists(String fileName) {
		return new File(fileName).isFile();
	}

	/**
	 * 파일 전체를 문자열로 읽는다. 앞뒤 공백은 제거한다.
	 */
	public static String readString(String fileName) throws IOException {
		return new String(Files.readAllBytes(new File(fileName).toPath()), Charset.defaultCharset()).trim();
	}

	/**
	 * 문자열을 파일에 쓴다. 상위 디렉토리가 없으면 만든다.
	 */
	public static void write(String text, String fileName) throws IOException {
		File file = new File(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(Charset.defaultCharset()));
	}

	public static void deleteFile(String fileName) throws IOException {
		Files.deleteIfExists(new File(fileName).toPath());
	}
}
