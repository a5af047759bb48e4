/*
 * Loads batch job classes through a URLClassLoader built over the framework home's job classes
 * directory and the .jar and .zip files of its job lib directory, caching each loaded Class by
 * name. init fetches the cache and starts a Timer that runs checkModification at once and then
 * every reloadInterval seconds. That scan rebuilds the loader whenever files were added, removed
 * or touched. loadJobClass and checkModification are both synchronized on this object, and destroy
 * stops the timer and drops the loader.
 */
package brariza.framework.batch.agent.internal;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchClassLoader;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

public class DefaultBatchClassLoader extends AbsFwkService implements IBatchClassLoader, FilenameFilter {

	static final String CACHE_NAME = "batchJobClasses";
	
	static Log log = BatchLogManager.getAgentLog();

	protected URLClassLoader urlClassLoader = null;
	protected List classFiles = null;
	protected Map classFilesLastModified = null;
	protected ICacheManager cacheManager = null;
	protected ICache cache = null;
	/**
	 * Seconds between scans; init multiplies it by 1000, so the default 10 gives a 10000 ms
	 * period. It must be set before init, and zero or less makes Timer.schedule throw
	 * IllegalArgumentException.
	 */
	protected long reloadInterval = 10;		// seconds
	protected Timer reloadTimer = null;
	protected TimerTask reloadTimerTask = null;
	
	/**
	 * @param interval the reloadInterval to set
	 */
	public void setReloadInterval(long interval) {
		this.reloadInterval = interval;
	}
	
	/**
	 * @param cacheManager the cacheManager to set
	 */
	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
	
	/**
	 * @throws BatchAgentException SKFS3301 if the cache is not available
	 */
	public void init() {
		cache = cacheManager.getCache(CACHE_NAME);
		if(cache==null) {
			throw new BatchAgentException("SKFS3301", new String[]{CACHE_NAME});
		}
		
		reloadTimerTask = new TimerTask() {
			public void run() {
				checkModification();
			}
		};
		reloadTimer = new Timer();
		// Zero delay starts the first scan at once on the timer thread; until it finishes,
		// urlClassLoader may still be null and loadJobClass reports SKFS3303.
		reloadTimer.schedule(reloadTimerTask, 0L, (reloadInterval*1000));
		super.init();
	}
	
	/**
	 * @see brariza.framework.batch.agent.IBatchClassLoader#loadJobClass(java.lang.String)
	 */
	public synchronized Class loadJobClass(String clazzName) {
		if(StringUtils.isEmpty(clazzName))
			throw new BatchAgentException("SKFS3302");
		
		// Cached classes are served without touching the loader. The cache is emptied on every
		// reload, so classes from a replaced loader are not served: a lookup and a reload do not
		// overlap, both hold this loader's lock.
		if(cache.containsKey(clazzName))
			return (Class)cache.get(clazzName);

		if(urlClassLoader==null)
			throw new BatchAgentException("SKFS3303", new String[]{clazzName});
		
		Class clazz = null;
		try { 
			// Any failure, including errors such as NoClassDefFoundError, is wrapped in SKFS3304
			// with the class name; a failed name is not cached, so the next call tries again.
			clazz = urlClassLoader.loadClass(clazzName);
		} catch(Throwable t) {
			throw new BatchAgentException("SKFS3304", new String[]{clazzName}, t);
		}
		
		cache.put(clazzName, clazz);
		
		return clazz;
	}

	protected synchronized void checkModification() {
		File fFwkHome = new File(BaseUtils.getFwkHome());
		// If the framework home, the classes directory or the lib directory is missing, the scan
		// returns before touching the snapshot, keeping the current loader and cache.
		if( !( fFwkHome.exists() && fFwkHome.isDirectory() ) )
			return;
		
		File fClasses = new File(fFwkHome, BatchConstants.JOB_CLASSES_DIR);
		if( !( fClasses.exists() && fClasses.isDirectory() ) )
			return;
		File fLibDir = new File(fFwkHome, BatchConstants.JOB_LIB_DIR);
		if( !( fLibDir.exists() && fLibDir.isDirectory() ) )
			return;
		
		// Check modification
		boolean modified = false;
		List files = new ArrayList();
		Map lastModifiedMap = new HashMap();
		FileUtils.addAllFiles(fClasses, files, true, null);
		FileUtils.addAllFiles(fLibDir, files, false, this);
		for(Iterator it = files.iterator(); it.hasNext();) {
			File f = (File)it.next();
			lastModifiedMap.put(f, new Long(f.lastModified()));
		}
		// A change is any file added, any file removed or any timestamp differing from the
		// previous scan; the first scan, with no snapshot yet, always counts as changed.
		if(classFiles!=null) {
			for(Iterator it=files.iterator(); it.hasNext();) {
				File file = (File)it.next();
				if(!classFiles.contains(file)) {
					modified = true;
					break;
				}
			}
			if(!modified) {
				for(Iterator it=classFiles.iterator(); it.hasNext();) {
					File file = (File)it.next();
					if(!files.contains(file)) {
						modified = true;
						break;
					}
				}
			}
			if(!modified) {
				for(Iterator it=files.iterator(); it.hasNext();) {
					File f = (File)it.next();
					if(!(new Long(f.lastModified())).equals(classFilesLastModified.get(f))) {
						modified = true;
						break;
					}
				}
			}
		} else {
			modified = true;
		}
		// The snapshot is replaced before the early return, so each scan compares against the one
		// just before it.
		classFiles = files;
		classFilesLastModified = lastModifiedMap;
		
		if(!modified)
			return;
		
		// Load classes
		List urls = new ArrayList();
		try {
			// The classes directory is listed first, so a class found both there and in an archive
			// comes from the directory; the parent loader, this class's own, is still asked before
			// either.
			urls.add(fClasses.toURL());
		} catch(MalformedURLException ex) {
			log.warn("Failed to load batch classes/ url !", ex);
		}
		File[] fLibs = fLibDir.listFiles(this);
		if(fLibs!=null) {
			for(int i=0; i<fLibs.length; i++) {
				File fLib = fLibs[i];
				try {
					urls.add(fLib.toURL());
				} catch(MalformedURLException ex) {
					log.warn("Failed to load batch lib/ url !", ex);
				}
			}
		}
		if(!urls.isEmpty()) {
			URL[] urlArray = new URL[urls.size()];
			urls.toArray(urlArray);
			// A fresh loader replaces the old one on each detected change; with no usable URL the
			// old loader and cache are kept.
			urlClassLoader = URLClassLoader.newInstance(urlArray, this.getClass().getClassLoader());

			cache.removeAll();
			
			log.info("ClassLoader updated. [URLs : " + urls + "]");
		}
	}
	
	/**
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		// Matching is case-insensitive: "Job.JAR" lowercases to "job.jar" and is accepted, while
		// "job.jar.bak" is not.
		name = name.toLowerCase();
		if(name.endsWith(".jar") || name.endsWith(".zip"))
			return true;
		else
			return false;
	}

	public void destroy() {
		reloadTimerTask.cancel();
		reloadTimer.cancel();
		reloadTimerTask = null;
		reloadTimer = null;
		classFiles = null;
		urlClassLoader = null;
		
		if(cacheManager.isAlive() && cache!=null) {
			cache.removeAll();
		}
		super.destroy();
	}
}
