package com.evsanor.pressreader.android.viewcontroller;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Base of the my-library screens; the title comes from the subclass.
 */
public abstract class BaseMyLibraryViewController extends BaseViewController {

    public BaseMyLibraryViewController(@Nullable Bundle args) {
        super(args);
    }
}
