/*
 * Converts crossword models to and from SCRATCH JSON nodes, in both directions. Reading goes
 * top-down: toObject builds a KITCrosswordImpl and hands the "words", "horizontalClues" and
 * "verticalClues" arrays to WordMapper and ClueMapper, which pass each coordinate on to
 * CoordinateMapper. Writing mirrors that path through the fromObject and fromList methods, so each
 * nested mapper is the one place where its JSON keys are named. The instance methods and
 * ListMapper connect these static helpers to the HTTP mapper base class, for a single object or
 * for a top-level array.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The instance form is used as an HTTP body mapper; all conversion work happens in the static
 * methods below.
 */
public class KITCrosswordMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITCrossword> {
    /**
     * Expects the root to hold a JSON object, which then goes through the same toObject path used
     * for nested crosswords.
     */
    public KITCrossword mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return KITCrosswordMapper.toObject(jsonRootNode.getObject());
    }

    public String objectToString(KITCrossword object) {
        return KITCrosswordMapper.fromObject(object).toString();
    }

    /**
     * Returns null for a null node, so a missing nested crossword stays null instead of becoming
     * an empty model.
     */
    public static KITCrossword toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        KITCrosswordImpl impl = new KITCrosswordImpl();
        // The JSON key is "cols" while the model property is columns, so if the key is renamed,
        // this line and the writer in fromObject must change together.
        impl.setColumns(jsonNode.getInt("cols"));
        impl.setRows(jsonNode.getInt("rows"));
        impl.setWords(KITCrosswordMapper.WordMapper.toList(jsonNode.getJsonArray("words")));
        impl.setHorizontalClues(KITCrosswordMapper.ClueMapper.toList(jsonNode.getJsonArray("horizontalClues")));
        impl.setVerticalClues(KITCrosswordMapper.ClueMapper.toList(jsonNode.getJsonArray("verticalClues")));
        // The gameType string is resolved against KITGame.Type's values through
        // SCRATCHKeyTypeMapper, with null as the last argument; the writer emits getKey(), so a
        // CROSSWORD game travels as the string "CROSSWORD".
        impl.setGameType(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("gameType"), KITGame.Type.values(), null));
        // Runs after every setter, so whatever defaults KITCrosswordImpl fills in are applied on
        // top of the parsed values and are not overwritten by them.
        impl.applyDefaults();
        return impl;
    }

    /**
     * Keeps element order and size: an array of three nodes yields a three-element list, while a
     * null array yields null rather than an empty list. The result is unmodifiable, so callers
     * that need to edit it must copy it first.
     */
    public static List<KITCrossword> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        } else {
            List list = new ArrayList();

            for(int i = 0; i < jsonArray.size(); ++i) {
                list.add(toObject(jsonArray.getNode(i)));
            }

            return Collections.unmodifiableList(list);
        }
    }

    /**
     * Writes into a fresh mutable node taken from the JSON factory in SCRATCHConfiguration.
     */
    public static SCRATCHJsonNode fromObject(KITCrossword object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * Fills the caller's node in place and returns that same node, leaving any other keys already
     * on it untouched. The target is validated before object is checked for null, so a target is
     * required even when object is null; in that case nothing is written and null is returned.
     */
    public static SCRATCHJsonNode fromObject(KITCrossword object, SCRATCHMutableJsonNode jsonNodeToUpdate) {
        Validate.notNull(jsonNodeToUpdate);
        if (object == null) {
            return null;
        } else {
            jsonNodeToUpdate.setInt("cols", object.columns());
            jsonNodeToUpdate.setInt("rows", object.rows());
            jsonNodeToUpdate.setJsonArray("words", KITCrosswordMapper.WordMapper.fromList(object.words()));
            jsonNodeToUpdate.setJsonArray("horizontalClues", KITCrosswordMapper.ClueMapper.fromList(object.horizontalClues()));
            jsonNodeToUpdate.setJsonArray("verticalClues", KITCrosswordMapper.ClueMapper.fromList(object.verticalClues()));
            // A null game type is written as a null string rather than being left out of the node.
            jsonNodeToUpdate.setString("gameType", object.gameType() != null ? object.gameType().getKey() : null);
            return jsonNodeToUpdate;
        }
    }

    /**
     * Each element becomes its own fresh node, appended in list order. The returned array is
     * mutable, unlike the lists that toList produces.
     */
    public static SCRATCHJsonArray fromList(List<KITCrossword> list) {
        if (list == null) {
            return null;
        } else {
            SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

            for (KITCrossword value : list) {
                jsonArray.addNode(fromObject(value));
            }

            return jsonArray;
        }
    }

    /**
     * Maps a JSON body whose root is an array of crosswords, reusing the outer class's static list
     * helpers.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITCrossword>> {
        public List<KITCrossword> mapObject(SCRATCHJsonRootNode jsonRootNode) {
            return KITCrosswordMapper.toList(jsonRootNode.getArray());
        }

        public String objectToString(List<KITCrossword> object) {
            return KITCrosswordMapper.fromList(object).toString();
        }
    }

    /**
     * A coordinate is a plain x/y integer pair. It appears as a single node under a clue and as an
     * array under a word.
     */
    public static class CoordinateMapper {
        public CoordinateMapper() {
        }

        public static KITCrossword.Coordinate toObject(SCRATCHJsonNode jsonNode) {
            if (jsonNode == null) {
                return null;
            }
            KITCrosswordImpl.CoordinateImpl impl = new KITCrosswordImpl.CoordinateImpl();
            impl.setX(jsonNode.getInt("x"));
            impl.setY(jsonNode.getInt("y"));
            impl.applyDefaults();
            return impl;
        }

        public static List<KITCrossword.Coordinate> toList(SCRATCHJsonArray jsonArray) {
            if (jsonArray == null) {
                return null;
            } else {
                List list = new ArrayList();

                for(int i = 0; i < jsonArray.size(); ++i) {
                    list.add(toObject(jsonArray.getNode(i)));
                }

                return Collections.unmodifiableList(list);
            }
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Coordinate object) {
            return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Coordinate object, SCRATCHMutableJsonNode jsonNodeToUpdate) {
            Validate.notNull(jsonNodeToUpdate);
            if (object == null) {
                return null;
            } else {
                jsonNodeToUpdate.setInt("x", object.x());
                jsonNodeToUpdate.setInt("y", object.y());
                return jsonNodeToUpdate;
            }
        }

        public static SCRATCHJsonArray fromList(List<KITCrossword.Coordinate> list) {
            if (list == null) {
                return null;
            } else {
                SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

                for (KITCrossword.Coordinate value : list) {
                    jsonArray.addNode(fromObject(value));
                }

                return jsonArray;
            }
        }
    }

    public static class ClueMapper {
        public ClueMapper() {
        }

        /**
         * Each clue carries its text, one coordinate node read by CoordinateMapper, and an
         * orientation string resolved against KITCrossword.Orientation's values. The same mapper
         * serves both the horizontal and the vertical clue arrays.
         */
        public static KITCrossword.Clue toObject(SCRATCHJsonNode jsonNode) {
            if (jsonNode == null) {
                return null;
            }
            KITCrosswordImpl.ClueImpl impl = new KITCrosswordImpl.ClueImpl();
            impl.setValue(jsonNode.getNullableString("value"));
            impl.setCoordinate(KITCrosswordMapper.CoordinateMapper.toObject(jsonNode.getJsonNode("coordinate")));
            impl.setOrientation(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("orientation"), KITCrossword.Orientation.values(), null));
            impl.applyDefaults();
            return impl;
        }

        public static List<KITCrossword.Clue> toList(SCRATCHJsonArray jsonArray) {
            if (jsonArray == null) {
                return null;
            } else {
                List list = new ArrayList();

                for(int i = 0; i < jsonArray.size(); ++i) {
                    list.add(toObject(jsonArray.getNode(i)));
                }

                return Collections.unmodifiableList(list);
            }
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Clue object) {
            return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Clue object, SCRATCHMutableJsonNode jsonNodeToUpdate) {
            Validate.notNull(jsonNodeToUpdate);
            if (object == null) {
                return null;
            } else {
                jsonNodeToUpdate.setString("value", object.value());
                // A null coordinate produces a null node from CoordinateMapper, and that null is
                // what gets set under "coordinate".
                jsonNodeToUpdate.setJsonNode("coordinate", KITCrosswordMapper.CoordinateMapper.fromObject(object.coordinate()));
                jsonNodeToUpdate.setString("orientation", object.orientation() != null ? object.orientation().getKey() : null);
                return jsonNodeToUpdate;
            }
        }

        public static SCRATCHJsonArray fromList(List<KITCrossword.Clue> list) {
            if (list == null) {
                return null;
            } else {
                SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

                for (KITCrossword.Clue value : list) {
                    jsonArray.addNode(fromObject(value));
                }

                return jsonArray;
            }
        }
    }

    public static class WordMapper {
        public WordMapper() {
        }

        /**
         * A word holds its text, its orientation, an ordered coordinate list and an integer index.
         * If the "coordinates" array has four nodes, coordinates gets four entries in the same
         * order.
         */
        public static KITCrossword.Word toObject(SCRATCHJsonNode jsonNode) {
            if (jsonNode == null) {
                return null;
            }
            KITCrosswordImpl.WordImpl impl = new KITCrosswordImpl.WordImpl();
            impl.setWord(jsonNode.getNullableString("word"));
            impl.setOrientation(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("orientation"), KITCrossword.Orientation.values(), null));
            impl.setCoordinates(KITCrosswordMapper.CoordinateMapper.toList(jsonNode.getJsonArray("coordinates")));
            impl.setIndex(jsonNode.getInt("index"));
            impl.applyDefaults();
            return impl;
        }

        public static List<KITCrossword.Word> toList(SCRATCHJsonArray jsonArray) {
            if (jsonArray == null) {
                return null;
            } else {
                List list = new ArrayList();

                for(int i = 0; i < jsonArray.size(); ++i) {
                    list.add(toObject(jsonArray.getNode(i)));
                }

                return Collections.unmodifiableList(list);
            }
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Word object) {
            return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
        }

        public static SCRATCHJsonNode fromObject(KITCrossword.Word object, SCRATCHMutableJsonNode jsonNodeToUpdate) {
            Validate.notNull(jsonNodeToUpdate);
            if (object == null) {
                return null;
            } else {
                jsonNodeToUpdate.setString("word", object.word());
                jsonNodeToUpdate.setString("orientation", object.orientation() != null ? object.orientation().getKey() : null);
                jsonNodeToUpdate.setJsonArray("coordinates", KITCrosswordMapper.CoordinateMapper.fromList(object.coordinates()));
                // index is written as a plain int, so it appears in every written word node.
                jsonNodeToUpdate.setInt("index", object.index());
                return jsonNodeToUpdate;
            }
        }

        public static SCRATCHJsonArray fromList(List<KITCrossword.Word> list) {
            if (list == null) {
                return null;
            } else {
                SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

                for (KITCrossword.Word value : list) {
                    jsonArray.addNode(fromObject(value));
                }

                return jsonArray;
            }
        }
    }
}
