package android.arch.lifecycle;

import java.util.HashMap;

public class t {

    private final HashMap<String, ViewModel> a = new HashMap<>();

    final ViewModel a(String key) {
        return a.get(key);
    }

    /**
     * Replacing a key first calls onCleared() on the model being dropped.
     */
    final void a(String key,ViewModel model) {
        ViewModel oldModel = a.get(key);
        if (oldModel != null) {
            oldModel.onCleared();
        }
        a.put(key, model);
    }

    /**
     * Calls onCleared() on every model before emptying the map.
     */
    public final void a() {
        for (ViewModel vm : a.values()) {
            vm.onCleared();
        }
        a.clear();
    }
}
