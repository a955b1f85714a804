// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry serves: called
// members only. Remembers, per item id, which layouts are open or locked across view recycling.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Set<String> opened = new HashSet<>();
    private final Set<String> locked = new HashSet<>();
    private boolean openOnlyOne;

    interface OpenListener {
        void onOpened(SwipeRevealLayout layout);
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void lockSwipe(String... ids) {
        for (String id : ids) {
            locked.add(id);
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) layout.setLockDrag(true);
        }
    }

    public void bind(final SwipeRevealLayout layout, final String id) {
        // A recycled layout may still be registered under its previous id.
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setLockDrag(locked.contains(id));
        if (opened.contains(id)) layout.open(false);
        else layout.close(false);
        layout.openListener = new OpenListener() {
            @Override
            public void onOpened(SwipeRevealLayout opening) {
                if (openOnlyOne) {
                    for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
                        if (entry.getValue() != opening) entry.getValue().close(true);
                    }
                    opened.clear();
                }
                opened.add(id);
            }
        };
    }
}
