/*
 * Receives a selected index, and lists of file strings that were either appended or freshly
 * loaded.
 */
package com.landanex.headline.callback;

import java.util.ArrayList;

public interface ListCallback {
    void onIndexSelected(int index);
    void onListAppended(ArrayList<String> files);
    void onListLoaded(ArrayList<String> files);
}
