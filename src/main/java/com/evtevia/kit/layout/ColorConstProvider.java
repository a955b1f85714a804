/*
 * Const provider whose values come from the "consts/color" file.
 */
package com.evtevia.kit.layout;

public class ColorConstProvider extends FileConstProvider {
    public ColorConstProvider(FileConstReader fileConstReader) {
        super(fileConstReader, "consts/color");
    }
}
