package com.evsanor.pressreader.android.core.catalog.books.exception

/**
 * The reader reached the number of books that may be downloaded (the server answers 429).
 */
class BookDownloadingLimitException : Exception("Book downloading limit reached")

/**
 * The book is not downloaded and there is no connection to fetch it.
 */
class BookCanNotBeOpenedOfflineException : Exception("Book can't be opened offline")

/**
 * The book has no licence for this reader: it must be bought.
 */
class PaidBookException : Exception("Book must be purchased")

/**
 * The expired licence of the book could not be renewed.
 */
class RenewBookFailedException : Exception("Book licence renewal failed")
