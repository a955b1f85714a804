/*
 * Overrides string, text and string-array lookups with values parsed from XML files inside a
 * downloaded zip of string resources. The constructor unpacks a locale-specific file and a default
 * string.xml into a cache folder and parses each into its own pair of tables. The getters then
 * look up a resource by its entry name, first in the locale table, then in the default table, and
 * finally fall back to the built-in Android value. The tables are filled only in the constructor,
 * so later changes to the zip or locale are not seen by an existing instance. prepareResources
 * installs an inflater factory so that common widgets re-read their texts through the application
 * context's Resources.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Loads the language strings from the downloaded string resources and uses
 * them to override the default values provided by Android, based on the configuration locale.
 * It will also use Android's default value if the desired value cannot be found in the downloaded file.
 */
public class MyResources extends Resources {
	private static final String TAG = "MyResources";
	
	public MyResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		// super must run first, because getLanguageFile reads getConfiguration(); the item tables
		// are already initialised by the time this body runs.
		super(assets, metrics, config);
		
		// Load localization
		this.items.file = getLanguageFile(false);
		// readData returns at once when no localized file was found, leaving the table empty so
		// lookups fall through.
		readData(this.items);
		
		// Don't process the default when it is the same file as the localization.
		this.itemsDefault.file = getLanguageFile(true);
		// When both files resolve to the same absolute path, the default table stays empty because
		// the localized table already holds those entries.
		if (this.items.file == null || this.itemsDefault.file == null || !this.items.file.getAbsolutePath().equals(this.itemsDefault.file.getAbsolutePath())) {
			readData(this.itemsDefault);
		}
		
