/*
 * Describes one media hotspot on a page (video, audio, web view, image gallery or YouTube link):
 * its layout rect, its URLs and a highlight bitmap drawn over the page. Instances come either from
 * a JSON object written by getJsonString or from the nested Loader. The Loader hooks SAX listeners
 * onto a panel element and, when the panel ends, parses more XML entries from a zip file and
 * possibly a remote descriptor under MEDIASERVICE. Thumbnails are cached in the app cache
 * directory by getImage and downloadIcon. Video-like items go through the ServiceLocator media
 * content builder before being stored.
 */
package com.evsanor.pressreader.android.core.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

public class MediaContent
{
	/**
	 * These floors apply to layout rects read by the Loader and to the drawn size in drawView, so
	 * a highlight is never drawn smaller than 60x50 before zoom.
	 */
	public static final int MEDIA_RECT_MIN_WIDTH = 60;
	public static final int MEDIA_RECT_MIN_HEIGHT = 50;
	/**
	 * Group 1 captures the text after one of the listed markers (youtu.be/, v/, embed/, watch?,
	 * and so on) up to the first #, & or ?; extractId accepts it only at 11 characters.
	 */
	public static final String YOUTUBE_PATTERN = "^.*(?:youtu.be\\/|v\\/|\\/u\\/\\w\\/|embed\\/|watch\\?|shared\\?)\\??(?:v)?(?:ci)?=?([^#\\&\\?]*)[^$]*";

	/**
	 * Ordinal order of MediaContentType matters here, since the JSON form stores
	 * mMediaType.ordinal().
	 */
	protected MediaContentType mMediaType;
	protected ArrayList<String> mGalleryLinks;
	protected int mPage;
	protected LayoutRect mRect;
	protected String mMediaObjectId;
	/**
	 * Set by the Loader to "<id>_<version>.xml/" and prepended to thumbnail and gallery file names
	 * before they are resolved against MEDIASERVICE.
	 */
	protected String mXmlPrefix;
	protected String mWebViewUrl;
	protected String mThumbnail;
	/**
	 * Holds a full URL, or for the youtube type only the bare id.
	 */
	protected String mVideoUrl;
		
	protected Bitmap mHighlightBitmap;
	/**
	 * When this built-in icon is set, drawView re-rasterizes it at each size; otherwise it scales
	 * mHighlightBitmap.
	 */
	protected Drawable mOriginalDrawable;
	/**
	 * Last bitmap drawn, reused by drawView while the zoomed size stays the same.
	 */
	protected Bitmap mCurrentResizedBitmap;
	
	/**
	 * Loader resolves these with valueOf on the refType attribute, so the attribute text must
	 * match a constant exactly or IllegalArgumentException is thrown.
	 */
	public enum MediaPanelTypeEnum 
	{
		Form,
		MediaContent,
		VideoUrl,
		YouTubeId
	}
	
	/**
	 * getJsonString stores the ordinal and the JSON constructor reads it back through fromOrdinal,
	 * so reordering or inserting constants changes how stored items are read.
	 */
	public enum MediaContentType
	{
		video,
		imageGallery,
		webView,
		youtube,
		audio;
		
		/**
		 * Tries the exact constant name first (e.g. "youtube"), then a few capitalized or numeric
		 * aliases; any other string, including "Video", falls back to video.
		 */
		public static MediaContentType parse(String str)
	    {
	        try
	        {
	            return MediaContentType.valueOf(str);
	        }
	        catch (Exception e)
	        {
	            switch (str)
	            {
	                case "Audio":
	                    return audio;
	                case "ImageGallery":
	                case "20":
	                    return imageGallery;
	                case "WebView":
	                case "30":
	                    return webView;
	                default:
	                    return video;
	            }
	        }
	    }
		
		/**
		 * Ordinals outside 0..4 throw ArrayIndexOutOfBoundsException.
		 */
		public static MediaContentType fromOrdinal(int ordinal) {
	        return MediaContentType.values()[ordinal];
	    }
	}
	
	/**
	 * Used by the Loader, whose SAX listeners fill the fields afterwards.
	 */
	public MediaContent(){}
	
