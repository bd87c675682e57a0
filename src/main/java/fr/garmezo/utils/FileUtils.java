/*
 * Reads and writes named files in the app's cache directory, either as text joined line by line or
 * as serialized Java objects, and derives cache file names from URLs. Every instance method
 * resolves its name against the cache directory captured by the constructor. Most errors are
 * printed and swallowed, so callers get "" or null instead of an exception. FiletoObject deletes a
 * file it cannot read back, so the next read of that name returns null.
 */
package fr.garmezo.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class FileUtils {
	
	private File cache_dir;

	public FileUtils(Context ctxt) {
		super();		
		cache_dir = ctxt.getCacheDir();
	}

	/**
	 * Lines are appended without their separators, so newlines are lost; a missing file gives ""
	 * just like an empty one.
	 */
	public String getCachedFile(String name) {
		Scanner fileScanner = null;
		try {
			fileScanner = new Scanner(new File(cache_dir, name));
			StringBuffer buff = new StringBuffer();
			while (fileScanner.hasNextLine()) {
				buff.append(fileScanner.nextLine());
			}
			return buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileScanner != null) {
				fileScanner.close();
			}
		}
		return "";
	}

	public void putCachedFile(String name, String content) {
		FileWriter writer = null;
		try {
			// The false flag truncates any existing file instead of appending to it.
			writer = new FileWriter(new File(cache_dir, name), false);
			writer.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void objectToFile(String name, Object o) {
		try {
			// use buffering
			OutputStream file = new FileOutputStream( new File(cache_dir, name));
			OutputStream buffer = new BufferedOutputStream( file );
			// Objects that are not Serializable fail here with an IOException, which is only
			// printed.
			ObjectOutput output = new ObjectOutputStream( buffer );
			try {
				output.writeObject(o);
			}
			finally {
				// Closing the outer stream also flushes the buffer and closes the file stream;
				// without it the file could be left incomplete.
				output.close();
			}
		}
		catch(IOException ex){
			ex.printStackTrace();
		}	
	}
	
	public Object FiletoObject(String name) {
		Object o = null;
		
		try {
			File f = new File(cache_dir, name);
			// A missing file returns null without touching the disk.
			if (f != null && f.exists()) {
	
				// use buffering
				InputStream file = new FileInputStream(f);
				InputStream buffer = new BufferedInputStream(file);
				try {
					ObjectInput input = new ObjectInputStream(buffer);
					o = input.readObject();
				} finally {
					buffer.close();
				}
	
			}
		} catch (ClassNotFoundException ex) {
			// A file whose class is unknown or whose bytes cannot be read is deleted, so a bad
			// cache entry is not retried.
			delete(name);
			ex.printStackTrace();
		} catch (IOException ex) {
			delete(name);
			ex.printStackTrace();
		}
		
		return o;
	}

	public void delete(String name) {
		try {
			File f = new File(cache_dir, name);
			if (f != null && f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Créer un nom unique à partir de l'url
	 * @param url
	 * @return un nom de fichier en sha1
	 */
	public static String getFileNameFromURL(String url) {
		String filename = null;
		if (url != null && url.length() > 2 && url.lastIndexOf('.') > 2) {
			// A last dot before the last '/' (in the host or an earlier segment) gives no extension.
			String ext = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : "";
			filename = EncodeUtils.getSha1(url)+ext;
		}
		return filename;
	}
}
