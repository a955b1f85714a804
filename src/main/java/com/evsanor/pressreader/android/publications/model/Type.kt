package com.evsanor.pressreader.android.publications.model

/**
 * The kind of a hub section, read by Gson from the "type" key of a section config.
 */
enum class Type {
    All,
    Books,
    Categories,
    CategoryButtons,
    CommonFilterButtons,
    HotSpot,
    LatestIssues,
    LinkedServices,
    MyDownloaded,
    MyPublications,
    RecentlyRead,
    Recommended,
    TopMagazines,
    TopNewspapers
}
