// Stands in for the nameable-adapter interface of MaterialScrollBar
// (com.turingtechnologies.materialscrollbar, shrunk to d), which the registry does not serve: the
// letter DragScrollBar's indicator shows for an item.
package com.turingtechnologies.materialscrollbar;

public interface d {
    Character a(int position);
}
