// Stands in for INameableAdapter of MaterialScrollBar (com.turingtechnologies.materialscrollbar),
// which the registry does not serve: the letter DragScrollBar's indicator shows for an item.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int position);
}
