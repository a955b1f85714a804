/*
 * Builds a library item for one downloaded message: its metadata and page count come from an XML
 * file in the queue folder, and its issue files sit under an issues folder named by message id.
 * The constructor reads that XML once. Later, loadLayout builds the issue layout on a background
 * scheduler. The nested layout class reads the same XML again, this time to turn each Page
 * element's attributes into Page objects. Both parses expect the root tag "m" plus the message id.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.util.Xml.Encoding;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Page;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WinPRMyLibraryItem extends MyLibraryItem
{
	public WinPRMyLibraryItem(String absoluteLocation, long messageId)
	{
		// mMessageId must be set before the XML is read, because getMessageFile builds its path
		// from it.
		mBaseDir = new File(absoluteLocation);
		mMessageId = messageId;
		// The state starts with every flag set and is then passed to correctState before any
		// metadata is read.
		mState.set(STATE_HAS_EVERYTHING);

		correctState();
		loadMessageXml(getMessageFile());
	}

	/**
	 * The root tag must be "m" plus the message id, so message 42 needs <m42>. SAX or IO errors
	 * are only printed. The fields keep whatever was read before the error, and the restriction
	 * flags below are set in either case.
	 */
	private void loadMessageXml(File messageFile)
	{
		try
		{
			final InputStream inputStream = new FileInputStream(messageFile);

			final RootElement root = new RootElement("m" + mMessageId);

			final Element issueId = root.getChild("issue-id");
			issueId.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mIssueId = body;
				}
			});
			final Element title = root.getChild("title");
			title.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mTitle = body;
				}
			});
			final Element enableSmart = root.getChild("enable-smart");
			enableSmart.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mEnableSmart = Boolean.parseBoolean(body);
				}
			});
			final Element parentName = root.getChild("parent-name");
			parentName.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mParentName = body;
				}
			});
			final Element country = root.getChild("country");
			country.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					// All whitespace is removed, not just the ends, so " e n\n" becomes "en";
					// language below is handled the same way.
					mCountry = body.replaceAll("\\s", "");
				}
			});
			final Element language = root.getChild("language");
			language.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mLanguage = body.replaceAll("\\s", "");
				}
			});
			final Element smartFlowDisabled = root.getChild("smartflow-disabled");
			smartFlowDisabled.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					// Only the exact text "1" disables smart flow; "true", " 1" or an empty body
					// leave it false.
					mSmartFlowDisabled = "1".equals(body);
				}
			});
			final Element certificateString = root.getChild("Certificate");
			certificateString.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					mCertificateString = body;
				}
			});
			final Element encryptionType = root.getChild("EncryptionType");
			encryptionType.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					// Non-numeric text throws NumberFormatException, which neither catch block
					// handles, so it leaves this method once the finally block has run.
					EncryptionType = Integer.valueOf(body);
				}
			});

			final Element documentInfo = root.getChild("DocumentInfo");
			final Element isRightToLeft = documentInfo.getChild("IsRightToLeft");
			isRightToLeft.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					// The match is exact and case-sensitive, so "True" or "1" count as
					// left-to-right.
					mIsRightToLeft = "true".equals(body);
				}
			});

			// The anonymous listener cannot assign a local variable, so the count is kept in a
			// mutable wrapper that starts at 0.
			final NDWrapper<Integer> pages = new NDWrapper<Integer>(0);
			final Element pagesElement = documentInfo.getChild("Pages");
			final Element pageElement = pagesElement.getChild("Page");
			pageElement.setEndTextElementListener(new EndTextElementListener()
			{
				@Override
				public void end(String body)
				{
					// Each closing Page tag under DocumentInfo/Pages adds one, whatever its text;
					// three Page elements give a count of 3.
					++pages.value;
				}
			});

			Xml.parse(inputStream, Encoding.UTF_8, root.getContentHandler());

			// This line runs only if the parse finishes, so after an error mPagesCount keeps its
			// earlier value.
			mPagesCount = pages.value;
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// These restrictions are always applied, whatever the XML says.
			mSoundDisabled = 1;
			mBookmarksRestricted = true;
			mPagePrintingDisabled = true;
			mArticlePrintingDisabled = true;
			mCommentsDisabled = true;
			mArticleEmailSharingDisabled = true;
			mDiggitDisabled = true;
			mDeliciousDisabled = true;
			mFacebookDisabled = true;
			mTwitterDisabled = true;
			mLivejournalDisabled = true;
			mWordpressDisabled = true;
			mEvernoteDisabled = true;
			mInstapaperDisabled = true;
			mTranslationDisabled = true;
			mTranslationDisabledByPublisher = true;
			mCopyArticleDisabled = true;
			mVoteDisabled = true;
		}
	}

	private File getMessageFile()
	{
		// For message 42 this is queue/42.xml under the data directory.
		return new File(getDataDir(true), "queue/" + mMessageId + ".xml");
	}

	@Override
	public boolean hasSupplements()
	{
		return false;
	}

	@Override
	public File getLayoutFile()
	{
		return new File(getDataDir(true), "issues/" + mMessageId + "/layout");
	}

	@Override
	public File getPagesFile()
	{
		return new File(getDataDir(true), "issues/" + mMessageId + "/pages");
	}

	@Override
	public File getPdfFile()
	{
		// For message 42 this is issues/42/42.pdn; the layout and pages files above sit in the
		// same folder.
		return new File(getDataDir(true), "issues/" + mMessageId + "/" + mMessageId + ".pdn");
	}

	/**
	 * Despite the method name, loadPagesFromDb reads pages from the message XML file; it reads no
	 * database.
	 */
	private class WinPRMyLibraryItemIssueLayout extends IssueLayout
	{
		protected WinPRMyLibraryItemIssueLayout(MyLibraryItem item)
		{
			super(item);
		}

		@Override
		public void loadPagesFromDb()
		{
			try
			{
				InputStream inputStream = new FileInputStream(getMessageFile());

				final RootElement root = new RootElement("m" + mMessageId);

				// The page count from the constructor parse is only a capacity hint; the list
				// grows if there are more Page elements.
				final List<Page> pages = new ArrayList<Page>(mPagesCount);

				final Element documentInfo = root.getChild("DocumentInfo");
				final Element pagesElement = documentInfo.getChild("Pages");
				final Element pageElement = pagesElement.getChild("Page");
				pageElement.setStartElementListener(new StartElementListener()
				{
					@Override
					public void start(Attributes attr)
					{
						Page p = new Page();

						p.setIssue(WinPRMyLibraryItemIssueLayout.this);
						p.setNumber(Integer.parseInt(attr.getValue("PageNumber")));
						p.setName(attr.getValue("PageName"));
						p.setSection(attr.getValue("Section"));
						// The page rectangle starts at the origin, and its width and height come
						// from the W and H attributes as strings.
						p.setRect(new LayoutRect("0", "0", attr.getValue("W"), attr.getValue("H")));
						// ZoomScales is a comma list, so "100,150,200" gives the array {100, 150,
						// 200}; each entry must be a plain integer.
						String[] zoomStrings = attr.getValue("ZoomScales").split(",");
						p.setZoomScales(new int[zoomStrings.length]);
						for (int i = 0; i < zoomStrings.length; ++i)
						{
							p.getZoomScales()[i] = Integer.parseInt(zoomStrings[i]);
						}

						pages.add(p);
					}
				});

				Xml.parse(inputStream, Encoding.UTF_8, root.getContentHandler());

				// mPages is replaced only after a complete parse; on any caught error the previous
				// pages stay in place.
				mPages = pages;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public Single<IssueLayout> loadLayout(final boolean refresh)
	{
		// The layout is built once and then reused, unless refresh is true; the work runs on the
		// computation scheduler, not the caller's thread.
		return Single.fromCallable(() -> {
			if (mLayout == null || refresh)
			{
				mLayout = WinPRMyLibraryItemIssueLayout.load(WinPRMyLibraryItem.this);
				// The page count is reset from the loaded layout, or to 0 when load returns null,
				// so it can differ from the XML count.
				mPagesCount = mLayout != null ? mLayout.getPages().size() : 0;
			}

			return mLayout;
		}).subscribeOn(Schedulers.computation());
	}
}
