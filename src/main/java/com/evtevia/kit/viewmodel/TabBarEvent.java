/*
 * Single-method callback that receives an item index through selectItem.
 */
package com.evtevia.kit.viewmodel;

public interface TabBarEvent {

    void selectItem(int index);
}
