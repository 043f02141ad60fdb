package app.resources;

/**
 * Compile-time constant, so users inline the value instead of reading this field.
 */
public abstract class ResourceIds {
    // Generated resource identifier.
    public static final int resourceId = 2131297215;
}