	/**
	 * Reverses getJsonString: page_number, layout_rect and media_type must be present, while the
	 * optional string properties become null when absent.
	 */
	public MediaContent(JsonObject content)
	{
		mPage = content.get("page_number").getAsInt();
		mRect = LayoutRect.create(content.get("layout_rect").getAsString());
		mMediaType = MediaContentType.fromOrdinal(content.get("media_type").getAsInt());
		mXmlPrefix = getProperty(content, "xml_prefix");
		mThumbnail = getProperty(content, "thumbnail");
		mVideoUrl = getProperty(content, "video_url");
		mWebViewUrl = getProperty(content, "web_view_url");
		
		String youTubeId = extractId(mVideoUrl);
		if ((mMediaType == MediaContentType.video || mMediaType == MediaContentType.youtube) && !Extensions.isNullOrEmpty(youTubeId))
		{
			mMediaType = MediaContentType.youtube;
			mVideoUrl = youTubeId;
		}
		
		if (content.has("gallery_links"))
		{
			mGalleryLinks = new ArrayList<String>();
			for (JsonElement link : content.getAsJsonArray("gallery_links"))
			{
				mGalleryLinks.add(link.getAsString());
			}
		}
		
		// May download a thumbnail over the network on the calling thread when it is not cached
		// yet.
		loadThumbnail(this);
	}
	
	/**
	 * With no thumbnail, picks a built-in icon by type and rasterizes it at its intrinsic size;
	 * otherwise loads the cached or downloaded thumbnail at its natural size.
	 */
	private static void loadThumbnail(MediaContent instance) 
	{
		if(instance.mThumbnail == null)
		{
			int res = 0;
			switch (instance.mMediaType)
			{
				case video:
				case youtube:
				case audio:
					res = R.drawable.ic_adget_video;
					break;

				case webView:
					res = R.drawable.ic_adget_url;
					break;
				
				case imageGallery:
					res = R.drawable.ic_adget_galley;
					break;

				default:
					break;
			}

			if(res != 0)
			{
				instance.mOriginalDrawable = ContextCompat.getDrawable(ServiceLocator.getInstance().getContext(), res);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
					instance.mOriginalDrawable = DrawableCompat.wrap(instance.mOriginalDrawable).mutate();
				instance.mHighlightBitmap = resize(instance.mOriginalDrawable,
												instance.mOriginalDrawable.getIntrinsicWidth(),
												instance.mOriginalDrawable.getIntrinsicHeight());
			}
			
		}else
		{
			instance.mHighlightBitmap = MediaContent.getImage(instance.mXmlPrefix + instance.mThumbnail);
		}
	}

	/**
	 * Stretches the drawable to fill a new ARGB_8888 bitmap of exactly the given size; note that
	 * it changes the drawable's bounds.
	 */
	public static Bitmap resize(Drawable from, final int toWidth, final int toHeight)
	{
	    Bitmap scaledBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(scaledBitmap);
	    from.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    from.draw(canvas);

	    return scaledBitmap;
	}

	/**
	 * Null string fields are left out, and the output is what the JsonObject constructor expects;
	 * mRect must be non-null.
	 */
	public String getJsonString() 
	{
		JsonObject jsonContent = new JsonObject();
		jsonContent.addProperty("page_number", mPage);
		jsonContent.addProperty("layout_rect", mRect.serilealize());
		putProperty(jsonContent, "xml_prefix", mXmlPrefix);
		putProperty(jsonContent, "thumbnail", mThumbnail);
		putProperty(jsonContent, "video_url", mVideoUrl);
		putProperty(jsonContent, "web_view_url", mWebViewUrl);
		jsonContent.addProperty("media_type", mMediaType.ordinal());
		if(mGalleryLinks != null)
		{
			JsonArray jsonLinks = new JsonArray();
			for (String link : mGalleryLinks) 
			{
				jsonLinks.add(link);
			}
			
			jsonContent.add("gallery_links", jsonLinks);
		}
		return jsonContent.toString();
	}

	public void setPageNumber(int page) 
	{
		mPage = page;
	}
	
