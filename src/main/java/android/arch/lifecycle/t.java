package android.arch.lifecycle;

import java.util.HashMap;

public class t {

    private final HashMap<String, q> a = new HashMap<>();

    final q a(String key) {
        return a.get(key);
    }

    /**
     * Replacing a key first calls b() on the model being dropped.
     */
    final void a(String key,q model) {
        q oldModel = a.get(key);
        if (oldModel != null) {
            oldModel.b();
        }
        a.put(key, model);
    }

    /**
     * Calls b() on every model before emptying the map.
     */
    public final void a() {
        for (q vm : a.values()) {
            vm.b();
        }
        a.clear();
    }
}
