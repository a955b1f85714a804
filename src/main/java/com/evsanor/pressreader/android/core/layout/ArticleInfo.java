/*
 * A plain holder for an article's cid, issue date and number, exposed as public mutable fields.
 */
package com.evsanor.pressreader.android.core.layout;

import java.util.Date;

public class ArticleInfo {
	public String cid;
	public Date issueDate;
	public int number;
}
