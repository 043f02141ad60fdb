package sensors;

/**
 * The latest sample of one motion sensor. Gson writes it into the sensor_data arrays of the
 * signed posts as {"type": .., "x": .., "y": .., "z": ..}.
 */
public class SensorReading {
    private String type;
    private float x;
    private float y;
    private float z;

    public void setType(String type) {
        this.type = type;
    }

    /** The same value as setType, under the name Signup_in uses. */
    public void setSensorType(String type) {
        this.type = type;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
