package app.cooling.init;

import common.file.FileDirs;

import java.util.ArrayList;

/**
 * One-element list holding the absolute cache directory path, read when the list is constructed.
 */
public class CacheDirList extends ArrayList<String> {
	public CacheDirList() {
		add(FileDirs.getCacheDir().getAbsolutePath());
	}
}
