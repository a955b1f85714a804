package com.dralanor.scratchviewmodel.layout;

/**
 * Data-binding mapper of the layout module. It declares the same binding ids as its parent
 * module's mapper (see BR) and binds nothing itself, so it is that mapper under this module's name.
 */
public class DataBinderMapperImpl extends com.dralanor.scratchviewmodel.DataBinderMapperImpl {
}
