/*
 * Collects reading frames of one type into a batch and wraps them in the JSON envelope sent to the
 * reading map. addFrame() accepts only valid frames and reports when the batch reaches BATCH_SIZE;
 * serializeFrames() gives the bare frame array, and the serialize() overloads add type, date,
 * context and the shared device, OS, app and session objects. The envelope date is the creation
 * time unless updateDateBeforePush() has been called since. clone() copies the frame list so a
 * copy can be sent while the original is cleared.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.model;

import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A batch of reading frames of one kind (issue pages, articles, a feed, a book), sent with the
 * device, OS, app and session descriptions that AppConfiguration fills in.
 */
public class ReadingMapEntity implements Cloneable {

    public static final int TYPE_NEWSPAPER = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_NATIVE_FLOW = 3;
    /**
     * Book events go to the book event service (ReadArticlesApi).
     */
    public static final int TYPE_BOOK = 4;

    /**
     * Frames collected before a batch is sent.
     */
    static final int BATCH_SIZE = 10;

    /**
     * Static and shared by every entity; each is added only when set, so envelopes built before
     * they are filled lack those sections.
     */
    public static JsonObject deviceJson;
    public static JsonObject osJson;
    public static JsonObject appJson;
    public static JsonObject sessionJson;

    private final int mType;
    private final String mContext;
    private List<BaseFrame> mFrames = new ArrayList<>();
    private Date mDate = new Date();

    /**
     * Private, so entities come only from the factory methods below, which fix each type and
     * context pair.
     */
    private ReadingMapEntity(int type, String context) {
        mType = type;
        mContext = context;
    }

    public static ReadingMapEntity createEntity(int type) {
        return new ReadingMapEntity(type, null);
    }

    public static ReadingMapEntity createNewspaperEntity() {
        return new ReadingMapEntity(TYPE_NEWSPAPER, "replica");
    }

    public static ReadingMapEntity createArticleEntity() {
        return new ReadingMapEntity(TYPE_ARTICLE, "article");
    }

    public static ReadingMapEntity createNativeFlowEntity(ArticleHtmlController.Mode mode) {
        // The context is the mode's enum name, or absent from the envelope when the mode is null.
        return new ReadingMapEntity(TYPE_NATIVE_FLOW, mode != null ? mode.name() : null);
    }

    public static ReadingMapEntity createBookEntity() {
        return new ReadingMapEntity(TYPE_BOOK, "book");
    }

    /**
     * ISO-8601 in UTC, e.g. "2024-05-01T10:15:30.000Z".
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public int getType() {
        return mType;
    }

    public List<BaseFrame> getFrames() {
        return mFrames;
    }

    /**
     * Adds a valid frame; true when the batch is full and should be sent.
     */
    public boolean addFrame(BaseFrame frame) {
        // Null and invalid frames are dropped silently, yet the size check still runs, so adding a
        // rejected frame returns true when the batch already holds ten or more.
        if (frame != null && frame.isValid()) {
            mFrames.add(frame);
        }
        return mFrames.size() >= BATCH_SIZE;
    }

    public void clearFrames() {
        // A new list instead of clear(), so lists already handed out by getFrames() or held by a
        // clone keep their contents.
        mFrames = new ArrayList<>();
    }

    public boolean isValid() {
        if (mFrames.isEmpty()) {
            return false;
        }
        for (BaseFrame frame : mFrames) {
            if (!frame.isValid()) {
                return false;
            }
        }
        return true;
    }

    public void updateDateBeforePush() {
        mDate = new Date();
    }

    /**
     * The frames alone (what is stored while offline).
     */
    public String serializeFrames() {
        JsonArray frames = new JsonArray();
        for (BaseFrame frame : mFrames) {
            frames.add(frame.serialize());
        }
        return frames.toString();
    }

    public String serialize() {
        return serialize(JsonParser.parseString(serializeFrames()));
    }

    /**
     * The envelope around frames given as JSON texts (each a frame or an array of frames).
     */
    public String serialize(List<String> frames) {
        JsonArray array = new JsonArray();
        for (String frame : frames) {
            JsonElement element = JsonParser.parseString(frame);
            // An array, as serializeFrames() produces, is flattened and a single element is added
            // as it is; e.g. texts "[a,b]" and "c" give frames [a,b,c].
            if (element.isJsonArray()) {
                array.addAll(element.getAsJsonArray());
            } else {
                array.add(element);
            }
        }
        return serialize(array);
    }

    public String serialize(JsonElement frames) {
        JsonObject json = new JsonObject();
        json.addProperty("type", mType);
        json.addProperty("date", getSimpleDateFormat().format(mDate));
        if (mContext != null) {
            json.addProperty("context", mContext);
        }
        if (deviceJson != null) json.add("device", deviceJson);
        if (osJson != null) json.add("os", osJson);
        if (appJson != null) json.add("app", appJson);
        if (sessionJson != null) json.add("session", sessionJson);
        JsonArray array = new JsonArray();
        // A null or JSON-null value gives an empty frames array; a single non-array element
        // becomes a one-item array.
        if (frames != null && frames.isJsonArray()) {
            array.addAll(frames.getAsJsonArray());
        } else if (frames != null && !frames.isJsonNull()) {
            array.add(frames);
        }
        json.add("frames", array);
        return json.toString();
    }

    @Override
    public ReadingMapEntity clone() {
        try {
            ReadingMapEntity copy = (ReadingMapEntity) super.clone();
            // super.clone() would share the list; a new list keeps the copy's frames when the
            // original is cleared or added to, though the frame objects themselves stay shared.
            copy.mFrames = new ArrayList<>(mFrames);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
