package util.sortedmap;

public final class Functions {
    private static final KeyFunction IDENTITY = new KeyFunction() {
        @Override
        public Object apply(Object key) {
            return key;
        }
    };

    private Functions() {
    }

    /**
     * Maps a key of the map to the key its value is stored under.
     */
    public interface KeyFunction {
        Object apply(Object key);
    }

    public static KeyFunction identity() {
        return IDENTITY;
    }
}
