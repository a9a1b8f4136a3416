/*
 * Mutable holder for a field name, config text, length limit, modify flag and Button; only modify
 * is set here.
 */
package QuameTo;

import QuameTo.Core.Utils.Button;

class UIGuiItem {

    public UIGuiItem() {
        modify = false;
    }
    String fieldName = new String();
    boolean modify;
    String config = new String();
    int maxLength;
    Button button;
}
