/*
 * Turns one JSON flow entry into an ad block holding Newspaper objects, with the main issue first
 * and usable back issues after it. The constructor needs data.adBlockType to be 1 and a non-empty
 * data.issue. It builds each Newspaper through createNewspaper, which relies on ServiceLocator's
 * primary service.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class AdBlock implements FlowBlock {

    private List<Newspaper> mItems = new ArrayList<>();
    private long mId;
    private String mToken;
    private Newspaper mNewspaper;

    AdBlock(JsonObject jo) {
        mId = jo.get("id").getAsLong();
        mToken = JsonHelper.getAsString(jo, "token");

        JsonObject data = JsonHelper.getAsJsonObject(jo , "data");

        // Any other type throws, so callers must expect this constructor to fail.
        if(JsonHelper.getAsInt(data, "adBlockType") != 1) {
            throw new RuntimeException("Not supported adblock block");
        }
        String issue = JsonHelper.getAsString(data, "issue");

        if(TextUtils.isEmpty(issue)) {
            throw new RuntimeException("Invalid adblock data");
        }

        Issue mainIssue = Issue.createFromIssueId(issue);
        mNewspaper = createNewspaper(mainIssue);

        if(mNewspaper == null) {
            throw new RuntimeException("Invalid adblock data");
        }

        // The main issue always sits at index 0, and back issues follow in array order.
        mItems.add(mNewspaper);

        if(data.has("backIssues")) {
            // Back issues are best effort: entries giving no Newspaper are skipped. An exception
            // ends the loop but keeps what was added, e.g. a bad third entry leaves the main issue
            // plus any newspapers from the first two.
            try {
                JsonArray backIssues = data.getAsJsonArray("backIssues");
                if (backIssues != null && !backIssues.isJsonNull()) {
                    for (int i = 0; i < backIssues.size(); i++) {
                        Newspaper np = createNewspaper(Issue.createFromIssueId(backIssues.get(i).getAsString()));
                        if (np != null) {
                            mItems.add(np);
                        }
                    }
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns null rather than throwing when the issue, its date or a primary service is missing.
     */
    private static Newspaper createNewspaper(Issue i) {

        if(i == null || i.getDate() == null) {
            return null;
        }

        Service s = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        if(s == null) {
            return null;
        }

        Newspaper np = new Newspaper();
        np.setCid(i.getCid());
        np.setServiceId(s.getId());
        np.latestIssueDate = i.getDate();

        return np;
    }

    public Newspaper getNewspaper() {
        return mNewspaper;
    }

    public List<Newspaper> getItems() {
        return mItems;
    }

    @Override
    public long getItemId() {
        return mId;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public int getType() {
        return TYPE_ADBLOCK;
    }
}