		debugCheckValues();
	}
	
	/**
	 * Parses one file with Android's SAX helpers into hash (string elements) and hashArrays
	 * (string-array items). Failures of any kind are printed and swallowed, entries stored before
	 * the failure remain, and the stream is closed in every case.
	 */
	private static void readData(final MyResourceItems items) {
		if (items.file == null) return;
		
		FileInputStream fis = null;
		// One holder shared by all listeners carries the name attribute from an element's start to
		// its text. This works because SAX events arrive in document order: a string named a with
		// text x stores a to x.
		final MyResourceItem myResourceItem = new MyResourceItem();
		RootElement root = new RootElement("resources");
		Element stringElement = root.getChild("string");
		stringElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attrs) {
				myResourceItem.tag = attrs.getValue("name");
			}
		});
		stringElement.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// A repeated string name overwrites the earlier value.
				items.hash.put(myResourceItem.tag, getConvertedString(value));
			}
		});		
		

		Element stringArrayElement = root.getChild("string-array");
		stringArrayElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(final Attributes attrs) {
				myResourceItem.tag = attrs.getValue("name");
			}
		});	
		
		
		Element itemElement = stringArrayElement.getChild("item");
		itemElement.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// Items are appended in file order to the list of the enclosing array; a repeated
				// array name keeps appending to the same list.
				List<String> list = items.hashArrays.get(myResourceItem.tag);
				if (list == null) {
					list = new ArrayList<String>();
					items.hashArrays.put(myResourceItem.tag, list);
				}
				list.add(getConvertedString(value));
			}
		});	
		
		try {
			fis = new FileInputStream(items.file);
			Xml.parse(fis, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(fis);
		}
	}
	
	/**
	 * Turns a backslash followed by n or t into a line break or tab, and drops the backslash
	 * before any other character. Trace: for it, backslash, quote, s, the backslash at index 2
	 * hits continue and the quote is appended next, giving it's. A backslash as the last character
	 * has nothing after it and is kept.
	 */
	private static String getConvertedString(String value) {
		int currentIndex;
		char currentChar;
		char nextChar;
		
		StringBuilder builder = new StringBuilder();
		// The xml has values as (for example): This is a tab \t and this is a line break \n and this is a \\
		for (currentIndex = 0; currentIndex < value.length(); ++currentIndex) {
			currentChar = value.charAt(currentIndex);
			if (currentChar == '\\' && currentIndex + 1 < value.length()) {
				nextChar = value.charAt(currentIndex + 1);
				if (nextChar == 'n') {
					currentChar = '\n';
					++currentIndex;
				}
				else if (nextChar == 't') {
					currentChar = '\t';
					++currentIndex;
				}
				else {
					// Any other escaped character: drop the backslash, keep the character
					continue;
				}
			}
			builder.append(currentChar);
		}	
		return builder.toString();
	}
	
	/**
	 * Resolves the string resource language file such as values-ru-rRU   
	 * @param isForDefault if value is 'true' will return file corresponding to default string resource
	 */
	private File getLanguageFile(boolean isForDefault) {
		ResourceUrl.StringResourceUrl url = new ResourceUrl.StringResourceUrl();
		File zipFile = new File(url.getDirectory(), url.documentName);
		// A missing zip, an empty file or a non-file yields null, and lookups then use the
		// built-in values.
		if (!zipFile.exists() || zipFile.length() == 0 || !zipFile.isFile()) return null;
		
		Hashtable<String, File> inZipFiles = FileUtil.getZipRootFiles(zipFile.getAbsolutePath());
		File outputDirectory = DataStorageHelper.getCacheDir("strings");
		
		if (isForDefault) {
			File defaultFile = inZipFiles.get("string.xml");
			if (defaultFile == null) {
				Timber.e(TAG, "Unable to find default resource string.xml in file " + zipFile.getAbsolutePath());
				return null;
			}
			return unpackStringResource(url, outputDirectory, defaultFile.getName());
		}
		
		// Only the language part of the configuration locale is used. Without it, no localized
		// file is chosen and only the default table and Android values serve.
		Locale locale = getConfiguration().locale;
		if (locale == null || locale.getLanguage() == null || locale.getLanguage().length() == 0) return null;
		
		//Multi-word languages. I.e.: string-pt-rBR.xml
		//The file name is looked up in lower case ("string-pt-rBR.xml" becomes "string-pt-br.xml")
		String[] splits = locale.getLanguage().split("-");
		// Candidates are tried from the most split parts down to one. The first that exists in the
		// zip and unpacks to a non-empty file is returned; otherwise the result is null.
		for (int j = splits.length - 1; j >= 0; --j) {
			StringBuilder composedLang = new StringBuilder();
			for(int i = 0; i <= j; ++i) {
				if (composedLang.length() != 0) composedLang.append("-");
				composedLang.append(splits[j]);						
			}
			String expectedLangFileName = ("string-" + composedLang.toString() + ".xml").toLowerCase();
			if (inZipFiles.get(expectedLangFileName) != null) {
				File langFile = unpackStringResource(url, outputDirectory, expectedLangFileName);
				if (langFile != null) return langFile;
			}
		}
		return null;
	}
	
	/**
	 * Unpacks the string resource file from a zip
	 * @param url - url of the string resource zip file
	 * @param outputDirectory - output directory where the extracted file will be placed
	 * @param fileName - the file to unpack
	 */
	private File unpackStringResource(ResourceUrl.StringResourceUrl url, File outputDirectory, String fileName) {
		List<String> filesToExtract = new ArrayList<String>();
		filesToExtract.add(fileName);
		File langFile = new File(outputDirectory, fileName);
		// A stale copy is deleted first so the checks after unzip reflect this extraction, not an
		// earlier one.
		langFile.delete();
		try {
			FileUtil.unzip(url.getDirectory(), outputDirectory, filesToExtract, false, null);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any extraction failure yields null, which callers treat as no file.
			return null;
		}
		if (langFile.exists() && langFile.isFile() && langFile.length() != 0) return langFile;
		else return null;
	}
	
	/**
	 * Logs each localized key that has no string id (getIdentifier returns 0 when nothing matches)
	 * or whose value differs from the built-in string. It only logs, changes no table and does not
	 * check the default table.
	 */
	private void debugCheckValues() {
		for (String key : items.hash.keySet()) {
			int id = getIdentifier(key, "string", ServiceLocator.getInstance().getContext().getPackageName());
			if (id == 0 || id == -1) {
				Timber.e(TAG, "Unknown translation for " + key);
				continue;
			}
			
			if (!items.hash.get(key).equals(super.getString(id))) {
				Timber.e(TAG,
						"Key=" + key + " Value: " + items.hash.get(key) + " Expected: " + super.getString(id));
			}
		}
	}
		
	/**
	 * Maps an id to its entry name, the same form as the name attribute used as table key, so an
	 * id whose entry is error_network_error yields that text. Ids 0 and -1 and lookup failures
	 * give null, which sends callers to the built-in resource.
	 */
	private String getResourceIdentification(int id) {
		if (id == 0 || id == -1) return null;
		String result = null;
		try {
			result = super.getResourceEntryName(id);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public String getString(int id) throws NotFoundException {
		// The localized table is checked with containsKey first, so a key present in the localized
		// file beats both the default file and Android.
		String resName = getResourceIdentification(id);
		if (resName != null && resName.length() > 0) {
			if (this.items.hash.containsKey(resName)) {
				return this.items.hash.get(resName);
			} else if (this.itemsDefault.hash.containsKey(resName)) {
				return this.itemsDefault.hash.get(resName);
			}
		}
		return super.getString(id);
	}
	
	@Override
	public CharSequence getText(int id) throws NotFoundException {
		// Overridden entries come back as plain Strings, so any styling in the built-in text is
		// not applied to them.
		String resName = getResourceIdentification(id);
		if (resName != null && resName.length() > 0) {
			if (this.items.hash.containsKey(resName)) {
				return this.items.hash.get(resName);
			} else if (this.itemsDefault.hash.containsKey(resName)) {
				return this.itemsDefault.hash.get(resName);
			}
		}
		return super.getText(id);
	}
	
	@Override
	public String[] getStringArray(int id)
			throws NotFoundException {
		String resName = getResourceIdentification(id);
		if (resName != null && resName.length() > 0) {
			List<String> result = null;
			if (this.items.hashArrays.containsKey(resName)) {
				result = this.items.hashArrays.get(resName);						
			} else if (this.itemsDefault.hashArrays.containsKey(resName)) {
				result = this.itemsDefault.hashArrays.get(resName);
			}
			if (result != null) {
				// A new array is built on each call, so a caller changing it leaves the stored
				// list untouched.
				return result.toArray(new String[0]);
			}
		}
		return super.getStringArray(id); 
	}
	
	/**
	 * Linear scan for the first attribute with exactly this name, ignoring namespace; -1 when
	 * absent.
	 */
	private static int getAttributeIndex(AttributeSet attrs, String name) {
		int result = -1;
		for (int i = 0; i < attrs.getAttributeCount(); ++i) {
			if (attrs.getAttributeName(i).equals(name)) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	private static int getAttributeResourceValue(AttributeSet attrs, String name) {
		int index = getAttributeIndex(attrs, name);
		// Also gives -1 when the attribute is present but not a resource reference, because -1 is
		// passed as the default.
		if (index != -1) return attrs.getAttributeResourceValue(index, -1);
		else return -1;
	}
	
	/**
	 * Installs a factory on this context's inflater. Tag names are matched ignoring case and only
	 * in short form. Any other tag, and TitleView (which enters the first branch but gets no
	 * view), returns null so the inflater builds the view itself. An inflater accepts one factory;
	 * setting a second throws IllegalStateException.
	 */
	public static void prepareResources(final Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		factory.setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("TextView") || name.equalsIgnoreCase("TitleView")) {
					if (name.equalsIgnoreCase("TextView")) {
						TextView view = new TextView(context, attrs);
						int id = getAttributeResourceValue(attrs, "text");
						// The text is fetched again through the application context's Resources,
						// replacing what the view took from attrs.
						if (id != -1) view.setText(ServiceLocator.getInstance().getContext().getResources().getString(id));
						return view;
					}
				}
				else if (name.equalsIgnoreCase("CheckBox")) {
					CheckBox view = new CheckBox(context, attrs);
					int id = getAttributeResourceValue(attrs, "text");
					if (id != -1) view.setText(ServiceLocator.getInstance().getContext().getResources().getString(id));
					return view; 
				}
				else if (name.equalsIgnoreCase("Button")) {
					Button view = new Button(context, attrs);
					int id = getAttributeResourceValue(attrs, "text");
					if (id != -1) view.setText(ServiceLocator.getInstance().getContext().getResources().getString(id));
					return view;
				}
				else if (name.equalsIgnoreCase("EditText")) {
					EditText view = new EditText(context, attrs);
					int id = getAttributeResourceValue(attrs, "text");
					if (id != -1) view.setText(ServiceLocator.getInstance().getContext().getResources().getString(id));
					id = getAttributeResourceValue(attrs, "hint");
					if (id != -1) view.setHint(ServiceLocator.getInstance().getContext().getResources().getString(id));
					return view;
				}
				else if (name.equalsIgnoreCase("Spinner")) {
					Spinner spinner = new Spinner(context, attrs);
					int id = getAttributeResourceValue(attrs, "prompt");
					if (id != -1) spinner.setPrompt(ServiceLocator.getInstance().getContext().getResources().getString(id));
					// The entries array goes through getStringArray, so its values fill an adapter
					// using the platform's simple spinner layouts.
					id = getAttributeResourceValue(attrs, "entries");
					if (id != -1) {
						String[] resourceItems = ServiceLocator.getInstance().getContext().getResources().getStringArray(id);
						if (resourceItems != null) {
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, resourceItems);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
						}
					}
					return spinner;
				}
				return null;				
			};			
		});		
	}	
	
	/**
	 * Localized entries, consulted first by every getter.
	 */
	private final MyResourceItems items = new MyResourceItems();
	/**
	 * Entries from the default string.xml, used when the localized table lacks the key.
	 */
	private final MyResourceItems itemsDefault = new MyResourceItems();
	private static class MyResourceItem {
		public String tag;		
	}
	
	/**
	 * Parsed contents of one file plus that file, which stays null when none was found.
	 */
	private static class MyResourceItems {
		public final Hashtable<String, String> hash = new Hashtable<String, String>();
		public final Hashtable<String, List<String>> hashArrays = new Hashtable<String, List<String>>();
		public File file;
	}
}
