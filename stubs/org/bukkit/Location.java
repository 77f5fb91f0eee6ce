// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Location {
    public World world;
    public double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    /** The form a configuration file keeps it in. */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("world", world.name);
        m.put("x", x);
        m.put("y", y);
        m.put("z", z);
        return m;
    }

    /**
     * A world name other than this server's gives a null world here, while Bukkit throws for an
     * unknown world.
     */
    public static Location deserialize(Map<?, ?> m) {
        World w = Bukkit.server.world;
        return new Location(w.name.equals(m.get("world")) ? w : null, num(m, "x"), num(m, "y"), num(m, "z"));
    }

    private static double num(Map<?, ?> m, String key) {
        return ((Number) m.get(key)).doubleValue();
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }
}