	public int getPageNumber()
	{
		return mPage;
	}
	
	private void putProperty(JsonObject jsonContent, String key, String value) 
	{
		if(value != null)
			jsonContent.addProperty(key, value);
	}

	/**
	 * Returns null both for a missing key and for a value whose getAsString throws, such as a
	 * nested object.
	 */
	private String getProperty(JsonObject jsonContent, String key) 
	{
		if(!jsonContent.has(key))
			return null;
		String propertyContent = null;
		try
		{
			propertyContent = jsonContent.get(key).getAsString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return propertyContent;
	}

	/**
	 * mContentItem is the item currently being built and is replaced at each panel start; mContent
	 * collects finished items across panels until reset.
	 */
	public static class Loader
	{
		public static final String MEDIASERVICE = "http://downloads.example/mediaservice/";
		private static final String MEDIA_PREFFIX = "media_";
		private static final String MEDIA_CONTENT_PREFFIX = "mediaContent_";

		private MediaContent mContentItem;
		private List<MediaContent> mContent = null;
		private String mUrlSuffix = null;

		private String mVersion;
		private String mId;
		private String mRefId;
		private String mVideoUrl;
		private MediaPanelTypeEnum mRefType;
		
		/**
		 * xmlFile is a zip archive holding the media_<mediaObjectId>.xml and
		 * mediaContent_<refId>.xml entries read when each panel ends.
		 */
		public Loader(final File xmlFile, Element Panel)
		{
			Panel.setStartElementListener(new StartElementListener() 
			{
				@Override
				public void start(Attributes attributes)
				{
					mContentItem = new MediaContent();
				}
			});
			
			Panel.getChild("rect").setEndTextElementListener(new EndTextElementListener() 
			{
				@Override
				public void end(String body) 
				{
					// An unparsable rect leaves mRect null with no floor applied; otherwise, for
					// example, width 40 is raised to 60.
					mContentItem.mRect = LayoutRect.create(body);
					if(mContentItem.mRect == null)
							return;
					if(mContentItem.mRect.width < MEDIA_RECT_MIN_WIDTH)
						mContentItem.mRect.width = MEDIA_RECT_MIN_WIDTH;
					if(mContentItem.mRect.height < MEDIA_RECT_MIN_HEIGHT)
						mContentItem.mRect.height = MEDIA_RECT_MIN_HEIGHT;
				}
			});
			
			Panel.getChild("mediaObjectId").setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body) 
				{
					mContentItem.mMediaObjectId = body;
				}
			});
			
