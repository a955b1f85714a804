/*
 * Downloads the "get-titles" catalog as an XML tree, turns it into newspapers, countries,
 * categories, regions and groups, and replaces the stored catalog with them in one database
 * transaction. load() builds a Single that sends the request on the io scheduler, then parses and
 * writes on the computation scheduler; parseCategories and parseGroup are helpers called from that
 * parse loop. The parse fills collections created when load() is called, and the write step reads
 * them back, so a lookup made for one XML child can depend on children seen before it. The parsed
 * newspaper list is the Single's result whether or not the transaction commits.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.trx.CategoryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.CountryDbAdapter;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperSupplementDbAdapter;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class CatalogXmlLoader {

    /**
     * Its clear(db) runs inside the rewrite transaction, so the old catalog is removed only if the
     * new one commits.
     */
    private final Catalog mCatalog;
    /**
     * Supplies the request target and the service id stamped on every entity created here.
     */
    private Service mService;

    CatalogXmlLoader(Catalog catalog) {
        mCatalog = catalog;
        mService = catalog.getService();
    }

    /**
     * The collections below are created once per call, not once per subscription, so the returned
     * Single should be subscribed to only once; a second subscription would append to the same
     * lists and maps.
     */
    Single<List<Newspaper>> load() {

        final List<Newspaper> entityList = new LinkedList<>();
        // Countries keyed by the raw ISOCode attribute, so each code maps to one Country instance
        // shared by every newspaper that lists it.
        final HashMap<String, Country> countriesMap = new HashMap<>();
        final HashMap<String, Category> categoriesMap = new HashMap<>();
        // Regions keyed by name, filled both from region nodes under newspaper countries and from
        // the basecontent-countries block.
        final HashMap<String, Category> regionsMap = new HashMap<>();
        // Maps a lower-cased featured cid to its position in the FeaturedTitles list.
        final HashMap<String, Integer> statsMap = new HashMap<>(20);
        final List<NewspaperGroup> groupsToSave = new ArrayList<>();

        return Single.fromCallable(() -> {
            HttpRequestHelper request = new HttpRequestHelper("get-titles", false, true);
            request.sendRequest(mService);
            return request.getResponseNode();

        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(xmlNode -> {
                    return Single.fromCallable(() -> {

                        if (xmlNode != null) {
                            // Counts only newspaper nodes, so the first newspaper gets order 0,
                            // the next 1, and so on in document order.
                            long order = 0;

                            for (XmlNode child : xmlNode.getChildren()) {
                                switch (child.getName()) {
                                    case "FeaturedTitles":
                                        final String featuredTitles = child.getValue();
                                        if (!TextUtils.isEmpty(featuredTitles)) {
                                            // Example: "a,B,c" gives {"a":0,"b":1,"c":2}; a cid
                                            // listed twice keeps its last index, and pieces are
                                            // not trimmed, so "a, b" stores " b".
                                            final String[] featuredTitlesArray = featuredTitles.split(",");
                                            for (int i = 0, n = featuredTitlesArray.length; i < n; i++) {

                                                statsMap.put(featuredTitlesArray[i].toLowerCase(Locale.US), i);
                                            }
                                        }
                                        break;
                                    case "categories":
                                    // Both top-level category lists merge into the same map, with
                                    // no parent at the top level.
                                    case "basecontent-categories":
                                        parseCategories(categoriesMap, child, null);
                                        break;
                                    case "groups":
                                        parseGroup(groupsToSave, child, null);
                                        break;
                                    case "basecontent-countries":

                                        // countriesMap is filled only from newspaper nodes, so a
                                        // country matches here only if an earlier newspaper listed
                                        // it; this lookup uses the "iso" attribute rather than
                                        // "ISOCode".
                                        for (XmlNode country : child.getChildren()) {
                                            final Country c = countriesMap.get(country.getAttribute("iso"));
                                            if (c != null) {
                                                // The country's nested categories become regions
                                                // under a parent Category built with the ISO code
                                                // for both constructor arguments.
                                                parseCategories(regionsMap, country, new Category(c.getISOCode(), c.getISOCode()));
                                            }
                                        }
                                        break;
                                    case "newspaper":

                                        // The newspaper is added and numbered before its children
                                        // are read, so its position follows the document even if a
                                        // child is skipped.
                                        Newspaper entity = Newspaper.create(mService.getId(), child);

                                        entityList.add(entity);

                                        entity.setOrder(order++);
                                        for (XmlNode subchild : child.getChildren()) {
                                            switch (subchild.getName()) {
                                                case "countries":
                                                    for (XmlNode countryNode : subchild.getChildren()) {
                                                        Country country;
                                                        String iso_code = countryNode.getAttribute("ISOCode");
                                                        if (countriesMap.containsKey(iso_code)) {
                                                            country = countriesMap.get(iso_code);
                                                        } else {
                                                            country = Country.create(mService.getId(), countryNode);
                                                            countriesMap.put(iso_code, country);
                                                        }

                                                        // Lists are created lazily, so a newspaper without
                                                        // countries, regions, categories or parents keeps
                                                        // null there.
                                                        if (entity.countries == null) {
                                                            entity.countries = new ArrayList<>();
                                                        }
                                                        entity.countries.add(country);

                                                        final List<XmlNode> children = countryNode.getChildren();
                                                        for (XmlNode region : children) {
                                                            // Only "region" children count; any other child of a
                                                            // country node is ignored.
                                                            if (region.getName().equals("region")) {
                                                                if (entity.regions == null) {
                                                                    entity.regions = new ArrayList<>();
                                                                }

                                                                String name = region.getAttribute("name");

                                                                Category category;
                                                                // A region name already seen, under any newspaper or
                                                                // country, reuses the same Category instance.
                                                                if (regionsMap.containsKey(name)) {
                                                                    category = regionsMap.get(name);
                                                                } else {
                                                                    category = Category.Companion.create(mService.getId(), region);
                                                                    regionsMap.put(name, category);
                                                                }
                                                                entity.regions.add(category);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "categories":
                                                case "basecontent-categories":
                                                    for (XmlNode secondCat : subchild.getChildren()) {

                                                        if (entity.categories == null) {
                                                            entity.categories = new ArrayList<>();
                                                        }

                                                        String category_name = secondCat.getAttribute("name");

                                                        // The first time a name appears, a category with
                                                        // order 0 is registered in the global map so it gets
                                                        // stored.
                                                        if (!categoriesMap.containsKey(category_name)) {

                                                            Category firstCategory = Category.Companion.create(mService.getId(), secondCat);
                                                            firstCategory.setOrder(0);
                                                            categoriesMap.put(category_name, firstCategory);

                                                        }

                                                        // The newspaper always gets its own new Category
                                                        // instance, so its list entries are not the objects
                                                        // held in categoriesMap.
                                                        Category category = Category.Companion.create(mService.getId(), secondCat);

                                                        entity.categories.add(category);

                                                    }

                                                    break;
                                                case "parents":
                                                    for (XmlNode parent : subchild.getChildren()) {
                                                        // Parent cids are lower-cased like the featured and
                                                        // group cids; empty values are skipped.
                                                        final String parentCid = parent.getAttribute("cid").toLowerCase(Locale.US);
                                                        if (!TextUtils.isEmpty(parentCid)) {
                                                            if (entity.parentCidList == null) {
                                                                entity.parentCidList = new ArrayList<>();
                                                            }
                                                            entity.parentCidList.add(parentCid);
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                }
                            }
                            // Runs only after every child has been copied into entities and maps.
                            xmlNode.clear();
                        }

                        // load dates and store to data base
                        ServiceLocator.getInstance().getNewspaperProvider().readDates(mService.getId(), entityList);

                        // With no database the parsed list is still returned, just not stored.
                        SQLiteDatabase db = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
                        if (db != null) {
                            try {

                                db.beginTransaction();
                                // Clearing inside the transaction means that if a later insert
                                // throws, the rollback restores the previous catalog as well.
                                mCatalog.clear(db);

                                // Featured flags are set only when the feed listed any featured
                                // titles; keys are lower-case, so a cid matches only if getCid()
                                // returns the same lower-case form.
                                if (!statsMap.isEmpty()) {

                                    for (Newspaper paper : entityList) {
                                        paper.setIsFeatured(statsMap.containsKey(paper.getCid()));
                                        paper.setFeaturedOrder(statsMap.get(paper.getCid()));
                                    }
                                }

                                // Countries, categories and regions are written before the
                                // newspapers that refer to them.
                                CountryDbAdapter.insertCountries(db, countriesMap.values());
                                CategoryDbAdapter.insertCategories(db, categoriesMap.values());
                                CategoryDbAdapter.insertCategories(db, regionsMap.values());

                                ServiceLocator.getInstance().getNewspaperProvider().insertNewspapers(db, entityList);

                                for (Newspaper paper : entityList) {

                                    // Merges the paper's single parent cid into its list unless it
                                    // names the paper itself or is already there; e.g. cid "b",
                                    // parent "a", list ["c"] becomes ["c","a"].
                                    if (!TextUtils.isEmpty(paper.getParentCid()) &&
                                            !paper.getCid().equals(paper.getParentCid())) {

                                        if (paper.parentCidList == null) {
                                            paper.parentCidList = new ArrayList<>();
                                        }
                                        if (!paper.parentCidList.contains(paper.getParentCid())) {
                                            paper.parentCidList.add(paper.getParentCid());
                                        }
                                    }
                                    if (paper.parentCidList != null && !paper.parentCidList.isEmpty()) {
                                        // One call per paper that has at least one parent cid.
                                        NewspaperSupplementDbAdapter.insertItems(db, paper.getCid(), mService.getId(), paper.parentCidList);

                                    }
                                }

                                for (NewspaperGroup group : groupsToSave) {
                                    ServiceLocator.getInstance().getNewspaperGroupDbAdapter().insert(group);
                                }

                                // Reached only if every step above succeeded; after an exception,
                                // endTransaction without this call rolls everything back, and the
                                // exception is only printed.
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                            }
                        }

                        return entityList;
                    })

                            .observeOn(Schedulers.computation());
                });
    }

    /**
     * Walks categories depth-first, passing each one as the parent of its children. Names are
     * global keys, so a name seen again at any depth, or in another list, updates the existing
     * Category, including its parent, instead of adding one. Example: a News node holding a Local
     * node gives News with the passed parent and Local with parent News.
     */
    private void parseCategories(HashMap<String, Category> categoriesMap, XmlNode xCategories, Category parent) {

        for (XmlNode xCategory : xCategories.getChildren()) {

            String category_name = xCategory.getAttribute("name");
            Category category;
            if (categoriesMap.containsKey(category_name)) {
                category = categoriesMap.get(category_name);
                category.update(xCategory, parent);
            } else {
                category = Category.Companion.create(mService.getId(), xCategory, parent);
                categoriesMap.put(category_name, category);
            }

            parseCategories(categoriesMap, xCategory, category);
        }
    }

    /**
     * Each child of the groups node becomes one group. min-items is read from the groups node
     * itself, so every group gets the same value, and a missing or non-numeric attribute throws
     * NumberFormatException, failing the whole parse before any database write. Cids are
     * lower-cased, and a group with no cids is dropped.
     */
    private void parseGroup(List<NewspaperGroup> entities, XmlNode xmlNode, Category parent) {
        for (XmlNode xGroup : xmlNode.getChildren()) {

            NewspaperGroup group = new NewspaperGroup();
            group.serviceId = mService.getId();
            group.minItems = Integer.parseInt(xmlNode.getAttribute("min-items"));
            group.name = xGroup.getAttribute("name");

            for (XmlNode child : xGroup.getChildren()) {
                group.cids.add(child.getAttribute("cid").toLowerCase(Locale.US));
            }

            if (!group.cids.isEmpty()) {
                entities.add(group);
            }
        }
    }
}
