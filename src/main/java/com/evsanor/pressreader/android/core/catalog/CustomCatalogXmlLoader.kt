/*
 * Fetches a catalogue view for one service from the server, parses it into categories, sections
 * and publication details, and rewrites that service's custom-catalogue tables. load returns a
 * Single that sends the request on the io scheduler, then parses and writes to the database on the
 * computation scheduler. Parsing fills local maps that the database step then reads. Sections are
 * stored as categories placed ahead of the real categories. The parsed publication list is emitted
 * even when the database write throws, because the exception is only printed.
 */
package com.evsanor.pressreader.android.core.catalog

import android.database.sqlite.SQLiteDatabase

import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperEditionDbAdapter
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperSupplementDbAdapter
import com.evsanor.pressreader.android.core.net.HttpRequestHelper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.squareup.moshi.JsonClass

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

class CustomCatalogXmlLoader(catalog: Catalog) {

    private val service = catalog.service

    fun load(): Single<List<Publication>> {
        val allPublications = LinkedList<Publication>()
        val allCategories = HashMap<String, Category>()
        val allSections = HashMap<String, CustomCategory>()
        val allPublicationOrder = HashMap<String, Int>()

        // Every parsed category gets this one shared parent, so they all hang under a single
        // synthetic node.
        val virtualParentForCustomCategory = Category("custom_category_parent", "custom_category_parent")

        return Single.fromCallable {
            HttpRequestHelper("get-titles-view", false, true).run {
                // The request body asks the server to bypass its cache for this call.
                setRequestBody("<ignore-cache>true</ignore-cache>")
                sendRequest(service)

                responseNode
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { responseNode ->

                // parse categories, sections and publication details
                responseNode?.run {
                    // orderIdx is pre-incremented, so categories get orders starting at 1, while
                    // orderSection is post-incremented, so sections start at 0.
                    var orderIdx = 0
                    var orderSection = 0
                    getChild("catalogueView")?.children?.forEach {
                        when (it.name) {
                            "categories" -> it.children.forEach { child ->
                                val title = child.findNode("title").value
                                val id = child.findNode("id").value
                                allCategories[id] = Category(id, title).apply {
                                    order = ++orderIdx
                                    serviceId = service.id
                                    parent = virtualParentForCustomCategory
                                }
                            }
                            "sections" -> it.children.forEach { child ->
                                val title = child.findNode("title").value
                                // The section content is a comma-separated list of cids, kept in
                                // section order as the section's newspaper cids.
                                val content = child.findNode("content").value.split(",")
                                // Sections are keyed by title, so a repeated title replaces the
                                // earlier section, though its cids keep the order slots they
                                // already took.
                                allSections[title] = CustomCategory(
                                    service.id,
                                    title,
                                    title,
                                    orderSection++,
                                    content
                                )

                                // A cid gets the next order number only on its first appearance.
                                // For example, sections "a,b" then "b,c" give a=0, b=1 and c=2.
                                content.filter { !allPublicationOrder.containsKey(it) }
                                    .forEach { cid ->
                                        allPublicationOrder[cid] = allPublicationOrder.size
                                    }
                            }
                            "details" -> it.children.forEach { publicationNode ->
                                val cid = publicationNode.findNode("maincid").value

                                // A cid found only in details is ordered after all the section
                                // cids, in the order the details appear.
                                if (!allPublicationOrder.containsKey(cid)) {
                                    allPublicationOrder[cid] = allPublicationOrder.size
                                }

                                allPublications.add(
                                    Publication(
                                        cid,
                                        publicationNode.findNode("tag").value,
                                        publicationNode.findNode("categories").value
                                            .split(",").filterNot { it.isEmpty() },
                                        publicationNode.findNode("supplements").value
                                            .split(",").filterNot { it.isEmpty() },
                                        publicationNode.findNode("editions").value
                                            .split(",").filterNot { it.isEmpty() },
                                        publicationNode.findNode("night_edition").value
                                    )
                                )
                            }
                        }
                    }

                    clear()
                }

                // If the response node was null, the maps stay empty, so the transaction below
                // clears the service's custom data and inserts nothing.
                val db = ServiceLocator.getInstance().databaseHelper.database
                val newspapersToCategoriesDbAdapter =
                    ServiceLocator.getInstance().newspapersToCategoriesDbAdapter
                try {
                    // All deletes and inserts share one transaction. endTransaction in the finally
                    // block commits only if setTransactionSuccessful was reached, so any exception
                    // rolls back the deletes as well.
                    db.beginTransaction()
                    clearCustomCatalogData(db)

                    // consider sections as categories
                    allSections.values.forEach {
                        // A section's title serves as both the category id and its name.
                        val category = Category(it.title, it.title).apply {
                            serviceId = service.id
                        }
                        CategoryDbAdapter.insertCategory(db, category, it.order)

                        // The cid's index in the section content becomes its position within that
                        // section.
                        it.newspaperCids.forEachIndexed { index, cid ->
                            newspapersToCategoriesDbAdapter.insertCustomSection(
                                db,
                                service.id,
                                it.title,
                                index,
                                cid
                            )
                        }
                    }

                    // For example, with 3 sections holding orders 0 to 2, the first category
                    // (order 1) is stored as 4.
                    allCategories.values.forEach {
                        // shift initial order for case when we need to show
                        // both sections and categories in one list
                        val order = it.order + allSections.values.size
                        CategoryDbAdapter.insertCategory(db, it, order)
                    }

                    // Each detail cid got an order entry during parsing, so each publication is
                    // marked visible with that position.
                    ServiceLocator.getInstance().newspaperProvider.let { provider ->
                        allPublications.forEach { publication ->
                            provider.updateVisibilityOrder(
                                db,
                                service.id,
                                publication.cid,
                                true,
                                allPublicationOrder[publication.cid] ?: Int.MAX_VALUE
                            )

                            // Supplements take their list index as their order and are each linked
                            // to the main publication's cid.
                            publication.supplements.forEachIndexed { index, cid ->
                                provider.updateOrder(db, service.id, cid, index)

                                NewspaperSupplementDbAdapter.insertItem(
                                    db, service.id, publication.cid, cid
                                )
                            }

                            publication.categories.forEach {
                                // A category id that is not among the parsed categories falls back
                                // to an empty title and order 0.
                                val title = allCategories[it]?.name ?: ""
                                val order = allCategories[it]?.order ?: 0
                                newspapersToCategoriesDbAdapter.insertCustomSection(
                                    db,
                                    service.id,
                                    title,
                                    order,
                                    publication.cid
                                )
                            }

                            // Editions are stored with their index in the publication's edition
                            // list.
                            publication.editions.forEachIndexed { index, cid ->
                                NewspaperEditionDbAdapter.insertItem(
                                    db,
                                    service.id,
                                    cid,
                                    publication.cid,
                                    index
                                )
                            }
                        }
                    }

                    db.setTransactionSuccessful()
                } catch (e: Exception) {
                    // The exception is swallowed here, so the Single still emits allPublications
                    // rather than an error.
                    e.printStackTrace()
                } finally {
                    db.endTransaction()
                }

                // The parsed list is returned whether or not the transaction committed.
                allPublications
            }
    }

    /**
     * Deletes this service's rows from the category, category-link, supplement and edition tables.
     * load calls it inside its transaction, so the deletion is undone if a later insert fails.
     */
    private fun clearCustomCatalogData(db: SQLiteDatabase) {
        CategoryDbAdapter.deleteAll(db, service.id)
        ServiceLocator.getInstance().newspapersToCategoriesDbAdapter.deleteAll(db, service.id)
        NewspaperSupplementDbAdapter.deleteAll(db, service.id)
        NewspaperEditionDbAdapter.deleteAll(db, service.id)
    }

    /**
     * Holds one detail entry. Its list fields come from comma-separated values with empty parts
     * dropped, and the annotation has Moshi generate a JSON adapter for it.
     */
    @JsonClass(generateAdapter = true)
    data class Publication(
        val cid: String,
        val tag: String,
        val categories: List<String>,
        val supplements: List<String>,
        val editions: List<String>,
        val nightEdition: String
    )

    data class CustomCatalogLoadedEvent(
        val catalog: Catalog,
        val publications: List<Publication>
    )
}