			// Needs mediaObjectId to have been read earlier in the panel, because it names the zip
			// entry parsed here.
			Panel.setEndElementListener(new EndElementListener()
			{
				@Override
				public void end() 
				{
					RootElement rootElement = new RootElement("root");
					Element viewElement = rootElement.getChild("view");
					viewElement.getChild("mainPanel").getChild("panel").setStartElementListener(new StartElementListener() 
					{
						@Override
						public void start(Attributes attributes)
						{
							mRefType = MediaPanelTypeEnum.valueOf(attributes.getValue("refType"));
							String refIdStr = attributes.getValue("refId");
							if(mRefType == MediaPanelTypeEnum.VideoUrl || mRefType == MediaPanelTypeEnum.YouTubeId)
							{
								String[] refs = refIdStr.split("\\|");
								if(refs.length == 2)
								{
									mRefId = refs[0];
									mVideoUrl = refs[1];
									mContentItem.mVideoUrl = mVideoUrl;
									mContentItem.mMediaType = mRefType == MediaPanelTypeEnum.VideoUrl ? MediaContentType.video : MediaContentType.youtube;
									String youtubeId = extractId(mVideoUrl);
									if(mContentItem.mMediaType == MediaContentType.video)
									{
										if(!Extensions.isNullOrEmpty(youtubeId))
											mContentItem.mMediaType = MediaContentType.youtube;
									}
									
									if(mContentItem.mMediaType == MediaContentType.youtube)
										mContentItem.mVideoUrl = youtubeId;
									
									loadThumbnail(mContentItem);
									addMediaItem();
								}
							}else
							{
								// Other ref types are described by a mediaContent_<refId>.xml
								// entry whose root start fetches the remote descriptor.
								mRefId = refIdStr;
								RootElement root = new RootElement("mediaContent");
								RootElement mediaContentElement = root;
								mediaContentElement.setStartElementListener(new StartElementListener() 
								{
									@Override
									public void start(Attributes attributes)
									{
										mContentItem.mMediaType = MediaContentType.parse(attributes.getValue("type"));
										mVersion = attributes.getValue("version");
										mId = attributes.getValue("id");
										// For id 7 and version 3 this gives the prefix "7_3.xml/"
										// and the descriptor URL MEDIASERVICE + "7_3.xml".
										mContentItem.mXmlPrefix = mId + "_" + mVersion + ".xml/";
										String url = MEDIASERVICE + mId + "_" + mVersion +".xml";
										try
										{
											BufferedInputStream bis = new BufferedInputStream(new URL(url).openStream());
											RootElement root = new RootElement("root");
											Element contentElement = root;

											contentElement.getChild("thumbnail").setEndTextElementListener(new EndTextElementListener()
											{
												@Override
												public void end(String str) 
												{
													// Spaces are encoded as %20, and the getImage call
													// fills the cache so that the later loadThumbnail
													// finds the file.
													mContentItem.mThumbnail = str.replace(" ", "%20");
													getImage(mContentItem.mXmlPrefix + mContentItem.mThumbnail);
												}
											});


											contentElement.getChild("files").getChild("file").setEndTextElementListener(new EndTextElementListener()
											{
												@Override
												public void end(String str) 
												{
													// Each files/file entry adds one gallery link,
													// created lazily on the first entry.
													if(mContentItem.mGalleryLinks == null)
														mContentItem.mGalleryLinks = new ArrayList<String>();

													mContentItem.mGalleryLinks.add(mContentItem.mXmlPrefix + str.replace(" ", "%20"));
												}
											});
											
											contentElement.getChild("file").setEndTextElementListener(new EndTextElementListener()
											{
												@Override
												public void end(String str) 
												{
													// A top-level file element is resolved relative to
													// the descriptor URL, giving e.g.
													// ".../7_3.xml/clip.mp4".
													mContentItem.mVideoUrl = url + "/" + str;
												}
											});
											
											contentElement.getChild("url").setEndTextElementListener(new EndTextElementListener()
											{
												@Override
												public void end(String str) 
												{
													mContentItem.mWebViewUrl = str.replace(" ", "%20");
													if(!mContentItem.mWebViewUrl.startsWith("http"))
														mContentItem.mWebViewUrl = "http://" + mContentItem.mWebViewUrl;	
												}
											});

											// The item is finished and stored only once the whole
											// descriptor has been parsed.
											contentElement.setEndElementListener(new EndElementListener()
											{
												@Override
												public void end() 
												{
													loadThumbnail(mContentItem);
													addMediaItem();
												}
											});

											// Runs synchronously inside the outer start listener,
											// so the remote descriptor is fully handled before the
											// zip entry parse continues.
											readFile(bis, root);
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								});
								
								readFile(xmlFile, MEDIA_CONTENT_PREFFIX + mRefId+ ".xml", mediaContentElement);
							}
						}
					});
					
					readFile(xmlFile, MEDIA_PREFFIX + mContentItem.mMediaObjectId + ".xml", rootElement);
					// Reloads the highlight for the current item even if an inner listener has
					// already done so.
					loadThumbnail(mContentItem);
				}
			});
		}

		/**
		 * Video, YouTube and audio items are stored as the builder's wrapper instead of the
		 * MediaContent itself.
		 */
		private void addMediaItem() 
		{
			if(mContent == null)
				mContent = new ArrayList<MediaContent>();
			
			if(mContentItem.isVideoContent())
				mContent.add(ServiceLocator.getInstance().getMediaContentBuilder().createVideoContent(mContentItem));
			else
				mContent.add(mContentItem);
		}
		
		/**
		 * The next addMediaItem call creates a fresh list.
		 */
		public void reset()
		{
			mContent = null;
		}
		
		/**
		 * Returns null, not an empty list, when nothing has been added since construction or
		 * reset.
		 */
		public List<MediaContent> getContent()
		{
			return mContent;
		}
		
		public boolean hasContent()
		{
			return mContent != null && mContent.size() > 0;
		}

		/**
		 * Any failure, including a missing entry whose null ZipEntry makes getInputStream throw,
		 * is printed and ends that parse; both the stream and the zip are closed in finally.
		 */
		public void readFile(File xmlFile, String entryName, RootElement root)
		{
			InputStream xmlStream = null;
			ZipFile zipFile = null;
			try
			{
				zipFile = new ZipFile(xmlFile);
				ZipEntry zipEntry = zipFile.getEntry(entryName);
				xmlStream = zipFile.getInputStream(zipEntry);
				Xml.parse(xmlStream, Xml.Encoding.UTF_8, root.getContentHandler());
			}catch(Exception e)
			{
				e.printStackTrace();
			}finally
			{
				if(xmlStream != null)
				{
					try
					{
						xmlStream.close();
					} catch (IOException e)
					{
					}
				}
				
				if(zipFile != null)
				{
					try
					{
						zipFile.close();
					} catch (IOException e)
					{
					}
				}
			}
		}

		/**
		 * Closes the given stream when parsing ends, whether or not it failed.
		 */
		public void readFile(InputStream input, RootElement root)
		{
			 try 
		     {
		       Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());
			 } catch (Exception e) 
			 {
				 e.printStackTrace();
			 } finally
			 {	 	
				if(input != null)
					try 
					{
						input.close();
					} catch (IOException e) 
					{ }
			}
		}

	}
	
	/**
	 * Size -1 by -1 means the decoded bitmap is returned unscaled.
	 */
	public static Bitmap getImage(String url)
	{
		return getImage(url, -1, -1);
	}

	public static Bitmap getImage(String url, int width, int height)
	{

		// The cache name flattens slashes, e.g. "7_3.xml/thumb.png" is stored as
		// "7_3.xml_thumb.png"; the download only happens when that file is missing.
		String filename = url.replace("/", "_");
		File file = new File(ServiceLocator.getInstance().getContext().getCacheDir(), filename);
		if (!file.exists())
			downloadIcon(url);

		return getThumbnailBitmap(file, width, height);
	}

	/**
	 * url is relative to MEDIASERVICE; bytes are copied through a 256 KiB buffer into the cache
	 * file that getImage looks for.
	 */
	public static void downloadIcon(String url)
	{
		URL urlObj = null;
		try
		{
			urlObj = new URL(Loader.MEDIASERVICE + url);
		} catch (MalformedURLException e1)
		{
			e1.printStackTrace();
		}
		
		InputStream is = null;
		ReadableByteChannel rbc = null;
		FileOutputStream fos = null;
		FileChannel outputChannel = null;
		try {
			is = urlObj.openStream();
			rbc = Channels.newChannel(is);
			File iconFile = new File(ServiceLocator.getInstance().getContext().getCacheDir(), url.replace("/", "_"));
			fos = new FileOutputStream(iconFile);
			outputChannel = fos.getChannel();
			ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
			while (rbc.read(buffer) != -1)
			{
			    buffer.flip();
			    outputChannel.write(buffer);
			    buffer.clear();
			}
			buffer.flip();
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial file makes the next getImage call download it again.
			new File(ServiceLocator.getInstance().getContext().getCacheDir(), url.replace("/", "_")).delete();
		} finally
		{
			FileUtil.closeStream(is);
			FileUtil.closeStream(rbc);
			FileUtil.closeStream(fos);
			FileUtil.closeStream(outputChannel);
		}
	}

	/**
	 * Returns the decoded bitmap as is for -1 by -1 (null if decoding failed); otherwise returns a
	 * scaled copy and recycles the original, and any error or OutOfMemoryError yields null.
	 */
	private static Bitmap getThumbnailBitmap(File file, int width, int height)
	{

		Bitmap thumb = null;
		Bitmap scaled = null;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			thumb = BitmapFactory.decodeFile(file.getAbsolutePath());

			if (width == -1 && height == -1)
				return thumb;

			scaled = Bitmap.createScaledBitmap(thumb, width, height, false);
			thumb.recycle();
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return scaled;
	}
	
	public LayoutRect getLayout()
	{
		return mRect;
	}
	
	public String getThumbnail()
	{
		return mThumbnail;
	}
	
	/**
	 * Decides whether addMediaItem wraps the item through the media content builder.
	 */
	public boolean isVideoContent()
	{
		return mMediaType == MediaContentType.video || 
				mMediaType == MediaContentType.youtube ||
				mMediaType == MediaContentType.audio;
	}

	/**
	 * Grows the caller's RectF in place by the clip values and draws nothing when the result has
	 * no area.
	 */
	public void drawHighlight(Canvas canvas, Paint paint, float zoom, RectF bounds, Rect clipBounds) 
	{
		bounds.left = bounds.left - clipBounds.left;
		bounds.right = bounds.right + clipBounds.right;
		bounds.top = bounds.top - clipBounds.top;
		bounds.bottom = bounds.bottom + clipBounds.bottom;
		
		if(bounds.width() <= 0 || bounds.height() <= 0)
			return;
		
		drawView(canvas, paint, zoom, bounds);
	}
	
	public ArrayList<String> getGalleyLinks()
	{
		return mGalleryLinks;
	}

	public MediaContentType getType() 
	{
		return mMediaType;
	}

	public String urlPreffix() {
		return mXmlPrefix;
	}
	
	public String getWebViewUrl()
	{
		return mWebViewUrl;
	}
	
	/**
	 * Size is max(rect, floor) times zoom, e.g. a 40x80 rect at zoom 1.5 gives 90x120; mRect must
	 * be non-null.
	 */
	protected void drawView(Canvas canvas, Paint paint, float zoom, RectF bounds) 
	{
	    int newWidth = (int) (Math.max(mRect.width, MEDIA_RECT_MIN_WIDTH) * zoom);
	    int newHeight = (int) (Math.max(mRect.height, MEDIA_RECT_MIN_HEIGHT) * zoom);

        if (mOriginalDrawable != null)
        {
            if (mCurrentResizedBitmap == null
                    || newWidth != mCurrentResizedBitmap.getWidth()
                    || newHeight != mCurrentResizedBitmap.getHeight())
            {
                mCurrentResizedBitmap = resize(mOriginalDrawable, newWidth, newHeight);
            }
        } else
        {
            if (mHighlightBitmap == null)
                return;
            // Thumbnails are rescaled on every call, while the built-in icon above is redrawn only
            // when the size changes.
            RectF resizeRect = new RectF(bounds.left, bounds.top, bounds.left + newWidth, bounds.top + newHeight);
            mCurrentResizedBitmap = adjustHighlightSize(mHighlightBitmap, resizeRect);
        }

	    canvas.drawBitmap(mCurrentResizedBitmap, bounds.left, bounds.top, paint);
	}

	public Bitmap adjustHighlightSize(Bitmap original, RectF bounds) 
	{
		// Float dimensions are truncated to whole pixels.
		return Bitmap.createScaledBitmap(original, (int)bounds.width(), (int)bounds.height(), false);
	}
	
	// Returns the 11-character YouTube video id from the url, or an empty string
	private static String extractId(String inUrl)
	{
		// Non-http input, such as a bare id, returns "" at once without running the pattern.
		if(inUrl == null || inUrl.trim().length() <= 0 || !inUrl.startsWith("http"))
			return "";
		
	    Pattern compiledPattern = Pattern.compile(YOUTUBE_PATTERN, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = compiledPattern.matcher(inUrl);
	    if(matcher.matches())
	    {
	    	String extract = matcher.group(1);
	    	if(extract != null && extract.length() == 11)
	    		return extract;
	    }
	    
	    return "";
	}

	/**
	 * Hooks with empty defaults; onBackPressed always reports false.
	 */
	public void cancel(ViewGroup panel) 
	{
	}

	public boolean onBackPressed(ViewGroup panel) 
	{
		return false;
	}

	public void onConfigurationChanged() 
	{
	}
}
