/*
 * Loads one issue's radio content once, in the constructor, and keeps a cursor over it so the
 * player can move between sections and articles. The cursor is the pair issue.mCurrentSection and
 * issue.mCurrentArticle. Each navigation method moves that pair and then reports the article now
 * under it through changeArticle with an ArticleChangedEvent. isInitialized is set only after a
 * load succeeds, and the guarded methods do nothing until then. Several unguarded getters read the
 * lateinit issue directly, so they must only be called once the load has finished.
 */
package com.evsanor.pressreader.android.radio.provider

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.utils.isGreaterThan
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.events.ArticleChangedEvent
import com.evsanor.pressreader.android.radio.events.NextArticle
import com.evsanor.pressreader.android.radio.events.NextSection
import com.evsanor.pressreader.android.radio.events.NothingToPlay
import com.evsanor.pressreader.android.radio.events.PrevArticle
import com.evsanor.pressreader.android.radio.events.PrevSection
import com.evsanor.pressreader.android.radio.events.Unknown
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioItem
import com.evsanor.pressreader.android.radio.model.RadioPreconditions
import com.evsanor.pressreader.android.radio.model.RadioSection
import com.evsanor.pressreader.android.radio.net.RadioRepository
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class IssueRadioDataProvider(
    private val libraryItem: MyLibraryItem?,
    private val service: Service?,
    private val repository: RadioRepository,
    private val cid: String?, // todo replace with non-nullable field or validate in creator
    private val issueDate: Date?, // todo replace with non-nullable field or validate in creator
    private val radioPreconditions: RadioPreconditions?
) : RadioDataProvider() {

    /**
     * Stays false after a load error, even though onIssueLoadError still assigns issue.
     */
    private val isInitialized = AtomicBoolean(false)

    private lateinit var issue: RadioItem

    /**
     * isUseTts is evaluated here, which works because libraryItem is a constructor property and is
     * already set. issue is not set yet, and the subscription is kept in mDisposable.
     */
    init {
        mDisposable.add(
            if (isUseTts) {
                repository.getNewspaperRadio(libraryItem, service)
            } else {
                repository.getNewspaperRadio(cid, issueDate, service)
            }.subscribe({
                onIssueReceived(it)
            }, {
                onIssueLoadError(it)
            })
        )
    }

    override fun playNextArticle(manual: Boolean) {
        // The counts returned by getArticlesCount and sectionsCount act as last valid indices, not
        // sizes, which matches the + 1 in setCurrentPage.
        if (!isInitialized.get() || RadioItem.isLastArticle(issue)) return

        // Example: if getArticlesCount(1) is 2, article 2 is the last one in section 1, so the
        // next step goes to section 2, article 0.
        if (issue.mCurrentArticle == issue.getArticlesCount(issue.mCurrentSection)) {
            issue.mCurrentArticle = 0
            issue.mCurrentSection++
        } else
            issue.mCurrentArticle++

        changeArticle(
            ArticleChangedEvent(
                issue.currentArticle,
                NextArticle
            )
        )
    }

    /**
     * Returns an empty string when there is no library item, its layout is missing, or no block
     * article matches the current article's longId.
     */
    override fun getOriginalLanguage(): String {
        var originalLanguage: String = ""

        val libraryItem = libraryItem
        if (libraryItem != null) {
            val blockArticle = libraryItem.layout
                ?.getArticle(getCurrentArticle()?.longId)
            originalLanguage = blockArticle?.originalLanguageIso ?: ""
        }
        return originalLanguage
    }

    /**
     * Local TTS is used only when the user setting is enabled and a library item was supplied.
     */
    override fun isUseTts(): Boolean =
        ServiceLocator.getInstance().userSettings.isLocalTTsEngine && libraryItem != null

    override fun getFreeArticlesCount(): Int = issue.freeArticlesCount

    override fun getFreePlayDuration(): Int = issue.freePlayDuration

    override fun getLanguage(): String =
        if (isInitialized.get()) issue.languageIso else ""

    override fun getSections(): MutableList<RadioSection>? =
        if (isInitialized.get()) issue.mSections else null

    override fun getEnriches() = null

    override fun playCurrentArticle() {
        changeArticle(
            ArticleChangedEvent(
                issue.currentArticle,
                Unknown
            )
        )
    }

    /**
     * At the last article this does not advance; it re-emits the current article with
     * NothingToPlay.
     */
    override fun playNextArticleIfExists() {
        if (issue.isLastArticle) changeArticle(ArticleChangedEvent(issue.currentArticle, NothingToPlay))
        else playNextArticle(false)
    }

    /**
     * Returns only when the cursor is already at the first article of that section. A target equal
     * to the current section but with a later article resets to article 0 and is reported as
     * PrevSection, because isGreaterThan is false for equal values.
     */
    override fun gotoSection(sectionID: Int) {
        if (sectionID == issue.mCurrentSection && issue.mCurrentArticle == 0) return

        val reason = if (sectionID.isGreaterThan(issue.mCurrentSection)) NextSection else PrevSection
        issue.mCurrentArticle = 0
        issue.mCurrentSection = sectionID

        changeArticle(ArticleChangedEvent(issue.currentArticle, reason))
    }

    override fun getCurrentArticle(): RadioArticle? = issue.currentArticle

    override fun playNextSection() {
        // This checks whether issue is assigned rather than isInitialized, so it also runs on the
        // empty item set after a load error. It stops at the last section index.
        if (!::issue.isInitialized || issue.mCurrentSection == issue.sectionsCount) return

        issue.mCurrentArticle = 0
        issue.mCurrentSection++

        changeArticle(
            ArticleChangedEvent(
                issue.currentArticle,
                NextSection
            )
        )
    }

    override fun getCurrentArticleKey(): String =
        issue.getArticle(issue.mCurrentSection, issue.mCurrentArticle).key

    override fun isLastArticle(): Boolean = issue.isLastArticle

    override fun isFirstArticle(): Boolean =
        issue.mCurrentArticle == 0 && issue.mCurrentSection == 0

    override fun playPrevArticle() {
        // && binds tighter than ||, so this returns when issue is unassigned or the cursor is at
        // section 0, article 0.
        if (!::issue.isInitialized || issue.mCurrentSection == 0 && issue.mCurrentArticle == 0) return

        // Stepping back from article 0 lands on the last article of the previous section. For
        // example, section 3, article 0 goes to section 2, article getArticlesCount(2).
        if (issue.mCurrentArticle == 0) {
            issue.mCurrentSection--
            issue.mCurrentArticle = issue.getArticlesCount(issue.mCurrentSection)
        } else
            --issue.mCurrentArticle

        changeArticle(
            ArticleChangedEvent(
                issue.currentArticle,
                PrevArticle
            )
        )
    }

    override fun getSectionArticles(sectionIndex: Int) = issue.getSection(sectionIndex)?.articles

    override fun getCurrentArticleIndex(): Int = issue.mCurrentArticle

    override fun getLicenseOpenedArticles(): MutableList<String> = issue.mLicenseOpenedArticles

    override fun playPrevSection() {
        if (!isInitialized.get() || issue.mCurrentSection == 0) return

        issue.mCurrentArticle = 0
        --issue.mCurrentSection

        changeArticle(
            ArticleChangedEvent(
                issue.currentArticle,
                PrevSection
            )
        )
    }

    override fun getCurrentSection(): Int = issue.mCurrentSection

    /**
     * Example: with freePlayDuration 30 and no library item, an article missing from
     * mLicenseOpenedArticles is limited at a frame duration of 45 but not at 30.
     */
    override fun isLimitedAccess(currentFrameDuration: Int, currentArticleId: String): Boolean =
        !issue.mLicenseOpenedArticles.contains(currentArticleId) && libraryItem == null && currentFrameDuration > issue.freePlayDuration

    override fun isLastSection(): Boolean = issue.mCurrentSection == issue.sectionsCount

    override fun isFirstSection(): Boolean = issue.mCurrentSection == 0

    override fun saveState() {
        if (::issue.isInitialized)
            issue.saveCurrentState()
    }

    private fun onIssueReceived(result: RadioItem) {
        result.service = result.service
        result.language = libraryItem?.language
        // The ISO code comes from the newspaper matching the library item's cid. It falls back to
        // the library item's language when no newspaper or code is found.
        result.languageIso = ServiceLocator.getInstance()
            .newspaperProvider
            .getNewspaper(libraryItem?.cid ?: "")
            ?.languageIso ?: libraryItem?.language
        // issue must be assigned before the flag is set so guarded readers never see it
        // unassigned. The jump helpers below also read issue.
        issue = result
        isInitialized.set(true)

        if (radioPreconditions != null) {
            // An article jump takes precedence over a page jump; a page of 0 or less is ignored.
            when {
                !TextUtils.isEmpty(radioPreconditions.jumpToArticle) -> {
                    setCurrentArticle()
                }
                radioPreconditions.jumpToPage > 0 -> {
                    setCurrentPage()
                }
            }
        }

        updateIssueInfo(result)

        // Subscribers are notified only after the cursor and notification title are set.
        mSubject.onNext(result)
    }

    private fun onIssueLoadError(e : Throwable) {
        // The empty item keeps unguarded getters from failing on an unassigned lateinit.
        // isInitialized stays false.
        issue = RadioItem.create()
        mSubject.onError(e)
    }

    private fun setCurrentPage() {
        // Scans sections and articles in order and stops at the first article on the requested
        // page. The cursor is left unchanged if no article matches.
        radioPreconditions?.jumpToPage?.let { jumpToPage ->
            for (indexSection in 0..issue.sectionsCount) {
                val sectionSize = issue.getArticlesCount(indexSection) + 1
                // Skips a section whose count yields a size of zero or less.
                if (sectionSize <= 0) continue
                for (indexArticle in 0 until sectionSize) {
                    val foundArticle = issue.getArticle(indexSection, indexArticle)
                    if (foundArticle?.page == jumpToPage) {
                        issue.mCurrentSection = indexSection
                        issue.mCurrentArticle = indexArticle
                        return
                    }
                }
            }
        }
    }

    private fun setCurrentArticle() {
        radioPreconditions?.jumpToArticle?.let { jumpToArticle ->
            for (indexSection in 0..issue.sectionsCount) {
                val sectionSize = issue.getArticlesCount(indexSection) + 1
                if (sectionSize <= 0) continue
                for (indexArticle in 0 until sectionSize) {
                    val foundArticle = issue.getArticle(indexSection, indexArticle)
                    // Matching ignores case and tries regionId, key, longId and id; the first
                    // article matching any of them wins.
                    if (jumpToArticle.equals(foundArticle?.regionId, true) ||
                        jumpToArticle.equals(foundArticle?.key, true) ||
                        jumpToArticle.equals(foundArticle?.longId, true) ||
                        jumpToArticle.equals(foundArticle?.id, true)
                    ) {
                        issue.mCurrentSection = indexSection
                        issue.mCurrentArticle = indexArticle
                        return
                    }
                }
            }
        }
    }

    /**
     * Without a library item, the title comes from the newspaper looked up by cid. Both branches
     * use the constructor's issueDate.
     */
    private fun updateIssueInfo(result: RadioItem?) {
        if (libraryItem == null) {
            val license = ServiceLocator.getInstance().newspaperProvider.getNewspaper(cid)
            initNotificationTitle(result, license?.title, issueDate)
        } else {
            initNotificationTitle(result, libraryItem.title, issueDate)
        }
    }

    /**
     * Does nothing when result is null.
     */
    private fun initNotificationTitle(result: RadioItem?, title: String?, date: Date?) {
        result?.initNotificationTitle(title, date)
    }

}
