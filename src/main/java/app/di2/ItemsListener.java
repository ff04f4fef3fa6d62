/*
 * Callback receiving a new SmartCard list and the selected item's index.
 */
package app.di2;

import com.fenteto.certum.models.SmartCard;

import java.util.List;

public interface ItemsListener {
    void onItemsChanged(List<SmartCard> items, int selectedIndex);
}
