// Stand-in for the Bukkit API, not the real one: records the border's centre, size and a size change with its seconds.
package org.bukkit;

public class WorldBorder {
    private static final double DEFAULT_SIZE = 6.0E7;
    private double centerX;
    private double centerZ;
    private double size = DEFAULT_SIZE;
    private double targetSize = DEFAULT_SIZE;
    private long seconds;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double newSize) {
        size = newSize;
        targetSize = newSize;
        seconds = 0;
    }

    /**
     * This sets no current size; Bukkit resizes the border gradually over those seconds.
     */
    public void setSize(double newSize, long seconds) {
        targetSize = newSize;
        this.seconds = seconds;
    }

    public void reset() {
        setCenter(0, 0);
        setSize(DEFAULT_SIZE);
    }

    @Override
    public String toString() {
        return "border center " + centerX + " " + centerZ + " size " + size + " to " + targetSize + " over " + seconds + "s";
    }
}
