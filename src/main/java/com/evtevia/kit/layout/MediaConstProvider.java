/*
 * Reads media constants through the given reader from the consts/media path.
 */
package com.evtevia.kit.layout;

public class MediaConstProvider extends FileConstProvider {

    public MediaConstProvider(FileConstReader fileConstReader) {
        super(fileConstReader, "consts/media");
    }
}
